package com.mitavex.tv.widget;

import android.annotation.SuppressLint;
import android.os.Build;
import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * Scales each ViewPager page by its distance from the centre: pages are largest when centred and
 * shrink linearly to their smallest size one page away.
 */
public class ScalePageTransformer implements ViewPager.PageTransformer {

	public final static float MIN_SCALE = 0.6f;
	public final static float MAX_SCALE = 1.2f;

	@SuppressLint("NewApi")
	@Override
	public void transformPage(View view, float position) {
		if (position < -1) { // [-Infinity,-1)
			position = -1;
		} else if (position > 1) { // (1,+Infinity]
			position = 1;
		}
		float tempScale = position < 0 ? 1 + position : 1 - position;

		float slope = MAX_SCALE - MIN_SCALE;
		// For example, position 0 gives 0.6 + 1 × 0.6 = 1.2, position ±0.5 gives 0.9, and ±1 or
		// beyond gives 0.6.
		float scaleValue = MIN_SCALE + tempScale * slope;
		view.setScaleX(scaleValue);
		view.setScaleY(scaleValue);

		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT)
			view.getParent().requestLayout();
	}
}
