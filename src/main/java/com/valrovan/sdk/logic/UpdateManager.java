/*
 * Decides whether the app has a full or diff update and drives the diff-patch flow. checkForUpdate
 * reads the init flags and uses a cached check result in DeviceState if there is one. Otherwise it
 * starts a network check, and that check's callback caches the result, sends the status and opens
 * a dialog. For diff updates, startDownload fetches a patch into the external cache with resume
 * support. PatchTask then merges the patch with the installed APK and checks the result's MD5. The
 * checking flag is shared with the check callbacks, and the download offsets are shared with the
 * progress listener.
 */
package com.valrovan.sdk.logic;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import com.valrovan.activity.DiffUpdateDialogActivity;
import com.valrovan.activity.UpdateDialogActivity;
import com.valrovan.sdk.common.DeviceState;
import com.valrovan.sdk.common.ProgressAsyncTask;
import com.valrovan.sdk.common.SdkSettings;
import com.valrovan.sdk.dto.CheckDiffUpdateResponse;
import com.valrovan.sdk.dto.CheckUpdateResponse;
import com.valrovan.sdk.oknet.NetMsgHandler;
import com.valrovan.sdk.oknet.OkHttpAsyncTask;
import com.valrovan.sdk.oknet.OkHttpDownloader;
import com.valrovan.sdk.so.PatchUtil;
import com.valrovan.sdk.util.DeviceUtil;
import com.valrovan.sdk.util.Md5Util2;

import java.io.File;

@Deprecated
public class UpdateManager {

    private static final String TAG = "b";

    public interface StatusListener {
        void onStatusChanged(int status);
    }

    /**
     * These are the status codes passed to StatusListener.onStatusChanged.
     */
    public static final int STATUS_OPTIONAL_UPDATE = 2;
    public static final int STATUS_FORCE_UPDATE = 3;
    public static final int STATUS_NO_UPDATE = 4;

    private static UpdateManager instance;

    private UpdateManager() {
    }

    public static UpdateManager getInstance() {
        if (instance == null) {
            instance = new UpdateManager();
        }
        return instance;
    }

    private volatile StatusListener listener;
    /**
     * This flag is set in the check callbacks' onStart and cleared in onComplete. checkForUpdate
     * reads it so that it does not start a duplicate check.
     */
    volatile boolean checking = false;

    final void checkDiffUpdate(Context context) {
        OkHttpAsyncTask asyncTask = new OkHttpAsyncTask<>(new CheckDiffUpdateCallback(this, context),
                CheckDiffUpdateResponse.class, context);
        asyncTask.setCancelAble(false);
        asyncTask.execute(NetMsgHandler.createAppDiffUpdateCheckRequest(context));
    }

    final void checkUpdate(Context context) {
        OkHttpAsyncTask asyncTask = new OkHttpAsyncTask<>(new CheckUpdateCallback(this, context),
                CheckUpdateResponse.class, context);
        asyncTask.setCancelAble(false);
        asyncTask.execute(NetMsgHandler.createAppUpdateCheckRequest(context, DeviceUtil.getNetworkTypeName(context))); // 更新检测

    }

    /**
     * 增量包下载器
     */
    private OkHttpDownloader.ProgressDownloader downloader;
    long totalSize;
    long downloadedSize;
    /**
     * pause copies downloadedSize here, and startDownload passes it to download(). A later
     * startDownload therefore resumes from where the download stopped. It starts at 0 for a fresh
     * download.
     */
    long pausedOffset = 0;
    private boolean downloading = false;

    public void pause() {
        downloader.pause();
        pausedOffset = downloadedSize;
        downloading = false;
    }

    public void checkForUpdate(Context context) {
        // If init has not produced a result, the status is always no update.
        if (DeviceState.initResult == null) {
            notifyStatus(STATUS_NO_UPDATE);
            return;
        }
        if (!DeviceState.initResult.isUpdate() && !DeviceState.initResult.isDiffUpdate()) {
            notifyStatus(STATUS_NO_UPDATE);
            return;
        }
        // When full updates are enabled and a full result is cached, the method returns here and
        // never looks at diff updates. When nothing is cached, it starts a full check and falls
        // through to the diff branch.
        if (DeviceState.initResult.isUpdate()) { // 全量更新
            if (DeviceState.updateInfo != null) { // 全量更新信息不为空
                String updateType = DeviceState.updateInfo.data.getIs_update();
                if ("0".equals(updateType)) { // 无更新
                    notifyStatus(STATUS_NO_UPDATE);
                } else if ("2".equals(updateType)) { // 强制更新
                    notifyStatus(STATUS_FORCE_UPDATE);
                } else if ("1".equals(updateType)) { // 可选更新
                    notifyStatus(STATUS_OPTIONAL_UPDATE);
                } else {
                    notifyStatus(STATUS_NO_UPDATE);
                }
                return;
            } else { // 全量更新信息为空
                if (!checking) {
                    checkUpdate(context);
                }
            }
        }
        if (DeviceState.initResult.isDiffUpdate()) { // 增量更新
            // The native library is loaded every time the diff branch is reached, even when a
            // cached result is then used.
            System.loadLibrary("ApkPatchLibrary");
            if (DeviceState.diffUpdateInfo != null) { // 增量更新信息不为空
                String updateType = DeviceState.diffUpdateInfo.data.getIs_update();
                if ("0".equals(updateType)) { // 无更新
                    notifyStatus(STATUS_NO_UPDATE);
                } else if ("2".equals(updateType)) { // 强制更新
                    notifyStatus(STATUS_FORCE_UPDATE);
                } else if ("1".equals(updateType)) { // 可选更新
                    notifyStatus(STATUS_OPTIONAL_UPDATE);
                } else {
                    notifyStatus(STATUS_NO_UPDATE);
                }
                return;
            } else { // 增量更新信息为空
                // If a full check was started just above and its onStart has already set checking,
                // this diff check is skipped.
                if (!checking) {
                    checkDiffUpdate(context);
                }
            }
        }
    }

    public void startDownload(final Activity activity, String url, final String newMd5, final UpdateCallback callback) {
        // Both files sit in the external cache and are named after the package. For a package
        // named a.b they are a.b.patch and a.b.apk.
        String patchPath = activity.getExternalCacheDir().getAbsolutePath() + File.separator + activity.getPackageName() + ".patch";
        final String newApkPath = activity.getExternalCacheDir().getAbsolutePath() + File.separator + activity.getPackageName() + ".apk";
        File downloadFile = new File(patchPath);
        downloader = new OkHttpDownloader.ProgressDownloader(url, downloadFile,
                new DownloadProgressListener(this, callback, activity, patchPath, newApkPath, newMd5));
        downloader.download(pausedOffset);
        downloading = true;
    }

    public boolean isDownloading() {
        return downloading;
    }

    public class PatchTask extends ProgressAsyncTask<String, Void, String> {
        private UpdateCallback callback;
        private Context context;

        public PatchTask(Context context, UpdateCallback c) {
            super(context);
            this.context = context;
            this.callback = c;
        }

        @Override
        protected String doInBackground(String... params) {
            super.doInBackground(params);
            // The parameter order is: 0 is the patch path, 1 is the output APK path and 2 is the
            // expected MD5. createPatch merges the installed APK with the patch, and 0 counts as
            // success.
            int del = PatchUtil.createPatch(DeviceUtil.getApkPath(context), params[1], params[0]);
            boolean flag = Md5Util2.verify(new File(params[1]), params[2]);
            // The path is returned only when there is a callback, the merge returned 0 and the new
            // file's MD5 matches. With no callback the result is always null.
            if (callback != null && del == 0 && flag) {
                return params[1];
            } else {
                if (callback != null) {
                }
                return null;
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // onPreExecute runs on the UI thread before the merge starts, so the toast appears
            // before the slow background work.
            Toast.makeText(context, SdkSettings.StringResources.updatePatching,
                    Toast.LENGTH_SHORT).show();
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (result != null) {
                if (callback != null) {
                    callback.onSuccess(result);
                }

            } else {
                if (callback != null) {
                    callback.onFailure(SdkSettings.StringResources.updatePatchFail);
                }
            }
        }
    }

    /**
     * apk升级回调
     */
    public interface UpdateCallback {

        /**
         * Receives the merged APK path from PatchTask.onPostExecute.
         */
        void onSuccess(String resultpath);

        void onFailure(String ex);

        void onProgress(int progress);

        void onDownloadComplete();
    }

    /**
     * If no listener is set, the status is dropped and not stored for later.
     */
    public void notifyStatus(int status) {
        if (listener != null) {
            listener.onStatusChanged(status);
        }
    }

    public void setListener(StatusListener l) {
        listener = l;
    }

    public void showDiffUpdateDialog(Context context, boolean forced) {
        // When no diff result is cached, each field falls back to an empty string.
        String md5 = DeviceState.diffUpdateInfo == null ? "" : DeviceState.diffUpdateInfo.data.getMd5();
        String newMd5 = DeviceState.diffUpdateInfo == null ? "" : DeviceState.diffUpdateInfo.data.getMd5_new();
        String url = DeviceState.diffUpdateInfo == null ? "" : DeviceState.diffUpdateInfo.data.getUrl();
        String updateMemo = DeviceState.diffUpdateInfo == null ? "" : DeviceState.diffUpdateInfo.data.getRemark();
        String oldApkPath = DeviceUtil.getApkPath(context);
        File oldApk = new File(oldApkPath);
        // The dialog opens only if the installed APK's MD5 equals the md5 field from the check
        // result. Otherwise only a verification-failure toast is shown.
        if(Md5Util2.verify(oldApk, md5)) {
            DiffUpdateDialogActivity.start(context, newMd5, url, updateMemo, forced);
        } else {
            Toast.makeText(context, SdkSettings.StringResources.updateVerifyFail, Toast.LENGTH_SHORT).show();
        }
    }

    public void showUpdateDialog(Context context, boolean forced) {
        String title_cn = DeviceState.updateInfo == null ? "" : DeviceState.updateInfo.data.getTitle();
        String remark_cn = DeviceState.updateInfo == null ? "" : DeviceState.updateInfo.data.getRemark();
        String url = DeviceState.updateInfo == null ? "" : DeviceState.updateInfo.data.getUrl();
        // Unlike the diff path, the full update dialog opens without any file check.
        UpdateDialogActivity.start(context, title_cn, remark_cn, url, forced);
    }
}
