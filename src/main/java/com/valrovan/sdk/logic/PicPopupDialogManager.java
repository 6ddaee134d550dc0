/*
 * Fetches a single picture popup from the server, shows it after the delay the response gives, and
 * reports what the user does with it. initHandler must be called before the fetch completes,
 * because the completion callback posts the delayed show on that Handler and drops the popup when
 * it is null. cancelPopup removes any show still pending. The nested PicInfoCallback,
 * ShowDialogRunnable and DialogBehaviorCallback pass the manager and activity down the chain, and
 * the manager's jumping flag links a jump to the close that follows it.
 */
package com.valrovan.sdk.logic;

import android.app.Activity;
import android.os.Handler;
import android.util.Log;

import com.valrovan.sdk.exception.ValroVanFusionException;
import com.valrovan.sdk.common.RequestCallback;
import com.valrovan.sdk.dto.PicPopupBehaviorResponse;
import com.valrovan.sdk.dto.PicPopupResponse;
import com.valrovan.sdk.oknet.NetMsgHandler;
import com.valrovan.sdk.oknet.OkHttpAsyncTask;
import com.valrovan.sdk.view.PicPopupDialog;

/**
 * 图片弹窗
 *
 */
public class PicPopupDialogManager {

    static final String TAG = "n";
    private static PicPopupDialogManager instance;
    /**
     * Created by initHandler with the no-argument constructor, so it posts to the Looper of the
     * thread that called initHandler.
     */
    Handler handler;
    /**
     * Set by a jump in the dialog and cleared by the next close; it lives on the singleton, so
     * every dialog shown shares it.
     */
    boolean jumping;

    public static PicPopupDialogManager getInstance() {
        if (instance == null) {
            instance = new PicPopupDialogManager();
        }
        return instance;
    }

    /**
     * Fetches the popup of the role that entered the game. The listener is unused.
     */
    @Deprecated
    public void showPicPopupDialog(final Activity activity, PopupCloseListener listener) {
        OkHttpAsyncTask<PicPopupResponse> task = new OkHttpAsyncTask<>(new PicInfoCallback(this, activity),
                PicPopupResponse.class, activity, false);
        task.setCancelAble(false);
        task.execute(NetMsgHandler.createPicPopupRequest());
    }

    public void initHandler() {
        this.handler = new Handler();
    }

    /**
     * Fire-and-forget report: success is ignored and failure is only logged.
     */
    public void reportBehavior(Activity activity, String code, String rule_id) {
        OkHttpAsyncTask<PicPopupBehaviorResponse> task = new OkHttpAsyncTask<>(new RequestCallback<PicPopupBehaviorResponse>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onComplete(PicPopupBehaviorResponse response) {

            }

            @Override
            public void onError(ValroVanFusionException e) {
                Log.d(PicPopupDialogManager.TAG, "reportBehavior.onError");
            }
        }, PicPopupBehaviorResponse.class, activity, false);
        task.setCancelAble(false);
        task.execute(NetMsgHandler.createPicPopupBehaviorRequest(code, rule_id));
    }

    /**
     * Drops pending delayed shows only; a dialog already on screen stays.
     */
    public void cancelPopup() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    public interface PopupCloseListener {
        void close();
    }

    static class PicInfoCallback implements RequestCallback<PicPopupResponse> {

        final PicPopupDialogManager manager;
        final Activity activity;

        PicInfoCallback(PicPopupDialogManager manager, Activity activity) {
            this.manager = manager;
            this.activity = activity;
        }

        @Override
        public void onStart() {

        }

        @Override
        public void onComplete(PicPopupResponse response) {
            Log.d(TAG, "getPicInfo.onComplete");
            // The popup is shown only when is_popup is 1 and pic_url is non-empty. push_node is in
            // seconds, so 5 gives a 5000 ms delay.
            if (response.data.getIs_popup() == 1 && !response.data.getPic_url().isEmpty()) {
                if (manager.handler != null) {
                    PicInfoCallback.ShowDialogRunnable runnable = new PicInfoCallback.ShowDialogRunnable(this, response);
                    manager.handler.postDelayed(runnable, response.data.getPush_node() * 1000);
                    Log.d("pipa", "延迟:" + response.data.getPush_node() * 1000);
                }
            }
        }

        @Override
        public void onError(ValroVanFusionException e) {
            Log.d(TAG, "getPicInfo.onError");
        }

        static class ShowDialogRunnable implements Runnable {

            final PicInfoCallback callback;
            final PicPopupResponse response;

            ShowDialogRunnable(PicInfoCallback callback, PicPopupResponse response) {
                this.callback = callback;
                this.response = response;
            }

            @Override
            public void run() {
                // Reports code "4" just before the dialog is shown.
                callback.manager.reportBehavior(callback.activity,
                        "4", response.data.getRule_id());
                new PicPopupDialog(callback.activity,
                        response, new DialogBehaviorCallback(this)).show();
            }

            static class DialogBehaviorCallback implements PicPopupDialog.BehaviorCallback {

                final PicPopupDialogManager.PicInfoCallback.ShowDialogRunnable showRunnable;

                DialogBehaviorCallback(PicPopupDialogManager.PicInfoCallback.ShowDialogRunnable showRunnable) {
                    this.showRunnable = showRunnable;
                }

                @Override
                public void close(String code, String ruleId, boolean canClose) {
                    PicInfoCallback callback = showRunnable.callback;
                    // After a jump, a closable close reports its own code and a non-closable one
                    // reports nothing, and either way the flag resets. Without a jump, a
                    // non-closable close reports "3". For example, a jump followed by close(code,
                    // id, false) sends only the earlier "0".
                    if (callback.manager.jumping) {
                        if (canClose) {
                            callback.manager.reportBehavior(callback.activity, code, ruleId);
                        }
                        callback.manager.jumping = false;
                    } else if (canClose) {
                        callback.manager.reportBehavior(callback.activity, code, ruleId);
                    } else {
                        callback.manager.reportBehavior(callback.activity, "3", ruleId);
                    }
                }

                @Override
                public void jump(String code, String ruleId) {
                    PicInfoCallback callback = showRunnable.callback;
                    // Sets jumping before reporting "0", so the close that follows takes the jump
                    // branch.
                    callback.manager.jumping = true;
                    callback.manager.reportBehavior(callback.activity,
                            "0", ruleId);
                }
            }
        }
    }
}
