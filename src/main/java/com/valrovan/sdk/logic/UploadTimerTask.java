/*
 * Counts unpaused seconds on a pool thread for one static task, driven by the static start, pause,
 * resume and stop. Each round counts up to the given seconds, reports the count to the listener on
 * the main thread and starts over. stop ends the loop and reports the partial count. Example: with
 * 60 seconds and a 10-second pause, a round takes about 70 seconds and reports 60; stopping after
 * 25 counted seconds reports 25.
 */
package com.valrovan.sdk.logic;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.AsyncTask;

public class UploadTimerTask extends AsyncTask<Long, Long, Long> {

	private boolean paused = false;
	private boolean cancelled = false;
	private long elapsedSeconds;
	private OnlineUploader.UploadTimeListener listener;
	private Activity activity;
	
	private static UploadTimerTask instance;
	
	@SuppressLint("NewApi")
	public static void start(Activity activity, long totalSeconds, OnlineUploader.UploadTimeListener listener) {
		// A start while a task already exists is ignored, including its listener and activity.
		if (instance == null) {
			instance = new UploadTimerTask();
			instance.paused = false;
			instance.cancelled = false;
			instance.listener = listener;
			instance.activity = activity;
			try {
				if (listener != null)
					listener.uploadTime(1);// 启动时先上报1秒
				// THREAD_POOL_EXECUTOR keeps this endless loop off the default serial executor,
				// where it would hold up other AsyncTasks.
				instance.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, totalSeconds);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	public static void resume() {
		if (instance != null)
			instance.paused = false;
	}
	
	public static void pause() {
		if (instance != null)
			instance.paused = true;
	}
	
	public static void stop() {
		if (instance != null)
			instance.cancelled = true;
		// The task is detached at once, so a new start can create another while the old one
		// finishes its current one-second sleep.
		instance = null;
	}
	
	@Override
	protected void onPreExecute() { }

	@Override
	protected Long doInBackground(Long... totalSeconds) {
		// The argument is the length of each round, not a running total.
		elapsedSeconds = totalSeconds[0];
		while (true) {
			// 每一轮从设定的秒数重新倒数，结束后上报本轮计数
			long remaining = elapsedSeconds;
			long i = 0;
			// A paused tick sleeps but is not counted. Cancel is checked once per second, paused or
			// not, and returns the seconds counted in the current round.
			while (remaining > 0) {
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				if (cancelled)
					return i;
				if (paused)
					continue;
				i++;
				remaining--;
			}
			publishProgress(i);
		}
	}
	
	@Override
	protected void onPostExecute(Long seconds) {
		// Receives the partial round count that doInBackground returns after stop sets cancelled.
		if (listener != null)
			listener.uploadTime(seconds);
	}
	
	@Override
	protected void onProgressUpdate(Long... seconds) {
		if (listener != null)
			listener.uploadTime(seconds[0]);
	}
	
	@Override
	protected void onCancelled() {
		super.onCancelled();
	}
	
}
