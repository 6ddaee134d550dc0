/*
 * Wraps an AsyncTask with an optional ProgressDialogUI. onPreExecute creates and shows the dialog,
 * and onPostExecute or onCancelled dismisses it. The dialog is created only when mCancelAble is
 * true and a context is present. It is shown only when the context is an Activity that is not
 * finishing and is its task's root. Cancelling the dialog cancels the task. Subclasses override
 * doInBackground, which returns null here.
 */
package com.valrovan.sdk.common;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;

import com.valrovan.official.view.ProgressDialogUI;

public class ProgressAsyncTask<Params, Progress, Result> extends
		AsyncTask<Params, Progress, Result> {
	private static final String TAG = ProgressAsyncTask.class.getSimpleName();

	/**
	 * Read in onPreExecute and onPostExecute, so set it through setCancelAble before execute;
	 * false means no dialog is created at all.
	 */
	private boolean mCancelAble = true;

	protected ProgressDialogUI mProgressDialog;

	protected Context mContext;

	public ProgressAsyncTask(Context context) {
		this.mContext = context;
	}

	@Override
	protected Result doInBackground(Params ... params) {
		return null;
	}

	/**
	 * A task cancelled from outside (stopAllHttpTask when the activity stops) gets no
	 * onPostExecute, so its dialog goes here.
	 */
	@Override
	protected void onCancelled() {
		super.onCancelled();
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
	}

	@Override
	protected void onPostExecute(Result result) {
		super.onPostExecute(result);
		if (mCancelAble) {
			if (mContext != null && mProgressDialog != null && mProgressDialog.isShowing()) {
				if(null!=mProgressDialog.getOwnerActivity()&&!mProgressDialog.getOwnerActivity().isFinishing() && mProgressDialog.getOwnerActivity().isTaskRoot())
				mProgressDialog.dismiss();
			}
		}
	}

	@SuppressWarnings("deprecation")
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		try {
			if (mCancelAble) {
				if (mContext != null) {
					mProgressDialog = new ProgressDialogUI(mContext);

					if (mContext instanceof Activity) {
						mProgressDialog.setOwnerActivity((Activity) mContext);
					}
					mProgressDialog
							.setOnCancelListener(new DialogInterface.OnCancelListener() {
								@Override
								public void onCancel(DialogInterface dialog) {
									// cancel(true) may interrupt doInBackground, and onPostExecute
									// then does not run.
									ProgressAsyncTask.this.cancel(true);
								}
							});

					// Only an Activity context gets an owner, so a plain Context creates the
					// dialog but never shows it.
					if (mProgressDialog.getOwnerActivity() != null&&!mProgressDialog.getOwnerActivity().isFinishing() && mProgressDialog.getOwnerActivity().isTaskRoot()) {
						mProgressDialog.show();
					}
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void setCancelAble(boolean cancelAble) {
		mCancelAble = cancelAble;
	}

}
