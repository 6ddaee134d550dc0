/*
 * Sends one online-time report and forwards the result to an optional callback, but only after
 * DeviceState reports initialization. Each call builds a new task, so overlapping calls send
 * separate requests. UploadTimeListener is the hook through which UploadTimerTask delivers counted
 * seconds.
 */
package com.valrovan.sdk.logic;

import android.content.Context;
import android.os.AsyncTask;

import com.valrovan.sdk.exception.ValroVanFusionException;
import com.valrovan.sdk.common.DeviceState;
import com.valrovan.sdk.common.RequestCallback;
import com.valrovan.sdk.dto.UploadOnlineResponse;
import com.valrovan.sdk.oknet.NetMsgHandler;
import com.valrovan.sdk.oknet.OkHttpAsyncTask;

/**
 * 在线时常上报
 *
 */
public class OnlineUploader {
	
	public interface UploadTimeListener {
		public void uploadTime(long time);
	}
	
	public static OnlineUploader getInstance() {
		if (instance == null) {
			instance = new OnlineUploader();
		}
		return instance;
	}
	
	public void uploadOnline(Context context, 
			RequestCallback<UploadOnlineResponse> callback,
			String sdk_version, String imei, String device, long online_time) {
		
		// Returns without calling the callback when init has not completed.
		if (!DeviceState.isInitialized()) {
			return;
		}
		
		final OkHttpAsyncTask<UploadOnlineResponse> task = 
				new OkHttpAsyncTask<UploadOnlineResponse>(new RequestCallback<UploadOnlineResponse>() {
					// onStart is deliberately not forwarded; only completion and errors reach the
					// caller.
					@Override
					public void onStart() { }
					@Override
					public void onComplete(UploadOnlineResponse response) {
						if (null != callback) {
							callback.onComplete(response);
						}
					}
					@Override
					public void onError(ValroVanFusionException error) {
						if (null != callback) {
							callback.onError(error);
						}
					}
				}, UploadOnlineResponse.class, context, false);
		task.setCancelAble(false);
		
		if (task.getStatus() != AsyncTask.Status.RUNNING)
			task.execute(NetMsgHandler.createUploadOnlineRequest(sdk_version, imei, device,
					online_time, UPLOAD_TYPE));
	}
	
	/**
	 * Sent as the type field of every online-time report.
	 */
	private static final int UPLOAD_TYPE = 4;

	private OnlineUploader() { }
	
    private static OnlineUploader instance;

}
