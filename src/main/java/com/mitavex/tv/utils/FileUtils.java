package com.mitavex.tv.utils;

import android.os.Environment;

import java.io.File;

/**
 * External storage helpers.
 */
public class FileUtils {

    /**
     * External storage root, ending in a separator.
     */
    public static String getSDCardPath() {
        return Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator;
    }

    /**
     * "ok" when external storage is mounted, else a short reason.
     */
    public static String SDcardUseable() {
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return "ok";
        }
        return "SD卡不可用";
    }

    public static boolean fileIsExists(String path) {
        return path != null && new File(path).exists();
    }
}
