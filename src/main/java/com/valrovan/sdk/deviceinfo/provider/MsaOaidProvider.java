package com.valrovan.sdk.deviceinfo.provider;

import android.content.Context;

import com.valrovan.sdk.b.core.OaidHelper;
import com.valrovan.sdk.b.util.Logger;

/**
 * OAID through the MSA SDK. In sync mode getId blocks (at most about 3 s) and returns the OAID;
 * in async mode getId returns null and the OAID arrives later through the callback.
 */
public class MsaOaidProvider implements IdProvider {

    private final Callback callback;
    /**
     * volatile, so a setSync from another thread is seen by the next getId.
     */
    private volatile boolean sync = true;

    public MsaOaidProvider(Callback callback) {
        this.callback = callback;
    }

    public void setSync(boolean sync) {
        this.sync = sync;
    }

    /**
     * Loads the SDK and starts an OAID request, so the value is ready before it is first asked
     * for.
     */
    public void start(Context context) {
        if (!initLibrary(context)) {
            return;
        }
        // This result is only logged and never reaches the callback.
        OaidHelper.getInstance().requestOaidAsync(context, new OaidHelper.OaidCallback() {
            @Override
            public void onResult(String oaid) {
                Logger.debug("msa oaid ready: " + oaid);
            }
        });
    }

    @Override
    public String getId(Context context) {
        if (!initLibrary(context)) {
            // In async mode the callback still fires, with null, so a caller waiting for it is not
            // left waiting when the library fails to load.
            if (!sync && callback != null) {
                callback.onResult(null);
            }
            return null;
        }
        if (sync) {
            return OaidHelper.getInstance().getOaidSync(context);
        }
        OaidHelper.getInstance().requestOaidAsync(context, new OaidHelper.OaidCallback() {
            @Override
            public void onResult(String oaid) {
                if (callback != null) {
                    callback.onResult(oaid);
                }
            }
        });
        return null;
    }

    /**
     * The SDK needs its native library; without it no OAID can be had.
     */
    private boolean initLibrary(Context context) {
        try {
            OaidHelper.getInstance().initLibrary(context);
            return true;
        } catch (Throwable e) {
            Logger.error("msa oaid library load failed: " + e.getMessage());
        }
        return false;
    }

    public interface Callback {
        void onResult(String oaid);
    }
}
