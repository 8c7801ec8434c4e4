/*
 * Tests the start-up update check against the version entry that editData writes into the stub
 * server's data. An equal version_code only deletes a leftover download/hgy.apk. Another version
 * toasts and tries the download, and on a foreign or missing file it toasts a failure and leaves
 * no APK.
 */
package com.mitavex.tv;

import android.content.Intent;
import android.os.Environment;

import com.google.gson.JsonObject;
import com.mitavex.tv.activity.LoginActivity;
import com.mitavex.tv.activity.SplashActivity;

import org.junit.Test;

import java.io.File;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Job 11: the update check at start. */
public class UpdateTest extends AppTest {
    private String version = "1";
    private String download = "/files/hgy.apk";

    @Override
    protected void editData(JsonObject data) {
        // The fields are read when the data is built, so restartWith changes them before
        // restarting the server.
        data.getAsJsonObject("version").addProperty("version_code", version);
        data.getAsJsonObject("version").addProperty("download_path", download);
    }

    private void restartWith(String version, String download) throws Exception {
        this.version = version;
        this.download = download;
        stopServer();
        startServer();
        host.start(new Intent(host.app, SplashActivity.class));
    }

    private final File apk = new File(Environment.getExternalStorageDirectory(), "download/hgy.apk");

    @Test
    public void sameVersionOnlyClearsAnEarlierDownload() throws Exception {
        apk.getParentFile().mkdirs();
        // True only if no APK was left behind by an earlier test.
        assertTrue(apk.createNewFile());
        host.start(new Intent(host.app, SplashActivity.class));
        awaitFront(LoginActivity.class);
        assertTrue("earlier download kept", host.runUntil(() -> !apk.exists(), 8000));
        assertNull(trimmedToast());
    }

    @Test
    public void otherVersionDownloadsAndRefusesAForeignFile() throws Exception {
        restartWith("2", "/files/hgy.apk");
        awaitToast("已有新版本,将在wifi坏境下自动下载,更新后方可使用");
        awaitToast("下载失败");
        assertFalse(apk.exists());
        awaitFront(LoginActivity.class);
    }

    @Test
    public void failedDownloadToasts() throws Exception {
        restartWith("2", "/files/missing.apk");
        // String.valueOf turns a missing toast into "null", so polling cannot throw; startsWith
        // allows text after the failure message.
        assertTrue(host.runUntil(() -> String.valueOf(trimmedToast()).startsWith("下载失败"), 8000));
        assertFalse(apk.exists());
    }
}
