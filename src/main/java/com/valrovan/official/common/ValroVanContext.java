/*
 * Holds SDK-wide state as mutable static fields shared by all callers: initialization status,
 * login flag, selected host key, server results and the current user.
 */
package com.valrovan.official.common;

import android.content.Context;

import com.valrovan.official.dto.LoginResponse;
import com.valrovan.official.vo.AppInfo;
import com.valrovan.official.vo.CertResult;
import com.valrovan.official.vo.InitialResult;
import com.valrovan.official.vo.UserBean;

public class ValroVanContext {

	/** 初始化 **/
	public static final int NEED_INIT = 3;
	public static final int INIT_SUCC = 2;
	public static final int INIT_FAIL = 1;
	/**
	 * Starts at NEED_INIT; isInitSucc is true only once some code sets it to INIT_SUCC.
	 */
	public static int initStatus = NEED_INIT;

	/** 是否登录 **/
	public static boolean isLogin = false;

	public static Context context;

	/** hosts位置 **/
	public static String host;

	/** 初始化返回信息 **/
	public static InitialResult initResultBean = new InitialResult();

	/** AppInfo **/
	public static AppInfo appInfo;

	/** 当前用户 **/
	public static UserBean currentUser = new UserBean();

	public static CertResult certResult = new CertResult();

	public static int account_type;
	public static int is_reg;
	public static LoginResponse loginResponse;
	/** 云游戏 **/
	public static String clound_game = "0";
	/**
	 * Flags kept as strings, defaulting to the text 0 rather than a boolean.
	 */
	public static String is_show_yf = "0";
	public static String language;
	public static String source_language;

	public static boolean isInitSucc() {
		return initStatus == INIT_SUCC;
	}
}
