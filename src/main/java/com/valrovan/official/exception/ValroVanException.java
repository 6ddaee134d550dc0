/*
 * Base exception that carries a numeric error code and, when built with a cause, that cause's
 * stack trace as text. The constructors that take a cause write a log line through LogUtil. Once
 * initialization has succeeded with is_all_log set, they also store that line through
 * CollectInfoManager, together with the current time in milliseconds and the network type. The
 * two-argument form does neither.
 */
package com.valrovan.official.exception;

import com.valrovan.official.common.ValroVanContext;
import com.valrovan.official.logic.CollectInfoManager;
import com.valrovan.official.util.AndroidUtil;
import com.valrovan.official.util.LogUtil;

import java.io.PrintWriter;
import java.io.StringWriter;

public class ValroVanException extends Exception {
	private static final long serialVersionUID = 7464984620424861154L;
	private static final String TAG = ValroVanException.class.getSimpleName();
	
	protected int mErrorCode;
	protected String mStackTraceMsg = "";
	
	public ValroVanException(int errorCode, String msg ) {
		super(msg);
		mErrorCode = errorCode;
	}
	
	/**
	 * The cause must be non-null, because its stack trace is printed into a string.
	 */
	public ValroVanException(int errorCode, String msg, Throwable e) {
		super(msg);
		mErrorCode = errorCode;
		mStackTraceMsg = getStackTraceMsg(e);
		String logmsg = "errorCode:" + mErrorCode + ", " + msg + ", " + mStackTraceMsg;
		LogUtil.Info.i(TAG, logmsg);
		
		if (ValroVanContext.isInitSucc() && ValroVanContext.initResultBean.is_all_log) {
				CollectInfoManager.getInstance().saveBugInfo(
						ValroVanContext.context, 
						logmsg, 
						String.valueOf(System.currentTimeMillis()),
						String.valueOf(AndroidUtil.getNetWorkType(ValroVanContext.context)),
						false);
		}
	}
	
	public ValroVanException(int errorCode, String msg, String url, Throwable e) {
		super(msg);
		mErrorCode = errorCode;
		mStackTraceMsg = getStackTraceMsg(e);
		
		String accessToken = "";
		// If the initialization data is absent, reading the token throws; the exception is caught
		// and the token stays an empty string in the log line.
		try {
			accessToken = ValroVanContext.initResultBean.access_token;
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		
		String logmsg = "errorCode:" + mErrorCode + ", " + msg + ", " + url + ", " + accessToken + ", " + mStackTraceMsg;
		LogUtil.Info.i(TAG, logmsg);
		if (ValroVanContext.isInitSucc() && ValroVanContext.initResultBean.is_all_log) {
			//提交日志的时候出现的错误不需要再提交
			if (!url.contains("/V5/report/bug")) {
				CollectInfoManager.getInstance().saveBugInfo(
						ValroVanContext.context, 
						logmsg, 
						String.valueOf(System.currentTimeMillis()),
						String.valueOf(AndroidUtil.getNetWorkType(ValroVanContext.context)),
						false);
			}
		}
	}
	
	public int getErrorCode() {
		return mErrorCode;
	}
	
	public String getStackTraceMsg() {
		return mStackTraceMsg;
	}
	
	/**
	 * Prints the full trace, including any chained causes, into an in-memory writer and returns it
	 * as one string.
	 */
	public String getStackTraceMsg(Throwable e) {
		StringWriter out = new StringWriter();
		PrintWriter pw = new PrintWriter(out);
		e.printStackTrace(pw);
		return out.toString();
	}
	
	@Override
	public String toString() {
		return  "errorCode:" + mErrorCode  + "\n" + "errorMessage:" + super.getMessage();
	}
}
