package com.valrovan.sdk.context;

import android.app.AppOpsManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Process;

/**
 * Permission check that also honours app-ops: a permission granted in the manifest but switched
 * off through its app-op counts as denied.
 */
public class PermissionChecker {

    public static final int PERMISSION_GRANTED = PackageManager.PERMISSION_GRANTED;
    public static final int PERMISSION_DENIED = PackageManager.PERMISSION_DENIED;
    public static final int PERMISSION_DENIED_APP_OP = -2;

    PermissionChecker() {
    }

    /**
     * Checks the permission for this process and package. Returns PERMISSION_GRANTED (0),
     * PERMISSION_DENIED (-1) or PERMISSION_DENIED_APP_OP (-2).
     */
    public static int checkPermission(Context context, String permission) {
        if (context.checkPermission(permission, Process.myPid(), Process.myUid()) == PackageManager.PERMISSION_DENIED) {
            return PERMISSION_DENIED;
        }
        // Permissions without an app-op are decided by the grant alone.
        String op = AppOpsUtils.permissionToOp(permission);
        if (op == null) {
            return PERMISSION_GRANTED;
        }
        if (AppOpsUtils.noteProxyOp(context, op, context.getPackageName()) != AppOpsManager.MODE_ALLOWED) {
            return PERMISSION_DENIED_APP_OP;
        }
        return PERMISSION_GRANTED;
    }
}
