/*
 * Signals a JSON parsing failure with an error code, building on the logging and collection done
 * in ValroVanException.
 */
package com.valrovan.official.exception;

public class ParseJsonException extends ValroVanException {	
	private static final long serialVersionUID = -400296763676399103L;
	
	public ParseJsonException(int errorCode, String msg) {
		super(errorCode, msg);
	}
	
	public ParseJsonException(int errorCode, String msg, Throwable e) {
		super(errorCode, msg, e);
	}
	
	/**
	 * This form forwards the url, so the log line includes both it and the access token.
	 */
	public ParseJsonException(int errorCode, String msg, String url, Throwable e) {
		super(errorCode, msg, url, e);	
	}
	
	@Override
	public String toString() {
		return  "errorCode:" + super.mErrorCode  + "\n" + "errorMessage:" + super.getMessage();
	}
}
