/*
 * Stand-in for the URLConnection network executor of the renamed NoHttp library
 * (com.valrovan.sdk.common.k.a), which no registry serves: sends a request over HttpURLConnection
 * and reads the whole answer, also for error statuses.
 */
package com.valrovan.sdk.common.network;

import com.valrovan.sdk.common.k.a.NetworkExecutor;
import com.valrovan.sdk.common.k.a.j;
import com.valrovan.sdk.common.k.a.u;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

public class UrlConnectionFactory implements NetworkExecutor {

    @Override
    public Network execute(String url, u method, Map<String, String> headers, String contentType, byte[] body,
                           int connectTimeout, int readTimeout) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setRequestMethod(method.name());
            connection.setConnectTimeout(connectTimeout);
            connection.setReadTimeout(readTimeout);
            connection.setUseCaches(false);
            for (Map.Entry<String, String> entry : headers.entrySet()) {
                connection.setRequestProperty(entry.getKey(), entry.getValue());
            }
            connection.setRequestProperty("Content-Type", contentType);
            connection.setDoOutput(true);
            connection.setFixedLengthStreamingMode(body.length);
            OutputStream out = connection.getOutputStream();
            try {
                out.write(body);
                out.flush();
            } finally {
                out.close();
            }

            int code = connection.getResponseCode();
            j responseHeaders = new j(code, connection.getHeaderFields());
            InputStream in = code >= 400 ? connection.getErrorStream() : connection.getInputStream();
            return new Network(responseHeaders, readAll(in));
        } finally {
            connection.disconnect();
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        if (in == null) {
            return buffer.toByteArray();
        }
        try {
            byte[] chunk = new byte[4096];
            int count;
            while ((count = in.read(chunk)) != -1) {
                buffer.write(chunk, 0, count);
            }
        } finally {
            in.close();
        }
        return buffer.toByteArray();
    }
}
