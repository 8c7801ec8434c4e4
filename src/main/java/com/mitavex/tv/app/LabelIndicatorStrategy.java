/*
 * Builds the indicator view for a TabHost tab: it inflates a layout and writes the label into that
 * layout's android.R.id.title text view, if the layout has one.
 */
package com.mitavex.tv.app;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TabHost;
import android.widget.TextView;

import com.mitavex.tv.youpin.R;

public class LabelIndicatorStrategy {
    public LabelIndicatorStrategy(Context context, CharSequence label, int layoutResId) {
        this(context, label);
        mIndicatorLayoutId = layoutResId;
    }

    public LabelIndicatorStrategy(Context context, CharSequence label) {
        mContext = context;
        mLabel = label;
    }

    public View createIndicatorView(TabHost host) {
        // An id of 0, left by the two-argument constructor, selects default_tab_indicator; the
        // choice is stored for later calls.
        if (mIndicatorLayoutId == 0) {
            mIndicatorLayoutId = R.layout.default_tab_indicator;
        }
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating against the tab widget without attaching lets the layout's params resolve,
        // while adding the view is left to the caller.
        View tabIndicator = inflater.inflate(mIndicatorLayoutId, host.getTabWidget(), false);
        final TextView tv = (TextView) tabIndicator.findViewById(android.R.id.title);
        if (tv != null) {
            tv.setText(mLabel);
        }
        return tabIndicator;
    }

    private final CharSequence mLabel;
    private Context mContext;
    private int mIndicatorLayoutId;
}
