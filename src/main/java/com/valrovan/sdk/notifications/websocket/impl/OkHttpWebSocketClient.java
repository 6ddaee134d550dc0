package com.valrovan.sdk.notifications.websocket.impl;

import a.b.a.c0;
import a.b.a.e0;
import a.b.a.i0;
import a.b.a.j0;
import a.b.a.z;

import android.os.Handler;
import android.os.Looper;

import com.valrovan.sdk.notifications.websocket.api.WebSocketClient;
import com.valrovan.sdk.notifications.websocket.api.WebSocketListener;
import com.ln.okio.ByteString;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * WebSocket客户端实现。
 */
public class OkHttpWebSocketClient implements WebSocketClient {

    private final String url;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private volatile i0 webSocket;
    private final AtomicBoolean connected = new AtomicBoolean(false);
    private final z client;
    private WebSocketListener listener;

    public OkHttpWebSocketClient(String url, int connectTimeoutSeconds) {
        this.url = url;
        z.b builder = new z.b()
                .w(connectTimeoutSeconds, TimeUnit.SECONDS);
        this.client = builder.d();
    }

    @Override
    public void connect() {
        // Only an established connection blocks this; a second call while a handshake is pending
        // starts another socket.
        if (connected.get()) {
            return;
        }
        c0 request = new c0.a_2().r(url).b();
        client.d(request, new j0() {

            @Override
            public void a(i0 webSocket, final int code, final String reason) {
                // State is changed under the same monitor as send and disconnect, so a send cannot
                // reach a socket that was just cleared.
                synchronized (OkHttpWebSocketClient.this) {
                    connected.set(false);
                    OkHttpWebSocketClient.this.webSocket = null;
                }
                // Close notifications are posted to the main thread, like connect and message
                // callbacks.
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
            public void c(i0 webSocket, final Throwable throwable, e0 response) {
                synchronized (OkHttpWebSocketClient.this) {
                    connected.set(false);
                    OkHttpWebSocketClient.this.webSocket = null;
                }
                // Unlike the other callbacks, the failure is delivered on the socket's callback
                // thread, not posted to the main looper.
                if (listener != null) {
                    listener.onFailure(throwable);
                }
            }

            @Override
            public void e(final i0 webSocket, final String text) {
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
            public void d(i0 webSocket, ByteString bytes) {
                // Binary frames are decoded as UTF-8 and handled exactly like text frames.
                e(webSocket, bytes.utf8());
            }

            @Override
            public void f(i0 webSocket, e0 response) {
                synchronized (OkHttpWebSocketClient.this) {
                    // The socket is stored before connected is set, so send never sees connected
                    // with a null socket.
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
            // Text sent while not connected is dropped silently.
            if (connected.get() && webSocket != null) {
                webSocket.b(text);
            }
        }
    }

    @Override
    public void disconnect() {
        synchronized (OkHttpWebSocketClient.this) {
            if (webSocket != null) {
                // Code 1000 is the normal-closure code; the reference is cleared immediately
                // instead of waiting for the close callback.
                webSocket.c(1000, "Normal closure");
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
