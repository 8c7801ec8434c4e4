/*
 * Base for Robolectric tests that run the whole app against a StubServer. Before each test it
 * copies the server's files and data.json into a new temp folder and lets a subclass edit the
 * data. It then writes the data, creates the Host and reads the API and push ports from the app's
 * resources. The server starts on those ports and is stopped after the test. Helpers sign in and
 * poll the host for up to 8 s until an activity is in front or a text or toast appears.
 */
package com.mitavex.tv;

import android.app.Activity;
import android.net.Uri;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mitavex.tv.activity.LoginActivity;
import com.mitavex.tv.youpin.R;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import launcher.Host;
import stubserver.StubServer;

import static org.junit.Assert.assertTrue;

/** Runs the app on the host stand-in against a fresh server stand-in on the app's configured ports. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = Host.TaskShadow.class)
public abstract class AppTest {
    protected Host host;
    protected StubServer server;
    protected int apiPort;
    protected int pushPort;

    @Before
    public void startServer() throws IOException {
        Path dir = Files.createTempDirectory("stub");
        Path files = Files.createDirectory(dir.resolve("files"));
        for (String name : new String[]{"hgy.apk", "head1.png"}) {
            Files.copy(Paths.get("stubs/server/files", name), files.resolve(name));
        }
        JsonObject data = JsonParser.parseString(new String(Files.readAllBytes(Paths.get("stubs/server/data.json")),
                StandardCharsets.UTF_8)).getAsJsonObject();
        // editData runs before the file is written and the server starts, so the server only ever
        // serves the edited data.
        editData(data);
        Path dataFile = Files.write(dir.resolve("data.json"), data.toString().getBytes(StandardCharsets.UTF_8));
        host = new Host(null);
        // The Host is created first because the ports come from the app's string and integer
        // resources.
        apiPort = Uri.parse(host.app.getString(R.string.api_url)).getPort();
        pushPort = host.app.getResources().getInteger(R.integer.push_port);
        server = StubServer.start(dataFile, apiPort, pushPort);
    }

    @After
    public void stopServer() {
        // Null when startup failed, or when a test stopped the server itself and cleared the
        // field.
        if (server != null) {
            server.stop();
        }
    }

    /** Lets a test change the server's data before it starts. */
    protected void editData(JsonObject data) {
    }

    protected void signIn() {
        host.start(new android.content.Intent(host.app, LoginActivity.class));
        ((TextView) host.byId("login_username")).setText("13800000000");
        ((TextView) host.byId("login_password")).setText("123456");
        host.click("login_btn_login");
        awaitFront(com.mitavex.tv.activity.DemoRecyclerViewActivity.class);
        // Waiting for the list's position label means callers start after the list screen has
        // filled it in.
        awaitText("tv_position", "<1/2>");
    }

    protected void awaitFront(Class<? extends Activity> cls) {
        assertTrue("front is " + host.front(), host.runUntil(() -> cls.isInstance(host.front()), 8000));
    }

    protected void awaitText(String id, String text) {
        assertTrue(id + " shows " + text, host.runUntil(() -> text.contentEquals(((TextView) host.byId(id)).getText()), 8000));
    }

    protected void awaitToast(String text) {
        assertTrue("toast " + text, host.runUntil(() -> ShadowToast.showedToast(text), 8000));
    }

    protected static String trimmedToast() {
        String toast = ShadowToast.getTextOfLatestToast();
        // Null when no toast has been shown.
        return toast == null ? null : toast.trim();
    }
}
