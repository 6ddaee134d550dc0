/*
 * Wraps each requested permission in a PermissionRequest item under one fixed request code, hands
 * it to the permission module's singleton, then rebuilds granted and denied lists from that
 * module's answer. The single instance keeps the activity and dialog flag between calls, so every
 * request goes to whichever activity was attached last.
 */
package com.valrovan.sdk.util;

import android.app.Activity;

import com.valrovan.sdk.permission.PermissionRequest;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Activity-bound front for sdk.permission.PermissionHelper: an activity is attached with
 * initializeWithDialog, permissions are asked with requestPermissionsSafely, and the activity
 * forwards its onRequestPermissionsResult here. release() detaches the activity.
 */
public class PermissionHelper {

    private static final String TAG = "PermissionHelper";
    /**
     * Every request from this class carries this same code, which comes back through the forwarded
     * onRequestPermissionsResult.
     */
    private static final int REQUEST_CODE = 10097;
    private static PermissionHelper instance;
    /**
     * Held strongly by the singleton, so the attached activity stays reachable until release() or
     * the next initializeWithDialog replaces it.
     */
    private Activity activity;
    /**
     * Whether the rationale dialog of sdk.permission.PermissionHelper is shown before the system
     * request.
     */
    private boolean showDialog;

    public static PermissionHelper getInstance() {
        if (instance == null) {
            instance = new PermissionHelper();
        }
        return instance;
    }

    public void initializeWithDialog(Activity activity, boolean showDialog) {
        this.activity = activity;
        this.showDialog = showDialog;
    }

    /**
     * Does nothing (and logs) when no activity is attached. Permissions already granted are
     * reported at once; otherwise the result arrives after the activity forwards
     * onRequestPermissionsResult.
     */
    public void requestPermissionsSafely(final String[] permissions, final PermissionCallback callback) {
        if (activity == null) {
            DebugLog.InfoLog.error(TAG, "requestPermissionsSafely: initializeWithDialog was not called");
            return;
        }
        ArrayList<PermissionRequest.PermissionItem> items = new ArrayList<>();
        for (String permission : permissions) {
            // Only the permission name is filled in on each item.
            PermissionRequest.PermissionItem item = new PermissionRequest.PermissionItem();
            item.setPermission(permission);
            items.add(item);
        }
        PermissionRequest request = new PermissionRequest();
        request.setItems(items);
        request.setRequestCode(REQUEST_CODE);
        com.valrovan.sdk.permission.PermissionHelper.getInstance().requestPermissions(activity, request, showDialog,
                new com.valrovan.sdk.permission.PermissionHelper.PermissionResultListener() {
                    @Override
                    public void onPermissionGranted() {
                        // On a full grant every requested permission is reported granted with an
                        // empty denied list, then onAllGranted follows.
                        callback.onPermissionResult(new ArrayList<>(Arrays.asList(permissions)), new ArrayList<String>());
                        callback.onAllGranted();
                    }

                    @Override
                    public void onPermissionDenied(String[] deniedPermissions, Boolean[] neverAskAgain) {
                        // Granted is the requested set minus the denied one: requesting CAMERA and
                        // RECORD_AUDIO with RECORD_AUDIO denied gives granted [CAMERA] and denied
                        // [RECORD_AUDIO]. The neverAskAgain flags are not passed on.
                        ArrayList<String> denied = new ArrayList<>(Arrays.asList(deniedPermissions));
                        ArrayList<String> granted = new ArrayList<>();
                        for (String permission : permissions) {
                            if (!denied.contains(permission)) {
                                granted.add(permission);
                            }
                        }
                        callback.onPermissionResult(granted, denied);
                        // Only when nothing was granted does onAllDenied fire; a partial grant
                        // gets onPermissionResult alone, with neither onAllGranted nor
                        // onAllDenied.
                        if (granted.isEmpty()) {
                            callback.onAllDenied();
                        }
                    }
                });
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Every result is forwarded whatever its request code; no check against REQUEST_CODE
        // happens here.
        com.valrovan.sdk.permission.PermissionHelper.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    public void release() {
        // showDialog is left as it was; requests made after this return early with an error log
        // until an activity is attached again.
        this.activity = null;
    }

    public interface PermissionCallback {
        void onPermissionResult(ArrayList<String> granted, ArrayList<String> denied);

        void onAllGranted();

        void onAllDenied();
    }
}
