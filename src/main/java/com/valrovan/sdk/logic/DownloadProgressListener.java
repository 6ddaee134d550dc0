/*
 * Receives download progress from OkHttpDownloader and writes it into the shared totalSize,
 * downloadedSize and pausedOffset fields of UpdateManager, which are read back when computing
 * percentages. Each update is reported to the optional callback as a whole percent. When the
 * download reports done, a StartPatchRunnable is posted to the activity's UI thread, which starts
 * patching using the paths and MD5 held here.
 */
package com.valrovan.sdk.logic;

import android.app.Activity;

import com.valrovan.sdk.oknet.OkHttpDownloader;

class DownloadProgressListener implements OkHttpDownloader.ProgressListener {

    final UpdateManager updateManager;
    final UpdateManager.UpdateCallback callback;
    final Activity activity;
    final String patchPath;
    final String newApkPath;
    final String newMd5;

    DownloadProgressListener(UpdateManager updateManager, UpdateManager.UpdateCallback callback, Activity activity, String patchPath, String newApkPath, String newMd5) {
        this.updateManager = updateManager;
        this.callback = callback;
        this.activity = activity;
        this.patchPath = patchPath;
        this.newApkPath = newApkPath;
        this.newMd5 = newMd5;
    }

    @Override
    public void onError(String ex) {
        if (callback != null) {
            callback.onFailure(ex);
        }
    }

    @Override
    public void onPreExecute(long contentLength) {
        // Only a zero total is replaced, so a total already set earlier is kept and not
        // overwritten by this response's length.
        if (updateManager.totalSize == 0) {
            updateManager.totalSize = contentLength;
        }
    }

    @Override
    public void update(long totalBytes, boolean done) {
        // Bytes from before a pause are added back in. For example, pausedOffset 400, totalBytes
        // 100 and totalSize 1000 give 500 and 50 percent.
        updateManager.downloadedSize = totalBytes + updateManager.pausedOffset;
        if (callback != null) {
            // Multiplying before dividing keeps whole-percent precision in long arithmetic.
            int progress = (int) (updateManager.downloadedSize * 100 / updateManager.totalSize);
            callback.onProgress(progress);
        }
        if (done) {
            if (callback != null) {
                callback.onDownloadComplete();
            }
            // 更新下载完成，发送给主线程
            activity.runOnUiThread(new StartPatchRunnable(this));
        }
    }
}
