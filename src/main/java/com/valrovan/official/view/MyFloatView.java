/*
 * Builds a floating ball from a square logo and a hidden row of text items, one per FloatMenu, and
 * moves it by writing x and y into the shared WindowManager.LayoutParams. Touches on the logo go
 * through handleTouch: a tap toggles the menu, and a drag past the touch slop moves the window,
 * which stickToEdge snaps to the nearer side on release. A touch down, a logo click or an attach
 * cancels the idle timer and restores full opacity. Each release, click or attach then restarts
 * the timer, so the fade comes only after three seconds without use.
 */
package com.valrovan.official.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valrovan.official.activity.FloatMenuWebViewActivity;
import com.valrovan.official.util.ResourcesUtil;
import com.valrovan.official.vo.FloatMenu;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 悬浮球：点按展开或收起菜单（用户中心、客服、论坛），拖动后贴到最近的左右边缘，
 * 闲置一段时间后收起菜单并变为半透明
 */
public class MyFloatView extends LinearLayout {

    /**
     * Delay in milliseconds before the idle fade; IDLE_ALPHA is the opacity applied then.
     */
    private static final long IDLE_DELAY = 3000L;
    private static final float IDLE_ALPHA = 0.5f;

    /**
     * cancelIdleTimer cancels these but leaves the fields set; startIdleTimer replaces both.
     */
    public Timer timer;
    public TimerTask timerTask;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final WindowManager mWindowManager;
    private final WindowManager.LayoutParams mParams;
    private final LinearLayout mMenuLayout;
    private final int mTouchSlop;

    private float mDownRawX;
    private float mDownRawY;
    /**
     * Window position at ACTION_DOWN; each move adds the finger's total offset to it, so the view
     * follows the finger without error building up step by step.
     */
    private int mDownX;
    private int mDownY;
    private boolean mMoved;

    public MyFloatView(Context context, WindowManager.LayoutParams params, List<FloatMenu> menus) {
        super(context);
        mParams = params;
        mWindowManager = (WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);

        ResourcesUtil rs = ResourcesUtil.get();
        ImageView logo = new ImageView(context);
        logo.setId(rs.getId("ln4_float_logo"));
        logo.setImageResource(rs.getDrawable("ln4_float_logo"));
        logo.setScaleType(ImageView.ScaleType.FIT_CENTER);
        addView(logo, new LayoutParams(params.height, params.height));

        mMenuLayout = new LinearLayout(context);
        mMenuLayout.setOrientation(HORIZONTAL);
        mMenuLayout.setGravity(Gravity.CENTER_VERTICAL);
        mMenuLayout.setVisibility(GONE);
        mMenuLayout.setBackgroundResource(rs.getDrawable("ln4_float_menu_bg"));
        // Spacing and text size scale with the window height: at 120 px high, padding is 30 px on
        // each side and the text is 40 px.
        int padding = params.height / 4;
        for (final FloatMenu menu : menus) {
            int labelId = rs.getString("ln4_float_menu_" + menu.sign);
            // A sign with no matching ln4_float_menu_ string resource shows the raw sign as its
            // label.
            String label = labelId != 0 ? context.getString(labelId) : menu.sign;
            // The fallback name is written into the FloatMenu object itself, so the caller's list
            // sees it too.
            if (menu.name == null || menu.name.length() == 0) {
                // The web page shows the menu name as its title.
                menu.name = label;
            }
            TextView item = new TextView(context);
            item.setId(rs.getId("ln4_float_menu_" + menu.sign));
            item.setText(label);
            item.setGravity(Gravity.CENTER);
            item.setTextSize(TypedValue.COMPLEX_UNIT_PX, params.height / 3f);
            item.setPadding(padding, 0, padding, 0);
            item.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    mMenuLayout.setVisibility(GONE);
                    FloatMenuWebViewActivity.start(getContext(), menu);
                }
            });
            mMenuLayout.addView(item, new LayoutParams(LayoutParams.WRAP_CONTENT, params.height));
        }
        addView(mMenuLayout, new LayoutParams(LayoutParams.WRAP_CONTENT, params.height));

        // A click that comes without touches (accessibility, performClick) opens or closes the menu too.
        logo.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelIdleTimer();
                setAlpha(1f);
                toggleMenu();
                startIdleTimer();
            }
        });
        logo.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning true consumes the gesture, so touches never reach the logo's own click
                // handling, and taps are toggled in handleTouch instead.
                return handleTouch(event);
            }
        });
    }

    private boolean handleTouch(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                cancelIdleTimer();
                setAlpha(1f);
                mDownRawX = event.getRawX();
                mDownRawY = event.getRawY();
                mDownX = mParams.x;
                mDownY = mParams.y;
                mMoved = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getRawX() - mDownRawX;
                float dy = event.getRawY() - mDownRawY;
                // Dragging starts only once either axis passes the slop: with a slop of 24 px, a
                // 10 px wobble stays a tap, and a 30 px move becomes a drag that also hides the
                // menu.
                if (!mMoved && (Math.abs(dx) > mTouchSlop || Math.abs(dy) > mTouchSlop)) {
                    mMoved = true;
                    mMenuLayout.setVisibility(GONE);
                }
                if (mMoved) {
                    mParams.x = mDownX + (int) dx;
                    mParams.y = mDownY + (int) dy;
                    updateLayout();
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mMoved) {
                    stickToEdge();
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    toggleMenu();
                }
                startIdleTimer();
                return true;
            default:
                return false;
        }
    }

    private void toggleMenu() {
        mMenuLayout.setVisibility(mMenuLayout.getVisibility() == VISIBLE ? GONE : VISIBLE);
        // On the right half the whole view is pulled back once it has its new width.
        post(new Runnable() {
            @Override
            public void run() {
                stickToEdge();
            }
        });
    }

    private void stickToEdge() {
        int screenWidth = getResources().getDisplayMetrics().widthPixels;
        int screenHeight = getResources().getDisplayMetrics().heightPixels;
        // Snaps by the view's centre: on a 1080 px screen with a 200 px view, x = 500 puts the
        // centre at 600, past 540, so x becomes 880, while x = 300 gives 400 and x becomes 0. y is
        // then clamped into the screen, so with a height of 1920 and a 100 px view, y = 1900
        // becomes 1820.
        mParams.x = mParams.x + getWidth() / 2 < screenWidth / 2 ? 0 : screenWidth - getWidth();
        mParams.y = Math.max(0, Math.min(mParams.y, screenHeight - getHeight()));
        updateLayout();
    }

    private void updateLayout() {
        // Skips the update while the view is not in a window, since the window manager only
        // updates views it holds; the params keep the new position for when the view is added.
        if (getParent() != null) {
            mWindowManager.updateViewLayout(this, mParams);
        }
    }

    private void startIdleTimer() {
        cancelIdleTimer();
        timer = new Timer();
        timerTask = new TimerTask() {
            @Override
            public void run() {
                // The task runs on the timer thread, so the view changes are posted to the main
                // looper.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        mMenuLayout.setVisibility(GONE);
                        setAlpha(IDLE_ALPHA);
                    }
                });
            }
        };
        timer.schedule(timerTask, IDLE_DELAY);
    }

    private void cancelIdleTimer() {
        if (timerTask != null) {
            timerTask.cancel();
        }
        if (timer != null) {
            timer.cancel();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        setAlpha(1f);
        startIdleTimer();
    }
}
