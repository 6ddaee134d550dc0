/*
 * Watches the activity's decor view for layout passes and reports the on-screen keyboard height to
 * Unity. The constructor reads the display height once. Each global layout pass then compares that
 * height with the visible window frame and forwards the gap through
 * AssistSdkUnityUtil.sendKeyBoardHeight. The static setListener overloads build an instance, which
 * registers the layout listener as a side effect, and attach a callback object to it.
 */
package com.valrovan.assist.sdk.leniuassistsdk.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;

public class SoftKeyBoardListener {

    private View rootView;//activity的根视图
    int rootViewVisibleHeight;//纪录根视图的显示高度

    public SoftKeyBoardListener(Activity activity) {
        //获取屏幕的高度
        final WindowManager windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(dm);
        // Read once here and reused by every later layout callback.
        final int screenHeight = dm.heightPixels;

        //获取activity的根视图
        rootView = activity.getWindow().getDecorView();

        //监听视图树中全局布局发生改变或者视图树中的某个视图的可视状态发生改变
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {

                //获取当前根视图在屏幕上显示的大小
                Rect r = new Rect();
                // r gets the part of the window that system decorations such as the keyboard do
                // not cover.
                rootView.getWindowVisibleDisplayFrame(r);
                Log.i("SoftKeyBoardListener", "onGlobalLayout, r.height = " + r.height() + ", r.width = " + r.width());
                final int visibleHeight = r.height();

                //显示高度比屏幕高度小超过200像素，可以看作软件盘显示了
                //显示高度等于屏幕高度，可以看作软件盘隐藏了
                if ((screenHeight != visibleHeight && screenHeight - visibleHeight > 200) || screenHeight == visibleHeight) {

                    int realKeyHeight = screenHeight - visibleHeight;

                    // This runs on every qualifying layout pass, so the same height can be sent
                    // many times in a row.
                    AssistSdkUnityUtil.sendKeyBoardHeight(realKeyHeight);
                    return;
                }

            }
        });
    }

    /**
     * 设置键盘监听
     *
     * @param listener
     */
    private void setOnSoftKeyBoardChangeListener(OnSoftKeyBoardChangeListener listener) {
        this.onSoftKeyBoardChangeListener = listener;
    }

    private OnSoftKeyBoardChangeListener onSoftKeyBoardChangeListener;

    //软件盘显示/隐藏回调
    public interface OnSoftKeyBoardChangeListener {
        void keyBoardShow(int height);

        void keyBoardHide(int height);
    }


    public static void setListener(Activity activity, OnSoftKeyBoardChangeListener listener) {
        // The caller keeps no reference to the instance; the view tree observer holds the layout
        // listener, so reporting goes on after this returns.
        new SoftKeyBoardListener(activity).setOnSoftKeyBoardChangeListener(listener);
    }

    public static void setListener(Activity activity) {
        // Both callbacks are empty, so this overload only installs the layout listener that
        // reports to Unity.
        OnSoftKeyBoardChangeListener listener = new OnSoftKeyBoardChangeListener() {

            @Override
            public void keyBoardShow(int height) {
            }

            @Override
            public void keyBoardHide(int height) {
            }
        };

        new SoftKeyBoardListener(activity).setOnSoftKeyBoardChangeListener(listener);
    }
}
