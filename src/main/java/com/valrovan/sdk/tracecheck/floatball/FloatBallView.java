/*
 * Draws a small draggable labelled button as an application window over one activity and reports
 * taps on it. The constructor builds the view and its window layout params, installs the touch
 * handler and registers a destroy callback, but it does not show the view. addFloatView and
 * removeFloatView attach and detach it, and the attached flag guards both. The activity is held
 * weakly; when that activity is destroyed the callback calls release, which detaches the view and
 * drops the view and window manager, so later add calls do nothing. The initial placement, the
 * drag handler and the edge snap all write the same layoutParams object.
 */
package com.valrovan.sdk.tracecheck.floatball;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.valrovan.sdk.tracecheck.lifecycle.ActivityDestroyCallback;
import com.valrovan.sdk.tracecheck.util.ResourceUtil;

import java.lang.ref.WeakReference;

public class FloatBallView {
    private View floatView;
    private WindowManager windowManager;
    private WindowManager.LayoutParams layoutParams;
    /**
     * Whether the view is currently attached to the window manager.
     */
    private boolean attached = false;
    /**
     * Weak so the ball does not keep its activity alive; the add and remove guards treat a cleared
     * reference as a destroyed activity.
     */
    private final WeakReference<Activity> activityRef;
    private final OnBallClickListener listener;

    /**
     * Raw pixels, not dp, that the finger must travel from the down point on either axis before
     * the gesture counts as a drag.
     */
    private static final int TOUCH_SLOP = 5;
    /**
     * A touch released sooner than this after the down, with no drag, counts as a click; a longer
     * stationary press does nothing.
     */
    private static final long CLICK_TIMEOUT_MS = 200;

    public interface OnBallClickListener {
        void onBallClick();
    }

    public FloatBallView(Activity activity, OnBallClickListener listener) {
        this.activityRef = new WeakReference<>(activity);
        this.listener = listener;
        initFloatBall(activity);
        setupTouchListener();
    }

    /**
     * Multiplies by the screen density and rounds: 10 dp at density 2.75 gives 27.5, which rounds
     * to 28 px.
     */
    private int dpToPx(int dp) {
        float scale = activityRef.get().getResources().getDisplayMetrics().density;
        return Math.round(dp * scale);
    }

    @SuppressLint("InternalInsetResource")
    private int getStatusBarHeight(Context context) {
        int statusBarHeight = 0;
        // Looks up the platform dimen by name and keeps 0 when the system does not define it, so
        // the centring below then uses the full display height.
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            statusBarHeight = context.getResources().getDimensionPixelSize(resourceId);
        }
        return statusBarHeight;
    }

    private void initFloatBall(Activity activity) {
        windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        FrameLayout rootView = new FrameLayout(activity);
        rootView.setLayoutParams(new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT));

        TextView ballView = new TextView(activity);
        ballView.setLayoutParams(new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT));
        ballView.setBackgroundColor(ResourceUtil.getColor(activity, "ln_tracecheck_color_translucent_black"));
        ballView.setPadding(dpToPx(10), dpToPx(10), dpToPx(10), dpToPx(10));
        ballView.setText(ResourceUtil.getString(activity, "ln_trackcheck_string_floatball_text"));
        ballView.setTextColor(ResourceUtil.getColor(activity, "ln_tracecheck_color_white"));

        rootView.addView(ballView);
        this.floatView = rootView;

        // FLAG_NOT_FOCUSABLE keeps key input going to the activity beneath, and TRANSLUCENT allows
        // the alpha fade-in used when the view is added.
        this.layoutParams = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.TYPE_APPLICATION,
                WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                        | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT);

        // The view has not been laid out yet, so getHeight() is 0 and the ball's top edge, not its
        // centre, lands at the middle: a 2000 px display with an 80 px status bar gives y = 960.
        int topMargin = (windowManager.getDefaultDisplay().getHeight() - getStatusBarHeight(activity)) / 2 - floatView.getHeight() / 2;
        layoutParams.gravity = Gravity.START | Gravity.TOP;
        layoutParams.x = dpToPx(10);
        layoutParams.y = topMargin;

        registerLifecycleCallback(activity);
    }

    private void setupTouchListener() {
        floatView.setOnTouchListener(new View.OnTouchListener() {
            // Per-gesture state that each ACTION_DOWN resets: the window position and the raw
            // finger position at the down.
            private int initialX, initialY;
            private float lastX, lastY;
            private long eventDownTime;
            private boolean isMoved = false;

            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        initialX = layoutParams.x;
                        initialY = layoutParams.y;
                        lastX = event.getRawX();
                        lastY = event.getRawY();
                        isMoved = false;
                        eventDownTime = System.currentTimeMillis();
                        return true;

                    case MotionEvent.ACTION_MOVE:
                        // Offsets are measured from the down point, not from the previous move, so
                        // the new position is the start position plus the total finger travel.
                        float dx = event.getRawX() - lastX;
                        float dy = event.getRawY() - lastY;
                        // Below the slop on both axes nothing moves, so a slightly shaky tap still
                        // counts as a click; once a move passes it, isMoved stays true for the
                        // rest of the gesture.
                        if (Math.abs(dx) > TOUCH_SLOP || Math.abs(dy) > TOUCH_SLOP) {
                            isMoved = true;
                            layoutParams.x = initialX + (int) dx;
                            layoutParams.y = initialY + (int) dy;
                            try {
                                windowManager.updateViewLayout(floatView, layoutParams);
                            } catch (IllegalArgumentException e) {
                                // updateViewLayout throws when the view is not attached to the
                                // window manager, so the view is added instead.
                                addFloatView();
                            }
                        }
                        return true;

                    case MotionEvent.ACTION_UP:
                        // Example: a down at t=1000 and an up at t=1150 with no drag gives 150 ms,
                        // under the 200 ms limit, so the listener fires; an up at t=1250 does
                        // nothing.
                        long duration = System.currentTimeMillis() - eventDownTime;
                        if (!isMoved && duration < CLICK_TIMEOUT_MS) {
                            if (listener != null) {
                                listener.onBallClick();
                            }
                        } else if (isMoved) {
                            // After a drag the ball snaps by its left edge to the nearer side: on
                            // a 1080 px wide display an x of 400 becomes 0, while 700 becomes 1080
                            // minus the ball's width.
                            int screenWidth = windowManager.getDefaultDisplay().getWidth();
                            layoutParams.x = (layoutParams.x < screenWidth / 2) ? 0 : screenWidth - floatView.getWidth();
                            windowManager.updateViewLayout(floatView, layoutParams);
                        }
                        return isMoved;
                }
                // Other actions, such as ACTION_CANCEL, are not handled and leave isMoved as it
                // was until the next down.
                return false;
            }
        });
    }

    private void registerLifecycleCallback(Activity activity) {
        // Registered on the application, so the callback hears every activity's destruction and
        // filters for the one this ball was made for.
        activity.getApplication().registerActivityLifecycleCallbacks(new ActivityDestroyCallback() {
            @Override
            public void onActivityDestroyed(Activity createdActivity) {
                Activity associatedActivity = activityRef.get();
                if (associatedActivity != null && associatedActivity == createdActivity) {
                    release();
                }
            }
        });
    }

    /**
     * Detaches first and then nulls the view and window manager; after this, addFloatView does
     * nothing and isShownOn returns false, so showing the ball again needs a new FloatBallView.
     */
    public void release() {
        removeFloatView();
        floatView = null;
        windowManager = null;
    }

    /**
     * Whether this ball belongs to that activity and has not been released.
     */
    public boolean isShownOn(Activity activity) {
        return floatView != null && activityRef.get() == activity;
    }

    public void removeFloatView() {
        if (!attached) return;

        Activity activity = activityRef.get();
        // The view is removed only while the activity is alive; otherwise the call returns without
        // touching the window or the attached flag.
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) return;

        if (windowManager != null && floatView != null) {
            try {
                windowManager.removeView(floatView);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
        // The flag clears even when removeView threw, so a later add will try to attach again.
        attached = false;
    }

    public void addFloatView() {
        if (attached) return;

        Activity activity = activityRef.get();
        if (activity == null || activity.isFinishing() || activity.isDestroyed() || windowManager == null || floatView == null) {
            return;
        }

        try {
            // The view starts fully transparent and fades to opaque over 300 ms once added.
            floatView.setAlpha(0f);
            windowManager.addView(floatView, layoutParams);
            floatView.animate().alpha(1f).setDuration(300).start();
            // Set only when addView succeeded; an exception leaves the flag false, so the next
            // call tries again.
            attached = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
