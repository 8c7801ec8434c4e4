/*
 * Forwards to android.util.Log at error or info level, with the QCLog tag unless a tag is given.
 */
package com.mitavex.tv.utils;

import android.util.Log;

/**
 * Log shortcuts with a default tag.
 */
public class QCLog {

    private static final String TAG = "QCLog";

    public static void e(String msg) {
        Log.e(TAG, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void i(String msg) {
        Log.i(TAG, msg);
    }
}
