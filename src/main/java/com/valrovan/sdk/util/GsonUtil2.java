/*
 * Wraps one shared Gson instance in a singleton and turns JSON failures into ServerFusionException
 * with code -101 and the httpJsonError message. The one exception is fromJsonOrNull, which returns
 * null instead of throwing. The holder class creates the instance the first time getInstance is
 * called, and JVM class initialization makes that creation thread-safe.
 */
package com.valrovan.sdk.util;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.valrovan.sdk.common.SdkSettings.StringResources;
import com.valrovan.sdk.exception.ServerFusionException;

import java.util.List;

/**
 * 描述：GsonUtil
 */
public class GsonUtil2 {

    private Gson gson;



    /**
     * The nested class is not loaded until getInstance touches INSTANCE, which gives lazy creation
     * without explicit locking.
     */
    private static class InstanceHolder{
        public static final GsonUtil2 INSTANCE = new GsonUtil2();
    }

    public static GsonUtil2 getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private GsonUtil2() {
        gson = new Gson();
    }

    public <T> T fromJson(Class<T> clazz, String json) throws ServerFusionException {
        T object = null;
        try {
            // With null or empty input, Gson returns null instead of throwing, so callers can
            // receive null.
            object = gson.fromJson(json, clazz);
        }catch (JsonSyntaxException e){
            e.printStackTrace();
            // 转换失败，抛出异常，异常码-101
            throw new ServerFusionException(-101,
                    StringResources.httpJsonError, e);
        }

        return object;
    }

    /**
     * Parse errors are printed and swallowed, so a null result can mean bad input, empty input or
     * a JSON null.
     */
    public <T> T fromJsonOrNull(Class<T> clazz, String json) {
        T object = null;
        try {
            object = gson.fromJson(json, clazz);
        }catch (JsonSyntaxException e){
            e.printStackTrace();
        }

        return object;
    }

    public <T> String toJson(T src) throws ServerFusionException {
        String json;
        try {
            json = gson.toJson(src);
        }catch (JsonSyntaxException e){
            e.printStackTrace();
            throw new ServerFusionException(-101,
                    StringResources.httpJsonError, e);
        }
        return json;
    }


    /**
     * Runs the same steps as toJson.
     */
    public <T> String toJsonStrict(T src) throws ServerFusionException {
        String json;
        try {
            json = gson.toJson(src);
        }catch (JsonSyntaxException e){
            e.printStackTrace();
            throw new ServerFusionException(-101,
                    StringResources.httpJsonError, e);
        }
        return json;
    }

    @SuppressWarnings("uncheck")
    public <T> List<T> fromJsonList(Class<T> t, String json) throws ServerFusionException {
        List<T> listTemp;
        try{
            // The list type is built from the given class at runtime, so elements are converted
            // to that class.
            listTemp = gson.fromJson(json, TypeToken.getParameterized(List.class, t).getType());
        }catch (JsonSyntaxException e){
            e.printStackTrace();
            // 转换失败，抛出异常，异常码-101
            throw new ServerFusionException(-101,
                    StringResources.httpJsonError, e);
        }
        return listTemp;
    }

}
