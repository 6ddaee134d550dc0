package com.valrovan.sdk.util;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Screen size in pixels and density of the current configuration (the width and height follow
 * the orientation).
 */
public class DisplayUtil {

    public static int getScreenWidth(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.widthPixels;
    }

    public static int getScreenHeight(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.heightPixels;
    }

    public static int getDensityDpi(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Dividing by 160 gives the dp scale. For example, 480 dpi means 1 dp = 3 px.
        return metrics.densityDpi;
    }
}
