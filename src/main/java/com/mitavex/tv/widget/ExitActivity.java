package com.mitavex.tv.widget;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.mitavex.tv.activity.BaseActivity;
import com.mitavex.tv.youpin.R;

/**
 * Asks whether to leave the app: yes closes the app's screens, no goes back.
 */
public class ExitActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exit);
        Button yes = (Button) findViewById(R.id.btn_exit_yes);
        Button no = (Button) findViewById(R.id.btn_exit_no);
        yes.setOnClickListener(this);
        no.setOnClickListener(this);
        yes.requestFocus();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_exit_yes) {
            // Finishes this screen and every screen of the app below it in the task.
            finishAffinity();
        } else {
            finish();
        }
    }
}
