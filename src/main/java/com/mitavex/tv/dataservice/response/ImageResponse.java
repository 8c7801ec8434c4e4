/*
 * HTTP response whose body can be read as an Android Bitmap.
 */
package com.mitavex.tv.dataservice.response;

import android.graphics.Bitmap;

public interface ImageResponse extends HttpResponse {

	Bitmap getBitmap();

}
