/*
 * Wraps one shared Gson instance behind a lazily created singleton, and adds a JSON-object
 * validity check using org.json.
 */
package com.valrovan.sdk.common.util2;

import android.text.TextUtils;

import com.google.gson.Gson;

import java.lang.reflect.Type;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Gson封装类
 */
public class JsonUtils {
    private static final Object LOCK = new Object();
    private static JsonUtils instance;
    /**
     * Created together with instance inside getInstance, under LOCK.
     */
    private static Gson gson;

    private JsonUtils() {
    }

    public static JsonUtils getInstance() {
        synchronized (LOCK) {
            if (instance == null) {
                instance = new JsonUtils();
                gson = new Gson();
            }

            return instance;
        }
    }

    public boolean isValidJson(String data) {
        // Only JSON objects pass. Arrays, bare values and null or empty input all give false.
        if (TextUtils.isEmpty(data)) {
            return false;
        }
        try {
            new JSONObject(data);
            return true;
        } catch (JSONException jsonException) {
            return false;
        }
    }

    public <T> T fromJson(String json, Class<T> classOfT) {
        // Returns null when gson has not been created.
        if (gson != null) {
            return gson.fromJson(json, classOfT);
        }

        return null;
    }

    public <T> T fromJson(String json, Type typeOfT) {
        if (gson != null) {
            return gson.fromJson(json, typeOfT);
        }

        return null;
    }

    public String toJson(Object src) {
        if (gson != null) {
            return gson.toJson(src);
        }

        return "";
    }
}
