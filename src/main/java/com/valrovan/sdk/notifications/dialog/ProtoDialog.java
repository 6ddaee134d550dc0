/*
 * Decodes native popup JSON into NativeContent and shows a NativePopupDialog whose images, text
 * and click-to-close flags come from that content. The queued action name chooses which content
 * field becomes the action data. The popup's onAction hands both values to
 * ActionRouter.handleAction, and its onDismiss releases DialogQueueManager's queue.
 */
package com.valrovan.sdk.notifications.dialog;

import android.app.Activity;
import android.text.TextUtils;

import com.valrovan.sdk.notifications.websocket.impl.GsonMessageCodec;
import com.valrovan.sdk.notifications.dialogs.NativePopupDialog.NativePopupBuilder;
import com.valrovan.sdk.notifications.dialogs.NativePopupDialog.NativePopupListener;
import com.valrovan.sdk.notifications.util.Logger;
import com.valrovan.sdk.notifications.websocket.response.NativeContent;

/**
 * Proto插屏类
 * 
 * 该类提供了显示原生插屏通知对话框的功能，支持多种交互方式和响应处理。
 * 实现了单例模式。
 * 
 */
public class ProtoDialog {
    /**
     * 获取ProtoDialog单例实例
     * 
     * @return 返回ProtoDialog的单例实例
     */
    public static ProtoDialog getInstance() {
        // Double-checked locking. The volatile field declared below makes the fully built instance
        // visible to other threads.
        if (instance == null) {
            synchronized (ProtoDialog.class) {
                if (instance == null) {
                    instance = new ProtoDialog();
                }
            }
        }
        return instance;
    }
    
    /**
     * 私有构造函数（供单例使用）
     */
    private ProtoDialog() {
    }
    
    /**
     * 单例实例
     */
    private static volatile ProtoDialog instance;

    /**
     * 显示原生插屏通知对话框
     * 
     * @param activity       UI上下文活动
     * @param action          要执行的原生动作类型
     * @param str 通知内容数据
     * @param listener         对话框关闭时的监听器
     */
    public void show(Activity activity, String action, String str,
            DialogQueueManager.OnDismissListener listener) {
        // 解析通知内容
        GsonMessageCodec<NativeContent> codec = GsonMessageCodec.forType(NativeContent.class);
        NativeContent nativeContent = codec.deserialize(str);
        Logger.info("NativeContent:" + nativeContent.toString());
        String bgUrl = nativeContent.getBgUrl();
        String contentImageUrl = nativeContent.getContentImageUrl();
        String text = nativeContent.getText();
        String actionImageUrl = nativeContent.getActionImageUrl();

        // Default for any action without a case below, so "close", "float_red_dot" and "open_flow"
        // pass an empty string.
        String actionData = "";

        // action must be non-null, because a switch on a null String throws NullPointerException.
        // Example: "open_link" takes nativeContent.getLink(), which ActionRouter later opens via
        // openLink.
        switch (action) {
            case "toast":
                actionData = nativeContent.getToast();
                break;
            case "open_link":
                actionData = nativeContent.getLink();
                break;
            case "url_scheme":
                actionData = nativeContent.getUrlScheme();
                break;
        }

        // 创建并配置对话框，使用流式API
        new NativePopupBuilder(activity)
                .setMessage(text)
                .setActionImage(TextUtils.isEmpty(actionImageUrl) ? null : actionImageUrl)
                .setBackgroundImage(TextUtils.isEmpty(bgUrl) ? null : bgUrl)
                .setContentImage(TextUtils.isEmpty(contentImageUrl) ? null : contentImageUrl)
                .setCancelable(false)
                .setBackgroundClickable(nativeContent.isBgAcClose())
                .setContentClickable(nativeContent.isContentImageAcClose())
                .setMessageClickable(nativeContent.isTextAcClose())
                .setActionUrl(action)
                .setActionData(actionData)
                .setListener(new NativePopupListener() {
                    @Override
                    public void onDismiss() {
                        if(listener != null) {
                            // This is the queue's release point: if it never fires,
                            // DialogQueueManager keeps isShowing set and shows nothing further.
                            listener.onDismiss();
                        }
                    }

                    @Override
                    public void onAction(String action, String actionData) {
                        // This action shadows the show parameter. It is whatever the popup
                        // reports, and it is routed through the same switch that other callers
                        // use.
                        ActionRouter.getInstance().handleAction(activity, action, actionData);
                    }
                })
                .build()
                .show();
    }
}
