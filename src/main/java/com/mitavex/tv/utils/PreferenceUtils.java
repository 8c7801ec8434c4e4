/*
 * Reads and writes strings in the default SharedPreferences; getPrefString returns defValue for an
 * absent key.
 */
package com.mitavex.tv.utils;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * String settings in the context's default SharedPreferences.
 */
public class PreferenceUtils {

    public static String getPrefString(Context context, String key, String defValue) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(key, defValue);
    }

    public static void setPrefString(Context context, String key, String value) {
        // apply changes memory at once and saves to disk in the background.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(key, value).apply();
    }
}
