package com.mitavex.tv.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.mitavex.tv.youpin.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * @Description: 时间控件 显示当前时间
 */
@SuppressLint("HandlerLeak")
public class TimeView extends TextView {

    private TextView tvTime;

    /**
     * Runs on the looper of the thread that creates the view. Each tick schedules the next one
     * second later; scheduling stops once the view is not VISIBLE, starts again when it is made
     * VISIBLE, and ends when the view leaves its window.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            refreshTime();
            if (getVisibility() == View.VISIBLE) {
                handler.sendEmptyMessageDelayed(0, 1000);
            }
        }
    };

    public TimeView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public TimeView(Context context) {
        super(context);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        tvTime = (TextView) findViewById(R.id.tv_custom_time);
        tvTime.setText("");
        // The first tick runs as soon as inflation ends rather than after one second.
        handler.sendEmptyMessage(0);
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // The handler is still null while the TextView constructor runs.
        if (changedView == this && visibility == View.VISIBLE && handler != null) {
            handler.removeMessages(0);
            handler.sendEmptyMessage(0);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        handler.removeMessages(0);
    }

    private void refreshTime() {
        Calendar cal = Calendar.getInstance();
        cal.setTime(new Date());
        // 24-hour clock, e.g. 14:05:09.
        SimpleDateFormat format = new SimpleDateFormat("HH:mm:ss");
        tvTime.setText(format.format(cal.getTime()));
    }
}
