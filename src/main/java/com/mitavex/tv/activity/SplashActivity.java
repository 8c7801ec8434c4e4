/*
 * Shows a splash screen with a progress indicator, restarts the update service, and after a fixed
 * delay sends the user either to the main list or to login. The choice rests on the stored
 * profile: a saved JSON profile with a non-empty session id leads to the main screen, and anything
 * else leads to login. The activity finishes itself in every branch.
 */
package com.mitavex.tv.activity;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Window;

import com.google.gson.Gson;
import com.mitavex.tv.service.UpdateApkService;
import com.mitavex.tv.user.bean.User;
import com.mitavex.tv.utils.PreferenceUtils;
import com.mitavex.tv.widget.CusProgress;
import com.mitavex.tv.widget.MyProgressDialog;
import com.mitavex.tv.youpin.R;

import java.util.List;

public class SplashActivity extends Activity {

    private Gson gson = new Gson();

    Intent intent;

    /**
     * Any message posted here triggers navigation whatever its content; onStart posts the only
     * one.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            jumpPage();
        }
    };
    MyProgressDialog dialog ;
    CusProgress progress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.spalash_layout);
        // The service is restarted as soon as the splash is created, before the progress indicator
        // appears.
        startCustomService();

        progress=new CusProgress(SplashActivity.this,null);
        progress.show();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Navigation runs 3000 ms after the activity becomes visible; onStop drops a pending
        // message, so only the latest onStart's one runs.
        mHandler.sendMessageDelayed(new Message(), 3000);
    }

    @Override
    protected void onStop() {
        super.onStop();
        mHandler.removeCallbacksAndMessages(null);
    }

    public void jumpPage() {
        // A missing preference yields null, and Gson turns null input into a null profile, which
        // falls into the login branch.
        String currentUser = PreferenceUtils.getPrefString(
                this, "profile", null);
        User profile = gson.fromJson(currentUser,
                User.class);
        if (profile == null) {
            Intent loginIntent = new Intent(this, LoginActivity.class);
            startActivity(loginIntent);
            progress.dismiss();
            progress=null;
            finish();
        } else {
            // A profile whose session id is null or empty is sent to login just like a missing
            // profile.
            if (!TextUtils.isEmpty(profile.getSession_id())) {
                Intent mainActivity = new Intent(this, DemoRecyclerViewActivity.class);
                startActivity(mainActivity);
                progress.dismiss();
                progress=null;
                finish();
            } else {
                Intent loginIntent = new Intent(this, LoginActivity.class);
                startActivity(loginIntent);
                progress.dismiss();
                progress=null;
                finish();
            }
        }
    }
    private void startCustomService()  {
        try{
            // The running check also stops the service when it finds it, so this pair acts as a
            // restart; a service that is not running is simply started.
            isServiceRunning(getApplicationContext(), UpdateApkService.class.getName());
            intent = new Intent(this, UpdateApkService.class);
            startService(intent);
        }catch(Exception e){
            e.printStackTrace();
        }
    }
    /**
     * 判断某个服务是否正在运行的方法，正在运行时将其停止
     *
     * @param mContext
     * @param className
     *            是包名+服务的类名
     * @return true代表正在运行，false代表服务没有正在运行
     */
    public  boolean isServiceRunning(Context mContext, String className) {
        boolean isRunning = false;
        ActivityManager activityManager = (ActivityManager) mContext
                .getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningServiceInfo> serviceList = activityManager
                .getRunningServices(1000);
        for (int i = 0; i < serviceList.size(); i++) {
            if (serviceList.get(i).service.getClassName().equals(className)) {
                Log.e("cccc","service:"+serviceList.get(i).service.getClassName());
                Log.e("cccc","pack:"+className);
                isRunning = true;
                intent = new Intent(this, UpdateApkService.class);
                stopService(intent);
                break;
            } else {
                isRunning = false;
            }
        }
        return isRunning;
    }
}
