/*
 * Maps an action type string to a side effect on the given activity: a long toast, a red-dot call
 * through RedDotManager, or a VIEW intent for a URI. ProtoDialog sends its popup actions through
 * handleAction, and PictureDialog calls openLink directly. The router keeps no state beyond its
 * lazily created singleton.
 */
package com.valrovan.sdk.notifications.dialog;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

/**
 * Action路由器类
 * 
 * 该类实现了Action的路由分发功能，根据Action类型调用不同的处理方法。
 * 支持的操作包括：Toast提示、浮动小红点、打开流程、打开链接、URL Scheme等。
 * 
 */
public class ActionRouter {
    /**
     * 单例实例
     */
    private static volatile ActionRouter instance;
    
    /**
     * 私有构造函数（供单例使用）
     */
    private ActionRouter() {
    }
    
    /**
     * 获取ActionRouter单例实例
     * 
     * @return ActionRouter实例
     */
    public static ActionRouter getInstance() {
        // Double-checked locking: the volatile field makes the fully built instance visible to
        // other threads, and the lock is only taken while it is still null.
        if (instance == null) {
            synchronized (ActionRouter.class) {
                if (instance == null) {
                    instance = new ActionRouter();
                }
            }
        }
        return instance;
    }

    
    /**
     * actionType must be non-null, because a switch on a null String throws NullPointerException.
     * responseData is read only by the toast, scheme and link cases.
     */
    public void handleAction(Activity activity, String actionType, String responseData) {
        switch (actionType) {
            case "toast":
                // 弹出一条toast
                if (responseData != null) {
                    Toast.makeText(activity, responseData, Toast.LENGTH_LONG).show();
                }
                break;
            case "float_red_dot":
                // 小红点悬浮
                RedDotManager.getInstance().setRedDotVisible(true);
                break;
            // "open_flow" ignores responseData and only calls clearRedDot.
            case "open_flow":
                RedDotManager.getInstance().clearRedDot();
                break;
            case "url_scheme":
                // 根据URL Scheme启动其他应用
                openScheme(activity, responseData);
                break;
            case "open_link":
                // 打开链接
                openLink(activity,responseData);
                break;
            default:
                // "close" 及未知类型不做处理
                break;
        }
    }

    /**
     * A null or empty URI is ignored silently. Any other string is parsed as is, so a bad or
     * unhandled scheme shows up only as the toast below, when no activity resolves the intent.
     */
    private void openUri(Activity activity, String uri) {
        if (uri == null || uri.isEmpty()){
            return;
        }
        // ACTION_VIEW lets the system choose the handler: http links open in a browser, and custom
        // schemes open in whichever app registered them.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(activity, "No supported application was found. Please check if the URI is correct.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Takes the same path as openLink. Both delegate to openUri without checking the scheme.
     */
    public void openScheme(Activity activity,String data) {
        openUri(activity, data);
    }

    public void openLink(Activity activity,String data) {
        openUri(activity, data);
    }
}
