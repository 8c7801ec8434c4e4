package com.mitavex.tv.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.mitavex.tv.youpin.R;

/**
 * A small progress view (a spinning ProgressBar and an optional message) shown as a dialog.
 */
public class CusProgress extends Dialog {

    /**
     * @param msg the text under the spinner; null or empty shows none
     */
    public CusProgress(Context context, String msg) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.cus_progress);
        setCancelable(false);
        if (getWindow() != null) {
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        TextView message = (TextView) findViewById(R.id.tv_cus_progress_msg);
        if (TextUtils.isEmpty(msg)) {
            message.setVisibility(View.GONE);
        } else {
            message.setText(msg);
        }
    }
}
