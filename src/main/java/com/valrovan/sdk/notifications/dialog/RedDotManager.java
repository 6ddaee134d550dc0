/*
 * Forwards red-dot events to the WebSocketListener held in WebSocketManager's session info and
 * keeps no red-dot state itself. Each public method looks the listener up again and does nothing
 * when none is set. Visibility goes to onConnectionChanged, count to onClosed, clear to
 * onConnected, level to onError, and reported events to onMessageReceived.
 */
package com.valrovan.sdk.notifications.dialog;

import com.valrovan.sdk.notifications.connection.WebSocketManager;
import com.valrovan.sdk.notifications.connection.listener.WebSocketListener;

/**
 * 红点管理器类
 * 
 * 该类负责管理应用中的红点显示，使用单例模式确保只有一个实例。
 * 主要功能包括：设置红点显示状态、控制红点可见性等。
 * 
 */
public class RedDotManager {
    /**
     * 私有构造方法，防止外部实例化
     */
    private RedDotManager() {
    }

    /**
     * 上报事件，转发给红点回调
     */
    public void reportEvent(String callbackUrl, int num, boolean showConfirm, boolean disableCheckbox) {
        // The listener is looked up on every call, so one set or replaced later receives the next
        // event without re-registration.
        WebSocketListener manager = WebSocketManager.getInstance().getSessionInfo().getListener();
        if (manager != null) {
            manager.onMessageReceived(callbackUrl, num, showConfirm, disableCheckbox);
        }
    }
    /**
     * 单例实例
     */
    private static volatile RedDotManager instance;
    
    /**
     * 设置红点是否可见
     * 
     * @param visible 是否显示红点，true表示显示，false表示隐藏
     */
    public void setRedDotVisible(boolean visible) {
        WebSocketListener manager = WebSocketManager.getInstance().getSessionInfo().getListener();
        if (manager != null) {
            manager.onConnectionChanged(visible);
        }
    }

    /**
     * 获取RedDotManager的单例实例
     * 
     * @return RedDotManager实例
     */
    public static RedDotManager getInstance() {
        // Double-checked locking on a volatile field.
        if (instance == null) {
            synchronized (RedDotManager.class) {
                if (instance == null) {
                    instance = new RedDotManager();
                }
            }
        }
        return instance;
    }

    /**
     * 设置红点显示的数量
     * 
     * @param count 要显示的红点数量
     */
    public void setRedDotCount(int count) {
        WebSocketListener manager = WebSocketManager.getInstance().getSessionInfo().getListener();
        if (manager != null) {
            manager.onClosed(count);
        }
    }

    /**
     * 通知红点回调的 onConnected
     */
    public void clearRedDot() {
        WebSocketListener manager = WebSocketManager.getInstance().getSessionInfo().getListener();
        if (manager != null) {
            manager.onConnected();
        }
    }
    /**
     * 把 level 转发给红点回调的 onError
     */
    public void setRedDotLevel(int level) {
        WebSocketListener manager = WebSocketManager.getInstance().getSessionInfo().getListener();
        if (manager != null) {
            manager.onError(level);
        }
    }
}
