/*
 * Decodes picture popup JSON into PictureContent, builds a PicturePopupDialog from it, and
 * connects the popup's callbacks to the rest of the SDK. A confirmation is reported through
 * RedDotManager.reportEvent. The action callback sets the red-dot count and opens a link through
 * ActionRouter, and the shown callback forwards a level. Closing the popup calls the queue's
 * listener, so the next queued dialog can follow.
 */
package com.valrovan.sdk.notifications.dialog;

import android.app.Activity;

import com.valrovan.sdk.notifications.websocket.impl.GsonMessageCodec;
import com.valrovan.sdk.notifications.dialogs.PicturePopupDialog.PicturePopupBuilder;
import com.valrovan.sdk.notifications.dialogs.PicturePopupDialog.PicturePopupListener;
import com.valrovan.sdk.notifications.util.Logger;
import com.valrovan.sdk.notifications.websocket.response.PictureContent;

/**
 * 图片插屏类
 * 
 * 该类解析图片通知内容并显示图片弹窗，处理弹窗的确认、跳转等回调。
 * 实现了单例模式。
 * 
 */
public class PictureDialog {
    private PictureDialog() {
    }

    private static volatile PictureDialog instance;

    public static PictureDialog getInstance() {
        // Double-checked locking on a volatile field. The instance holds no state of its own.
        if (instance == null) {
            synchronized (PictureDialog.class) {
                if (instance == null) {
                    instance = new PictureDialog();
                }
            }
        }
        return instance;
    }


    /**
     * 显示图片弹窗通知对话框
     *
     * @param activity 当前Activity上下文
     * @param str      通知内容数据
     * @param listener 对话框关闭时的监听器
     */
    public void show(Activity activity, String str, DialogQueueManager.OnDismissListener listener) {
        // 解析通知内容
        GsonMessageCodec<PictureContent> codec = GsonMessageCodec.forType(PictureContent.class);
        PictureContent notificationContent = codec.deserialize(str);
        Logger.info("PictureContent:" + notificationContent.toString());
        String picUrl = notificationContent.getPicUrl();
        String checkBoxText = notificationContent.getCheckBoxText();
        int ruleId = notificationContent.getRuleId();
        String url = notificationContent.getUrl();

        // 创建并配置对话框
        new PicturePopupBuilder(activity)
                .setPictureUrl(picUrl)
                .setCheckboxText(checkBoxText)
                .setActionIndex(ruleId)
                .setActionData(url)
                .setActionUrl(notificationContent.getPushCloseType())
                .setHideCheckbox(notificationContent.isPushCloseDisabled())
                .setActionEnabled(notificationContent.isJump())
                .setListener(new PicturePopupListener() {
                    @Override
                    public void onConfirm(String callbackUrl, int pushCloseType, boolean pushClosed, boolean pushCloseDisabled) {
                        // 上报事件
                        RedDotManager.getInstance().reportEvent(callbackUrl, pushCloseType, pushClosed, pushCloseDisabled);
                    }
                    @Override
                    public void onDismiss() {
                        // 对话框关闭时的回调: every close releases the queue, reported or not.
                        if (listener != null) {
                            listener.onDismiss();
                        }
                    }
                    @Override
                    public void onAction(int num, String actionData) {
                        // The count is set before the link opens, so the listener receives it even
                        // when the link is empty or no app handles it.
                        RedDotManager.getInstance().setRedDotCount(num);
                        // 打开链接
                        ActionRouter.getInstance().openLink(activity, actionData);
                    }

                    @Override
                    public void onShown(int num) {
                        // Forwards num to RedDotManager.setRedDotLevel, which passes it to the
                        // session listener's onError.
                        RedDotManager.getInstance().setRedDotLevel(num);
                    }
                })
                .build()
                .show();
    }
}
