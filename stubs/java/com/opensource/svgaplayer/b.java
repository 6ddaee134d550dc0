// Stand-in for the renamed SVGA player's cache switch (SVGACache), written from the calls in
// SvgaPlayerManager. With type FILE, animation files are kept under <cacheDir>/svga by cache key.
package com.opensource.svgaplayer;

import android.content.Context;

import java.io.File;

public class b {

    public static final b d = new b();

    public enum a_2 {
        DEFAULT, FILE
    }

    private volatile File cacheDir;

    private b() {
    }

    /**
     * Sets up the cache; DEFAULT keeps no files of its own.
     */
    public void o(Context context, a_2 type) {
        if (type == a_2.FILE) {
            File dir = new File(context.getCacheDir(), "svga");
            if (!dir.exists()) {
                dir.mkdirs();
            }
            cacheDir = dir;
        } else {
            cacheDir = null;
        }
    }

    /**
     * Deletes every cached animation file.
     */
    public void h() {
        File dir = cacheDir;
        if (dir == null) {
            return;
        }
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            file.delete();
        }
    }

    /**
     * The cache file for a key, or null when there is no file cache or no key.
     */
    File a(String cacheKey) {
        File dir = cacheDir;
        if (dir == null || cacheKey == null || cacheKey.isEmpty()) {
            return null;
        }
        return new File(dir, Integer.toHexString(cacheKey.hashCode()) + "_" + cacheKey.length());
    }
}
