/*
 * Converts dp to pixels by display density, rounding to the nearest pixel: 10 dp at 1.5 gives 15.
 */
package com.mitavex.tv.utils;

import android.content.Context;

/**
 * Screen unit conversions.
 */
public class ScreenUtils {

    public static int dip2px(Context context, float dp) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }
}
