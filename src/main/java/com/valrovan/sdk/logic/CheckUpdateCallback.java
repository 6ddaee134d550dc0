/*
 * Handles the reply to the full-update check that UpdateManager.checkUpdate sends. It works like
 * the diff callback: onStart marks the manager as checking, and onComplete caches the reply in
 * DeviceState.updateInfo, clears the flag, notifies the status and opens the update dialog.
 * onError shows a toast and passes this callback to a RetryCheckUpdateTask, and checking stays
 * true.
 */
package com.valrovan.sdk.logic;

import android.content.Context;
import android.widget.Toast;

import com.valrovan.sdk.common.DeviceState;
import com.valrovan.sdk.common.RequestCallback;
import com.valrovan.sdk.common.SdkSettings;
import com.valrovan.sdk.dto.CheckUpdateResponse;
import com.valrovan.sdk.exception.ValroVanFusionException;

class CheckUpdateCallback implements RequestCallback<CheckUpdateResponse> {

    final UpdateManager updateManager;
    final Context context;

    CheckUpdateCallback(UpdateManager updateManager, Context context) {
        this.updateManager = updateManager;
        this.context = context;
    }

    @Override
    public void onStart() {
        updateManager.checking = true;
    }

    @Override
    public void onComplete(CheckUpdateResponse response) {
        // This must be stored first, because showUpdateDialog reads the title, remark and url from
        // DeviceState.updateInfo.
        DeviceState.updateInfo = response;
        updateManager.checking = false;
        String updateType = DeviceState.updateInfo.data.getIs_update();
        // An is_update value other than "0", "1" or "2" sends no status and opens no dialog.
        // checkForUpdate instead maps such a value to STATUS_NO_UPDATE.
        if ("0".equals(updateType)) {
            updateManager.notifyStatus(UpdateManager.STATUS_NO_UPDATE);
        } else if ("2".equals(updateType)) {
            updateManager.notifyStatus(UpdateManager.STATUS_FORCE_UPDATE);
            updateManager.showUpdateDialog(context, true);
        } else if ("1".equals(updateType)) {
            updateManager.notifyStatus(UpdateManager.STATUS_OPTIONAL_UPDATE);
            updateManager.showUpdateDialog(context, false);
        }
    }

    @Override
    public void onError(ValroVanFusionException e) {
        Toast.makeText(context, SdkSettings.StringResources.updateCheckFail, Toast.LENGTH_SHORT).show();
        new RetryCheckUpdateTask(this).execute();
    }
}
