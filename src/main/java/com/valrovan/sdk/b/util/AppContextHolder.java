/*
 * Holds one process-wide Context for code that gets none passed in. init keeps only the first
 * non-null Context it receives, and getContext returns null until init has stored one.
 */
package com.valrovan.sdk.b.util;

import android.annotation.SuppressLint;
import android.content.Context;

public class AppContextHolder {

    @SuppressLint("StaticFieldLeak")
    private static Context context;

    public static Context getContext() {
        return context;
    }

    public static void init(Context tempContext) {
        if (tempContext == null) {
            Logger.error("context is null.");
            return;
        }
        if (context == null) {
            context = tempContext;
        }
    }

}
