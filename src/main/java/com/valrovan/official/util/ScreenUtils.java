package com.valrovan.official.util;

import android.app.Activity;
import android.os.Build;
import android.view.DisplayCutout;
import android.view.WindowInsets;

/**
 * 屏幕相关工具
 */
public class ScreenUtils {

    /**
     * Height of the display cutout at the top edge of the activity's window in pixels: 0 before
     * Android 9, with no cutout, or while the window has no insets yet.
     */
    public static int getCutoutHeight(Activity activity) {
        // DisplayCutout exists only from Android 9 (API 28).
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            return 0;
        }
        // Null until the decor view is attached to a window, so a call made from onCreate gets 0.
        WindowInsets insets = activity.getWindow().getDecorView().getRootWindowInsets();
        if (insets == null) {
            return 0;
        }
        DisplayCutout cutout = insets.getDisplayCutout();
        return cutout == null ? 0 : cutout.getSafeInsetTop();
    }
}
