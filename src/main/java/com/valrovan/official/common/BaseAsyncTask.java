/*
 * Base for background tasks that can show a progress dialog while they run: onPreExecute builds
 * and shows the dialog on the UI thread, onPostExecute dismisses it, and cancelling the dialog
 * cancels the task with interruption. Subclasses supply the work by overriding doInBackground, and
 * setCancelAble decides whether the dialog is used at all.
 */
package com.valrovan.official.common;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;

import com.valrovan.official.view.ProgressDialogUI;

/**
 * 异步执行类，支持等待对话框
 * 
 */
public class BaseAsyncTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {

	private static final String TAG = BaseAsyncTask.class.getSimpleName();
	/**
	 * Read in both onPreExecute and onPostExecute, so set it before execute and leave it unchanged
	 * while the task runs.
	 */
	private boolean mCancelAble = true;

	protected ProgressDialogUI mProgressDialog;
	protected Context mContext;

	public BaseAsyncTask(Context context){
		this.mContext = context;
	}

	@Override
	protected Result doInBackground(Params... params) {

		return null;
	}

	@Override
	protected void onCancelled() {

		super.onCancelled();
	}

	@Override
	protected void onPostExecute(Result result) {

		super.onPostExecute(result);
		if (mCancelAble && mProgressDialog.isShowing()){
			mProgressDialog.dismiss();
		}
	}

	@Override
	protected void onPreExecute() {

		super.onPreExecute();
		if (mCancelAble){
			mProgressDialog = new ProgressDialogUI(mContext);
			if (mContext instanceof Activity){
				mProgressDialog.setOwnerActivity((Activity) mContext);
			}
			mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

				public void onCancel(DialogInterface dialog) {
					BaseAsyncTask.this.cancel(true);
				}
			});
			// With a non-Activity context no owner activity is set, so the dialog is built but not
			// shown.
			if (mProgressDialog.getOwnerActivity() != null && !mProgressDialog.getOwnerActivity().isFinishing())
				mProgressDialog.show();
		}
	}
	
	public void setCancelAble(boolean cancelAble){
		this.mCancelAble = cancelAble;
	}
}
