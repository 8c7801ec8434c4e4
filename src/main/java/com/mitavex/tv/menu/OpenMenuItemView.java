/*
 * A TextView used as a row header; setTitle only sets its text, and the constructors pass straight
 * to TextView, so it can be built in code or inflated from XML.
 */
package com.mitavex.tv.menu;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * The header of a row: a text showing the row's title.
 */
public class OpenMenuItemView extends TextView {

    public OpenMenuItemView(Context context) {
        super(context);
    }

    public OpenMenuItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public OpenMenuItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setTitle(String title) {
        setText(title);
    }
}
