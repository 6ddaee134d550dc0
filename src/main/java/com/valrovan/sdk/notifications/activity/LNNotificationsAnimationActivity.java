package com.valrovan.sdk.notifications.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.opensource.svgaplayer.SVGACallback;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.k;
import com.valrovan.sdk.notifications.dialog.ActionRouter;
import com.valrovan.sdk.notifications.dialog.SvgaPlayerManager;
import com.valrovan.sdk.notifications.util.Logger;
import com.valrovan.sdk.notifications.websocket.response.AnimationContent;

import java.util.ArrayList;
import java.util.List;

/**
 * Full-screen, transparent page that plays the SVGA items of an animation popup one after
 * another. Each item plays its "times" loops and then has its action routed; an item that cannot
 * be loaded is skipped. The finish callback runs once, when the page is destroyed for good,
 * however it was closed.
 */
public class LNNotificationsAnimationActivity extends Activity {

    private static final String EXTRA_ANIMATION_DATA = "ln_notifications_animation_data";

    /**
     * Told once the page has gone.
     */
    public interface AnimationFinishCallback {
        void onFinish();
    }

    /**
     * A callback cannot travel in an Intent, so the one for the page being started is kept here
     * until that page is destroyed.
     */
    private static AnimationFinishCallback sFinishCallback;

    private ArrayList<AnimationContent.AnimationData> animationData;
    /**
     * Starts at -1 so that the first playNext() moves to item 0.
     */
    private int currentIndex = -1;
    private SVGAImageView svgaImageView;

    public static void show(Activity activity, List<AnimationContent.AnimationData> animationData,
                            AnimationFinishCallback callback) {
        // Set before startActivity, so the callback is in place by the time the new page is
        // created and destroyed.
        sFinishCallback = callback;
        Intent intent = new Intent(activity, LNNotificationsAnimationActivity.class);
        // The list is copied because the extra needs an ArrayList. Every item has to be
        // Parcelable.
        intent.putParcelableArrayListExtra(EXTRA_ANIMATION_DATA, new ArrayList<>(animationData));
        activity.startActivity(intent);
        // 0, 0 turns off the open animation, so the transparent page appears without a transition.
        activity.overridePendingTransition(0, 0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This may be null. playNext() then finishes the page at once, and the callback still runs
        // from onDestroy.
        animationData = getIntent().getParcelableArrayListExtra(EXTRA_ANIMATION_DATA);

        FrameLayout root = new FrameLayout(this);
        svgaImageView = new SVGAImageView(this);
        root.addView(svgaImageView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        setContentView(root);

        SvgaPlayerManager.getInstance().attachView(svgaImageView);
        svgaImageView.setCallback(new SVGACallback() {
            @Override
            public void onFinished() {
                onItemFinished();
            }
        });
        playNext();
    }

    private void playNext() {
        currentIndex++;
        // Running past the last item, or having no data, ends the page.
        if (animationData == null || currentIndex >= animationData.size()) {
            finish();
            return;
        }
        final AnimationContent.AnimationData item = animationData.get(currentIndex);
        Logger.info("play animation " + currentIndex + ": " + item);
        SvgaPlayerManager.SvgaLoadCallback loadCallback = new SvgaPlayerManager.SvgaLoadCallback() {
            @Override
            public void onSuccess(k videoItem) {
                // A load can complete after the page has started closing. The view is then left
                // alone.
                if (isFinishing()) {
                    return;
                }
                svgaImageView.setVideoItem(videoItem);
                svgaImageView.setLoops(item.getLoops());
                svgaImageView.startAnimation();
            }

            @Override
            public void onFailure(Exception e) {
                Logger.error("animation load failed: " + e.getMessage());
                // A failed item moves on to the next one.
                if (!isFinishing()) {
                    playNext();
                }
            }
        };
        String url = item.getUrl();
        try {
            if (TextUtils.isEmpty(url)) {
                // onFailure runs synchronously here, so consecutive bad items recurse through
                // playNext(), one level per item.
                loadCallback.onFailure(new IllegalArgumentException("empty animation url"));
            } else if (url.startsWith("http://") || url.startsWith("https://")) {
                SvgaPlayerManager.getInstance().loadFromUrl(url, loadCallback);
            } else {
                SvgaPlayerManager.getInstance().loadFromPath(url, loadCallback);
            }
        } catch (IllegalStateException e) {
            // The player was never initialised or has been released.
            loadCallback.onFailure(e);
        }
    }

    private void onItemFinished() {
        // onFinished can still fire while the page is closing. Then no action is routed and
        // nothing more plays.
        if (isFinishing()) {
            return;
        }
        AnimationContent.AnimationData item = animationData.get(currentIndex);
        if (!TextUtils.isEmpty(item.getAction())) {
            // The action of an item runs after its loops end and before the next item starts.
            ActionRouter.getInstance().handleAction(this, item.getAction(), null);
        }
        playNext();
    }

    @Override
    public void finish() {
        super.finish();
        // Called after super.finish() so that the close animation is suppressed as well.
        overridePendingTransition(0, 0);
    }

    @Override
    protected void onDestroy() {
        // The view is detached before the page goes, so the player keeps no reference to it.
        SvgaPlayerManager.getInstance().detachView();
        super.onDestroy();
        if (isChangingConfigurations()) {
            // The page is recreated at once and keeps the callback.
            return;
        }
        AnimationFinishCallback callback = sFinishCallback;
        // Cleared before the call, so a callback that calls show() again keeps its new callback.
        // The old one runs at most once.
        sFinishCallback = null;
        if (callback != null) {
            callback.onFinish();
        }
    }
}
