/*
 * Stand-in for the afinal HTTP helper (net.tsz.afinal.FinalHttp), with only the members this app
 * calls: download(url, target, callback), which really downloads with HttpURLConnection.
 */
package net.tsz.afinal;

import android.os.Handler;
import android.os.Looper;

import net.tsz.afinal.http.AjaxCallBack;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads files over HTTP on a background thread, reporting to an AjaxCallBack on the main thread.
 */
public class FinalHttp {

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public FinalHttp() {
    }

    /**
     * GETs url into the file at target (parent folders are created) on a background thread.
     * Calls onStart, then onLoading(count, current) as bytes arrive, then onSuccess(file); on any
     * error (a non-2xx status included) the partial file is deleted and onFailure(throwable,
     * HTTP status or 0, message) is called. All callbacks run on the main thread.
     */
    public void download(final String url, final String target, final AjaxCallBack<File> callBack) {
        new Thread("FinalHttp-download") {
            @Override
            public void run() {
                runDownload(url, target, callBack);
            }
        }.start();
    }

    private void runDownload(String url, String target, final AjaxCallBack<File> callBack) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callBack.onStart();
            }
        });
        final File file = new File(target);
        int status = 0;
        HttpURLConnection conn = null;
        InputStream in = null;
        OutputStream out = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setRequestMethod("GET");
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(30000);
            status = conn.getResponseCode();
            if (status < 200 || status >= 300) {
                throw new IOException("HTTP " + status);
            }
            File parent = file.getParentFile();
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }
            final long count = conn.getContentLength();
            in = conn.getInputStream();
            out = new FileOutputStream(file);
            byte[] buf = new byte[8192];
            long current = 0;
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
                current += n;
                final long done = current;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callBack.onLoading(count, done);
                    }
                });
            }
            out.close();
            out = null;
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    callBack.onSuccess(file);
                }
            });
        } catch (final Throwable e) {
            closeQuietly(out);
            out = null;
            if (file.exists()) {
                file.delete();
            }
            // The HTTP status for a refused answer; 0 when no status came back or the read failed.
            final int errorNo = (status >= 200 && status < 300) ? 0 : status;
            final String msg = e.getMessage() != null ? e.getMessage() : e.toString();
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    callBack.onFailure(e, errorNo, msg);
                }
            });
        } finally {
            closeQuietly(in);
            closeQuietly(out);
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    private static void closeQuietly(java.io.Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException ignored) {
            }
        }
    }
}
