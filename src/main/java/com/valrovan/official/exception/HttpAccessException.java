/*
 * Signals a failed HTTP access with an error code, e.g. -302 from BaseRequest; the forms that take
 * a cause log through ValroVanException.
 */
package com.valrovan.official.exception;

public class HttpAccessException extends ValroVanException {
	private static final long serialVersionUID = -4677002177777447479L;

	public HttpAccessException(int errorCode, String msg ) {
		super(errorCode, msg);		
	}
	
	/**
	 * The url argument is not passed on, so this form logs like the three-argument one, without
	 * the URL or the token.
	 */
	public HttpAccessException(int errorCode, String msg, String url, Throwable e) {
		super(errorCode, msg, e);	
	}
	
	public HttpAccessException(int errorCode, String msg, Throwable e) {
		super(errorCode, msg, e);
	}
	
	@Override
	public String toString() {
		return  "errorCode:" + mErrorCode  + "\n" + "errorMessage:" + super.getMessage();
	}
}
