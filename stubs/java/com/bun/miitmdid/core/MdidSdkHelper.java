// Stand-in for the MSA OAID SDK's com.bun.miitmdid.core.MdidSdkHelper (a vendor AAR with a native
// library that no registry serves). There is no device id service behind it: the certificate is
// never accepted and every request answers "device not supported" (1008612), which the caller
// turns into an empty result.
package com.bun.miitmdid.core;

import android.content.Context;

import com.bun.miitmdid.interfaces.IIdentifierListener;

public class MdidSdkHelper {

    public static final int INIT_ERROR_DEVICE_NOSUPPORT = 1008612;

    private static long globalTimeout;

    /**
     * The stand-in can verify no certificate, so it refuses every one.
     */
    public static boolean InitCert(Context context, String certPem) {
        return false;
    }

    public static void setGlobalTimeout(long timeoutMillis) {
        globalTimeout = timeoutMillis;
    }

    public static int InitSdk(Context context, boolean isLog, boolean isSupportCerts, boolean isLogEnabled,
                              boolean isSupportISHMS, IIdentifierListener listener) {
        // Listener ignored here; the SDK itself can answer through it.
        return INIT_ERROR_DEVICE_NOSUPPORT;
    }
}
