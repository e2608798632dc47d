package com.example.yu.lianyu.Utils;

import android.content.Context;
import android.util.DisplayMetrics;

public class Density {
    public static int pxtodp(Context context, int px)
    {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        int densityDpi = dm.densityDpi;
        // Integer math truncates. For example, 100 at 240 dpi gives 100*240/160 = 150.
        int dp = px * densityDpi / DisplayMetrics.DENSITY_DEFAULT;
        return dp;
    }
}
