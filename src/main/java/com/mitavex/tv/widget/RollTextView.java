/*
 * Reports itself as always focused, so a TextView with marquee ellipsizing keeps its text
 * scrolling even while another view holds the real focus.
 */
package com.mitavex.tv.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class RollTextView extends TextView {
	public RollTextView(Context context) {
		super(context);
	}
	
	public RollTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public RollTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	/**
	 * 重写焦点
	 */
	@Override
	public boolean isFocused() {
		return true;
	}
}
