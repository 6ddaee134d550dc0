/*
 * Runs an in-app update: checkUpdate reuses the response cached in DeviceState or requests one,
 * and handleResponse builds an UpdateTask and picks a path from the update type. Depending on the
 * type and on what is already on disk, it shows an install dialog for an apk that passes its MD5
 * check, asks the user through CompatUpdateDialogActivity, or starts a download. Each download
 * writes to a file in the update directory named by its MD5, while a sibling ".downloading" file
 * keeps the byte position reached so that a later start can resume from it. When a download ends,
 * UpdateApplier checks the MD5 and then renames the file to an apk, builds an apk from a patch, or
 * marks the update done. Every step goes through setState, which stores the volatile state and
 * passes it to the UpdateListener; resumeUpdatePrompt reads that state to prompt again while a
 * forced update is pending.
 */
package com.valrovan.sdk.logic;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.valrovan.activity.CompatUpdateDialogActivity;
import com.valrovan.sdk.exception.ValroVanFusionException;
import com.valrovan.sdk.common.DeviceState;
import com.valrovan.sdk.common.RequestCallback;
import com.valrovan.sdk.dto.CheckCompatUpdateResponse;
import com.valrovan.sdk.oknet.NetMsgHandler;
import com.valrovan.sdk.oknet.OkHttpAsyncTask;
import com.valrovan.sdk.oknet.OkHttpDownloader;
import com.valrovan.sdk.open.CallbackHandler;
import com.valrovan.sdk.so.PatchUtil;
import com.valrovan.sdk.util.DebugLog;
import com.valrovan.sdk.util.DeviceUtil;
import com.valrovan.sdk.util.Md5Util2;
import com.valrovan.sdk.util.ResourceHelper;
import com.valrovan.sdk.vo.InitResult;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.Buffer;
import java.nio.ByteBuffer;

import org.json.JSONObject;

/**
 * 兼容版本更新
 */
public class AppCompatUpdateManager {

    private static final String TAG = "AppCompatUpdateManager";
    /**
     * 10 << 10 = 10,240 bytes. readDownloadedOffset subtracts this from the saved position, so a
     * resumed download starts that far back from where it stopped.
     */
    private static final long HEADER_SIZE = 10L << 10;
    /**
     * 3 << 20 = 3,145,728 bytes. A patch smaller than this downloads without asking the user.
     */
    private static final int APK_SIZE_THRESHOLD = 3 << 20;

    /**
     * Compared with is_confirm. Other checks use the literals "1" and "0" directly.
     */
    public static final String FLAG_TRUE = "1";
    public static final String FLAG_FALSE = "0";

    /**
     * Update type codes from the check response. Type "1", a full apk download, appears only as a
     * literal.
     */
    public static final String UPDATE_TYPE_SOURCE = "3";
    public static final String UPDATE_TYPE_PATCH = "2";
    public static final String UPDATE_TYPE_WEB = "4";

    /**
     * checkUpdate treats any state from 1 through 10 as an update already under way (this includes
     * READY, PAUSED and DONE). It starts again only from 0 or from one of the error codes above
     * 100.
     */
    public static final int STATE_STARTING = 1;
    public static final int STATE_CHECKING = 2;
    public static final int STATE_READY = 3;
    public static final int STATE_DOWNLOADING = 4;
    public static final int STATE_PAUSED = 5;
    public static final int STATE_APPLYING = 6;
    public static final int STATE_DONE = 10;

    public static final int STATE_CHECK_ERROR = 101;

    public static final int STATE_DOWNLOAD_ERROR = 401;

    public static final int STATE_MD5_MISMATCH = 602;

    public static final int STATE_PATCH_ERROR = 603;
    public static final int STATE_UNKNOWN_ERROR = 999;

    /**
     * Volatile because download callbacks can call setState off the main thread, and checkUpdate
     * and resumeUpdatePrompt read the state from their own callers.
     */
    private volatile int state = 0;
    private UpdateListener listener;

    /**
     * Replaced by each handleResponse call. getUpdateDir reads its context, so no file helper may
     * run before handleResponse has set it.
     */
    private UpdateTask currentTask;

    /**
     * Created on the first getInstance call and shared by every caller after that.
     */
    private static AppCompatUpdateManager sInstance = null;

    private AppCompatUpdateManager() {
    }

    /**
     * Returns the position file "<md5>.downloading", creating it empty if it is missing. An
     * IOException is only printed, and the File is returned either way.
     */
    private File getDownloadingFile(String md5) {
        File updateFile = new File(getUpdateDir(), md5 + ".downloading");
        try {
            if (!updateFile.exists()) {
                updateFile.createNewFile();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return updateFile;
    }


    /**
     * 获取实例
     */
    public static AppCompatUpdateManager getInstance() {
        if (sInstance == null) {
            sInstance = new AppCompatUpdateManager();
        }
        return sInstance;
    }

    /**
     * Returns "<md5>.<type>" in the update directory, for example "abc.patch", and creates it
     * empty if it does not exist yet.
     */
    private File getTargetFile(String md5, String type) {
        File updateFile = new File(getUpdateDir(), md5 + "." + type);
        try {
            if (!updateFile.exists()) {
                updateFile.createNewFile();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return updateFile;
    }

    /**
     * The directory sits under the app-specific external files directory and is created on every
     * call if needed.
     */
    private File getUpdateDir() {
        File dir = new File(currentTask.context.getExternalFilesDir(null), "valrovan/update");
        dir.mkdirs();
        return dir;
    }

    /**
     * Sets CHECKING, replaces currentTask with the values from the response, reports is_update and
     * is_force through CallbackHandler, then branches on update_type. Both callers store the
     * response in DeviceState.compatUpdateInfo first, and the unknown-type branch depends on that.
     */
    private void handleResponse(final Context context, CheckCompatUpdateResponse response) {
        setState(STATE_CHECKING);
        currentTask = new UpdateTask();
        currentTask.context = context;
        currentTask.md5 = response.data.getMd5();
        currentTask.url = response.data.getUrl();
        currentTask.length = response.data.getLength();
        currentTask.title = response.data.getTitle();
        currentTask.remark = response.data.getRemark();
        currentTask.fullUrl = response.data.getFull_url();
        currentTask.fullMd5 = response.data.getFull_md5();
        String updateType = response.data.getUpdate_type();
        // Only the exact string "1" makes the update forced.
        boolean isForce = "1".equals(response.data.getIs_force());

        JSONObject js = new JSONObject();
        try {
            js.put("is_update", "1");
            js.put("is_force", response.data.getIs_force());
            DebugLog.info(TAG, "CheckUpdate=" + js.toString());
            CallbackHandler.compatCallback("valrovan", "CheckUpdate", "checkUpdate", js);
        } catch (Exception e) {
            e.printStackTrace();
        }

        UpdateApplier updateApplier = new UpdateApplier();// 更新工具
        updateApplier.context = context;
        // This is the same path getTargetFile(md5, "apk") gives, but here the file is not created.
        // So exists() reports a real earlier result.
        updateApplier.apkFile = new File(getUpdateDir(), currentTask.md5 + ".apk");

        if ("1".equals(updateType)) {
            currentTask.startApkDownload();
        } else if (UPDATE_TYPE_SOURCE.equals(updateType)) {
            // For source updates the apk is the renamed download itself, so it is checked against
            // the download MD5. On a mismatch it is deleted and the code falls through to fetch
            // the file again.
            if (updateApplier.apkFile.exists()) {
                if (updateApplier.verifyMd5(currentTask.md5)) {
                    setState(STATE_READY);
                    CompatUpdateDialogActivity.showInstallDialog(context, currentTask.title, currentTask.remark, isForce, updateApplier.apkFile.getAbsolutePath());
                    return;
                } else {
                    setState(STATE_MD5_MISMATCH);
                    updateApplier.apkFile.delete();
                }
            }

            // Any value other than "0", including null, shows the confirm dialog.
            if (!FLAG_FALSE.equals(response.data.getIs_confirm())) {//需要确认
                CompatUpdateDialogActivity.showConfirmDialog(context, updateType, currentTask.title, currentTask.remark, isForce, currentTask.fullUrl);
            } else {//直接下载
                currentTask.startSourceDownload();
            }
        } else if (UPDATE_TYPE_WEB.equals(updateType)) {
            CompatUpdateDialogActivity.showConfirmDialog(context, updateType, currentTask.title, currentTask.remark, isForce, currentTask.fullUrl);
        } else if (UPDATE_TYPE_PATCH.equals(updateType)) {
            // A patch build writes "<md5>.apk" from "<md5>.patch", so the apk has the patch's name
            // but is checked against fullMd5, the hash of the full apk.
            if (updateApplier.apkFile.exists()) {
                if (updateApplier.verifyMd5(currentTask.fullMd5)) {
                    setState(STATE_READY);
                    CompatUpdateDialogActivity.showInstallDialog(context, currentTask.title, currentTask.remark, isForce, updateApplier.apkFile.getAbsolutePath());
                    return;
                } else {
                    setState(STATE_MD5_MISMATCH);
                    updateApplier.apkFile.delete();
                }
            }

            // Example: a 2,000,000-byte patch downloads right away. A 5,000,000-byte patch with
            // is_confirm "1" shows the dialog instead.
            if (currentTask.length < APK_SIZE_THRESHOLD || FLAG_FALSE.equals(response.data.getIs_confirm())) {
                //大小小于阈值或者不需要确认
                currentTask.startPatchDownload();
            } else {//大小大于等于阈值且需要确认
                CompatUpdateDialogActivity.showConfirmDialog(context, updateType, currentTask.title, currentTask.remark, isForce, currentTask.fullUrl);
            }
        } else {
            // Clearing is_force on the cached response makes resumeUpdatePrompt return true for an
            // unknown type.
            DeviceState.compatUpdateInfo.data.setIs_force("0");
        }
    }

    /**
     * The listener runs on whatever thread calls setState, which for download callbacks can be a
     * background thread.
     */
    public void setState(int state) {
        this.state = state;
        DebugLog.InfoLog.info(TAG, "changeState=" + state);
        if (listener != null) {
            listener.onStateChanged(state);
        }
    }

    // 有强制更新时返回false，否则返回true
    public boolean resumeUpdatePrompt(final Context context) {
        // Returns true when there is no cached response or the update is not forced. For a forced
        // update it returns false even when the state, such as CHECKING, READY or PAUSED, shows no
        // dialog here.
        if (DeviceState.compatUpdateInfo == null || DeviceState.compatUpdateInfo.data.getIs_force().equals("0"))
            return true;
        String updateType = DeviceState.compatUpdateInfo.data.getUpdate_type();
        if (state == STATE_DONE) {
            if ("1".equals(updateType)) {
                // 全更
                Toast.makeText(
                        context,
                        ResourceHelper
                                .getInstance()
                                .getResources()
                                .getString(
                                        ResourceHelper.getInstance().getStringId("lnfusion_update_restart")),
                        Toast.LENGTH_SHORT).show();
                // new Handler() binds to the calling thread's looper. This is why
                // onDownloadFinished posts this prompt to the main looper.
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        DeviceUtil.restartApp(context);
                    }
                }, 2000);
            } else if (UPDATE_TYPE_PATCH.equals(updateType)) {
                // 增量更新
                CompatUpdateDialogActivity.showInstallDialog(context, currentTask.title, currentTask.remark, true, getTargetFile(currentTask.md5, "apk").getAbsolutePath());
            } else if (UPDATE_TYPE_SOURCE.equals(updateType)) {
                CompatUpdateDialogActivity.showInstallDialog(context, currentTask.title, currentTask.remark, true, getTargetFile(currentTask.md5, "apk").getAbsolutePath());
            } else if (UPDATE_TYPE_WEB.equals(updateType)) {
                // 官网包
                CompatUpdateDialogActivity.showConfirmDialog(context, UPDATE_TYPE_WEB, currentTask.title, currentTask.remark, true, currentTask.fullUrl);
            }
        } else if (state == STATE_DOWNLOADING
                || state == STATE_DOWNLOAD_ERROR
                || state == STATE_APPLYING
                || state == STATE_PATCH_ERROR
                || state == STATE_MD5_MISMATCH
                || state == STATE_UNKNOWN_ERROR) {
            // 中断 或 出错
            CompatUpdateDialogActivity.showResumeDialog(context, updateType, currentTask.title, currentTask.remark, true, currentTask.fullUrl);
        }
        return false;
    }

    /**
     * Does nothing without an init result or when init reports no update. It also returns while an
     * update is under way or done, and uses the cached response instead of the network when one
     * exists.
     */
    public void checkUpdate(final Context context) {
        InitResult initResult = DeviceState.initResult;
        if (initResult == null) {
            return;
        }
        if (initResult.isUpdate()) {
            if (state >= STATE_STARTING && state <= STATE_DONE) return;

            if (DeviceState.compatUpdateInfo != null) {
                handleResponse(context, DeviceState.compatUpdateInfo);
                return;
            }

            OkHttpAsyncTask<CheckCompatUpdateResponse> task = new OkHttpAsyncTask<CheckCompatUpdateResponse>(
                    new RequestCallback<CheckCompatUpdateResponse>() {
                        @Override
                        public void onStart() {
                            setState(STATE_STARTING);
                        }

                        @Override
                        public void onComplete(CheckCompatUpdateResponse response) {
                            // The response is cached before handling so that handleResponse and
                            // resumeUpdatePrompt can both read it from DeviceState.
                            DeviceState.compatUpdateInfo = response;
                            handleResponse(context, response);
                        }

                        @Override
                        public void onError(ValroVanFusionException exception) {
                            setState(STATE_CHECK_ERROR);
                        }
                    }, CheckCompatUpdateResponse.class, context);
            task.setCancelAble(false);
            task.execute(NetMsgHandler.createAppCompatUpdateCheckRequest(
                    context, DeviceUtil.getNetworkTypeName(context)));
        }
    }

    public UpdateTask getCurrentTask() {
        return this.currentTask;
    }

    public int getState() {
        return state;
    }


    public void setListener(UpdateListener listener) {
        this.listener = listener;
    }

    /**
     * One download described by the latest check response. md5 is the hash of the downloaded file,
     * and fullMd5 is the hash of the apk a patch must produce.
     */
    public class UpdateTask {
        Context context;
        String md5;
        String url;
        String fullMd5;
        String fullUrl;
        String title;
        String remark;
        /**
         * Expected byte size of the download. It is compared with the target file's length and
         * passed as the total to onProgress.
         */
        long length;
        /**
         * Set by each start method. pause needs one of them to have run first.
         */
        OkHttpDownloader.ProgressDownloader downloader;

        /**
         * 计算已下载的长度
         */
        private long readDownloadedOffset(File downloadingFile) {
            FileInputStream fis = null;
            try {
                fis = new FileInputStream(downloadingFile);
                int size = (int) downloadingFile.length();
                byte[] bs = new byte[size];
                fis.read(bs);
                ByteBuffer byteBuffer = ByteBuffer.allocate(size);
                byteBuffer.put(bs);
                ((Buffer) byteBuffer).flip();
                long curLength = byteBuffer.getLong();
                return Math.max(0L, curLength - HEADER_SIZE);
            } catch (Exception e) {
            } finally {
                if (fis != null) {
                    try {
                        fis.close();
                    } catch (IOException e) {
                    }
                }
            }
            return 0L;
        }

        /**
         * Keeps the resume position in the position file while bytes arrive. The file is opened
         * once in "rwd" mode so that each position write reaches storage.
         */
        private OkHttpDownloader.ProgressListener createProgressListener(final File targetFile, final String updateType, final long offset) {
            return new OkHttpDownloader.ProgressListener() {
                private RandomAccessFile fout;

                @Override
                public void onPreExecute(long contentLength) {
                    try {
                        if (fout == null) {
                            fout = new RandomAccessFile(getDownloadingFile(md5), "rwd");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void update(long totalBytes, boolean done) {
                    // Adds the resume offset so that progress and the saved position count from
                    // the start of the file. Example: resuming at 989,760 and receiving 10,000
                    // gives 999,760.
                    totalBytes = offset + totalBytes;
                    // On completion the position is not written, because onDownloadFinished
                    // deletes the position file.
                    if (done) {
                        closeFile();
                        onDownloadFinished(updateType, targetFile);
                    } else {
                        if (listener != null) {
                            listener.onProgress(totalBytes, length);
                        }

                        writeOffset(totalBytes);
                    }
                    DebugLog.DataLog.info(TAG, "downloading: " + totalBytes);
                }

                @Override
                public void onError(String error) {
                    // Moving to the error state lets checkUpdate run again and makes
                    // resumeUpdatePrompt offer the resume dialog.
                    setState(STATE_DOWNLOAD_ERROR);
                    closeFile();
                }

                private void closeFile() {
                    try {
                        if (fout != null) {
                            fout.close();
                        }
                    } catch (Exception e) {
                    }
                }

                private void writeOffset(long curOffset) {
                    try {
                        fout.seek(0);
                        fout.writeLong(curOffset);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

            };
        }

        /**
         * Hands the url to whatever activity handles ACTION_VIEW for it.
         */
        public void openUrl(final String url) {
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            context.startActivity(intent);
        }


        /**
         * Deletes the position file first so that no later start resumes this download. It then
         * checks the file against md5 and applies it by type. A file that fails the check is
         * deleted, so the next attempt downloads it from the start.
         */
        public void onDownloadFinished(String type, File target) {
            getDownloadingFile(md5).delete();
            UpdateApplier applier = new UpdateApplier();
            applier.context = context;
            applier.apkFile = target;

            //验证
            if (!applier.verifyMd5(md5)) {
                setState(STATE_MD5_MISMATCH);
                target.delete();
                return;
            }

            if (UPDATE_TYPE_SOURCE.equals(type)) {
                applier.installFullApk();
            } else if (UPDATE_TYPE_PATCH.equals(type)) {
                applier.applyPatch(fullMd5);
            } else if ("1".equals(type)) {
                applier.completeUpdate();
            }
            // Only an apply that reached DONE leads to the prompt. PATCH_ERROR and MD5_MISMATCH
            // leave the resume dialog for the next resumeUpdatePrompt call.
            if (state == STATE_DONE) {
                // The prompt after init came before the download ended, so it is given now, on the
                // main looper: this mostly runs on the download thread.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    public void run() {
                        resumeUpdatePrompt(context);
                    }
                });
            }
        }

        public String getApkPath() {
            return getTargetFile(md5, "apk").getAbsolutePath();
        }

        /**
         * Reads the offset before building the listener because the listener captures it. The
         * download is skipped only when the target already has the expected length and exists()
         * reports no position file.
         */
        public void startPatchDownload() {
            setState(STATE_DOWNLOADING);
            File targetFile = getTargetFile(md5, "patch");
            long offset = readDownloadedOffset(getDownloadingFile(md5));
            OkHttpDownloader.ProgressListener listener = createProgressListener(targetFile, UPDATE_TYPE_PATCH, offset);
            downloader = new OkHttpDownloader.ProgressDownloader(url, targetFile, listener);
            if (targetFile.length() == length && !getDownloadingFile(md5).exists()) {
                onDownloadFinished(UPDATE_TYPE_PATCH, targetFile);
            } else {
                downloader.download(offset);
            }
        }

        /**
         * Same flow as startPatchDownload, but it writes "<md5>.source" and finishes through
         * installFullApk.
         */
        public void startSourceDownload() {
            setState(STATE_DOWNLOADING);
            File targetFile = getTargetFile(md5, "source");
            long offset = readDownloadedOffset(getDownloadingFile(md5));
            OkHttpDownloader.ProgressListener listener = createProgressListener(targetFile, UPDATE_TYPE_SOURCE, offset);
            downloader = new OkHttpDownloader.ProgressDownloader(url, targetFile, listener);
            if (targetFile.length() == length && !getDownloadingFile(md5).exists()) {
                onDownloadFinished(UPDATE_TYPE_SOURCE, targetFile);
            } else {
                downloader.download(offset);
            }

        }

        /**
         * Same flow again with "<md5>.apk" and type "1", which finishes through completeUpdate.
         */
        public void startApkDownload() {
            setState(STATE_DOWNLOADING);
            File targetFile = getTargetFile(md5, "apk");
            long offset = readDownloadedOffset(getDownloadingFile(md5));
            OkHttpDownloader.ProgressListener listener = createProgressListener(targetFile, "1", offset);
            downloader = new OkHttpDownloader.ProgressDownloader(url, targetFile, listener);
            if (targetFile.length() == length && !getDownloadingFile(md5).exists()) {
                onDownloadFinished("1", targetFile);
            } else {
                downloader.download(offset);
            }

        }


        public void pause() {
            downloader.pause();
            setState(STATE_PAUSED);
        }
    }

    /**
     * Callers must set context and apkFile first. apkFile is the downloaded file, so it may be a
     * patch or a source file rather than an apk.
     */
    class UpdateApplier {
        Context context;
        File apkFile;


        public boolean verifyMd5(String md5) {
            return Md5Util2.verify(apkFile, md5);
        }

        /**
         * Used for type "1". It moves through APPLYING to DONE and then deletes the downloaded
         * file. resumeUpdatePrompt then restarts the app.
         */
        public void completeUpdate() {
            setState(STATE_APPLYING);

            setState(STATE_DONE);
            apkFile.delete();
        }



        public void installFullApk() {
            setState(STATE_APPLYING);

            // Drops the last extension, for example "abc.source" becomes "abc", so the result is
            // "abc.apk".
            String apkName = apkFile.getName().substring(0, apkFile.getName().lastIndexOf("."));
            File newApk = getTargetFile(apkName, "apk");
            apkFile.renameTo(newApk);
            setState(STATE_DONE);
            apkFile.delete();
        }

        public void applyPatch(String md5) {
            setState(STATE_APPLYING);

            String apkName = apkFile.getName().substring(0, apkFile.getName().lastIndexOf("."));
            File newApk = getTargetFile(apkName, "apk");
            // Called with the installed apk path, the output apk path and the patch path. A return
            // of 0 with the output present counts as success.
            int ret = PatchUtil.createPatch(
                    DeviceUtil.getApkPath(context), newApk.getAbsolutePath(), apkFile.getAbsolutePath());
            if (ret != 0 || !newApk.exists()) {
                setState(STATE_PATCH_ERROR);
                newApk.delete();

            } else if (Md5Util2.verify(newApk, md5)) {
                setState(STATE_DONE);
            } else {
                setState(STATE_MD5_MISMATCH);
                newApk.delete();
            }

            // The patch is deleted whatever the outcome. After any failure, the patch must be
            // downloaded again.
            apkFile.delete();
        }
    }

    /**
     * onProgress receives the position counted from the start of the file and the task length.
     * onStateChanged receives every setState value, possibly off the main thread.
     */
    public interface UpdateListener {
        void onProgress(long downloadSize, long totalSize);

        void onStateChanged(int state);
    }

}
