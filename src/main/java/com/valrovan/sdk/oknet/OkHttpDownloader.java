package com.valrovan.sdk.oknet;

import com.valrovan.sdk.util.DebugLog;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * 支持断点续传的文件下载
 */
public class OkHttpDownloader {

    private static final String TAG = "OkHttpDownloader";

    private static final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .build();

    /**
     * Called on the download thread. update receives the bytes read in this run (not counting the
     * start offset) and is called once more with done = true when the body has been read.
     */
    public interface ProgressListener {
        void onPreExecute(long contentLength);

        void update(long totalBytes, boolean done);

        void onError(String error);
    }

    public static class ProgressDownloader {
        private final String url;
        private final File destination;
        private final ProgressListener listener;
        private Call call;
        private volatile boolean paused = false;

        public ProgressDownloader(String url, File destination, ProgressListener listener) {
            this.url = url;
            this.destination = destination;
            this.listener = listener;
        }

        /**
         * Starts the download asynchronously. With a positive startOffset the server is asked for
         * the rest of the file (Range) and the bytes are written from that offset on.
         */
        public void download(final long startOffset) {
            paused = false;
            Request.Builder builder = new Request.Builder().url(url);
            if (startOffset > 0) {
                builder.header("Range", "bytes=" + startOffset + "-");
            }
            call = client.newCall(builder.build());
            call.enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    e.printStackTrace();
                    if (!paused && listener != null) {
                        listener.onError(String.valueOf(e.getMessage()));
                    }
                }

                @Override
                public void onResponse(Call call, Response response) {
                    save(response, startOffset);
                }
            });
        }

        private void save(Response response, long startOffset) {
            ResponseBody body = response.body();
            if (!response.isSuccessful() || body == null) {
                response.close();
                if (listener != null) {
                    listener.onError("http status " + response.code());
                }
                return;
            }
            if (response.code() != 206) {
                // the body holds the whole file, so it is written from the start
                startOffset = 0;
            }
            InputStream is = null;
            RandomAccessFile out = null;
            try {
                if (listener != null) {
                    listener.onPreExecute(body.contentLength());
                }
                is = body.byteStream();
                out = new RandomAccessFile(destination, "rw");
                out.seek(startOffset);
                byte[] buf = new byte[8192];
                long totalBytes = 0;
                int len;
                while ((len = is.read(buf)) != -1) {
                    out.write(buf, 0, len);
                    totalBytes += len;
                    if (listener != null) {
                        listener.update(totalBytes, false);
                    }
                }
                // drop what an earlier, longer attempt may have left behind
                out.setLength(startOffset + totalBytes);
                out.close();
                out = null;
                DebugLog.info(TAG, "download done: " + url + ", " + (startOffset + totalBytes));
                if (listener != null) {
                    listener.update(totalBytes, true);
                }
            } catch (IOException e) {
                e.printStackTrace();
                if (!paused && listener != null) {
                    listener.onError(String.valueOf(e.getMessage()));
                }
            } finally {
                if (out != null) {
                    try {
                        out.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (is != null) {
                    try {
                        is.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                response.close();
            }
        }

        /**
         * Stops the running download; the bytes written so far stay in the file.
         */
        public void pause() {
            paused = true;
            if (call != null) {
                call.cancel();
            }
        }
    }
}
