/*
 * Shows a minutes-left countdown in a TextView and restarts it each time it runs out. A Timer task
 * fires every 60 seconds and only posts a message. The Handler then updates the text on its own
 * looper thread and decrements the remaining time. onCreate or startcount must be called to begin
 * counting, and onDestroy cancels the timer.
 */
package com.example.yu.lianyu.Utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.Timer;
import java.util.TimerTask;

/**************************
 * 继承自textview的的一个自定义类
 *
 */
public class TimerTextView extends TextView {
    private Timer t;
    private TimerTask tt;
    private long time;
    /**
     * Countdown length in milliseconds: 300000, five minutes.
     */
    private long lenght = 1000 * 60 * 5;

    public TimerTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public TimerTextView(Context context) {
        super(context);
        this.context = context;
    }

    @SuppressLint("HandlerLeak")
    Handler han = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            //设置时间
            TimerTextView.this.setText((time / 1000) / 60 +
                    "分钟之后自动刷新");
            // Ticks show 5, 4, 3, 2, 1, 0; after showing 0, time is -60000, which triggers the
            // restart below.
            time -= 60000L;
            if (time < 0) {
                TimerTextView.this.setEnabled(true);
                clearTimer();
                // Cancels the old Timer and schedules a fresh one with zero delay, so "5" appears
                // again right away.
                startcount();

            }
        }
    };

    Context context;
    public void onCreate(Bundle saved) {
        initTimer();
        time = Math.abs(time);
        t.schedule(tt, 0, 60000);
    }

    private void initTimer() {
        time = lenght;
        t = new Timer();
        tt = new TimerTask() {
            @Override
            public void run() {
                han.sendEmptyMessage(1);
            }
        };
    }

    /**
     * A cancelled Timer cannot be reused, so both references are dropped and initTimer builds new
     * ones.
     */
    private void clearTimer() {
        if (tt != null) {
            tt.cancel();
            tt = null;
        }
        if (t != null)
            t.cancel();
        t = null;
    }

    public void onDestroy() {
        clearTimer();
    }

    public void startcount() {
        clearTimer();
        initTimer();
        t.schedule(tt, 0, 60000);
    }
}
