/*
 * Wraps the caller's error code with the fixed message Constant.Message.INIT_NOT_INIT through
 * ValroVanException.
 */
package com.valrovan.official.exception;

import com.valrovan.official.common.Constant;

/**
 * 初始化尚未成功时发起请求
 */
public class NotInitException extends ValroVanException {
	private static final long serialVersionUID = 2890356462187765049L;

	public NotInitException(int errorCode) {
		super(errorCode, Constant.Message.INIT_NOT_INIT);
	}
}
