/*
 * Keeps one process-wide manager that shows a centered web dialog and later opens a rebate page
 * built from a stored response. showDialog replaces any open dialog, then links the dialog's web
 * view to a fresh RaffleApiAdapter through RxUtil while it is shown, and unlinks it on dismiss.
 * The caller's DialogCallback hears both events. setRebateResponse must be called before
 * openRebateWebPage, or that method does nothing.
 */
package com.valrovan.sdk.logic;

import android.app.Activity;
import android.content.DialogInterface;

import com.valrovan.sdk.common.DeviceState;
import com.valrovan.sdk.dto.RebateActResponse;
import com.valrovan.sdk.jsbridge.logic.RaffleApiAdapter;
import com.valrovan.sdk.jsbridge.reactive.RxUtil;
import com.valrovan.sdk.view.CenterWebViewDialog;

public class RebateDialogManager {

    private RaffleApiAdapter raffleAdapter;
    private static RebateDialogManager instance;
    private CenterWebViewDialog webDialog;

    private RebateActResponse rebateResponse;


    /**
     * Lazily creates the single instance; synchronized so concurrent first calls cannot build two.
     */
    public static synchronized RebateDialogManager getInstance() {
        if (instance == null) {
            instance = new RebateDialogManager();
        }
        return instance;
    }

    /**
     * Dismissing here also fires the dialog's dismiss listener, which calls the same callback and
     * unregisters the adapter.
     */
    public void closeDialog() {
        if (webDialog != null) {
            webDialog.cancel();
            webDialog.dismiss();
            webDialog = null;
            callback.dismiss();
        }
    }

    public void openRebateWebPage(Activity activity) {
        closeDialog();
        if (rebateResponse != null) {
            // Appends the access token, tk, current millis and is_vertical_open as query
            // parameters, so the base URL is assumed to carry no query string.
            String url = rebateResponse.data.getUrl() + "?access_token=" + DeviceState.initResult.getAccessToken() +
                    "&tk=" + rebateResponse.data.getTk() + "&time=" + System.currentTimeMillis() +
                    "&is_vertical_open=" + rebateResponse.data.getIs_vertical_open();
            WebViewDialogManager.getInstance().showDialog(activity, "", url);
        }
    }


    public void setRebateResponse(RebateActResponse rebateResponse) {
        this.rebateResponse = rebateResponse;
    }

    public void showDialog(Activity activity, String url, DialogCallback callback) {
        this.callback = callback;
        if (webDialog != null) {
            webDialog.cancel();
            webDialog.dismiss();
            webDialog = null;
        }
        // Final copies let this dialog's dismiss listener unregister its own adapter even after a
        // later showDialog overwrites the fields.
        final DialogCallback dialogCallback = callback;
        final RaffleApiAdapter dialogAdapter = new RaffleApiAdapter(activity);
        webDialog = new CenterWebViewDialog(activity, url);
        webDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (dialogCallback != null) {
                    dialogCallback.dismiss();
                }
                RxUtil.get().unregister(dialogAdapter);
            }
        });
        webDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                if (RebateDialogManager.this.callback != null) {
                    RebateDialogManager.this.callback.show();
                }
                // Reads the raffleAdapter field when the dialog appears, not a captured copy.
                RxUtil.get().register(webDialog.getWebView(), raffleAdapter);
            }
        });
        // Must be assigned before show(), or the show listener would register the previous
        // dialog's adapter.
        raffleAdapter = dialogAdapter;
        webDialog.show();
    }

    private DialogCallback callback;


    public interface DialogCallback {
        void show();

        void dismiss();
    }
}
