// Stand-in for the renamed SVGA player's playback callback, as used by the notifications
// animation page.
package com.opensource.svgaplayer;

public interface SVGACallback {

    /**
     * All loops have played.
     */
    void onFinished();
}
