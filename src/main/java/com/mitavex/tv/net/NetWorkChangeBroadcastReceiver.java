/*
 * Reacts to a system broadcast by checking each network the connectivity service reports, then
 * posts one NetworkEvent on the default EventBus. The event's available flag is true as soon as
 * any network is connected, and false otherwise. Subscribers learn the result only through that
 * event.
 */
package com.mitavex.tv.net;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.greenrobot.eventbus.EventBus;

public class NetWorkChangeBroadcastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // When the service lookup returns null, the loop is skipped and the false event is posted.
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm != null) {
            //获取所有网络的NetworkInfo对象
            NetworkInfo[] networkInfoArr = cm.getAllNetworkInfo();
            for (int i = 0; i < networkInfoArr.length; i++) {
               NetworkInfo.State state = networkInfoArr[i].getState();
                // The first connected network ends the method, so at most one event is posted per
                // broadcast.
                if (NetworkInfo.State.CONNECTED == state){//判断是否在联网
                    //只要有一个连接是正常的就判断为网络正常
                    EventBus.getDefault().post(new NetworkEvent("网络断开了,请连接网络", true));
                    return;
                }
            }
        }
        // Reached when no network was connected, including when the array is empty.
        EventBus.getDefault().post(new NetworkEvent("网络断开了,请连接网络",false));
    }
}
