package com.valrovan.reportsdk.common;

import android.util.Pair;

/**
 * Callback of one report request sent by OkHttpAsyncTask. All three methods run on the main
 * thread.
 */
public interface IResponse<T> {

    void onStart();

    /**
     * @param errorInfo code and message of the failure; null when the request never got a reply
     */
    void onError(Pair<Integer, String> errorInfo);

    /**
     * Receives the reply parsed as T; failures go to onError.
     */
    void onComplete(T response);
}
