/*
 * Converts JSON text into objects or lists, and objects back into JSON text, through one Gson
 * instance shared behind a singleton. The throwing methods turn a JsonSyntaxException into an
 * HttpAccessException with code -101 and the JSON error message. The one-argument decoding
 * parseIfNull only logs the failure and returns null.
 */
package com.valrovan.official.util;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.valrovan.official.common.Constant;
import com.valrovan.official.exception.HttpAccessException;

import java.util.List;

/**
 * json 转换
 */
public class GsonUtil {
	/**
	 * Built once in the private constructor and shared by every call on the single instance.
	 */
	private Gson mGson;

	private GsonUtil() {
		mGson = new Gson();
	}

	/**
	 * The holder class loads on the first call, so the instance is created then, and the JVM's
	 * class initialization makes that creation happen once even across threads.
	 */
	public static GsonUtil getInstance() {
		return SingletonHolder.INSTANCE;
	}

	/**
	 * 将 json 字符串转换为类
	 * 
	 * @param clazz
	 *            类名
	 * 
	 * @param json
	 *            json
	 * @return 类
	 */
	public <T> T parse(Class<T> clazz, String json) 
			throws HttpAccessException {
		T result = null;
		try {
			// Gson gives null for null input without throwing, so a null result does not always
			// mean an error.
			result = mGson.fromJson(json, clazz);
		} catch (JsonSyntaxException e) {
			e.printStackTrace();
			throw new HttpAccessException(
					-101,
					Constant.Message.HTTP_JSON_ERROR,
					e);
		} 
		return result;
	}

	/**
	 * 将 json 字符串转换为类
	 * 
	 * @param clazz
	 *            类名
	 * 
	 * @param json
	 *            json
	 * @return 类
	 */
	public <T> T parseIfNull(Class<T> clazz, String json) {
		T result = null;
		try {
			// On malformed JSON the error is only logged, so null here can mean either null input
			// or a parse failure.
			result = mGson.fromJson(json, clazz);
		} catch (JsonSyntaxException e) {
			e.printStackTrace();
		}
		return result;
	}
	/**
	 * 将 json 字符串转换为类数组
	 * 
	 * @param clazz
	 *            类名
	 * 
	 * @param json
	 *            json
	 * @return 类数组
	 */
	public <T> List<T> parseList(Class<T> clazz, String json)   throws HttpAccessException 
	{
		List<T> result = null;
		try {
			// getParameterized builds the runtime type List<clazz>, so elements come back as clazz
			// instances rather than Gson's untyped maps.
			result = mGson.fromJson(json, TypeToken.getParameterized(List.class, clazz).getType());
		} catch (JsonSyntaxException e) {
			e.printStackTrace();
			throw new HttpAccessException(
					-101,
					Constant.Message.HTTP_JSON_ERROR, e);
		} 
		return result;
	}

	/**
	 * 将类编码
	 * 
	 * @param object
	 *            类
	 * @return 字符串
	 */
	public <T> String parseIfNull(T object)      throws HttpAccessException
	{
		String result = null;
		try {
			// Same encoding as parse(T). A null object gives the text null.
			result = mGson.toJson(object);
		} catch (JsonSyntaxException e) {
			e.printStackTrace(); 
			throw new HttpAccessException(
					-101,
					Constant.Message.HTTP_JSON_ERROR, e);
		} 
		return result;
	}

	/**
	 * 将类编码
	 * 
	 * @param object
	 *            类
	 * @return 字符串
	 */
	public <T> String parse(T object)     throws HttpAccessException

	{
		String result = null;
		try {
			result = mGson.toJson(object);
		} catch (JsonSyntaxException e) {
			e.printStackTrace();
			throw new HttpAccessException(-101,
					Constant.Message.HTTP_JSON_ERROR, e);
		} 
		return result;
	}
	/**
	 * Holder idiom: INSTANCE is initialized only when this class is first touched by getInstance.
	 */
	private static class SingletonHolder {
		public static final GsonUtil INSTANCE = new GsonUtil();
	}
}
