/*
 * Holds the SDK's fixed settings in nested classes: Api gives server request paths and picks the
 * host list, Message holds user-facing text that init loads from resources, and Persistence names
 * storage files and preference keys. Api.getHosts depends on ValroVanContext.host and
 * HostList.HOSTS, and the Message strings plus SDK_VERSION stay null until Message.init has run.
 */
package com.valrovan.official.common;

import android.content.res.Resources;

import com.valrovan.official.util.ResourcesUtil;

import java.util.List;

public class Constant {
	public static boolean DEBUG = true;
	/**
	 * Null until Message.init fills it from the version string resource.
	 */
	public static String SDK_VERSION;

	/**
	 * The path constants here carry only a path starting with a version segment, with no scheme or
	 * host; the host comes from getHosts.
	 */
	public static final class Api {

		/* 请求地址 */
		public static List<HostList.Host> getHosts() {
			// Looks the selected environment key up in HostList.HOSTS, and a null or unknown key
			// falls back to the cn list; for example a host of test_host yields its single test
			// entry, while an unset host yields the three cn entries.
			if (HostList.HOSTS.containsKey(ValroVanContext.host)) return HostList.HOSTS.get(ValroVanContext.host);
			return HostList.getDefault();
		}

		/* 协议 */
		public static final String AGREEMENT_URL = "http://www.vendor.example/page/16";

		/* 游戏初始化 */    
		public static final String INIT = "/v5/app/initialize";

		/* 游客登陆 */
		public static final String GUEST_LOGIN = "/v5/user/guest";

		/* 用户登陆 */
		public static final String LOGIN = "/v5/user/login";

		/* 短信登录 */
		public static final String SMS_LOGIN = "/v5/user/login_mobile";

		/* 自动登陆 */
		public static final String AUTO_LOGIN = "/v5/user/autologin";

		/* 邮箱注册 */
		public static final String EMAIL_REG = "/V5/user/register_email";

		/* 手机号注册 */
		public static final String MOBILE_REG = "/V5/user/register_mobile";
			
		/* 用户注册 */
		public static final String ACCOUNT_REG = "/V5/user/register_account";
			
		/* 忘记密码 */
		public static final String FOTGOT_PSW = "/V5/user/forget";

		/* 查询是否绑定手机号 */
		public static final String IS_BIND_MOBILE = "/V5/user/isbind";

		/* 获取支付渠道 */
		public static final String PAY_CHANNEL_LIST = "/V5/order/payment";

		/* 发送短信验证码 */
		public static final String SEND_SMS = "/V5/sms/send";

		public static final String NEW_SDK_PAY = "/v5/order/getNewPayLink";
		
		/* 提交异常信息 */
		public static final String REPORT_BUG = "/V5/report/bug";
		
		public static final String GET_REDBATE = "/v5/app/getRegisterRebate";

		/* 采集用户游戏服务器信息 */
		public static final String COLLECT_ROLE = "/V5/role/collect";

		/* 游戏充值记录 */
		public static final String ORDER_LIST = "/V5/order/lists";

		/* 实名认证 */
		public static final String CERTIFICATION = "/V5/user/certification";

		/* 绑定手机号*/
		public static final String BIND_PHONE = "/v5/user/bind/mobile";

		public static final String WEB_PAY = "/V5/order/webpay";

	}

	/**
	 * Every field is a mutable static string that stays null until init runs, so reading one
	 * before then gives null rather than text.
	 */
	public static final class Message {
		/* 初始化消息提示 */
		public static String INIT_NULL;
		public static String INIT_NOT_INIT;

		/* 登陆是否可用 */
		public static String LOGIN_DISABLE_TITLE;
		public static String LOGIN_DISABLE_MESSAGE;

		// 账号错误
		public static String USER_ACCOUNT_FORMAT;
		// 账号长度异常
		public static String USER_ACCOUNT_OVERLONG;
		// 密码错误
		public static String USER_PSW_FORMAT;
		// 密码错误
		public static String USER_PSW_INVALID;
		// 手机号格式错误
		public static String USER_MOBILE_INVALID;
		// 验证码错误
		public static String USER_AUTHCODE_INVALID;
		// 邮箱格式错误
		public static String USER_EMAIL_INVALID;
		// 邮箱不能为空
		public static String USER_EMAIL_NULL;
		// 手机不能为空
		public static String USER_MOBILE_NULL;
		public static String USER_CHECK_OK;

		public static String LOGIN_INIT_FAIL;

		/* 支付是否可用 */
		public static String PAY_DISABLE_TITLE;
		public static String PAY_DISABLE_MESSAGE;
		public static String PAY_AMOUNT_NEGATIVE;
		public static String PAY_AMOUNT_INVALID;

		/* 用户返回数据信息 */
		public static String USER_CERT_FAIL;
		public static String USER_BAN_LONGIN;
		public static String USER_BAN_LOGIN2;

		/* 公告信息 */
		public static String BULLETIN;

		/* 网络错误信息 */
		public static String HTTP_ERROR;
		public static String HTTP_PARSE_ERROR;
		public static String HTTP_CANCEL;
		public static String HTTP_JSON_ERROR;
		public static String HTTP_UNKNOW_ERROR;
		public static String HTTP_DOWNLOAD_ERROR;
		public static String HTTP_CONNECT_ERROR;
		public static String HTTP_SERVER_ERROR;
		public static String HTTP_STATUS_ERROR;
		public static String HTTP_TIPS_TITLE;
		public static String HTTP_TIPS_MESSAGE;
		public static String HTTP_TIPS_RETRY;
		public static String HTTP_TIPS_CANCEL;

		/* 加密信息 */
		public static String MCRYPT_NULL_ERROR;
		public static String MCRYPT_ENCRYPT_ERROR;
		public static String MCRYPT_DECRYPT_ERROR;
		/**
		 * Cached by init and reused by resolveString for each lookup.
		 */
		private static ResourcesUtil resourcesUtil;
		private static Resources resources;

		/**
		 * Must run before any message text is read. setupLocale runs before getResources, so the
		 * Resources object is taken after that setup; calling init again reloads every field from
		 * resources.
		 */
		public static void init() {

			resourcesUtil = ResourcesUtil.get();
			resourcesUtil.setupLocale();
			resources = resourcesUtil.getResources();

			// SDK_VERSION belongs to the outer class but is filled here, so it shares the same
			// null-until-init rule.
			SDK_VERSION = resolveString("ln4_version");

			// Resource names use two prefixes: the ln4_ names carry login, payment and account
			// text, and the lnsdk_ names carry network and encryption errors.
			PAY_AMOUNT_NEGATIVE = resolveString("ln4_py_amount_negative");
			PAY_AMOUNT_INVALID = resolveString("ln4_py_amount_invalid");

			USER_ACCOUNT_FORMAT = resolveString("ln4_user_account_format");
			USER_ACCOUNT_OVERLONG = resolveString("ln4_user_account_overlong");
			USER_PSW_FORMAT = resolveString("ln4_user_psw_format");
			USER_PSW_INVALID = resolveString("ln4_user_psw_invalid");
			USER_MOBILE_NULL = resolveString("ln4_user_mobile_null");
			USER_MOBILE_INVALID = resolveString("ln4_user_mobile_invalid");
			USER_AUTHCODE_INVALID = resolveString("ln4_user_authcode_invalid");
			USER_EMAIL_NULL = resolveString("ln4_user_email_null");
			USER_EMAIL_INVALID = resolveString("ln4_user_email_invalid");
			USER_CHECK_OK = resolveString("ln4_user_check_ok");

			USER_CERT_FAIL = resolveString("ln4_user_cert_fail");
			USER_BAN_LONGIN = resolveString("ln4_user_ban_login");
			USER_BAN_LOGIN2 = resolveString("ln4_user_ban_login2");

			INIT_NOT_INIT = resolveString("ln4_init_not_init");
			INIT_NULL = resolveString("ln4_init_null");

			LOGIN_DISABLE_TITLE = resolveString("ln4_login_disable_title");
			LOGIN_DISABLE_MESSAGE = resolveString("ln4_login_disable_message");
			LOGIN_INIT_FAIL = resolveString("ln4_login_init_fail");

			PAY_DISABLE_TITLE = resolveString("ln4_py_disable_title");
			PAY_DISABLE_MESSAGE = resolveString("ln4_py_disable_message");

			BULLETIN = resolveString("ln4_bulletin");

			HTTP_ERROR = resolveString("lnsdk_http_error");
			HTTP_PARSE_ERROR = resolveString("lnsdk_http_parse_error");
			HTTP_CANCEL = resolveString("lnsdk_http_cancel");
			HTTP_JSON_ERROR = resolveString("lnsdk_http_json_error");
			HTTP_UNKNOW_ERROR = resolveString("lnsdk_http_unknow_error");
			HTTP_DOWNLOAD_ERROR = resolveString("lnsdk_http_download_error");
			HTTP_STATUS_ERROR = resolveString("lnsdk_http_status_error");
			HTTP_CONNECT_ERROR = resolveString("lnsdk_http_connect_error");
			HTTP_SERVER_ERROR = resolveString("lnsdk_http_server_error");
			HTTP_TIPS_TITLE = resolveString("lnsdk_http_tips_title");
			HTTP_TIPS_MESSAGE = resolveString("lnsdk_http_tips_message");
			HTTP_TIPS_RETRY = resolveString("lnsdk_http_tips_retry");
			HTTP_TIPS_CANCEL = resolveString("lnsdk_http_tips_cancel");

			MCRYPT_NULL_ERROR = resolveString("lnsdk_mcrypt_null_error");
			MCRYPT_ENCRYPT_ERROR = resolveString("lnsdk_mcrypt_encrypt_error");
			MCRYPT_DECRYPT_ERROR = resolveString("lnsdk_mcrypt_decrypt_error");
		}

		/**
		 * Turns a resource name into text in two steps: ResourcesUtil maps the name to an integer
		 * resource id, since Resources.getString takes an id, and the cached Resources then
		 * returns the string. It relies on the two caches set at the top of init.
		 */
		private static String resolveString(String name) {

			return resources.getString(resourcesUtil.getString(name));
		}
	}

	/**
	 * Names of files, folders and shared-preference keys; DBHelper builds its database path from
	 * CACHE_FOLDER and DATA_BASE.
	 */
	public static final class Persistence {

		/* 数据库文件夹名称 */
		public static final String CACHE_FOLDER = "valrovan";
		/* 证书名称 */
		public static final String CERT = "cert";
		/* 数据库名称 */
		public static final String DATA_BASE = "valrovan.db";
		/* xml名称 */
		public static final String DATA_PREFERENCE = "valrovan";
		/* 自动登陆 */
		public static final String DATA_PREFERENCE_AUTO_LOGIN = "autologin";
		/* 最后登陆的渠道 */
		public static final String DATA_PREFERENCE_LATS_LOGIN_CHANNEL = "login_channel";
		/* 最后登陆渠道的key */
		public static final String DATA_PREFERENCE_LATS_LOGIN_CHANNEL_KEY = "lc";
		/* 授权 */
		public static final String DATA_PREFERENCE_AUTH = "ln4_auth";
		/* 是否注销账号 */
		public static final String IS_LOGOUT = "is_logout";
		public static final String OTHER_DATA = "other_data";
		/* 协议信息 */
		public static final String PROTOCOL = "protocol";
		/* 错误日志 */
		public static final String PREFERENCE_ERROR_FILE = "error_log";
		/** 设备id **/
		public static final String DATA_PREFERENCE_DEVICE_ID = "deviceId";
		/**
		 * Entries ending in _KEY sit next to the name they go with, as deviceId with ln_uuid here
		 * and oaid with ln_oaid below.
		 */
		public static final String DATA_PREFERENCE_DEVICE_ID_KEY = "ln_uuid";
		/** oaid **/
		public static final String DATA_PREFERENCE_OAID = "oaid";
		public static final String DATA_PREFERENCE_OAID_KEY = "ln_oaid";


		public static final String DATA_PREFERENCE_SHOW_SAVE_ACCOUNT = "ln5_show_account";
		public static final String DATA_PREFERENCE_IS_SHOW_SAVE_ACCOUNT  ="ln5_is_show_save_account";
	}
}
