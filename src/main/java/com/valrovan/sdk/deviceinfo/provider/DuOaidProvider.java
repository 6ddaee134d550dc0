package com.valrovan.sdk.deviceinfo.provider;

import android.content.Context;

import com.valrovan.sdk.b.core.DuOaidHelper;

/**
 * OAID through the DU SDK. In sync mode getId blocks (at most about 3 s) and returns the OAID;
 * in async mode getId returns null and the OAID arrives later through the callback.
 */
public class DuOaidProvider implements IdProvider {

    private final Callback callback;
    /**
     * volatile, so a setSync from another thread is seen by the next getId.
     */
    private volatile boolean sync = true;

    public DuOaidProvider(Callback callback) {
        this.callback = callback;
    }

    public void setSync(boolean sync) {
        this.sync = sync;
    }

    /**
     * Initialises the DU SDK; it runs once, later calls do nothing.
     */
    public void start(Context context) {
        DuOaidHelper.getInstance().initDuSdk(context);
    }

    @Override
    public String getId(Context context) {
        // getId initialises the SDK itself, so it also works when start was never called.
        DuOaidHelper.getInstance().initDuSdk(context);
        if (sync) {
            return DuOaidHelper.getInstance().requestOaidSync(context);
        }
        DuOaidHelper.getInstance().requestOaidAsync(context, new DuOaidHelper.DuOaidCallback() {
            @Override
            public void onResult(String oaid) {
                if (callback != null) {
                    callback.onResult(oaid);
                }
            }
        });
        // In async mode the value arrives only through the callback. With a null callback the
        // value is dropped.
        return null;
    }

    public interface Callback {
        void onResult(String oaid);
    }
}
