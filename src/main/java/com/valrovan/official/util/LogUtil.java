/*
 * Sends log lines through three channels, Data, Network and Info, each with its own on/off flag,
 * to shared helpers in Abstract that write to Android's Log under a common tag prefix. The outer
 * static block loads the app's BuildConfig class by name, and each channel's static block reads a
 * boolean field from it the first time that channel is used. If the class or field is missing, or
 * the field is not a Boolean, the read throws and the channel keeps its default: Data off, Network
 * and Info on.
 */
package com.valrovan.official.util;

import android.util.Log;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

/**
 * 分层日志，可以在 BuildConfig 配置开关
 */
public class LogUtil {
	static {
		try {
			// If this lookup fails, buildConfig stays null and the getField call in each channel
			// throws, so each channel falls back to its default.
			buildConfig = Class.forName("com.valrovan.official.BuildConfig");
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
	}

	/**
	 * This field has no initializer, so the value set by the static block above is kept and not
	 * overwritten.
	 */
	static Class<?> buildConfig;

	private static class Abstract {
		/**
		 * Prepended to every tag, so tag "Http" is logged as "ln4-Http".
		 */
		private static final String TAG_PREFIX = "ln4-";

		public static void e(boolean isDebug, String tag, String msg) {
			if (isDebug) {
				// String.valueOf turns a null msg into the text "null", so Log never receives a
				// null message.
				Log.e(t(tag), String.valueOf(msg));
			}
		}

		public static void i(boolean isDebug, String tag, String msg) {
			if (isDebug) {
				Log.i(t(tag), String.valueOf(msg));
			}
		}

		public static void iKeyValue(boolean isDebug, String tag, String key, String value) {
			if (isDebug) {
				Log.i(t(tag), key + "=" + value);
			}
		}

		/**
		 * Copies the map into a JSONObject and logs it as one line, prefixed by preTag and "="
		 * unless StringUtils.isEmpty reports preTag empty. For example, preTag "req" and map {a=1}
		 * log req={"a":"1"}. A null map, or a key that put rejects, throws inside the try, so only
		 * a stack trace is printed and nothing is logged.
		 */
		public static void iMap(boolean isDebug, String tag, String preTag, Map<String, String> map) {
			if (isDebug) {
				JSONObject jsonObject = new JSONObject();
				try {
					Set<Map.Entry<String, String>> set = map.entrySet();
					for (Iterator<Map.Entry<String, String>> it = set.iterator(); it.hasNext(); ) {
						Map.Entry<String, String> entry = it.next();
						jsonObject.put(entry.getKey(), entry.getValue());
					}
					String prefix = StringUtils.isEmpty(preTag)? "":preTag + "=";
					Log.i(t(tag), prefix + jsonObject.toString());
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		public static void w(boolean isDebug, String tag, String msg) {
			if (isDebug) {
				Log.w(t(tag), String.valueOf(msg));
			}
		}

		private static String t(String tag) {
			return TAG_PREFIX + tag;
		}
	}

	public static class Data extends Abstract {
		/**
		 * This flag is public and non-final, so callers can switch the channel at runtime after
		 * the static block has set it.
		 */
		public static boolean DEBUG = false;

		static {
			try {
				// Reading buildConfig here forces LogUtil to initialize first, so the outer lookup
				// has already run.
				DEBUG = (Boolean) buildConfig.getField("DATA_DEBUG").get(null);
			} catch (Exception ignored) {
				DEBUG = false;
			}
		}

		public static void e(String tag, String msg) {
			LogUtil.Abstract.e(DEBUG, tag, msg);
		}

		public static void i(String tag, String msg) {
			LogUtil.Abstract.i(DEBUG, tag, msg);
		}

		public static void iKeyValue(String tag, String key, String value) {
			LogUtil.Abstract.iKeyValue(DEBUG, tag, key, value);
		}

		public static void iMap(String tag, String preTag, Map<String, String> map) {
			LogUtil.Abstract.iMap(DEBUG, tag, preTag, map);
		}

		public static void w(String tag, String msg) {
			LogUtil.Abstract.w(DEBUG, tag, msg);
		}
	}

	public static class Network extends Abstract {
		public static boolean DEBUG = true;

		static {
			try {
				DEBUG = (Boolean) buildConfig.getField("NETWORK_DEBUG").get(null);
			} catch (Exception ignored) {
				DEBUG = true;
			}
		}

		public static void e(String tag, String msg) {
			LogUtil.Abstract.e(DEBUG, tag, msg);
		}

		public static void i(String tag, String msg) {
			LogUtil.Abstract.i(DEBUG, tag, msg);
		}

		public static void iKeyValue(String tag, String key, String value) {
			LogUtil.Abstract.iKeyValue(DEBUG, tag, key, value);
		}

		public static void iMap(String tag, String preTag, Map<String, String> map) {
			LogUtil.Abstract.iMap(DEBUG, tag, preTag, map);
		}

		public static void w(String tag, String msg) {
			LogUtil.Abstract.w(DEBUG, tag, msg);
		}
	}

	public static class Info extends Abstract {
		public static boolean DEBUG = true;

		static {
			try {
				DEBUG = (Boolean) buildConfig.getField("INFO_DEBUG").get(null);
			} catch (Exception ignored) {
				DEBUG = true;
			}
		}

		public static void e(String tag, String msg) {
			LogUtil.Abstract.e(DEBUG, tag, msg);
		}

		public static void i(String tag, String msg) {
			LogUtil.Abstract.i(DEBUG, tag, msg);
		}

		public static void iKeyValue(String tag, String key, String value) {
			LogUtil.Abstract.iKeyValue(DEBUG, tag, key, value);
		}

		public static void iMap(String tag, String preTag, Map<String, String> map) {
			LogUtil.Abstract.iMap(DEBUG, tag, preTag, map);
		}

		public static void w(String tag, String msg) {
			LogUtil.Abstract.w(DEBUG, tag, msg);
		}
	}
}
