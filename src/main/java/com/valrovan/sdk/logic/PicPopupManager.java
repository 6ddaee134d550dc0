/*
 * Requests a list of picture popups, schedules each eligible one on a main-thread Handler after
 * its own delay, and reports shows, clicks and closes back to the server with behavior codes.
 * initHandler has to run before a response arrives, because schedulePopup posts to the handler
 * without a null check. At most one PicPopup is tracked at a time: each scheduled run dismisses
 * the one still showing and replaces it. PopupRunnable carries one entry's fields into the show,
 * and its PopupBehaviorCallback turns the popup's click and close events into reports.
 */
package com.valrovan.sdk.logic;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.valrovan.sdk.exception.ValroVanFusionException;
import com.valrovan.sdk.common.RequestCallback;
import com.valrovan.sdk.dto.PicPopupBehaviorResponse;
import com.valrovan.sdk.dto.PicPopupResponse2;
import com.valrovan.sdk.oknet.NetMsgHandler;
import com.valrovan.sdk.oknet.OkHttpAsyncTask;
import com.valrovan.sdk.view.PicPopup;

public class PicPopupManager {

    private static final String TAG = "m";

    private static PicPopupManager instance;
    /**
     * The popup shown last; each PopupRunnable run overwrites it.
     */
    PicPopup popup;
    /**
     * Bound to the main Looper by initHandler, so shows run on the UI thread whatever thread
     * schedules them.
     */
    private Handler handler;

    private PicPopupManager() {
    }

    public static synchronized PicPopupManager getInstance() {
        if (instance == null) {
            synchronized (PicPopupManager.class) {
                if (instance == null) {
                    instance = new PicPopupManager();
                }
            }
        }
        return instance;
    }

    /**
     * Removes every pending show; a popup already visible is not dismissed.
     */
    public void cancelPopup() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    public void initHandler() {
        this.handler = new Handler(Looper.getMainLooper());
    }

    /**
     * Reports only log their outcome; nothing is retried.
     */
    public void reportBehavior(final Activity activity, String code, String rule_id) {
        OkHttpAsyncTask<PicPopupBehaviorResponse> task = new OkHttpAsyncTask<>(new RequestCallback<PicPopupBehaviorResponse>() {
            @Override
            public void onStart() {
                Log.d(TAG, "reportBehavior.onStart");
            }

            @Override
            public void onComplete(PicPopupBehaviorResponse response) {
                Log.d(TAG, "reportBehavior.onComplete");
            }

            @Override
            public void onError(ValroVanFusionException e) {
                Log.d(TAG, "reportBehavior.onError");
            }
        }, PicPopupBehaviorResponse.class, activity, false);
        task.setCancelAble(false);
        task.execute(NetMsgHandler.createPicPopupBehaviorRequest(code, rule_id));
    }

    public void requestPicPopup(final Activity activity) {
        OkHttpAsyncTask<PicPopupResponse2> task = new OkHttpAsyncTask<>(new RequestCallback<PicPopupResponse2>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onComplete(PicPopupResponse2 response) {
                // Entries whose is_popup is not 1, or whose pic_url is empty or null, are skipped.
                // Every other entry gets its own timer, so several popups can be pending at once.
                for (PicPopupResponse2.Data.PicPopupInfo popupInfo:
                        response.data.pic_popup_list) {
                    if (popupInfo.getIs_popup() != 1 || TextUtils.isEmpty(popupInfo.getPic_url())) {
                        continue;
                    }
                    schedulePopup(activity,popupInfo);
                }
            }

            @Override
            public void onError(ValroVanFusionException e) {
                Log.d(TAG, "requestPicPopup.ValroVanFusionException:" + e.getStackTraceText());
            }
        }, PicPopupResponse2.class, activity, false);
        task.setCancelAble(false);
        task.execute(NetMsgHandler.createPicPopupRequest());
    }

    private void schedulePopup(final Activity activity,PicPopupResponse2.Data.PicPopupInfo picPopupInfo) {
        final String pushCloseType = picPopupInfo.getPush_close_type();
        final int isJump = picPopupInfo.getIs_jump();
        final String picUrl = picPopupInfo.getPic_url();
        final String ruleId = picPopupInfo.getRule_id();
        // push_node is in seconds, and the 1000L factor makes the product a long; e.g. 10 becomes
        // 10000 ms.
        long pushNode = picPopupInfo.getPush_node() * 1000L;
        PopupRunnable popupRunnable = new PopupRunnable(this,activity,ruleId,pushCloseType,picUrl,isJump,picPopupInfo);
        handler.postDelayed(popupRunnable,pushNode);
    }

     /**
      * Carries one list entry's fields, read once in schedulePopup, into the delayed show and its
      * callbacks; info is kept for the jump URL.
      */
     static class PopupRunnable implements Runnable {
         final PicPopupManager manager;
         final Activity activity;
         final String ruleId;
         final String pushCloseType;
         final String picUrl;
         final int isJump;
         final PicPopupResponse2.Data.PicPopupInfo info;

         PopupRunnable(PicPopupManager manager, Activity activity, String ruleId, String pushCloseType, String picUrl, int isJump,PicPopupResponse2.Data.PicPopupInfo info) {
            this.manager = manager;
            this.activity = activity;
            this.ruleId = ruleId;
            this.pushCloseType = pushCloseType;
            this.picUrl = picUrl;
            this.isJump = isJump;
            this.info = info;
        }

        @Override
        public void run() {
            // Code 4 is reported as each popup comes up, before the previous one is dismissed.
            manager.reportBehavior(activity, BehaviorType.CODE_4, ruleId);
            if (manager.popup != null && manager.popup.isShowing()) {
                manager.popup.dismiss();
            }
            manager.popup = new PicPopup(activity, pushCloseType, picUrl,
                    new PopupBehaviorCallback(this));
            manager.popup.show();
        }

        static class PopupBehaviorCallback implements PicPopup.BehaviorCallback {

            final PopupRunnable runnable;

            PopupBehaviorCallback(PopupRunnable runnable) {
                this.runnable = runnable;
            }

            @Override
            public void click() {
                // 跳转
                if (runnable.isJump == 1) {
                    // With is_jump 1, the entry's url is opened with an ACTION_VIEW intent;
                    // otherwise a click does nothing. The code 0 report is skipped when
                    // push_close_type is "0".
                    Intent intent = new Intent();
                    intent.setAction("android.intent.action.VIEW");
                    Uri content_url = Uri.parse(runnable.info.getUrl());
                    intent.setData(content_url);
                    runnable.activity.startActivity(intent);
                    if (!runnable.pushCloseType.equals("0")) {
                        runnable.manager.reportBehavior(runnable.activity, BehaviorType.CODE_0, runnable.ruleId);
                    }
                }
            }

            @Override
            public void close(boolean noLabel, boolean canClose) {
                // When the popup has no label or may be closed, push_close_type itself is sent as
                // the behavior code, e.g. "2" reports "2"; otherwise code 3 is sent.
                if (noLabel || canClose) {
                    runnable.manager.reportBehavior(runnable.activity, runnable.pushCloseType, runnable.ruleId);
                } else {
                    runnable.manager.reportBehavior(runnable.activity, BehaviorType.CODE_3, runnable.ruleId);
                }
            }
        }
    }

    /**
     * Behavior codes passed to reportBehavior; the close path may also send push_close_type as-is.
     */
    private static class BehaviorType {
        public static final String CODE_0 = "0";
        public static final String CODE_1 = "1";
        public static final String CODE_2 = "2";
        public static final String CODE_3 = "3";
        public static final String CODE_4 = "4";
    }
}
