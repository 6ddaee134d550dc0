package com.valrovan.sdk.oaid;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.valrovan.sdk.b.util.AppContextHolder;
import com.valrovan.sdk.device.DeviceIdSdk;
import com.valrovan.sdk.util.DebugLog;

/**
 * Static facade over the device-id SDK (DeviceIdSdk), which reads the OAID from the provider set
 * by LN_DEVICE_INFO_OAID_TYPE (du or msa).
 */
public class OaidHelper {

    private static final String TAG = "OaidHelper";

    public interface OaidCallback {
        void callback(String oaid);
    }

    /**
     * Blocks until the provider answers, so call it off the main thread. Returns "" when no OAID
     * can be read.
     */
    public static String getOaid(Context context) {
        if (context != null) {
            // The holder gets the application context before DeviceIdSdk is read. A null context
            // skips this step.
            AppContextHolder.init(context.getApplicationContext());
        }
        String oaid = "";
        try {
            oaid = DeviceIdSdk.getRoleId();
        } catch (Throwable e) {
            // a missing native library surfaces as an Error
            e.printStackTrace();
        }
        DebugLog.info(TAG, "oaid=" + oaid);
        // A null from the provider is returned as "".
        return oaid == null ? "" : oaid;
    }

    /**
     * Reads the OAID on a worker thread and always calls back once on the main thread, with ""
     * when there is none.
     */
    public static void getOaidAsync(final Context context, final OaidCallback callback) {
        // The handler is bound to the main looper, so the callback runs on the main thread
        // whichever thread calls.
        final Handler handler = new Handler(Looper.getMainLooper());
        // Every call starts its own thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                final String oaid = getOaid(context);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.callback(oaid);
                        }
                    }
                });
            }
        }).start();
    }
}
