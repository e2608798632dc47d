package com.example.yu.lianyu.Utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

/**
 * Two positions, 0 for 7 days and 1 for 12 hours; it starts at 1. Each tap moves to the other
 * position, shows it and tells the listener.
 */
public class SwitchButton extends TextView implements View.OnClickListener {
    private int position = 1;
    private OnChangeListener onChangeListener = null;

    public SwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setText("12小时");
        setOnClickListener(this);
    }

    public void setOnChangeListener(OnChangeListener onChangeListener) {
        this.onChangeListener = onChangeListener;
    }

    @Override
    public void onClick(View v) {
        position = 1 - position;
        setText(position == 0 ? "7天" : "12小时");
        if (onChangeListener != null) {
            onChangeListener.onChange(position);
        }
    }

    public interface OnChangeListener {
        void onChange(int position);
    }
}
