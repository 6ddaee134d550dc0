/*
 * Handles the rationale dialog buttons for one PermissionRequestTask. Confirm asks the system for
 * the task's permissions under its code, so the outcome comes through onRequestPermissionsResult.
 * Cancel reports every permission as denied straight to the listener, with all never-ask-again
 * flags false.
 */
package com.valrovan.sdk.permission;

import androidx.core.app.ActivityCompat;

class PermissionRequestCallback implements PermissionHelper.PermissionDialogListener {
    final PermissionRequestTask task;
    PermissionRequestCallback(PermissionRequestTask task) {
        this.task = task;
    }
    @Override
    public void onConfirm() {
        ActivityCompat.requestPermissions(this.task.activity, (String[])this.task.permissions.toArray(new String[0]), this.task.requestCode);
    }
    @Override
    public void cancel() {
        Boolean[] neverAskAgain = new Boolean[this.task.permissions.size()]; int i=0;
        for(;i<neverAskAgain.length;i++){
            neverAskAgain[i]=false;
        }
        this.task.listener.onPermissionDenied((String[])this.task.permissions.toArray(new String[0]),neverAskAgain);
    }
}
