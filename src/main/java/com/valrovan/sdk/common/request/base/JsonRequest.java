/*
 * Turns the reply's "data" object into an instance of the class given at construction, using the
 * shared JsonUtils instance; an empty string gives null.
 */
package com.valrovan.sdk.common.request.base;

import android.os.Parcelable;
import android.text.TextUtils;

import com.valrovan.sdk.common.k.a.u;
import com.valrovan.sdk.common.util2.JsonUtils;

public class JsonRequest<T extends Parcelable> extends BaseRequest2<T> {

    /**
     * Target class for fromJson, fixed for each request.
     */
    private Class<T> dataClass;

    public JsonRequest(String url, u requestMethod, Class<T> genericClass) {
        super(url, requestMethod);
        this.dataClass = genericClass;
    }

    @Override
    protected T parseData(String dataJsonString) throws Throwable {
        if (TextUtils.isEmpty(dataJsonString)) {
            return null;
        } else {
            return JsonUtils.getInstance().fromJson(dataJsonString, dataClass);
        }
    }
}
