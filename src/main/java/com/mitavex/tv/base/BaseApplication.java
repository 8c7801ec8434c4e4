package com.mitavex.tv.base;

import android.app.Application;

import com.Player.Core.PlayerClient;
import com.mitavex.tv.user.bean.User;

/**
 * Keeps the running application, the camera player client created at start and the signed-in
 * user.
 */
public class BaseApplication extends Application {

    private static BaseApplication instance;
    private static User user;

    private PlayerClient playerclient;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        playerclient = new PlayerClient();
    }

    /**
     * The running application; null before onCreate.
     */
    public static BaseApplication getInstance() {
        return instance;
    }

    public PlayerClient getPlayerclient() {
        return playerclient;
    }

    public void setPlayerclient(PlayerClient playerclient) {
        this.playerclient = playerclient;
    }

    public static void setUser(User user) {
        BaseApplication.user = user;
    }
}
