/*
 * Manages the rebate activity for the game. It asks a rebate host whether the entry is shown,
 * fetches the activity for the current role, and keeps a draggable float icon with a red dot on
 * the activity's window. The activity answer drives the rest: it is stored here and in
 * RebateDialogManager, and it decides whether the icon exists and whether the rebate page opens at
 * once. The icon docks to the left or right edge, and a tap opens the page through showWebView.
 * onLogout clears the activity state; release drops the icon and the stored Activity.
 */
package com.valrovan.sdk.logic;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Movie;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.valrovan.sdk.common.DeviceState;
import com.valrovan.sdk.common.RequestCallback;
import com.valrovan.sdk.common.SdkSettings;
import com.valrovan.sdk.dto.RebateActResponse;
import com.valrovan.sdk.exception.ValroVanFusionException;
import com.valrovan.sdk.oknet.NetMsgHandler;
import com.valrovan.sdk.oknet.OkHttpAsyncTask;
import com.valrovan.sdk.util.DebugLog;
import com.valrovan.sdk.util.DeviceUtil;
import com.valrovan.sdk.util.NetworkImageLoader;
import com.valrovan.sdk.vo.GameRoleBean;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * 返利活动：活动信息、悬浮图标（含红点）和返利页面
 */
public class RebateManager {

    private static final String TAG = "RebateManager";
    /**
     * Every flag in the answer (is_red, open, auto_popup) is on only when it equals this string;
     * anything else, null included, counts as off.
     */
    private static final String FLAG_TRUE = "1";
    /**
     * Sizes are in dp and turned into pixels by dp2px; at a density of 2.625 the icon is 126 px
     * and the drag threshold is 13 px.
     */
    private static final int ICON_SIZE_DP = 48;
    private static final int RED_TIPS_SIZE_DP = 10;
    private static final int TOUCH_SLOP_DP = 5;

    private static RebateManager instance;

    /**
     * Bound to the main looper, so displayRedTips can touch views even when it is called from
     * another thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * The Activity from the last request; showWebView and the touch listener need it, and release
     * sets it back to null.
     */
    private Activity activity;
    /**
     * Set only from an answer that has data; showWebView does nothing while it is null.
     */
    private RebateActResponse rebateResponse;

    // 悬浮图标
    private FrameLayout floatView;
    private ImageView iconView;
    private View redTipsView;
    /**
     * Kept apart from the dot view, so a newly built icon starts with the last known state.
     */
    private boolean redTipsVisible = false;
    /**
     * The side the icon last docked to; it picks the side image in loadIcon and the edge used
     * again after a rotation.
     */
    private boolean dockedLeft = true;

    private RebateManager() {
    }

    public static synchronized RebateManager getInstance() {
        if (instance == null) {
            instance = new RebateManager();
        }
        return instance;
    }

    /**
     * Asks the rebate host whether the rebate entry is shown for this app. The answer's
     * data.is_show_yf is kept in DeviceState.currentPayChannel, which the game reads back through
     * invokeMethod("is_show_redbate"); it stays "0" when the request fails.
     */
    public void requestCountDownCover(Activity activity, String appid) {
        this.activity = activity;
        // A new client with its own 15 s connect and 30 s read timeouts is built for each call.
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .build();
        FormBody body = new FormBody.Builder()
                .add("appid", appid == null ? "" : appid)
                .build();
        // A custom domain in the settings (domain.fusion_sdk) stands for this host too, as it does
        // for the api hosts.
        String domain = DeviceUtil.getDomainValue("fusion_sdk");
        Request request = new Request.Builder()
                .url(domain.isEmpty() ? SdkSettings.ApiPaths.countDownCoverUrl
                        : "http://" + domain + Uri.parse(SdkSettings.ApiPaths.countDownCoverUrl).getPath())
                .post(body)
                .build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                DebugLog.error(TAG, "countDownCover failed: " + e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    // The body is parsed even for an error status. Only a successful response
                    // whose data holds is_show_yf changes the stored value, and a body that is not
                    // JSON ends in the catch and changes nothing.
                    String content = response.body().string();
                    DebugLog.info(TAG, "countDownCover: " + content);
                    JSONObject data = new JSONObject(content).optJSONObject("data");
                    if (response.isSuccessful() && data != null && data.has("is_show_yf")) {
                        DeviceState.currentPayChannel = data.optString("is_show_yf", "0");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    response.close();
                }
            }
        });
    }

    /**
     * Fetches the rebate activity for the role that entered the server. The answer is handed to
     * RebateDialogManager, its tk is kept in DeviceState.cpOrderId for checkRebateFinish, and the
     * float icon is shown while the activity is open (open "1").
     */
    public void requestRebateAct(final Activity activity, GameRoleBean roleBean) {
        this.activity = activity;
        OkHttpAsyncTask<RebateActResponse> task = new OkHttpAsyncTask<>(new RequestCallback<RebateActResponse>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onComplete(RebateActResponse response) {
                // An answer without data leaves the earlier icon, the stored answer and the kept
                // tk untouched.
                if (response.data == null) {
                    return;
                }
                // Stored before showWebView runs below, because showWebView refuses to open
                // without a stored answer.
                rebateResponse = response;
                RebateDialogManager.getInstance().setRebateResponse(response);
                DeviceState.cpOrderId = response.data.getTk();
                // Set before the icon is built, so showFloatView gives the new dot this
                // visibility.
                redTipsVisible = FLAG_TRUE.equals(response.data.getIs_red());
                if (FLAG_TRUE.equals(response.data.getOpen())) {
                    showFloatView(activity, response.data.getFloatIcon());
                } else {
                    removeFloatView();
                }
                if (FLAG_TRUE.equals(response.data.getAuto_popup())) {
                    // auto_popup opens the page at once, whether or not the icon is shown.
                    showWebView();
                }
            }

            @Override
            public void onError(ValroVanFusionException e) {
                DebugLog.error(TAG, "requestRebateAct failed: " + e.getErrorCode() + ", " + e.getMessage());
            }
        }, RebateActResponse.class, activity, false);
        task.setCancelAble(false);
        task.execute(NetMsgHandler.createRebateActRequest(roleBean));
    }

    /**
     * Opens the rebate page of the last activity answer; does nothing before one has arrived.
     */
    public void showWebView() {
        if (activity != null && rebateResponse != null) {
            RebateDialogManager.getInstance().openRebateWebPage(activity);
        }
    }

    /**
     * The float icon, or null while it is not shown.
     */
    public View getFloatView() {
        return floatView;
    }

    /**
     * Shows or hides the red tips on the float icon; may be called from any thread.
     */
    public void displayRedTips(final boolean show) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // The flag is updated even when no icon exists, so an icon built later still shows
                // the right state.
                redTipsVisible = show;
                if (redTipsView != null) {
                    redTipsView.setVisibility(show ? View.VISIBLE : View.GONE);
                }
            }
        });
    }

    /**
     * After a rotation the icon is docked again to its side of the new screen.
     */
    public void onConfigChanged() {
        if (floatView == null) {
            return;
        }
        // Deferred through the view's own post, so docking reads the parent's size on a later pass
        // of the UI thread rather than during the change.
        floatView.post(new Runnable() {
            @Override
            public void run() {
                dock(dockedLeft);
            }
        });
    }

    public void onLogout(Activity activity) {
        // Logout clears the icon, the dialog and its answer, the local answer, the dot flag and
        // the kept tk; the Activity is kept.
        removeFloatView();
        RebateDialogManager.getInstance().closeDialog();
        RebateDialogManager.getInstance().setRebateResponse(null);
        rebateResponse = null;
        redTipsVisible = false;
        DeviceState.cpOrderId = null;
    }

    public void release(Activity activity) {
        // Unlike onLogout, this leaves the dot flag, the kept tk and RebateDialogManager's state
        // as they are, but forgets the Activity, so showWebView does nothing until a later request
        // stores one again.
        removeFloatView();
        rebateResponse = null;
        this.activity = null;
    }

    private void showFloatView(Activity activity, final RebateActResponse.FloatIcon floatIcon) {
        // Only one icon exists at a time: an earlier one is taken off its parent first.
        if (floatView != null) {
            removeFloatView();
        }
        ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView();
        int iconSize = dp2px(activity, ICON_SIZE_DP);
        int tipsSize = dp2px(activity, RED_TIPS_SIZE_DP);

        floatView = new FrameLayout(activity);
        iconView = new ImageView(activity);
        iconView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        floatView.addView(iconView, new FrameLayout.LayoutParams(iconSize, iconSize));

        redTipsView = new View(activity);
        GradientDrawable dot = new GradientDrawable();
        dot.setShape(GradientDrawable.OVAL);
        dot.setColor(Color.RED);
        redTipsView.setBackgroundDrawable(dot);
        redTipsView.setVisibility(redTipsVisible ? View.VISIBLE : View.GONE);
        floatView.addView(redTipsView, new FrameLayout.LayoutParams(tipsSize, tipsSize, Gravity.TOP | Gravity.RIGHT));

        floatView.setOnTouchListener(new FloatTouchListener(floatIcon, dp2px(activity, TOUCH_SLOP_DP)));
        decorView.addView(floatView, new FrameLayout.LayoutParams(iconSize, iconSize));
        // With a 126 px icon on a 1080 px high decor, the icon starts at y = (1080 − 126) / 2 =
        // 477, vertically centered, and is then docked left.
        floatView.setY((decorView.getHeight() - iconSize) / 2f);
        dock(true);
        loadIcon(activity, floatIcon, true);
    }

    private void removeFloatView() {
        if (floatView != null && floatView.getParent() != null) {
            ((ViewGroup) floatView.getParent()).removeView(floatView);
        }
        // The references are cleared even when the view had no parent, so later dot updates and
        // late image loads find no view to touch.
        floatView = null;
        iconView = null;
        redTipsView = null;
    }

    /**
     * Moves the icon to the left or right edge of its parent, keeping it inside vertically.
     */
    private void dock(boolean left) {
        if (floatView == null || floatView.getParent() == null) {
            return;
        }
        View parent = (View) floatView.getParent();
        dockedLeft = left;
        // On a 2340 px wide parent with a 126 px icon, docking right gives x = 2214. Before the
        // first layout the icon's width and height read 0, so the edge and the bound use the
        // parent size alone.
        floatView.setX(left ? 0 : parent.getWidth() - floatView.getWidth());
        float maxY = parent.getHeight() - floatView.getHeight();
        // y is clamped into 0..maxY; with a 1080 px parent and a 126 px icon, y 1000 becomes 954,
        // and when the parent is smaller than the icon, maxY is negative and y becomes 0.
        floatView.setY(Math.max(0, Math.min(floatView.getY(), maxY)));
    }

    /**
     * full while the icon is held or dragged, left_side / right_side while docked.
     */
    private void loadIcon(Activity activity, RebateActResponse.FloatIcon floatIcon, boolean docked) {
        if (floatIcon == null) {
            return;
        }
        String url = !docked ? floatIcon.getFull() : (dockedLeft ? floatIcon.getLeftSide() : floatIcon.getRightSide());
        // The view is captured now, so the callback can tell whether the icon was replaced or
        // removed in the meantime.
        final ImageView target = iconView;
        NetworkImageLoader.getInstance(activity).loadImage(url, new NetworkImageLoader.ImageLoadCallback() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(Bitmap bitmap, Movie gifMovie, boolean isGif) {
                // A bitmap that arrives after the icon was rebuilt or removed is dropped, because
                // the captured view no longer matches iconView; a gif Movie is ignored and only
                // the bitmap is used.
                if (target != null && target == iconView && bitmap != null) {
                    target.setImageBitmap(bitmap);
                }
            }

            @Override
            public void onError(String error) {
                DebugLog.error(TAG, "float icon: " + error);
            }
        });
    }

    private static int dp2px(Activity activity, int dp) {
        // applyDimension multiplies by the display density and the cast drops the fraction, so 10
        // dp at density 2.625 gives 26.25 and then 26 px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, activity.getResources().getDisplayMetrics());
    }

    /**
     * A tap opens the rebate page; a drag moves the icon, which then docks to the nearer edge.
     */
    private class FloatTouchListener implements View.OnTouchListener {
        private final RebateActResponse.FloatIcon floatIcon;
        private final int touchSlop;
        /**
         * Raw coordinates are screen-based, so the finger offset stays correct while the view
         * moves under it.
         */
        private float downRawX;
        private float downRawY;
        private float downX;
        private float downY;
        /**
         * Once set, it stays set until the next ACTION_DOWN, so the icon keeps following the
         * finger even for small moves after the threshold was crossed.
         */
        private boolean moved;

        FloatTouchListener(RebateActResponse.FloatIcon floatIcon, int touchSlop) {
            this.floatIcon = floatIcon;
            this.touchSlop = touchSlop;
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    downRawX = event.getRawX();
                    downRawY = event.getRawY();
                    downX = v.getX();
                    downY = v.getY();
                    moved = false;
                    if (activity != null) {
                        // Pressing switches to the full image; returning true claims the gesture,
                        // so the MOVE and UP events follow.
                        loadIcon(activity, floatIcon, false);
                    }
                    return true;
                case MotionEvent.ACTION_MOVE:
                    float dx = event.getRawX() - downRawX;
                    float dy = event.getRawY() - downRawY;
                    // With a 13 px threshold, a finger that drifts 10 px is still a tap; once
                    // either axis passes the threshold, the view follows dx and dy from where it
                    // was at the press.
                    if (moved || Math.abs(dx) > touchSlop || Math.abs(dy) > touchSlop) {
                        moved = true;
                        v.setX(downX + dx);
                        v.setY(downY + dy);
                    }
                    return true;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    View parent = (View) v.getParent();
                    if (parent != null) {
                        // The side is chosen by the icon's centre: x 900 with a 126 px icon gives
                        // 963, which is below half of a 2340 px parent (1170), so the icon docks
                        // left.
                        dock(v.getX() + v.getWidth() / 2f < parent.getWidth() / 2f);
                    }
                    if (activity != null) {
                        loadIcon(activity, floatIcon, true);
                    }
                    // Only an UP without a drag opens the page; a CANCEL never does, even after a
                    // tap.
                    if (!moved && event.getAction() == MotionEvent.ACTION_UP) {
                        showWebView();
                    }
                    return true;
            }
            return false;
        }
    }
}
