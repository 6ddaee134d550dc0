/*
 * Handles the reply to the diff-update check that UpdateManager.checkDiffUpdate sends. onStart
 * sets the manager's shared checking flag, so checkForUpdate does not send a second request while
 * this one is running. onComplete caches the reply in DeviceState.diffUpdateInfo, clears the flag,
 * reports a status and may open the diff dialog. onError shows a toast and passes this same
 * callback to a RetryCheckDiffUpdateTask, and checking stays true.
 */
package com.valrovan.sdk.logic;

import android.content.Context;
import android.widget.Toast;

import com.valrovan.sdk.common.DeviceState;
import com.valrovan.sdk.common.RequestCallback;
import com.valrovan.sdk.common.SdkSettings;
import com.valrovan.sdk.dto.CheckDiffUpdateResponse;
import com.valrovan.sdk.exception.ValroVanFusionException;

class CheckDiffUpdateCallback implements RequestCallback<CheckDiffUpdateResponse> {

    final UpdateManager updateManager;
    final Context context;

    CheckDiffUpdateCallback(UpdateManager updateManager, Context context) {
        this.updateManager = updateManager;
        this.context = context;
    }

    @Override
    public void onStart() {
        updateManager.checking = true;
    }

    @Override
    public void onComplete(CheckDiffUpdateResponse response) {
        // The reply is cached before branching because showDiffUpdateDialog reads its md5, url and
        // remark from DeviceState.diffUpdateInfo, not from arguments.
        DeviceState.diffUpdateInfo = response;
        updateManager.checking = false;
        String updateType = DeviceState.diffUpdateInfo.data.getIs_update();
        // "0" means no update, "2" a forced update and "1" an optional one. Any other code matches
        // no branch, so no status is sent and no dialog is shown.
        if ("0".equals(updateType)) {
            updateManager.notifyStatus(UpdateManager.STATUS_NO_UPDATE);
        } else if ("2".equals(updateType)) {
            updateManager.notifyStatus(UpdateManager.STATUS_FORCE_UPDATE);
            updateManager.showDiffUpdateDialog(context, true);
        } else if ("1".equals(updateType)) {
            updateManager.notifyStatus(UpdateManager.STATUS_OPTIONAL_UPDATE);
            updateManager.showDiffUpdateDialog(context, false);
        }
    }

    @Override
    public void onError(ValroVanFusionException e) {
        Toast.makeText(context, SdkSettings.StringResources.updateCheckFail, Toast.LENGTH_SHORT).show();
        new RetryCheckDiffUpdateTask(this).execute();
    }
}
