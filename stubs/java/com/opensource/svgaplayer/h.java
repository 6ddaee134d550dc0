// Stand-in for the renamed SVGA player's parser (SVGAParser), written from the calls in
// SvgaPlayerManager. It fetches the raw animation file (assets, URL or file cache) and hands it
// over as a k; it does not decode the SVGA format, because the renderer is not part of this tree.
package com.opensource.svgaplayer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class h {

    /**
     * Parse result callback; both methods run on the main thread.
     */
    public interface d {
        void a(k videoItem);

        void onError();
    }

    /**
     * Playback callback slot of the parse calls; the callers pass null.
     */
    public interface e {
    }

    /**
     * Holder of the shared parser.
     */
    public static final class i_2 {
        private static final h SHARED = new h();

        private i_2() {
        }

        public static h d() {
            return SHARED;
        }
    }

    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private Context context;

    /**
     * Keeps the application context, needed for asset loading.
     */
    public void E(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * Loads an animation file from the app's assets.
     */
    public void s(final String name, final d callback, e playCallback) {
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                if (context == null) {
                    fail(callback, "parser has no context: " + name);
                    return;
                }
                try {
                    InputStream in = context.getAssets().open(name);
                    complete(callback, new k(readAll(in)));
                } catch (IOException ex) {
                    fail(callback, "asset load failed: " + name + " " + ex);
                }
            }
        });
    }

    /**
     * Loads an animation file stored under cacheKey in the file cache; when it is not there yet,
     * downloads url and, with a file cache set up, stores it under cacheKey.
     */
    public void x(final String url, final d callback, e playCallback, final String cacheKey) {
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    File cached = b.d.a(cacheKey);
                    if (cached != null && cached.isFile()) {
                        complete(callback, new k(readAll(new FileInputStream(cached))));
                        return;
                    }
                    byte[] data = download(new URL(url));
                    if (cached != null) {
                        OutputStream out = new FileOutputStream(cached);
                        try {
                            out.write(data);
                        } finally {
                            out.close();
                        }
                    }
                    complete(callback, new k(data));
                } catch (IOException ex) {
                    fail(callback, "cache load failed: " + url + " " + ex);
                }
            }
        });
    }

    /**
     * Downloads an animation file; the HTTP response cache, when installed, is used.
     */
    public void z(final URL url, final d callback, e playCallback) {
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    complete(callback, new k(download(url)));
                } catch (IOException ex) {
                    fail(callback, "download failed: " + url + " " + ex);
                }
            }
        });
    }

    private byte[] download(URL url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        try {
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(20000);
            connection.setUseCaches(true);
            int code = connection.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + code);
            }
            return readAll(connection.getInputStream());
        } finally {
            connection.disconnect();
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }

    private void complete(final d callback, final k item) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.a(item);
                }
            }
        });
    }

    private void fail(final d callback, String message) {
        com.opensource.svgaplayer.p.g.d.c.a("SVGAParser", message);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onError();
                }
            }
        });
    }
}
