package com.mitavex.tv;

import android.content.Intent;

import com.mitavex.tv.activity.LoginActivity;
import com.mitavex.tv.activity.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import launcher.Host;

import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = Host.TaskShadow.class)
public class StartTest {
    @Test
    public void splashOpensLoginWithoutProfile() {
        Host host = new Host(System.out);
        host.start(new Intent(host.app, SplashActivity.class));
        assertTrue(host.runUntil(() -> host.front() instanceof LoginActivity, 6000));
        assertTrue(host.activities().size() == 1);
    }
}
