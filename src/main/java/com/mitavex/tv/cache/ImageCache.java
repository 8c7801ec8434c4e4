/*
 * Caches bitmaps by URL at two levels. get looks in memory, then in the disk file, and moves a
 * disk hit into memory. put stores in memory first, then writes a lossless PNG, so a disk failure
 * still leaves the image in memory. clear and getDiskCacheSize act on the flat image directory.
 * One instance is created lazily from the application context.
 */
package com.mitavex.tv.cache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.LruCache;

import com.mitavex.tv.netty.Md5Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Bitmaps by URL: an LruCache in memory, backed by PNG files in the app's cache directory
 * (images/&lt;md5 of url&gt;).
 */
public class ImageCache {

    /**
     * Created lazily in getInstance while holding the class lock.
     */
    private static ImageCache instance;

    private final LruCache<String, Bitmap> memoryCache;
    private final File diskDir;

    private ImageCache(Context context) {
        // An eighth of the heap, counted in KB.
        int maxKb = (int) (Runtime.getRuntime().maxMemory() / 1024 / 8);
        memoryCache = new LruCache<String, Bitmap>(maxKb) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                // Counted in KB to match the budget. For example, a 1920x1080 ARGB_8888 bitmap has
                // 7680 row bytes, and 7680 × 1080 / 1024 = 8100 KB.
                return value.getRowBytes() * value.getHeight() / 1024;
            }
        };
        // The directory is not created here; put creates it when it first writes.
        diskDir = new File(context.getCacheDir(), "images");
    }

    public static synchronized ImageCache getInstance(Context context) {
        if (instance == null) {
            // The application context is kept, so the singleton does not hold on to an activity.
            instance = new ImageCache(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * From memory, else from the disk file (then kept in memory too); null when neither has it.
     */
    public Bitmap get(String url) {
        if (url == null) {
            return null;
        }
        Bitmap bitmap = memoryCache.get(url);
        if (bitmap != null) {
            return bitmap;
        }
        File file = fileFor(url);
        if (file.exists()) {
            bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
            // A file that fails to decode is not cached, and get returns null for it.
            if (bitmap != null) {
                memoryCache.put(url, bitmap);
            }
        }
        return bitmap;
    }

    public void put(String url, Bitmap bitmap) {
        if (url == null || bitmap == null) {
            return;
        }
        memoryCache.put(url, bitmap);
        // If the directory can't be created, the image stays in memory only.
        if (!diskDir.exists() && !diskDir.mkdirs()) {
            return;
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(fileFor(url));
            // PNG is lossless, so the quality argument of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Empties memory and deletes the files.
     */
    public void clear() {
        memoryCache.evictAll();
        // listFiles returns null when the directory does not exist; that case is skipped.
        File[] files = diskDir.listFiles();
        if (files != null) {
            for (File file : files) {
                file.delete();
            }
        }
    }

    /**
     * Total bytes of the cached files.
     */
    public long getDiskCacheSize() {
        long size = 0;
        File[] files = diskDir.listFiles();
        if (files != null) {
            for (File file : files) {
                size += file.length();
            }
        }
        return size;
    }

    private File fileFor(String url) {
        // The MD5 of the URL gives any URL a fixed-length file name in one flat directory.
        return new File(diskDir, Md5Utils.md5(url));
    }
}
