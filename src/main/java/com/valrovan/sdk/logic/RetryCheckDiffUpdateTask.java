/*
 * Waits two seconds on a background thread, then calls checkDiffUpdate on the UpdateManager with
 * the context, both taken from the given callback.
 */
package com.valrovan.sdk.logic;

import android.os.AsyncTask;

class RetryCheckDiffUpdateTask extends AsyncTask<Void, Void, Void> {
    final CheckDiffUpdateCallback callback;

    RetryCheckDiffUpdateTask(CheckDiffUpdateCallback callback) {
        this.callback = callback;
    }

    @Override
    protected Void doInBackground(Void... params) {
        try {
            Thread.sleep(2000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        callback.updateManager.checkDiffUpdate(callback.context);
        return null;
    }
}
