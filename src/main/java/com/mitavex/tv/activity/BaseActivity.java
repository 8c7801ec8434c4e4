/*
 * Shared base for the app's screens. It lazily fetches and caches the http, api and image services
 * from the application object and offers a centered toast. It can also check whether an activity
 * is on top of the running task, and shows or hides one reusable network dialog. MainActivity
 * relies on getApiService for its requests and on showExitDialog when the network drops.
 */
package com.mitavex.tv.activity;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import com.bugtags.library.Bugtags;
import com.mitavex.tv.app.QCApplication;
import com.mitavex.tv.dataservice.service.ApiService;
import com.mitavex.tv.dataservice.service.HttpService;
import com.mitavex.tv.dataservice.service.ImageService;
import com.mitavex.tv.widget.NetWorkDialog;

import java.util.List;

public class BaseActivity extends FragmentActivity {
    public HttpService httpService;
    public ApiService apiService;
    public ImageService imageService;
    public static int screenWidth = 0;
    public static int screenHeight = 0;

    /**
     * Each getter looks its service up by name on first use only and caches it in the public
     * field, so later calls return the same object unless the field is reset.
     */
    public HttpService getHttpService() {
        if (httpService == null) {
            httpService = (HttpService) getService("http");
        }
        return httpService;
    }

    public ApiService getApiService() {
        if (apiService == null) {
            apiService = (ApiService) getService("api");
        }
        return apiService;
    }

    public ImageService getImageService() {
        if (imageService == null) {
            imageService = (ImageService) getService("image");
        }
        return imageService;
    }

    /**
     * The three getters all go through this method, so a subclass overriding it changes where
     * every service comes from.
     */
    public Object getService(String name) {
        return QCApplication.getInstance().getService(name);
    }

    public void showCenterToast(String msg){
        // The leading and trailing newlines add vertical padding inside the toast.
        Toast toast = Toast.makeText(this, "\n"+msg+"\n", Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER,0,0);
        toast.show();
    }

    public static boolean isForeground(Activity context) {
        return isForeground(context, context.getClass().getName());
    }

    /**
     * Returns false for a null activity or an empty class name; otherwise it compares the name
     * with the top activity of the single most recent task returned by getRunningTasks.
     */
    public static boolean isForeground(Activity context, String className) {
        if (context == null || TextUtils.isEmpty(className))
            return false;

        ActivityManager am = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> list = am.getRunningTasks(1);
        if (list != null && list.size() > 0) {
            ComponentName cpn = list.get(0).topActivity;
            if (className.equals(cpn.getClassName()))
                return true;
        }

        return false;
    }

    NetWorkDialog dialog;
    /**
     * Does nothing unless this activity is on top of the task. The dialog is built on first use
     * and reused, and each call rebinds the confirm button so that a tap dismisses it.
     */
    public void showExitDialog(String msg){
        if (!isForeground(BaseActivity.this)) return;
        if (dialog == null){
            dialog = new NetWorkDialog(this);
        }
        dialog.btnEnter("确认", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Tolerates a dialog that was never created, and dismisses it only if it reports being shown.
     */
    public void hideExitDialog(){
        if (dialog!=null)  {
            if (dialog.isShow()){
                dialog.dismiss();
            }
        }
    }
    @Override
    protected void onResume() {
        super.onResume();
        Bugtags.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        Bugtags.onPause(this);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        Bugtags.onDispatchTouchEvent(this, ev);
        return super.dispatchTouchEvent(ev);
    }

    /**
     * The same top-of-task check as isForeground, but for a given class name; a null task list
     * yields false.
     */
    public boolean isTopActivy(String cmdName) {
        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> runningTaskInfo = manager.getRunningTasks(1);
        ComponentName cn = runningTaskInfo != null ? runningTaskInfo.get(0).topActivity : null;
        if (cn == null) {
            return false;
        }
        return cmdName.equals(cn.getClassName());
    }


}
