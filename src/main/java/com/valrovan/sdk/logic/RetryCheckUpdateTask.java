/*
 * Waits two seconds on a background thread, then calls checkUpdate on the UpdateManager with the
 * context, both taken from the given callback.
 */
package com.valrovan.sdk.logic;

import android.os.AsyncTask;

class RetryCheckUpdateTask extends AsyncTask<Void, Void, Void> {
    final CheckUpdateCallback callback;

    RetryCheckUpdateTask(CheckUpdateCallback callback) {
        this.callback = callback;
    }

    @Override
    protected Void doInBackground(Void... params) {
        try {
            Thread.sleep(2000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        callback.updateManager.checkUpdate(callback.context);
        return null;
    }
}
