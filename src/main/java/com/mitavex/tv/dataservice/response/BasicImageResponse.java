/*
 * Turns downloaded image bytes into a Bitmap scaled down toward a 76 dp target on its longer side.
 * getBitmap returns a bitmap set through setBitmap first. Otherwise it decodes the bytes again on
 * every call without storing the result. Decoding takes two passes: one that reads only the
 * bounds, then one that decodes with a subsample.
 */
package com.mitavex.tv.dataservice.response;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.mitavex.tv.app.QCApplication;
import com.mitavex.tv.utils.ScreenUtils;

import java.util.HashMap;

public class BasicImageResponse extends BasicHttpResponse implements
        ImageResponse {

    private static final int DEFAULT_IMAGE_SIZE = 76;
    private Bitmap bitmap;

    public BasicImageResponse(int statusCode, HashMap<String, String> headers,
                              byte[] result, byte[] error) {
        super(statusCode, headers, result, error);
    }

    @Override
    public Bitmap getBitmap() {
        if (bitmap != null) {
            return bitmap;
        } else if (getResult() != null) {
            return decodeToBitmap();
        } else {
            return null;
        }
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    private Bitmap decodeToBitmap() {
        int size = ScreenUtils.dip2px(QCApplication.getInstance(),
                DEFAULT_IMAGE_SIZE);
        Bitmap bitmap = null;
        int sampleSize = 0;
        try {
            BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
            // With inJustDecodeBounds set, decodeByteArray allocates no pixels and only fills
            // outWidth and outHeight.
            bitmapOptions.inJustDecodeBounds = true;
            bitmap = BitmapFactory.decodeByteArray(getResult(), 0, getResult().length, bitmapOptions);
            int maxLength = bitmapOptions.outWidth > bitmapOptions.outHeight ? bitmapOptions.outWidth
                    : bitmapOptions.outHeight;
            // Example: size 152 px and a 1000x600 image give 1000 / 152 + 1 = 7. BitmapFactory
            // rounds inSampleSize down to a power of two, so it decodes at 4, giving 250x150. The
            // +1 keeps the value at 1 or more for images smaller than size.
            sampleSize = maxLength / size + 1;
        } catch (Exception e) {
            return null;
        }

        try {
            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inSampleSize = sampleSize;
            bitmap = BitmapFactory.decodeByteArray(getResult(), 0, getResult().length, opts);
        } catch (OutOfMemoryError e) {
            System.gc();
            bitmap = null;
        }
        return bitmap;
    }

}
