/*
 * Forwards the inflation constructor to LineGridView and adds nothing, so it keeps that class's
 * all-rows measuring.
 */
package com.example.yu.lianyu.Weather;

import android.content.Context;
import android.util.AttributeSet;

import com.example.yu.lianyu.Utils.LineGridView;

public class GridviewLineDraw extends LineGridView {
    public GridviewLineDraw(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
