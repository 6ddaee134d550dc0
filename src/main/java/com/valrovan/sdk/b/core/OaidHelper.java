/*
 * Fetches the OAID through the MdidSdkHelper library, either blocking up to 3 seconds or through a
 * callback. initLibrary must run first: it loads the native library and sets the cert asset path
 * that ensureCertInit passes to InitCert. Both request paths check the certificate, mark a request
 * in flight with gettingIds and call initSdk. Results reach onSupport, since this object is the
 * IIdentifierListener, which stores the OAID, clears the flag, releases a one-shot latch and
 * notifies the latest callback. Failure codes returned by InitSdk are routed into onSupport too,
 * so waiters are released the same way.
 */
package com.valrovan.sdk.b.core;

import android.content.Context;
import android.text.TextUtils;

import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;
import com.bun.miitmdid.pojo.IdSupplierImpl;

import com.valrovan.sdk.b.util.Logger;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

/**
 * 信通院 oaid 帮助类
 */
public class OaidHelper implements IIdentifierListener {

    private final static String TAG = "OaidHelper";
    private final static OaidHelper INSTANCE = new OaidHelper();

    /**
     * Written by initSdk and onSupport; their difference is used only in log output.
     */
    public static long startTimeNanos;
    public static long endTimeNanos;

    /**
     * 证书
     */
    public static String certPemPath = "";

    /**
     * Set to true only on success, so a failed cert check is retried on the next call.
     */
    private boolean certInitialized = false;
    /**
     * Copied from Logger.enabled in initLibrary and passed as the second argument of InitSdk.
     */
    private boolean channelId = false;

    private OaidCallback callback;
    private boolean asyncMode = false;
    /**
     * Count 1 and never reset: after the first release, every later sync call returns the stored
     * value without waiting.
     */
    private final CountDownLatch initLatch = new CountDownLatch(1);
    private final AtomicReference<String> oaidResult = new AtomicReference<>();
    private final AtomicBoolean gettingIds = new AtomicBoolean(false);

    private boolean sdkInitialized = false;

    public static OaidHelper getInstance() {
        return INSTANCE;
    }

    public interface OaidCallback {
        void onResult(String oaid);
    }

    /**
     * Only the first caller starts initSdk; concurrent callers wait on the same latch. The
     * trailing true makes initSdk skip the 5000 ms global timeout and release the latch itself on
     * thrown errors or unknown codes. On a 3000 ms timeout the stored value is returned, which is
     * null if nothing has arrived.
     */
    private String requestOaidSync(Context context, boolean isSupportedCerts, boolean isLog, boolean isSupportISHMS) {
        if (!gettingIds.get()) {
            gettingIds.set(true);
            initSdk(context, isSupportedCerts, isLog, isSupportISHMS, true);
        } else {
            Logger.warn("isGettingIds is true,waiting........");
        }
        try {
            initLatch.await(3000, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            e.printStackTrace();
            initLatch.countDown();
            oaidResult.set("");
            gettingIds.set(false);
        }
        Logger.error("request oaid sync finish:" + oaidResult.get());
        return oaidResult.get();
    }

    /**
     * Each line gets '\n' appended, so an asset holding "a" then "b" with no final newline comes
     * back as "a\nb\n"; an IOException is logged and gives "".
     */
    public static String readAssetFile(Context context, String fileName) {
        BufferedReader reader = null;
        try {
            InputStream is = context.getAssets().open(fileName);
            reader = new BufferedReader(new InputStreamReader(is));
            String line;
            StringBuilder buffer = new StringBuilder();
            while ((line = reader.readLine()) != null) {
                buffer.append(line).append('\n');
            }
            return buffer.toString();
        } catch (IOException e) {
            Logger.error("OaidHelper loadPemFromAssetFile failed");
        }
        return "";
    }

    /**
     * asyncMode false (the requestOaidAsync path) sets a 5000 ms library timeout. True (the
     * getOaidSync path) makes thrown errors and unknown codes count down the latch, so the blocked
     * caller is not held for the full 3 seconds.
     */
    public void initSdk(Context context, boolean isSupportCerts, boolean isLog, boolean isSupportISHMS, boolean asyncMode) {
        this.asyncMode = asyncMode;
        startTimeNanos = System.nanoTime();
        if (!certInitialized) {
            try {
                startTimeNanos = System.nanoTime();
                certInitialized = MdidSdkHelper.InitCert(context, readAssetFile(context, certPemPath));
            } catch (Error error) {
                error.printStackTrace();
            }
            if (!certInitialized) {
                Logger.warn("OaidHelper getDeviceIds: cert init failed");
            }
        }
        if (!asyncMode) {
            try {
                MdidSdkHelper.setGlobalTimeout(5000);
            } catch (Error error) {
                error.printStackTrace();
            }
        }
        OaidHelper oaidHelper = this;

        // If InitSdk throws an Error, code stays 0 and falls into the unknown-code branch; with
        // asyncMode true the latch is counted down again there, which does nothing once the count
        // is zero.
        int code = 0;
        try {
            code = MdidSdkHelper.InitSdk(context, channelId, isSupportCerts, isLog, isSupportISHMS, oaidHelper);
        } catch (Error error) {
            Logger.error("OaidHelper MdidSdkHelper x86 throws error:" + error.getMessage());
            error.printStackTrace();
            gettingIds.set(false);
            if (asyncMode) {
                initLatch.countDown();
            }
        } finally {
            Logger.debug("OaidHelper Time Consume:" + (endTimeNanos - startTimeNanos));
        }
        // The listed failure codes push an empty IdSupplierImpl through onSupport, so the stored
        // result, the flag, the latch and the callback are handled as for a real reply. The two
        // informational codes do nothing here and leave the result to the listener call on this
        // object.
        IdSupplierImpl emptySupplier = new IdSupplierImpl();
        if (code == 1008616) {
            Logger.warn("OaidHelper cert not init or check not pass");
            onSupport(emptySupplier);
        } else if (code == 1008612) {
            Logger.warn("OaidHelper device not supported");
            onSupport(emptySupplier);
        } else if (code == 1008613) {
            Logger.warn("OaidHelper failed to load config file");
            onSupport(emptySupplier);
        } else if (code == 1008611) {
            Logger.warn("OaidHelper manufacturer not supported");
            onSupport(emptySupplier);
        } else if (code == 1008615) {
            Logger.warn("OaidHelper sdk call error");
            onSupport(emptySupplier);
        } else if (code == 1008614) {
            Logger.info("OaidHelper result delay (async)");
        } else if (code == 1008610) {
            Logger.info("OaidHelper result ok (sync)");
        } else {
            Logger.warn("OaidHelper getDeviceIds: unknown code: " + code);
            if (asyncMode) {
                initLatch.countDown();
                gettingIds.set(false);
            }
        }
    }

    /**
     * channelId is refreshed from Logger.enabled on every call, before the early return, while the
     * cert path and native load happen once. For package "com.example.app" the cert asset is
     * "com.example.app.cert.pem".
     */
    public void initLibrary(Context context) {
        channelId = Logger.enabled;
        if (sdkInitialized) {
            return;
        }
        Logger.debug("信通院SDK 初始化");
        certPemPath = context.getPackageName() + ".cert.pem";
        System.loadLibrary("msaoaidsec");
        sdkInitialized = true;
    }

    /**
     * Catches Error, such as a native library that failed to load, and returns false;
     * certInitialized stays false, so the next call retries.
     */
    public boolean ensureCertInit(Context context) {
        if (certInitialized) {
            return true;
        }
        try {
            certInitialized = MdidSdkHelper.InitCert(context, readAssetFile(context, certPemPath));
            if (!certInitialized) {
                Logger.warn("OaidHelper isCertInit: cert init failed");
            }
            return certInitialized;
        } catch (Error error) {
            error.printStackTrace();
        }
        return false;
    }

    /**
     * 信通院的接口，异步方式返回 OAID
     * 回调方式
     */
    public void requestOaidAsync(Context context, OaidCallback callback) {
        // On cert failure the callback gets null and is not stored. Otherwise it replaces any
        // earlier callback, so a caller arriving mid-request is answered from onSupport, and a
        // stored non-empty OAID is returned immediately.
        Logger.error("request oaid by async");
        if (!ensureCertInit(context)) {
            callback.onResult(null);
            return;
        }
        this.callback = callback;
        if (oaidResult.get() != null && !oaidResult.get().isEmpty()) {
            this.callback.onResult(oaidResult.get());
            return;
        }
        if (gettingIds.get()) {
            Logger.warn("isGettingIds is true,waiting........");
            return;
        }
        gettingIds.set(true);
        initSdk(context, true, true, true, false);
    }

    /**
     * 信通院的接口，同步方式返回OAID
     * isUseSync = true
     *
     * @return 返回的OAID
     */
    public String getOaidSync(Context context) {
        // Returns null on cert failure without starting a request.
        Logger.error("request oaid by sync");
        if (!ensureCertInit(context)) {
            return null;
        }
        return requestOaidSync(context, true, true, true);
    }

    @Override
    public void onSupport(IdSupplier idSupplier) {
        // Cleared before anything else so the next request can start even if the code below
        // throws.
        gettingIds.set(false);
        // A null supplier stores "" but reports null to the callback.
        if (idSupplier == null) {
            Logger.warn("OaidHelper onSupport: supplier is null");
            String oaid = "";
            oaidResult.set(oaid);
            if (initLatch.getCount() > 0) {
                initLatch.countDown();
            }
            if (callback != null) {
                callback.onResult(null);
            }
        } else {
            endTimeNanos = System.nanoTime();
            boolean isSupport = idSupplier.isSupported();
            boolean isLimited = idSupplier.isLimited();
            String oaid = idSupplier.getOAID();
            String vaid = idSupplier.getVAID();
            String aaid = idSupplier.getAAID();
            float consumeTimeMs = (endTimeNanos - startTimeNanos) / 1000000f;
            String msg = "OaidHelper onSupport:"
                    + " ids: \n"
                    + "support: " + (isSupport ? "true" : "false") + "\n"
                    + "limit: " + (isLimited ? "true" : "false") + "\n"
                    + "OAID: " + oaid + "\n"
                    + "VAID: " + vaid + "\n"
                    + "AAID: " + aaid + "\n"
                    + "Time Consume: " + consumeTimeMs + "ms" + "\n";
            Logger.debug(msg);
            // An empty OAID is stored as null, so requestOaidAsync does not treat it as stored and
            // a later call asks again, while a blocked sync caller receives null.
            if (TextUtils.isEmpty(oaid) || "".equalsIgnoreCase(oaid)) {
                oaid = null;
            }
            oaidResult.set(oaid);
            if (initLatch.getCount() > 0) {
                initLatch.countDown();
            }
            if (callback == null) {
                Logger.warn("OaidHelper onSupport: callbackListener is null");
            } else {
                callback.onResult(oaid);
            }

        }
    }
}
