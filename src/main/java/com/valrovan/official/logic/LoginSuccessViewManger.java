/*
 * Keeps at most one login success view attached to an activity's window. showLoginSuccessView
 * removes any earlier view and builds top-centered, non-focusable window params with an animation
 * style. It then switches the activity to fullscreen and adds the new LoginSuccessView on the UI
 * thread. removeLoginSuccessView stops the view's task and detaches it. destroy clears the
 * manager, so the next getInstance returns a new one.
 */
package com.valrovan.official.logic;

import android.app.Activity;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.WindowManager;

import com.valrovan.official.util.ResourcesUtil;
import com.valrovan.official.view.LoginSuccessView;
import com.valrovan.official.vo.UserBean;

public class LoginSuccessViewManger {

    /**
     * The view currently shown, or null when none is attached through this manager.
     */
    private LoginSuccessView mLoginSuccessView;

    /**
     * 单例
     */
    private static LoginSuccessViewManger sInstance;
    public synchronized static LoginSuccessViewManger getInstance() {
        if (sInstance == null) {
            sInstance = new LoginSuccessViewManger();
        }
        return sInstance;
    }

    private LoginSuccessViewManger() {
    }

    /**
     * Clears references only and does not touch the window, so a view still attached stays on
     * screen.
     */
    public void destroy() {
        mLoginSuccessView = null;
        sInstance = null;
    }

    /**
     * 移除登录成功界面
     */
    public void removeLoginSuccessView(Activity activity) {
        try {
            if (mLoginSuccessView != null) {
                // The view goes with its task: a later call has none left to remove.
                mLoginSuccessView.destroyTask();
                // If removal throws, the catch only logs it and the field keeps its value.
                activity.getWindowManager().removeView(mLoginSuccessView);
                mLoginSuccessView = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 显示登录成功界面
     */
    public void showLoginSuccessView(final Activity activity, final UserBean userBean, boolean needCaptcha, long timeDiff, final LoginSuccessView.Listener listener) {

        // Removing first keeps a single view: a second call drops the earlier view before adding
        // its own.
        if (mLoginSuccessView != null) {
            removeLoginSuccessView(activity);
        }

        final WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.type = WindowManager.LayoutParams.TYPE_APPLICATION;
        // FLAG_NOT_FOCUSABLE together with FLAG_NOT_TOUCH_MODAL lets touches outside the view and
        // key input reach the activity beneath.
        params.flags = WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH
                | WindowManager.LayoutParams.FLAG_FULLSCREEN
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        params.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.format = PixelFormat.RGBA_8888;
        // The style is looked up by name at run time through ResourcesUtil.
        params.windowAnimations = ResourcesUtil.get().getStyle("ln5_style_window_login_success_top_dialog");

        //  全屏，隐藏状态栏
        activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // The view gets the same params object that is used for addView.
        mLoginSuccessView = new LoginSuccessView(activity, userBean, needCaptcha, timeDiff, params, listener);

        // Only addView is posted to the UI thread; building the view and the earlier removal run
        // on the calling thread.
        activity.runOnUiThread(new Runnable() {

            public void run() {
                activity.getWindowManager().addView(mLoginSuccessView, params);
            }
        });
    }
}
