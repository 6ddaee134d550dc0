/*
 * Keeps the reply's "data" object as its JSON text, unchanged, which is how reportEvent receives
 * its result.
 */
package com.valrovan.sdk.common.request.base;

import com.valrovan.sdk.common.k.a.u;

public class StringRequest extends BaseRequest2<String> {

    public StringRequest(String url, u requestMethod) {
        super(url, requestMethod);
    }

    @Override
    protected String parseData(String dataJsonString) throws Throwable {
        return dataJsonString;
    }
}
