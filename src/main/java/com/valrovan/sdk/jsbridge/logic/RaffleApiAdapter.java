/*
 * Exposes two raffle actions to the JavaScript bridge, both using the shared RebateDialogManager:
 * closeRaffle only closes the dialog, while openLnWebView closes it and then opens the rebate web
 * page for the held Activity.
 */
package com.valrovan.sdk.jsbridge.logic;

import android.app.Activity;

import com.valrovan.sdk.jsbridge.reactive.annotation.ValroVanJavascriptInterface;
import com.valrovan.sdk.logic.RebateDialogManager;

public class RaffleApiAdapter {
    protected static final String TAG = "js.method";
    protected Activity mActivity;


    public RaffleApiAdapter(Activity context) {
        this.mActivity = context;
    }

    /**
     * 关闭抽奖弹框
     */
    @ValroVanJavascriptInterface
    public void closeRaffle() {
        RebateDialogManager.getInstance().closeDialog();
    }

    /**
     * 进入抽礼深入页面
     */
    @ValroVanJavascriptInterface
    public void openLnWebView() {
        RebateDialogManager.getInstance().closeDialog();
        // With no Activity, only the dialog closes. The page is opened through runOnUiThread so it
        // runs on the Activity's main thread.
        if (mActivity != null) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    RebateDialogManager.getInstance().openRebateWebPage(mActivity);
                }
            });
        }
    }
}
