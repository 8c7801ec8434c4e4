package com.mitavex.tv.widget;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * A progress dialog; SplashActivity keeps one as a field.
 */
public class MyProgressDialog extends ProgressDialog {

    public MyProgressDialog(Context context) {
        super(context);
    }
}
