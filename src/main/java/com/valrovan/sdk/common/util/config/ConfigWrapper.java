/*
 * Process-wide string configuration store. init reads two properties files from the app assets and
 * copies every entry into one concurrent map; after that, the put methods add or overwrite entries
 * and get reads them with a fallback. Booleans and ints are stored as text, so callers convert
 * them back with a parser such as StringParser. The parsed Properties objects can be read directly
 * once init has run; before that, their getters return null.
 */
package com.valrovan.sdk.common.util.config;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;

import java.io.InputStream;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 配置包装器
 */
public class ConfigWrapper {

    /** 单例持有者 */
    private static class Holder{
        /**
         * Created when the holder class first loads, on the first getInstance call, and class
         * loading guarantees there is a single instance across threads.
         */
        private static final ConfigWrapper instance = new ConfigWrapper();
    }

    /**
     * 单例
     */
    public static ConfigWrapper getInstance(){
        return Holder.instance;
    }


    /**
     * These fields are static, so each file is loaded at most once per process however often init
     * runs; a non-null value marks the file as done.
     */
    private static Properties channelProperties; //渠道配置
    private static Properties versionProperties; //版本配置

    /**
     * 数据项.
     */
    private final ConcurrentHashMap<String, String> values = new ConcurrentHashMap<String, String>();

    private ConfigWrapper() {}

    /**
     * 获取，不存在时返回默认值
     */
    public String get(String key, String defValue) {
        synchronized (this) {
            // The map never holds null values, so containsKey decides between a stored entry
            // (possibly an empty string) and defValue.
            return !values.containsKey(key) ? defValue : values.get(key);
        }
    }

    public Properties getChannelProperties() {
        return channelProperties;
    }

    public Properties getVersionProperties() {
        return versionProperties;
    }

    /**
     * 初始化
     * @param context
     */
    public void init(Context context){
        //渠道
        if (channelProperties == null) {
            // Assigned before reading, so a missing or unreadable asset leaves an empty set that
            // later init calls do not retry.
            channelProperties = new Properties();
            // 读取 assets文件里的 渠道文件
            try {
                InputStream inputStream = context.getAssets().open("channel.properties");
                channelProperties.load(inputStream);
                inputStream.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // 遍历 然后存入到 values 里
            for (String key : channelProperties.stringPropertyNames()) {
                String value = channelProperties.getProperty(key);
                values.put(key, value);
            }
        }

        //版本等
        if (versionProperties == null) {
            // Loaded after the channel file, so for a key present in both files the version file's
            // value ends up in values.
            versionProperties = new Properties();
            // 读取 assets文件里的 版本文件
            try {
                InputStream inputStream = context.getAssets().open("ln_version.properties");
                versionProperties.load(inputStream);
                inputStream.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // 遍历 然后存入到 values 里
            for (String key : versionProperties.stringPropertyNames()) {
                String value = versionProperties.getProperty(key);
                values.put(key, value);
            }
        }

        Log.d("ConfigWrapper", "init:" + new Gson().toJson(values));
    }

    public void putInt(String key, int value){
        synchronized (this) {
            // Stored as decimal text; for example, 42 becomes "42".
            values.put(key,value+"");
        }
    }

    public void putString(String key, String value){
        synchronized (this) {
            // Null and empty both become "", because the map cannot hold null; get then returns ""
            // rather than the default.
            if (TextUtils.isEmpty(value)){
                values.put(key,"");
            }else{
                values.put(key,value);
            }
        }
    }

    /**
     * 设置
     *
     * @param key
     * @param isOn
     */
    public void putBoolean(String key, boolean isOn) {
        synchronized (this) {
            // Encoded as "1" or "0", which StringParser.isOn reads back as true or false.
            values.put(key, isOn ? "1" : "0");
        }
    }

}
