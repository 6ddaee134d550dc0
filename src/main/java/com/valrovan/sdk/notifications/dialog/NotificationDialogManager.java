/*
 * Decodes a notification payload with GsonMessageCodec into a WebViewContent and shows it as a
 * WebPopupDialog. The dialog takes its size and full-width/full-height settings from that content,
 * and actions raised by the page are sent to ActionRouter. A single lazily created instance is
 * shared through double-checked locking on a volatile field. The caller's dismiss listener runs
 * both when the dialog closes and when the activity is already finishing, so the caller hears back
 * in either case.
 */
package com.valrovan.sdk.notifications.dialog;

import android.app.Activity;

import com.valrovan.sdk.notifications.websocket.impl.GsonMessageCodec;
import com.valrovan.sdk.notifications.dialogs.WebPopupDialog;
import com.valrovan.sdk.notifications.util.Logger;
import com.valrovan.sdk.notifications.websocket.response.WebViewContent;

public class NotificationDialogManager {
    /**
     * Being volatile means a thread that reads a non-null instance also sees it fully constructed,
     * which the unlocked first check in getInstance relies on.
     */
    private static volatile NotificationDialogManager instance;

    private NotificationDialogManager() {}

    public static NotificationDialogManager getInstance() {
        if (instance == null) {
            synchronized (NotificationDialogManager.class) {
                if (instance == null) {
                    instance = new NotificationDialogManager();
                }
            }
        }
        return instance;
    }

    public void showNotificationDialog(Activity activity, String title, String payload, DialogQueueManager.OnDismissListener listener) {
        GsonMessageCodec codec = GsonMessageCodec.forType(WebViewContent.class);

        WebViewContent webViewContent = (WebViewContent) codec.deserialize(payload);
        Logger.info("WebViewContent:" + webViewContent.toString());
        String url = webViewContent.getPageLink();

        // A finishing activity gets no dialog, but the listener is still told of a dismissal, so a
        // caller waiting on it is not left waiting for one that never happens.
        if (activity.isFinishing()) {
            Logger.error("activity is finishing !!!!");
            if (listener != null) listener.onDismiss();
            return;
        }

        new WebPopupDialog.WebPopupBuilder(activity).
                setUrl(url).
                setCallbackPayload(title).
                setData(payload).
                setWidth(webViewContent.getWvWidth()).
                setHeight(webViewContent.getWvHeight()).
                setFullWidth(webViewContent.getFullWidth()).
                setFullHeight(webViewContent.getFullHeight()).
                setListener(new WebPopupDialog.WebPopupListener() {
            @Override
            public void onDismiss() {
                if (listener != null) listener.onDismiss();
            }

            @Override
            public void onAction(String action, String data) {
                // Each action's data is decoded again with the same codec. Only toast, open_link
                // and url_scheme pick a field from it; any other action reaches ActionRouter with
                // an empty params string.
                WebViewContent webContent = (WebViewContent) codec.deserialize(data);
                String params = "";
                switch (action) {
                    case "toast":
                        params = webContent.getToast();
                        break;
                    case "open_link":
                        params = webContent.getLink();
                        break;
                    case "url_scheme":
                        params = webContent.getUrlScheme();
                        break;
                }
                // 在这里处理不同的操作
                ActionRouter.getInstance().handleAction(activity, action, params);
            }
        }).build().show();
    }
}
