/*
 * A Runnable that requestPermissions posts to the main looper when the docs dialog is wanted. It
 * carries that call's activity, request, permission names, code and listener. When run, it shows
 * the rationale dialog with a PermissionRequestCallback that reads these fields back.
 */
package com.valrovan.sdk.permission;

import android.app.Activity;

import java.util.List;

class PermissionRequestTask implements Runnable {
    final PermissionHelper helper;
    final Activity activity;
    final PermissionRequest request;
    final List permissions;
    final int requestCode;
    final PermissionHelper.PermissionResultListener listener;
    PermissionRequestTask(PermissionHelper helper, Activity activity, PermissionRequest request, List permissions, int requestCode, PermissionHelper.PermissionResultListener listener) {
        this.helper = helper;
        this.activity = activity;
        this.request = request;
        this.permissions = permissions;
        this.requestCode = requestCode;
        this.listener = listener;
    }
    @Override
    public void run() {
        this.helper.showRationaleDialog(this.activity, this.request, new PermissionRequestCallback(this));
    }
}
