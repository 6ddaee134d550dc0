/*
 * Runs on the UI thread after a download finishes and starts UpdateManager's PatchTask with the
 * listener's patch path, new APK path and expected MD5.
 */
package com.valrovan.sdk.logic;

class StartPatchRunnable implements Runnable {
    final DownloadProgressListener progressListener;

    StartPatchRunnable(DownloadProgressListener progressListener) {
        this.progressListener = progressListener;
    }

    @Override
    public void run() {
        progressListener.updateManager.new PatchTask(progressListener.activity, progressListener.callback).execute(progressListener.patchPath, progressListener.newApkPath, progressListener.newMd5);//patch operation
    }
}
