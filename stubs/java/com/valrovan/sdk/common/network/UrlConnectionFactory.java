/*
 * Stand-in for the network executor UrlConnectionFactory of the renamed NoHttp library
 * (com.valrovan.sdk.common.k.a), which no registry serves: hands each request to okhttp and reads
 * the whole answer, also for error statuses; header names keep their case.
 */
package com.valrovan.sdk.common.network;

import com.valrovan.sdk.common.k.a.NetworkExecutor;
import com.valrovan.sdk.common.k.a.j;
import com.valrovan.sdk.common.k.a.u;

import java.net.URL;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class UrlConnectionFactory implements NetworkExecutor {

    @Override
    public Network execute(String url, u method, Map<String, String> headers, String contentType, byte[] body,
                           int connectTimeout, int readTimeout) throws Exception {
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(connectTimeout, TimeUnit.MILLISECONDS)
                .readTimeout(readTimeout, TimeUnit.MILLISECONDS)
                .build();
        Request.Builder builder = new Request.Builder().url(new URL(url));
        for (Map.Entry<String, String> entry : headers.entrySet()) {
            builder.header(entry.getKey(), entry.getValue());
        }
        builder.method(method.name(), RequestBody.create(MediaType.parse(contentType), body));
        try (Response response = client.newCall(builder.build()).execute()) {
            Map<String, List<String>> fields = new LinkedHashMap<>();
            for (String name : response.headers().names()) {
                fields.put(name, response.headers(name));
            }
            return new Network(new j(response.code(), fields), response.body().bytes());
        }
    }
}
