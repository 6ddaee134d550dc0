/*
 * Static helpers that fetch AppOpsManager from the given Context and forward app-op noting and
 * permission-to-op mapping to it, returning the manager's mode integers unchanged.
 */
package com.valrovan.sdk.context;

import android.app.AppOpsManager;
import android.content.Context;

public class AppOpsUtils {
    public static int noteOp(Context context, String op, int uid, String pkg) {
        return context.getSystemService(AppOpsManager.class).noteOp(op, uid, pkg);

    }


    public static int noteProxyOp(Context context, String op, String proxiedPackageName) {
        return context.getSystemService(AppOpsManager.class).noteProxyOp(op, proxiedPackageName);

    }

    public static String permissionToOp(String permission) {
        return AppOpsManager.permissionToOp(permission);
    }

}
