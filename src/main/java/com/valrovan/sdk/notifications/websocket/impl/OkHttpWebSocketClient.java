/*
 * Wraps an OkHttp WebSocket behind the SDK's client interface. connect opens a socket whose OkHttp
 * callbacks update the shared webSocket and connected state under this object's monitor. Each
 * callback first checks that the socket it belongs to is still the current one, so a replaced or
 * disconnected socket cannot overwrite the state. Open, message and close events are posted to the
 * Android main thread for the listener. send only writes while connected.
 */
package com.valrovan.sdk.notifications.websocket.impl;

import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.OkHttpClient;

import android.os.Handler;
import android.os.Looper;

import com.valrovan.sdk.notifications.websocket.api.WebSocketClient;
import com.valrovan.sdk.notifications.websocket.api.WebSocketListener;
import okio.ByteString;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * WebSocket客户端实现。
 */
public class OkHttpWebSocketClient implements WebSocketClient {

    private final String url;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private volatile WebSocket webSocket;
    private final AtomicBoolean connected = new AtomicBoolean(false);
    private final OkHttpClient client;
    private WebSocketListener listener;

    public OkHttpWebSocketClient(String url, int connectTimeoutSeconds) {
        this.url = url;
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .readTimeout(connectTimeoutSeconds, TimeUnit.SECONDS);
        this.client = builder.build();
    }

    @Override
    public synchronized void connect() {
        // The flag becomes true only in onOpen. While a handshake is still pending, a second call
        // starts another socket and replaces the field. The earlier socket's callbacks then fail
        // the identity checks.
        if (connected.get()) {
            return;
        }
        Request request = new Request.Builder().url(url).build();
        webSocket = client.newWebSocket(request, new okhttp3.WebSocketListener() {

            @Override
            public void onClosing(WebSocket webSocket, int code, String reason) {
                // Answers the server's close frame with a normal close, which lets OkHttp finish
                // the handshake and deliver onClosed.
                webSocket.close(1000, null);
            }

            @Override
            public void onClosed(WebSocket webSocket, final int code, final String reason) {
                synchronized (OkHttpWebSocketClient.this) {
                    // If disconnect already cleared the field, or a newer socket replaced it, the
                    // state is left alone. The listener is still notified below.
                    if (OkHttpWebSocketClient.this.webSocket == webSocket) {
                        connected.set(false);
                        OkHttpWebSocketClient.this.webSocket = null;
                    }
                }
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onClosed(code, reason);
                        }
                    }
                });
            }

            @Override
            public void onFailure(WebSocket webSocket, final Throwable throwable, Response response) {
                synchronized (OkHttpWebSocketClient.this) {
                    if (OkHttpWebSocketClient.this.webSocket == webSocket) {
                        connected.set(false);
                        OkHttpWebSocketClient.this.webSocket = null;
                    }
                }
                // Unlike the other events, failures reach the listener directly on OkHttp's
                // callback thread, not on the main thread.
                if (listener != null) {
                    listener.onFailure(throwable);
                }
            }

            @Override
            public void onMessage(final WebSocket webSocket, final String text) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onMessage(text);
                        }
                    }
                });
            }

            @Override
            public void onMessage(WebSocket webSocket, ByteString bytes) {
                // Binary frames are decoded as UTF-8 and delivered through the same text path.
                onMessage(webSocket, bytes.utf8());
            }

            @Override
            public void onOpen(WebSocket webSocket, Response response) {
                synchronized (OkHttpWebSocketClient.this) {
                    // A socket opened after disconnect set the field to null, or after another
                    // connect replaced it, is ignored, so connected stays false.
                    if (OkHttpWebSocketClient.this.webSocket != webSocket) {
                        return;
                    }
                    OkHttpWebSocketClient.this.webSocket = webSocket;
                    connected.set(true);
                }
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onConnected();
                        }
                    }
                });
            }
        });
    }

    @Override
    public void send(String text) {
        synchronized (OkHttpWebSocketClient.this) {
            // While not connected, the text is dropped silently, with no error or queueing.
            if (connected.get() && webSocket != null) {
                webSocket.send(text);
            }
        }
    }

    @Override
    public void disconnect() {
        synchronized (OkHttpWebSocketClient.this) {
            if (webSocket != null) {
                webSocket.close(1000, "Normal closure");
                // Clearing the field at once makes this socket's later onClosed skip the state
                // reset, but the listener's onClosed is still posted.
                webSocket = null;
            }
            connected.set(false);
        }
    }

    @Override
    public void setListener(WebSocketListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean isConnected() {
        return connected.get();
    }
}
