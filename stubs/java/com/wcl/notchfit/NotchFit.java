// Stand-in for the NotchFit library's com.wcl.notchfit.NotchFit (the library is not served by
// Maven Central). It uses the platform's own cutout API (API 28+): the window is laid out full
// screen into the cutout, and the first cutout rectangle is reported once the window has insets.
// Older systems report no notch.
package com.wcl.notchfit;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Build;
import android.view.DisplayCutout;
import android.view.View;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowManager;

import com.wcl.notchfit.args.NotchProperty;
import com.wcl.notchfit.args.NotchScreenType;
import com.wcl.notchfit.core.OnNotchCallBack;

import java.util.List;

public class NotchFit {

    public static void fit(final Activity activity, NotchScreenType screenType, final OnNotchCallBack callBack) {
        Window window = activity.getWindow();
        if (screenType == NotchScreenType.FULL_SCREEN) {
            window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            if (callBack != null) {
                callBack.onNotchReady(new NotchProperty(false, 0, 0));
            }
            return;
        }
        WindowManager.LayoutParams params = window.getAttributes();
        params.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        window.setAttributes(params);

        final View decorView = window.getDecorView();
        decorView.post(new Runnable() {
            @Override
            public void run() {
                NotchProperty property = new NotchProperty(false, 0, 0);
                WindowInsets insets = decorView.getRootWindowInsets();
                DisplayCutout cutout = insets == null ? null : insets.getDisplayCutout();
                if (cutout != null) {
                    List<Rect> rects = cutout.getBoundingRects();
                    if (rects != null && !rects.isEmpty()) {
                        Rect rect = rects.get(0);
                        property = new NotchProperty(true, rect.width(), rect.height());
                    }
                }
                if (callBack != null) {
                    callBack.onNotchReady(property);
                }
            }
        });
    }
}
