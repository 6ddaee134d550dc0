/*
 * Client-side subtype of ValroVanFusionException that adds nothing but its constructors, which
 * pass straight to the base, and a two-line toString such as
 * "errorCode:-203\nerrorMessage:failed".
 */
package com.valrovan.sdk.exception;

public class ClientFusionException extends ValroVanFusionException {
	private static final long serialVersionUID = -400296763676399103L;

	public ClientFusionException(int errorCode, String errorMessage) {
		super(errorCode, errorMessage);
	}

	public ClientFusionException(int errorCode, String errorMessage,
			Throwable cause) {
		super(errorCode, errorMessage, cause);
	}

	public ClientFusionException(int errorCode, String errorMessage,
			String apiUrl, Throwable cause) {
		super(errorCode, errorMessage, apiUrl, cause);
	}

	public String toString() {
		return "errorCode:" + errorCode + "\nerrorMessage:" + getMessage();
	}

}
