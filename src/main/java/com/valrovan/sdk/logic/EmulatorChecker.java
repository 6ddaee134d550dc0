/*
 * Sends this device's information to the server as a check-emulator request and ignores the reply.
 * A lazily created singleton holds no state. Each reportDeviceInfo call collects device details as
 * a JSON string and builds the request from it. It then runs the request on a new OkHttpAsyncTask,
 * whose callbacks only write debug log lines. The CheckEmulatorResponse is parsed but neither
 * stored nor returned.
 */
package com.valrovan.sdk.logic;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.valrovan.sdk.common.RequestCallback;
import com.valrovan.sdk.dto.CheckEmulatorResponse;
import com.valrovan.sdk.exception.ValroVanFusionException;
import com.valrovan.sdk.oknet.NetMsgHandler;
import com.valrovan.sdk.oknet.OkHttpAsyncTask;
import com.valrovan.sdk.util.DeviceInfo;

public class EmulatorChecker {

    private static final String TAG = "e";

    private EmulatorChecker() {
    }

    private static EmulatorChecker instance;

    /**
     * Being synchronized means callers on different threads cannot create two instances.
     */
    public synchronized static EmulatorChecker getInstance() {
        if (instance == null) {
            instance = new EmulatorChecker();
        }
        return instance;
    }

    public void reportDeviceInfo(Context context) {
        // The JSON is built on the calling thread before the task starts.
        String deviceInfoJson = DeviceInfo.getDeviceInfoJson(context);
        OkHttpAsyncTask asyncTask = new OkHttpAsyncTask<>(
                new RequestCallback<CheckEmulatorResponse>() {
                    @Override
                    public void onStart() {
                        Log.d(TAG, "reportDeviceInfo.onStart");
                    }

                    @Override
                    public void onComplete(CheckEmulatorResponse response) {
                        Log.d(TAG, "reportDeviceInfo.onComplete");
                    }

                    @Override
                    public void onError(ValroVanFusionException e) {
                        Log.d(TAG, "reportDeviceInfo.onError");
                    }
                }, CheckEmulatorResponse.class, context, false);
        asyncTask.setCancelAble(false);
        // Each call builds its own task, so calling again sends another request and does not reuse
        // one in flight.
        if (asyncTask.getStatus() != AsyncTask.Status.RUNNING) {
            asyncTask.execute(NetMsgHandler.createCheckEmulatorRequest(context, deviceInfoJson));
        }
    }
}
