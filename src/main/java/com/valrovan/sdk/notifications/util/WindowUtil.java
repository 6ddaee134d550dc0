/*
 * Puts a window into full-screen immersive mode and keeps it there. After setting FLAG_FULLSCREEN
 * and the hide flags on the decor view, it registers a listener that re-applies both on every
 * system UI visibility change. This replaces any listener already set on that decor view.
 */
package com.valrovan.sdk.notifications.util;

import android.annotation.TargetApi;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

public class WindowUtil {

    /**
     * 全屏并以沉浸模式隐藏状态栏和导航栏，系统栏状态变化时重新隐藏
     *
     * @param window 目标窗口
     */
    @TargetApi(11)
    public static void hideSystemBars(Window window) {
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // The LAYOUT_* flags lay content out as if the bars were already hidden, so the layout
        // does not jump when they appear or vanish.
        int hideSystemBars = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE;

        window.getDecorView().setSystemUiVisibility(hideSystemBars);
        window.getDecorView().setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
            @Override
            public void onSystemUiVisibilityChange(int visibility) {
                window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
                window.getDecorView().setSystemUiVisibility(hideSystemBars);
            }
        });
    }
}
