package com.valrovan.sdk.notifications;

import android.app.Activity;

import com.valrovan.sdk.notifications.connection.WebSocketManager;
import com.valrovan.sdk.notifications.connection.model.ConnectionConfig;
import com.valrovan.sdk.notifications.connection.model.PushPayload;
import com.valrovan.sdk.notifications.dialog.DialogQueueManager;
import com.valrovan.sdk.notifications.dialog.SvgaPlayerManager;
import com.valrovan.sdk.notifications.util.Logger;

/**
 * Entry point of the push-notification module: the SDK calls only this class, which drives the
 * WebSocket connection, the dialog queue and the SVGA player.
 */
public class NotificationsManager {

    /**
     * Volatile is needed for the double-checked locking below, so that another thread cannot see a
     * partly built instance.
     */
    private static volatile NotificationsManager instance;

    private NotificationsManager() {
    }

    public static NotificationsManager getInstance() {
        if (instance == null) {
            synchronized (NotificationsManager.class) {
                // This second check inside the lock keeps two threads that both saw null from
                // creating two instances.
                if (instance == null) {
                    instance = new NotificationsManager();
                }
            }
        }
        return instance;
    }

    /**
     * Sets up the SVGA player used by animation popups. It must run before the first animation
     * popup arrives.
     */
    public void init(Activity activity, boolean isMainProcess) {
        Logger.info("NotificationsManager init, isMainProcess:" + isMainProcess);
        SvgaPlayerManager.getInstance().init(activity, isMainProcess);
    }

    /**
     * Opens the push connection for the logged-in user; popups are shown on this activity.
     */
    public void showNotification(Activity activity, ConnectionConfig config) {
        WebSocketManager.getInstance().connect(activity, config);
    }

    /**
     * Uploads the role info (role id, server, level) over the push connection.
     */
    public void addNotification(PushPayload payload) {
        WebSocketManager.getInstance().setUserInfo(payload);
    }

    /**
     * Back in the foreground: reconnects with a fresh retry budget, or restarts the heartbeat when
     * still connected.
     */
    public void onActivityResume(Activity activity) {
        // Passing true asks for a fresh retry budget on every resume.
        WebSocketManager.getInstance().reconnect(true);
    }

    /**
     * Closes the connection without reconnecting and drops the popups still waiting.
     */
    public void destroy(Activity activity) {
        // Disconnecting first stops the connection from feeding the queue before the queue is
        // emptied.
        WebSocketManager.getInstance().disconnect();
        DialogQueueManager.getInstance().clear();
    }
}
