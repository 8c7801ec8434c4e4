/*
 * Tests start-up and sign-in. With no stored profile the splash ends on the login screen alone,
 * even when it is covered for a while. A good pair stores a User JSON profile, after which the
 * splash opens the project list. Empty fields and a wrong pair keep the login screen and show a
 * toast.
 */
package com.mitavex.tv;

import android.content.Intent;
import android.widget.TextView;

import com.google.gson.Gson;
import com.mitavex.tv.activity.DemoRecyclerViewActivity;
import com.mitavex.tv.activity.LoginActivity;
import com.mitavex.tv.activity.SplashActivity;
import com.mitavex.tv.user.bean.User;
import com.mitavex.tv.utils.PreferenceUtils;
import com.mitavex.tv.widget.ExitActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Jobs 1 and 2: the start and the sign-in. */
public class SignInTest extends AppTest {
    @Test
    public void splashOpensLoginWithoutProfile() {
        host.start(new Intent(host.app, SplashActivity.class));
        awaitFront(LoginActivity.class);
        // A size of 1 shows the splash finished after opening login, since Host drops finishing
        // activities on each step.
        assertEquals(1, host.activities().size());
    }

    @Test
    public void splashLeftAndReturnedToOpensLoginOnce() {
        host.start(new Intent(host.app, SplashActivity.class));
        host.run(1000);
        host.start(new Intent(host.app, ExitActivity.class));
        host.run(2500);
        // ExitActivity must still be in front after 2.5 s: the splash opens nothing while it is
        // covered.
        assertTrue(host.front() instanceof ExitActivity);
        host.click("否");
        awaitFront(LoginActivity.class);
        // A further 3.5 s must not open a second login, so the stack stays at 1.
        host.run(3500);
        assertEquals(1, host.activities().size());
    }

    @Test
    public void goodPairStoresSessionAndSplashThenOpensList() {
        signIn();
        User user = new Gson().fromJson(PreferenceUtils.getPrefString(host.app, "profile", null), User.class);
        assertEquals("张工", user.getName());
        assertFalse(user.getSession_id().isEmpty());
        assertEquals(1, host.activities().size());

        host.start(new Intent(host.app, SplashActivity.class));
        // The first list stays at index 0; within 8 s the splash must be gone, leaving exactly one
        // new list above it.
        assertTrue(host.runUntil(() -> host.activities().size() == 2
                && host.activities().get(1) instanceof DemoRecyclerViewActivity, 8000));
    }

    @Test
    public void emptyFieldsToastAndSendNothing() {
        host.start(new Intent(host.app, LoginActivity.class));
        host.click("login_btn_login");
        assertEquals("请输入手机号码", trimmedToast());
        ((TextView) host.byId("login_username")).setText("13800000000");
        ((TextView) host.byId("login_password")).setText("   ");
        host.click("login_btn_login");
        assertEquals("请输入密码", trimmedToast());
        // 1.5 s later the latest toast is unchanged and login is still in front, so no answer
        // arrived to the click.
        host.run(1500);
        assertEquals("请输入密码", trimmedToast());
        assertTrue(host.front() instanceof LoginActivity);
    }

    @Test
    public void wrongPairShowsTheFailure() {
        host.start(new Intent(host.app, LoginActivity.class));
        ((TextView) host.byId("login_username")).setText("13800000000");
        ((TextView) host.byId("login_password")).setText("wrong");
        host.click("login_btn_login");
        awaitToast("用户名或密码错误");
        assertTrue(host.front() instanceof LoginActivity);
        assertNull(PreferenceUtils.getPrefString(host.app, "profile", null));
    }
}
