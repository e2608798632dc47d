/*
 * Converts dp to pixels as dp × densityDpi ÷ 160 in integer math, so 10 dp at 240 dpi gives 2400 /
 * 160 = 15 px.
 */
package com.example.yu.lianyu.Utils;

import android.content.Context;
import android.util.DisplayMetrics;

public class Density {
    public static int dptopx(Context context, int dp)
    {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dp * dm.densityDpi / DisplayMetrics.DENSITY_DEFAULT;
    }
}
