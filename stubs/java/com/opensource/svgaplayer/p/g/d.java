// Stand-in for the renamed SVGA player's logger switch (SVGALogger), written from the call in
// SvgaPlayerManager.
package com.opensource.svgaplayer.p.g;

import android.util.Log;

public class d {

    public static final d c = new d();

    private volatile boolean enabled;

    private d() {
    }

    public void d(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * Logs an error of the player when logging is on.
     */
    public void a(String tag, String message) {
        if (enabled) {
            Log.e(tag, message);
        }
    }
}
