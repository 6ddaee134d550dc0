/*
 * Keeps one process-wide connection to an external messenger service over AIDL, sends JSON
 * messages through it, and passes connection events and received messages to a weakly held
 * ICallback. init must run first: it stores the Application, builds the retry handler, the
 * callback stub and the ServiceConnection, then binds. Until onServiceConnected marks the
 * connection up, a delayed message on the main looper calls reconnect every three seconds to bind
 * again, and a service disconnect also triggers reconnect. destory unbinds, stops retries and
 * clears state so init can run again.
 */
package com.valrovan.official.util;

import cloud.service.vms.aidl.IVmsMessenger;
import cloud.service.vms.aidl.IVmsMessengerCallback;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;
import android.util.Log;

import java.lang.ref.WeakReference;

import org.json.JSONException;
import org.json.JSONObject;

@Deprecated
public class MsgManager {
    private static final String TAG = "MsgManager";
    /**
     * Volatile, so another thread in getInstance sees a fully built instance from the
     * double-checked locking.
     */
    private static volatile MsgManager manager;
    private Context context;
    /**
     * Held weakly, so the manager does not keep the callback alive; once the caller drops its own
     * reference, events are no longer delivered.
     */
    private WeakReference<ICallback> callbackRef;
    private VmsMessengerCallback messengerCallback;
    private MessagerConnection messagerConnection;
    /**
     * Set by init and cleared by destory; bindPipeService and reconnect return early while it is
     * false.
     */
    private boolean isInited;

    private HeartHandler mHandler;
    private static final long HEART_BEAT_RATE = 3 * 1000;

    private MsgManager() {
    }

    private void bindPipeService() {
        if (!isInited) {
            Log.e(TAG, "Bind service return, uninited");
            return;
        }
        Intent serviceIntent = new Intent();
        serviceIntent.setAction("com.kptech.vms.VmsMessengerService");
        serviceIntent.setPackage("com.kptech.cloudservice");

        context.bindService(serviceIntent, messagerConnection, Context.BIND_AUTO_CREATE);
        Log.i(TAG, "Start bind service");

        // bindService reports the connection asynchronously, so on the first bind isConnected is
        // usually still false and a retry is queued. hasMessages keeps at most one retry pending.
        if (!messagerConnection.isConnected && !mHandler.hasMessages(1)) {
            mHandler.sendEmptyMessageDelayed(1, HEART_BEAT_RATE);
        }
    }

    private String buildMsg(String data) {
        JSONObject object = new JSONObject();
        try {
            object.put("c", "100061");
            // The timestamp is sent as a decimal string of epoch milliseconds. "d" is omitted when
            // data is null, and "p" is empty once destory has cleared the context.
            object.put("t", System.currentTimeMillis() + "");
            object.put("p", getPackageName());
            if (data != null) {
                object.put("d", data);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object.toString();
    }

    public static MsgManager getInstance() {
        if (manager == null) {
            synchronized (MsgManager.class) {
                if (manager == null) {
                    manager = new MsgManager();
                }
            }
        }

        return manager;
    }

    /**
     * Called from the handler and from onServiceDisconnected; after destory, isInited is false, so
     * a late call does nothing.
     */
    private void reconnect() {
        if (!isInited) {
            Log.e(TAG, "Reconnect return, uninited");
            return;
        }
        if (!messagerConnection.isConnected) {
            bindPipeService();
        }
    }

    private void unbindPipeService() {
        if (messagerConnection != null && context != null) {
            // Unregisters and notifies onDisconnected before unbinding; nulling the connection
            // afterwards makes sendMsg return false.
            messagerConnection.disconnect();
            context.unbindService(messagerConnection);
            messagerConnection = null;
        }

        if (mHandler != null && mHandler.hasMessages(1)) {
            mHandler.removeMessages(1);
        }

        Log.i(TAG, "Unbind service");
    }

    /**
     * Static with a weak reference, so a queued retry does not keep the manager alive.
     */
    private static class HeartHandler extends Handler {
        WeakReference<MsgManager> ref;

        public HeartHandler(MsgManager manager) {
            super(Looper.getMainLooper());
            ref = new WeakReference<MsgManager>(manager);
        }

        @Override
        public void handleMessage(Message msg) {
            if (ref != null && ref.get() != null) {
                ref.get().reconnect();
            }
        }
    }

    public synchronized void destory() {
        Log.i(TAG, "destory");
        // Unbinding comes first because it still needs context and messengerCallback, which are
        // cleared below. callbackRef is not cleared, so a callback set earlier still gets events
        // after a later init.
        unbindPipeService();
        mHandler = null;
        messengerCallback = null;
        context = null;
        isInited = false;
    }

    public ICallback getCallback() {
        if (callbackRef != null && callbackRef.get() != null) {
            return callbackRef.get();
        } else {
            return null;
        }

    }

    public String getPackageName() {
        if (context == null) {
            return "";
        } else {
            return context.getPackageName();
        }
    }

    public synchronized void init(Application application) {
        // A second call only logs; the context stored is the Application.
        if (isInited) {
            Log.e(TAG, "Return is inited");

        } else {
            context = application;
            mHandler = new HeartHandler(this);
            messengerCallback = new VmsMessengerCallback(this);
            messagerConnection = new MessagerConnection(this);

            isInited = true;
            Log.i(TAG, "Inited");
            bindPipeService();
        }
    }

    public boolean sendMsg(String data) throws RemoteException {
        // Returning true only means init has run and destory has not. Before the service connects,
        // send finds no messenger and the message is not delivered. A RemoteException from the
        // service reaches the caller.
        if (messagerConnection != null) {
            messagerConnection.send(buildMsg(data));
            return true;
        } else {
            return false;
        }
    }

    public void setCallback(ICallback callback) {
        callbackRef = new WeakReference<ICallback>(callback);
    }

    static class MessagerConnection implements ServiceConnection {
        private IVmsMessenger messenger;
        private WeakReference<MsgManager> ref;
        /**
         * Set only after registerCallback succeeds and cleared on service disconnect;
         * bindPipeService checks it to decide whether to queue a retry.
         */
        private boolean isConnected;

        public MessagerConnection(MsgManager manager) {
            ref = new WeakReference<MsgManager>(manager);
        }

        public void disconnect() {
            if (messenger != null) {
                try {
                    messenger.unregisterCallback(ref.get().messengerCallback);
                    Log.i(TAG, "Messenger unregister");
                } catch (RemoteException e) {
                    Log.e(TAG, "Messenger unregister  " + e.getMessage());
                }
            }

            if (ref != null && ref.get() != null) {
                ICallback callback = ref.get().getCallback();
                if (callback != null) {
                    callback.onDisconnected();
                }
            }
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            Log.i(TAG, "Service connected");
            // If registration throws, isConnected stays false and onConnected is not called, so
            // the retry loop keeps binding.
            messenger = IVmsMessenger.Stub.asInterface(service);
            try {
                messenger.registerCallback(ref.get().getPackageName(), ref.get().messengerCallback);
                Log.i(TAG, "Messenger register");
                isConnected = true;
                if (ref != null && ref.get() != null) {
                    ICallback callback = ref.get().getCallback();
                    if (callback != null) {
                        callback.onConnected();
                    }
                }
            } catch (RemoteException e) {
                Log.e(TAG, "Messenger register  " + e.getMessage());
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // disconnect notifies the callback, then reconnect binds again and queues retries
            // until the connection is back.
            Log.i(TAG, "Service disconnected");
            disconnect();
            isConnected = false;
            if (ref != null && ref.get() != null) {
                ref.get().reconnect();
            }
        }

        public void send(String message) throws RemoteException {
            Log.i(TAG, "Send: " + message);
            if (messenger != null) {
                // The auth token is the one delivered by onAuthSucc, and it is null until the
                // service calls that.
                messenger.send(ref.get().messengerCallback.getAuth(), message);
            }
        }
    }

    /**
     * The service calls back into this stub. onAuthSucc stores the token that send attaches to
     * each message, and onMessageReceived forwards the text to the current ICallback if it is
     * still reachable.
     */
    static class VmsMessengerCallback extends IVmsMessengerCallback.Stub {
        WeakReference<MsgManager> ref;
        private String auth;

        public VmsMessengerCallback(MsgManager manager) {
            ref = new WeakReference<MsgManager>(manager);
        }

        @Override
        public String getAuth() throws RemoteException {
            return auth;
        }

        @Override
        public void onAuthSucc(String auth) throws RemoteException {
            this.auth = auth;
        }

        @Override
        public void onMessageReceived(String message) throws RemoteException {
            Log.i(TAG, "Message received: " + message);
            if (ref != null && ref.get() != null) {
                ICallback callback = ref.get().getCallback();
                if (callback != null) {
                    callback.onMessageReceived(message);
                }
            }
        }
    }

    /**
     * Receives connection changes and incoming message text; onDisconnected fires both on service
     * loss and on destory.
     */
    public interface ICallback {
        public void onConnected();

        public void onDisconnected();

        public void onMessageReceived(String data);
    }

}
