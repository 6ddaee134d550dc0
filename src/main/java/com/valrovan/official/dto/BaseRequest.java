/*
 * Turns a request subclass's own fields into a signed POST body. Reflection lists the fields the
 * concrete subclass declares, reads each one through its matching getter, URL-encodes the string
 * value and sorts the names alphabetically. The same map feeds both the JSON payload and the sign
 * string, which is the MD5 of the joined pairs followed by the app secret. The app secret must be
 * set before getHttpPostContent is called, and that method wraps the JSON as "mode=0&data=...".
 */
package com.valrovan.official.dto;

import com.valrovan.official.common.Constant;
import com.valrovan.official.exception.HttpAccessException;
import com.valrovan.official.util.Md5Util;

import java.lang.reflect.Field;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseRequest{	
	private static final String TAG = "BaseRequest";
	private String appsecret;
	private String apiUrl;
	/**
	 * Uses getDeclaredFields of the runtime class, so for a subclass only that subclass's fields
	 * are listed. appsecret and apiUrl, which are declared here, stay out of the payload and the
	 * signature.
	 */
	private List<String> getFieldList(){
		List<String> result = new ArrayList<String>();
		 Field[] fields = this.getClass().getDeclaredFields();
		 for(int i = 0; i < fields.length;i++){
			 Field t = fields[i];
			 String key = t.getName();
			 result.add(key);
		 }
		 return result;
	}
	
	/**
	 * Each name needs a public no-argument getter named "get" plus the name with its first letter
	 * upper-cased, e.g. cp_order_id is read by getCp_order_id. A missing getter or a non-String
	 * value ends in HttpAccessException with code -302.
	 */
	private List<Object> getFieldValues(List<String> keys) throws HttpAccessException{
		List<Object> result = new ArrayList<Object>();
		 for(int i = 0; i < keys.size();i++){
			 String key = keys.get(i).toString();
			 String firstLetter = key.substring(0, 1).toUpperCase();
			 String getMethodName = "get" + firstLetter + key.substring(1, key.length());
			 try {
			    Object o = this.getClass().getMethod(getMethodName).invoke(this);
			    // A null field is sent as an empty string, so later steps never see null values.
			    if(null == o){
			    	o = "";
			    }
			    
			    // URL转码
			    String oValue= (String) o;
			    oValue = URLEncoder.encode(oValue,"UTF-8");
			    
			    result.add(oValue);
			 } catch (Exception e) {
				 e.printStackTrace();
			    // 配置参数异常
			    throw new HttpAccessException(-302, Constant.Message.HTTP_ERROR, e);
			 }
		}
		return result;
	}
	
	private String getSignStr() throws HttpAccessException{
		List<String> fieldList = getFieldList();
		LinkedHashMap<String, Object> paramsMap = makeUpKeyValuesMap(fieldList);
		String paramsStr = makeUpParamsForSign(paramsMap);		 
		return Md5Util.getMd5(paramsStr);
	}
	
	/**
	 * 这里要生成含有属性值的Map
	 */
	private LinkedHashMap<String, Object> makeUpKeyValuesMap(List<String> fieldList)throws HttpAccessException{
		LinkedHashMap<String, Object> paramsMap = new LinkedHashMap<String, Object>();
		// Sorting in place fixes the map's insertion order to the natural String order of the
		// names, and with it the order of the JSON keys and the signed pairs.
		Collections.sort(fieldList);
		for(int i = 0 ; i < fieldList.size(); i++){ 
			List<Object> valueList = getFieldValues(fieldList);
			paramsMap.put(fieldList.get(i), valueList.get(i));
		}
		return paramsMap;
	}
	
	
	/**
	 * With amount "6" and time "100" the result is "amount=6&time=100&" followed by the secret. An
	 * empty map gives just "&" and the secret.
	 */
	private String makeUpParamsForSign( Map<String,Object> paramsMap ){
		StringBuffer paramsSb = new StringBuffer();
		
		if(null != paramsMap && 0 != paramsMap.size()){
			for(Map.Entry<String, Object> entry : paramsMap.entrySet()){  
				if(null != entry.getValue()){
					paramsSb.append(entry.getKey()).append("=");			
					paramsSb.append(entry.getValue()).append("&");
				}
			}
			if(paramsSb.length() >= 1){
				paramsSb.deleteCharAt(paramsSb.length() - 1); //去掉最后一个是&
			}
		}
			
		paramsSb.append("&").append(appsecret);
		return paramsSb.toString();
	}
	
	private String toJson() throws HttpAccessException {	
		List<String> fieldList = getFieldList();
		LinkedHashMap<String, Object> paramsMap = makeUpKeyValuesMap(fieldList);
		JSONObject json = new JSONObject(paramsMap);
		try {
			// The sign goes in last under the key "sign", so a subclass field with that name would
			// be overwritten by it.
			json.put("sign", getSignStr());
		} catch (JSONException e) {
			e.printStackTrace();
			throw new HttpAccessException(-302, Constant.Message.HTTP_ERROR, e);
		}
		return json.toString();
	}
	
	public String getApiUrl() {
		return apiUrl;
	}

	public String getAppsecret() {
		return appsecret;
	}

	/**
	 * 返回Post方式 HTTP Content
	 */
	public String getHttpPostContent() throws HttpAccessException {
		StringBuffer sb = new StringBuffer();
		sb.append("mode=").append("0").append("&");
		// The JSON text is appended as it is, without further encoding; its values are already
		// URL-encoded strings.
		sb.append("data").append("=").append( toJson() );
		return sb.toString();
	}
	
	/**
	 * 返回Get请求时，URL参数部分
	 */
	public String getHttpGetContent(){
		return "";
	}

	public void setApiUrl(String apiUrl) {
		this.apiUrl = apiUrl;
	}

	public void setAppsecret(String appsecret) {
		this.appsecret = appsecret;
	}
}
