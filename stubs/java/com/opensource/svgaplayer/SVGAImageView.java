// Stand-in for the renamed SVGA player's view (SVGAImageView), written from the calls in
// SvgaPlayerManager and the notifications animation page. The renderer is not part of this tree,
// so the view draws nothing: it "plays" each loop for a fixed time and then reports the finish.
package com.opensource.svgaplayer;

import android.content.Context;
import android.widget.ImageView;

public class SVGAImageView extends ImageView {

    /**
     * What stays on screen after playback (FillMode).
     */
    public enum c {
        Backward, Forward, Clear
    }

    /**
     * Time one loop takes in this stand-in.
     */
    private static final long LOOP_DURATION_MS = 1000;

    private c fillMode = c.Forward;
    private boolean clearsAfterDetached = true;
    private int loops;
    private k videoItem;
    private SVGACallback callback;

    private final Runnable finishTask = new Runnable() {
        @Override
        public void run() {
            if (fillMode == c.Clear) {
                videoItem = null;
            }
            if (callback != null) {
                callback.onFinished();
            }
        }
    };

    public SVGAImageView(Context context) {
        super(context);
    }

    public void setFillMode(c fillMode) {
        this.fillMode = fillMode;
    }

    public void setClearsAfterDetached(boolean clearsAfterDetached) {
        this.clearsAfterDetached = clearsAfterDetached;
    }

    public void setVideoItem(k videoItem) {
        this.videoItem = videoItem;
    }

    /**
     * Number of loops; 0 or less plays one loop here.
     */
    public void setLoops(int loops) {
        this.loops = loops;
    }

    public void setCallback(SVGACallback callback) {
        this.callback = callback;
    }

    /**
     * Plays the current video item; without one nothing happens.
     */
    public void startAnimation() {
        if (videoItem == null) {
            return;
        }
        removeCallbacks(finishTask);
        // Finishes after loops × 1000 ms (3 loops: 3 s; 0: 1 s), while SVGAPlayer times loops by
        // frames and fps and repeats forever on 0.
        postDelayed(finishTask, Math.max(loops, 1) * LOOP_DURATION_MS);
    }

    /**
     * Stops playback without reporting a finish (stopAnimation).
     */
    public void m() {
        removeCallbacks(finishTask);
        if (fillMode == c.Clear) {
            videoItem = null;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (clearsAfterDetached) {
            m();
            videoItem = null;
        }
    }
}
