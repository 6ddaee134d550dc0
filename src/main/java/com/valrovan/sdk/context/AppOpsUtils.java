package com.valrovan.sdk.context;

import android.app.AppOpsManager;
import android.content.Context;

/**
 * Thin static wrappers over AppOpsManager. Each call looks up the system service on every call.
 */
public class AppOpsUtils {
    public static int noteOp(Context context, String op, int uid, String pkg) {
        return context.getSystemService(AppOpsManager.class).noteOp(op, uid, pkg);

    }


    /**
     * The second argument is passed to noteProxyOp as the proxied package name.
     */
    public static int noteProxyOp(Context context, String op, String number) {
        return context.getSystemService(AppOpsManager.class).noteProxyOp(op, number);

    }

    public static String permissionToOp(String permissionxx) {
        return AppOpsManager.permissionToOp(permissionxx);
    }

}
