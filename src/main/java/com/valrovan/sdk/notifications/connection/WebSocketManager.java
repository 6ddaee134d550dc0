/*
 * Keeps one process-wide WebSocket session that pushes announcements to the app, plus the user's
 * role info uploaded back to the server. connect builds the URL, and openConnection replaces any
 * earlier client with a new one whose listener drives everything else. On open, the listener
 * starts the heartbeat and re-uploads stored user info. A failure schedules a backed-off reconnect
 * on a single daemon thread. Inbound JSON goes either to the dialog queue, the red-dot handler or
 * response logging. Public entry points and the heartbeat task synchronize on the manager, and the
 * two atomic flags carry reconnect state between threads.
 */
package com.valrovan.sdk.notifications.connection;

import android.app.Activity;
import android.os.Build;

import com.valrovan.sdk.notifications.connection.model.ConnectionConfig;
import com.valrovan.sdk.notifications.connection.model.PushPayload;
import com.valrovan.sdk.notifications.websocket.api.RetryPolicy;
import com.valrovan.sdk.notifications.websocket.api.WebSocketClient;
import com.valrovan.sdk.notifications.websocket.api.WebSocketListener;
import com.valrovan.sdk.notifications.websocket.impl.ExponentialBackoff;
import com.valrovan.sdk.notifications.websocket.impl.GsonMessageCodec;
import com.valrovan.sdk.notifications.websocket.impl.OkHttpWebSocketClient;
import com.valrovan.sdk.notifications.websocket.model.ActionMessage;
import com.valrovan.sdk.notifications.websocket.model.RoleInfo;
import com.valrovan.sdk.notifications.dialog.DialogQueueManager;
import com.valrovan.sdk.notifications.dialog.RedDotHandler;
import com.valrovan.sdk.notifications.util.Logger;
import com.valrovan.sdk.notifications.util.Md5Util2;
import com.valrovan.sdk.notifications.websocket.response.AnnounceContent;
import com.valrovan.sdk.notifications.websocket.response.NativeContent;
import com.valrovan.sdk.notifications.websocket.response.PictureContent;
import com.valrovan.sdk.notifications.websocket.response.ResponseContent;
import com.valrovan.sdk.notifications.websocket.response.WebSocketMessage;
import com.valrovan.sdk.notifications.websocket.response.WebViewContent;

import java.lang.ref.WeakReference;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Manages the WebSocket connection.
 * <p>
 * Features:
 * <ul>
 *   <li>Supports automatic reconnection on unintentional disconnection.</li>
 *   <li>Stops reconnection if user manually disconnects.</li>
 * </ul>
 */
public class WebSocketManager {
    /**
     * Volatile so the double-checked locking in getInstance never publishes a partly built
     * instance to another thread.
     */
    private volatile static WebSocketManager instance;
    private static final String PONG_MESSAGE = "pong";
    private static final String PING_MESSAGE = "ping";
    /**
     * Held weakly so the singleton does not keep a finished Activity alive; getActivity may
     * therefore return null.
     */
    private WeakReference<Activity> activityRef;
    private final RetryPolicy reconnectStrategy = new ExponentialBackoff();
    /**
     * True from the moment a reconnect is scheduled until its attempt ends or the connection
     * opens; it blocks both duplicate scheduling and connectInternal.
     */
    private final AtomicBoolean reconnecting = new AtomicBoolean(false);
    /**
     * Set by disconnect and checked by canReconnect, so a user-requested close is never followed
     * by an automatic reconnect.
     */
    private final AtomicBoolean manualDisconnect = new AtomicBoolean(false);
    private WebSocketClient client;
    private ScheduledExecutorService reconnectExecutor;
    private ScheduledExecutorService heartbeatExecutor;
    /**
     * Heartbeat period in seconds; zero or less means no pings are scheduled.
     */
    private int heartbeatInterval = 0;
    private ConnectionConfig sessionInfo;
    /**
     * Last non-null info given to setUserInfo, kept so it can be re-uploaded after every
     * successful (re)connect.
     */
    private PushPayload userInfo;

    private WebSocketManager() {
    }

    public static WebSocketManager getInstance() {
        if (instance == null) {
            synchronized (WebSocketManager.class) {
                if (instance == null) {
                    instance = new WebSocketManager();
                }
            }
        }
        return instance;
    }

    /**
     * Created lazily and recreated after stopReconnect has shut it down, so reconnects still work
     * after a disconnect/connect cycle.
     */
    private ScheduledExecutorService getReconnectExecutor() {
        if (this.reconnectExecutor == null || this.reconnectExecutor.isShutdown()) {
            this.reconnectExecutor = Executors.newSingleThreadScheduledExecutor(r -> {
                Thread t = new Thread(r, "WebSocketReconnect");
                t.setDaemon(true);
                return t;
            });
        }

        return this.reconnectExecutor;
    }

    private ScheduledExecutorService createHeartbeatExecutor() {
        return Executors.newSingleThreadScheduledExecutor(r -> {
            Thread t = new Thread(r, "WebSocketHeartbeat");
            t.setDaemon(true);
            t.setPriority(Thread.MIN_PRIORITY);
            return t;
        });
    }

    /**
     * Requires sessionInfo with a non-null token and app key. The id is the raw token, a dot, then
     * the MD5 of appKey followed by the upper-cased token; e.g. token "ab" and key "k" sign the
     * string "kAB".
     */
    private String buildClientId() {
        String token = sessionInfo.getAccessToken();
        String appKey = sessionInfo.getAppKey();
        String sign = Md5Util2.md5(appKey + token.toUpperCase());

        return token + "." + sign;
    }

    private String newMessageId() {
        return UUID.randomUUID().toString();
    }

    /**
     * Begin WebSocket connection logic.
     */
    public void connect(Activity activity, ConnectionConfig session) {
        this.activityRef = new WeakReference<>(activity);
        this.sessionInfo = session;
        String cid = buildClientId();
        connectInternal(this.sessionInfo.getWebSocketInfo().getUrl() + "?cid=" + cid, this.sessionInfo.getWebSocketInfo().getHeartbeatInterval());
    }

    /**
     * Internal connection logic.
     */
    private void connectInternal(String url, int heartbeatInterval) {
        // Returns while a reconnect is pending so an explicit connect does not race with the
        // scheduled attempt.
        synchronized (this) {
            if (reconnecting.get()) {
                return;
            }

            openConnection(url, heartbeatInterval);
            // Must come after openConnection, whose disconnect call sets manualDisconnect to true;
            // without clearing it here, canReconnect would refuse every later automatic reconnect.
            manualDisconnect.set(false);

            client.connect();
            Logger.info("websocket url:" + url);
        }
    }

    /**
     * Create and return a WebSocketListener.
     */
    private WebSocketListener createListener() {
        return new WebSocketListener() {
            @Override
            public void onConnected() {
                Logger.info("Connected!");
                // Resets the backoff after a successful open, so the next failure starts again
                // from the first retry delay.
                synchronized (this) {
                    reconnecting.set(false);
                    reconnectStrategy.reset();
                    manualDisconnect.set(false);
                }

                scheduleHeartbeat();

                // Passes the stored info so that anything set before or during the connect is sent
                // now; with no stored info setUserInfo returns early.
                setUserInfo(userInfo);
            }

            @Override
            public void onClosed(int code, String reason) {
                // Only logs: a normal close does not trigger reconnection, only onFailure does.
                Logger.info("Disconnected: " + reason);
            }

            @Override
            public void onFailure(Throwable t) {
                Logger.error("WebSocket error:" + t.getMessage());
                // Cleared before calling reconnect, otherwise reconnect would see the old flag and
                // refuse to schedule a new attempt.
                reconnecting.set(false);
                stopHeartbeat();
                // false keeps the backoff state, so repeated failures wait progressively longer
                // until the policy is exhausted.
                reconnect(false);
            }

            @Override
            public void onMessage(String message) {
                Logger.info("Received message: " + message);

                // The server's plain-text reply to our "ping" is not JSON and is dropped before
                // parsing.
                if (PONG_MESSAGE.equals(message)) {
                    return;
                }

                try {
                    // Two-stage decoding: the envelope gives a type and a content string, and that
                    // string is decoded again into the type-specific class.
                    WebSocketMessage wsMessage = GsonMessageCodec.forType(WebSocketMessage.class).deserialize(message);

                    if ("announce".equals(wsMessage.getType())) {
                        AnnounceContent content =
                                GsonMessageCodec
                                        .forType(AnnounceContent.class)
                                        .deserialize(wsMessage.getContent());

                        dispatchAnnouncement(content);
                    } else if ("response".equals(wsMessage.getType())) {
                        ResponseContent content =
                                GsonMessageCodec
                                        .forType(ResponseContent.class)
                                        .deserialize(wsMessage.getContent());
                        handleResponse(content);
                    } else {
                        Logger.error("Unknown response type: " + wsMessage.getType());
                    }

                } catch (Exception ex) {
                    // Any parse or dispatch error is printed and swallowed, so one bad message
                    // never escapes onMessage.
                    ex.printStackTrace();
                }
            }
        };
    }

    private void dispatchAnnouncement(AnnounceContent content) {
        Logger.info("Announce: " + content.toString());

        // Scenes the content marks as supported are queued as dialogs; of the rest, only "message"
        // updates the red dot and all others are ignored.
        if (content.isSupportedScene()) {
            DialogQueueManager.getInstance().enqueue(content);
        } else {

            switch (content.getScene()) {
                case "message":
                    RedDotHandler.getInstance().onRedDotAction(content);
                    break;
                default:
                    break;
            }
        }
    }

    private void handleResponse(ResponseContent content) {
        Logger.info("Response: " + content.toString());

        // Only successful responses (code 0) are inspected, and of those only the "upinfo"
        // acknowledgement is acted on, by logging.
        if (content.getCode() == 0) {
            switch (content.getAction()) {
                case "upinfo":
                    Logger.info("Upload user info success.");
                    break;
            }
        }
    }

    public void setUserInfo(PushPayload userInfo) {
        // Stored before the checks, so info set while the socket is still opening is uploaded by
        // onConnected.
        if (userInfo != null) {
            this.userInfo = userInfo;
        }
        if (!isConnected()) {
            Logger.info("WebSocket is not connected, skip uploadUserInfo");

            return;
        }

        if (sessionInfo == null) {
            return;
        }

        if (userInfo == null) {
            return;
        }

        uploadUserInfo(userInfo);
    }

    /**
     * Upload user info via WebSocket.
     */
    private void uploadUserInfo(PushPayload userInfo) {
        String app_id = sessionInfo.getAppId();
        long uid = sessionInfo.getUserId();

        String role_id = userInfo.getTitle();
        String server_no = userInfo.getContent();
        int role_level = userInfo.getType();
        RoleInfo roleInfo = new RoleInfo(app_id, uid, role_id, server_no, role_level);
        String data = GsonMessageCodec.forType(RoleInfo.class).serialize(roleInfo);

        ActionMessage msg = new ActionMessage(newMessageId(), "upinfo", data);
        String jsonMsg = GsonMessageCodec.forType(ActionMessage.class).serialize(msg);
        getInstance().send(jsonMsg);
    }

    /**
     * Schedule reconnection manually.
     *
     * @param resetStrategy When true, resets the reconnect strategy if not connected.
     */
    public void reconnect(boolean resetStrategy) {
        // Needs a session and no manual disconnect; otherwise nothing is scheduled and no state
        // changes.
        if (!canReconnect()) {
            return;
        }

        // true is for caller-triggered retries, giving a fresh attempt budget; it is skipped when
        // already connected so a live session's backoff state is untouched.
        if (resetStrategy && !isConnected()) {
            Logger.info("Reconnect strategy reset.");
            reconnectStrategy.reset();
        }

        synchronized (this) {
            // Checked and set under the lock so concurrent callers schedule at most one attempt.
            // When a retry is not needed, the heartbeat is restarted instead, which only takes
            // effect if connected.
            if (reconnecting.get() || isConnected()) {
                Logger.info("Already reconnecting:" + reconnecting.get()
                        + " or connected:" + isConnected()
                        + ", not attempting reconnect.");

                resumeHeartbeat();
                return;
            }

            if (reconnectStrategy.isExhausted()) {
                Logger.warn("Maximum reconnect attempts reached. Stop reconnecting.");
                reconnecting.set(false);

                return;
            }

            reconnecting.set(true);
        }

        try {
            // A zero or negative delay is treated as "no more retries", so the flag is cleared and
            // nothing is scheduled.
            long delay = reconnectStrategy.nextDelay();

            if (delay <= 0) {
                Logger.warn("No retry delay");
                reconnecting.set(false);
                return;
            }

            Logger.info("Scheduled reconnect in " + delay + "ms");

            getReconnectExecutor().schedule(() -> {
                try {
                    // Re-checked when the task runs, because a disconnect or a successful connect
                    // may have happened during the delay.
                    if (!canReconnect() || isConnected()) {
                        reconnecting.set(false);
                        return;
                    }

                    if (client != null) {
                        // Reuses the existing client and its URL rather than building a new one,
                        // so the cid computed in connect is sent again.
                        client.connect();
                        Logger.info("Reconnecting...");
                    }
                } finally {
                    // Leaves the flag set only if the connection is already up; otherwise it is
                    // cleared so a later failure can schedule another attempt.
                    if (!isConnected()) {
                        reconnecting.set(false);
                    }
                }
            }, delay, TimeUnit.MILLISECONDS);

        } catch (Exception e) {
            Logger.error("Schedule error: " + e.getMessage());
            // Any scheduling error clears the flag so it cannot permanently block later
            // reconnects.
            reconnecting.set(false);
        }
    }

    private boolean canReconnect() {
        if (isUserInfoEmpty()) {
            Logger.warn("User info empty, cannot reconnect");
            return false;
        }

        if (manualDisconnect.get()) {
            Logger.info("Manual disconnect, skip reconnect");
            return false;
        }

        return true;
    }

    /**
     * Only the session is checked; missing PushPayload info does not prevent reconnecting.
     */
    private boolean isUserInfoEmpty() {
        return sessionInfo == null;
    }

    /**
     * Manually disconnect.
     */
    public void disconnect() {
        Logger.info("websocket disconnect");
        synchronized (this) {
            // Set before closing the client, so a failure callback raised by the close finds
            // canReconnect false and does not schedule a retry.
            manualDisconnect.set(true);

            if (client != null) {
                client.disconnect();
            }

            // Stops pending reconnects and resets the backoff so a later connect starts with the
            // full retry budget.
            stopReconnect();

            reconnectStrategy.reset();
        }
    }

    /**
     * Checks if the WebSocket is currently connected.
     * <p>
     * This method delegates the connection check to the underlying WebSocket client.
     * </p>
     *
     * @return true if the WebSocket is connected, false otherwise.
     */
    public boolean isConnected() {
        return client != null && client.isConnected();
    }

    public Activity getActivity() {
        return activityRef != null ? activityRef.get() : null;
    }

    public ConnectionConfig getSessionInfo() {
        return this.sessionInfo;
    }

    /**
     * Sends the given text message through the WebSocket connection.
     * <p>
     * This method will do nothing if the connection is not established.
     * </p>
     *
     * @param text The message text to be sent.
     */
    public void send(String text) {
        Logger.info("websocket send:" + text);

        // Messages sent while disconnected are dropped, not queued.
        synchronized (this) {
            if (client != null && isConnected()) {
                client.send(text);
            }
        }
    }

    /**
     * Always tears down the current session first through disconnect, which leaves
     * manualDisconnect set; callers that want automatic reconnects must clear it afterwards, as
     * connectInternal does. A new listener is attached to each client.
     */
    public void openConnection(String url, int heartbeatInterval) {
        synchronized (this) {
            disconnect();

            // Create new client.
            this.heartbeatInterval = heartbeatInterval;

            client = new OkHttpWebSocketClient(url, 0);
            client.setListener(createListener());
        }
    }

    // Schedules periodic heartbeat pings; on API 24+ a low-priority daemon thread is used.
    private void scheduleHeartbeat() {
        // Below API 24 a plain executor is used, with the same rule that an interval of zero or
        // less schedules nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            startHeartbeat();
        } else {
            if (heartbeatInterval > 0) {
                heartbeatExecutor = Executors.newSingleThreadScheduledExecutor();
                // Fixed delay: with an interval of 30, the first ping goes out 30 s after connect
                // and each later one 30 s after the previous finished.
                heartbeatExecutor.scheduleWithFixedDelay(
                        heartbeatTask,
                        heartbeatInterval,
                        heartbeatInterval,
                        TimeUnit.SECONDS
                );
            }
        }
    }

    /**
     * Replaces the heartbeat executor with a fresh one, restarting the ping cycle; does nothing
     * but log when not connected.
     */
    private void resumeHeartbeat() {
        synchronized (this) {
            if (isConnected() && client != null) {
                stopHeartbeat();
                scheduleHeartbeat();

                Logger.info("Heartbeat resumed from foreground");
            } else {
                Logger.warn("Cannot resume heartbeat: not connected");
            }
        }
    }

    /**
     * Graceful shutdown, forced after one second if tasks are still running; a null or
     * already-shut-down executor is left alone.
     */
    private void shutdownExecutor(ScheduledExecutorService executor, String executorName) {
        if (executor != null && !executor.isShutdown()) {
            executor.shutdown();
            try {
                if (!executor.awaitTermination(1, TimeUnit.SECONDS)) {
                    executor.shutdownNow();
                }
            } catch (InterruptedException e) {
                Logger.error(executorName + " termination interrupted:" + e);
            }
        }
    }

    private void stopReconnect() {
        synchronized (this) {
            shutdownExecutor(reconnectExecutor, "Reconnect Scheduler");
            reconnecting.set(false);
        }
    }

    /**
     * Any previous heartbeat executor is killed first so two ping schedules never run at once. A
     * new executor is created even when the interval is zero or less; in that case it simply stays
     * idle.
     */
    private void startHeartbeat() {
        Logger.info("Initializing heartbeat service");

        synchronized (this) {
            try {
                if (heartbeatExecutor != null) {
                    heartbeatExecutor.shutdownNow();
                }

                heartbeatExecutor = createHeartbeatExecutor();
                if (heartbeatInterval > 0) {
                    heartbeatExecutor.scheduleWithFixedDelay(
                            heartbeatTask,
                            heartbeatInterval,
                            heartbeatInterval,
                            TimeUnit.SECONDS
                    );
                    Logger.debug("Heartbeat started with interval: " + heartbeatInterval + "s");
                }
            } catch (Exception e) {
                Logger.error("Heartbeat start error:" + e);
            }
        }
    }

    private void stopHeartbeat() {
        synchronized (this) {
            shutdownExecutor(heartbeatExecutor, "Heartbeat Scheduler");
        }
    }

    /**
     * Sends a ping heartbeat message while connected.
     * A failed send triggers a reconnect.
     */
    private final Runnable heartbeatTask = () -> {
        synchronized (WebSocketManager.this) {
            if (isConnected()) {
                try {
                    client.send(PING_MESSAGE);
                    Logger.verbose("Heartbeat sent at: " + System.currentTimeMillis());
                } catch (Exception e) {
                    Logger.error("Heartbeat send failed：" + e);
                    reconnect(false);
                }
            }
        }
    };

    /**
     * Builds a native announcement locally, serializes it to JSON and hands it to
     * dispatchAnnouncement directly, so it takes the same scene routing as a received message
     * without touching the network.
     */
    private void sendRedPacketNotice() {
        NativeContent announceBox = new NativeContent();
        announceBox.setContentImageUrl("");
        announceBox.setText("创角30天内等级达到80且击败鬼门关2关BOSS青丘山魈可领取88元红包（冲级红包）");
        announceBox.setBgUrl("");
        announceBox.setActionImageUrl("");
        announceBox.setToast("领取成功");
        announceBox.setLink("https://baidu.com");
        announceBox.setUrlScheme("alipays://");

        GsonMessageCodec msgCodec = GsonMessageCodec.forType(NativeContent.class);

        String content = msgCodec.serialize(announceBox);

        AnnounceContent msg = new AnnounceContent("proto", "close", content);

        dispatchAnnouncement(msg);
    }

    /**
     * Same local path for a picture announcement: the JSON-encoded PictureContent becomes the
     * announcement content and is dispatched without a server round trip.
     */
    private void sendPictureNotice() {
        PictureContent picture = new PictureContent();
        picture.setPicUrl("https://images.example/notice.jpg");
        picture.setCheckBoxText("今日不再提醒");
        picture.setPushCloseType("1");
        picture.setRuleId(1);

        GsonMessageCodec msgCodec = GsonMessageCodec.forType(PictureContent.class);

        String content = msgCodec.serialize(picture);

        AnnounceContent msg = new AnnounceContent("picture", "close", content);

        dispatchAnnouncement(msg);
    }

    /**
     * Same local path for a web-view announcement; the width and height values are only stored on
     * the content object here and are interpreted by whoever displays it.
     */
    private void sendWebViewToast() {
        WebViewContent announceBox = new WebViewContent();
        announceBox.setPageLink("http://203.0.113.10:3000/#/redPacketCloseGoal");
        announceBox.setToast("点击确定");
        announceBox.setLink("https://baidu.com");
        announceBox.setUrlScheme("alipays://");
        announceBox.setWvWidth(800);
        announceBox.setWvHeight(1000);
        announceBox.setFullWidth(1200);

        GsonMessageCodec msgCodec = GsonMessageCodec.forType(WebViewContent.class);

        String content = msgCodec.serialize(announceBox);

        AnnounceContent msg = new AnnounceContent("webview", "toast", content);

        dispatchAnnouncement(msg);
    }
}
