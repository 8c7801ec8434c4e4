package com.mitavex.tv.utilsapp;

import android.widget.ImageView;

import com.squareup.picasso.Picasso;

/**
 * Chained Picasso load: LoadImageUtils.newInstance.setDisplay(view).setUrl(url).setFail(res).load().
 * One shared instance, so set every value before each load (main thread only).
 */
public class LoadImageUtils {

    public static LoadImageUtils newInstance = new LoadImageUtils();

    private ImageView display;
    private String url;
    private int fail;

    public LoadImageUtils setDisplay(ImageView display) {
        this.display = display;
        return this;
    }

    public LoadImageUtils setUrl(String url) {
        this.url = url;
        return this;
    }

    /**
     * Drawable shown when the load fails.
     */
    public LoadImageUtils setFail(int fail) {
        this.fail = fail;
        return this;
    }

    public void load() {
        Picasso.with(display.getContext()).load(url).error(fail).into(display);
    }
}
