/*
 * Sends form-encoded POST requests for BaseRequest objects through one process-wide instance,
 * failing over across the configured host list. The public doPost walks the hosts starting from
 * the one that last succeeded. The private overload makes one attempt against one host and either
 * returns the "data" field of the JSON reply or throws. Each attempt derives a client from the
 * shared base client, using that host's timeouts and, when the host has an lnHost, an interceptor
 * that adds an LNHost header. The User-Agent and Accept-Language values are read once in the
 * constructor and sent with every request.
 */
package com.valrovan.official.oknet;

import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;

import android.content.Context;
import android.os.Build;
import android.util.Pair;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.valrovan.official.common.Constant;
import com.valrovan.official.common.HostList;
import com.valrovan.official.dto.BaseRequest;
import com.valrovan.official.exception.HttpAccessException;
import com.valrovan.official.exception.ParseJsonException;
import com.valrovan.official.util.AndroidUtil;
import com.valrovan.official.util.LogUtil;
import com.valrovan.official.util.ResourcesUtil;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public class OkHttpUtil {

    private static final String TAG = "OkHttpUtil";

    /**
     * The order of this list fixes the failover order, and sHostPolling indexes into it.
     */
    private List<HostList.Host> hosts = Constant.Api.getHosts();

    /**
     * Despite its name this is the form-urlencoded media type, and it is the body type of every
     * POST.
     */
    public static final MediaType jsonReq = MediaType.parse("application/x-www-form-urlencoded");

    /**
     * Index of the host that last answered successfully. It is static, so every call shares it and
     * the next doPost starts from it.
     */
    private static int sHostPolling = 0;

    /**
     * The constructor overwrites this template with the platform's default WebView user agent.
     */
    private String mUserAgent = "Android/%s %s/%s LnSdk/%s NetType/%s";

    private String mAcceptLanguage;

    private static OkHttpUtil sInstance;

    private OkHttpClient client;

    /**
     * On API 17 and up the user agent comes from WebSettings; below that it comes from a newly
     * created WebView's settings. Accept-Language is the bare language code of the current locale,
     * such as "en".
     */
    private OkHttpUtil(Context context) {
        client = new OkHttpClient();
        String product = AndroidUtil.getDeviceProduct(context);
        try {
            product = URLEncoder.encode(product, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        String userAgent;
        if (Build.VERSION.SDK_INT >= 17) {
            userAgent = WebSettings.getDefaultUserAgent(context);
        } else {
            userAgent = new WebView(context).getSettings().getUserAgentString();
        }
        mUserAgent = userAgent;
        mAcceptLanguage = ResourcesUtil.get().getResources().getConfiguration().locale.getLanguage();
    }

    /**
     * Lazily creates the singleton under the class lock. The context is used only on the first
     * call and ignored afterwards.
     */
    public static synchronized OkHttpUtil getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new OkHttpUtil(context);
        }
        return sInstance;
    }

    /**
     * Tries each host at most once, starting at sHostPolling and wrapping around: with 3 hosts and
     * sHostPolling 2 the order is 2, 0, 1. A ParseJsonException is not caught here, so it ends the
     * loop at once.
     */
    public String doPost(BaseRequest baseRequest) throws HttpAccessException, ParseJsonException {
        HttpAccessException exception = new HttpAccessException(-99, Constant.Message.HTTP_UNKNOW_ERROR);
        for (int i = 0; i < hosts.size(); i++) {
            try {
                int offset = sHostPolling + i;
                int j = offset % hosts.size();
                Pair<Boolean, String> result = doPost(baseRequest, hosts.get(j));
                if (result.first) {
                    // Remember the working host so the next call starts with it.
                    sHostPolling = j;
                    return result.second;
                }
            } catch (HttpAccessException e) {
                // Keep the latest failure and pause one second before trying the next host.
                exception = e;
                e.printStackTrace();
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e1) {
                    e1.printStackTrace();
                }
            }
        }
        // Reached when every host failed, or straight away with the -99 default when the host list
        // is empty.
        throw exception;
    }


    /**
     * One attempt against one host: it returns a TRUE pair carrying the reply's "data" string, or
     * throws.
     */
    private Pair<Boolean, String> doPost(BaseRequest request, final HostList.Host host) throws HttpAccessException, ParseJsonException {
        String post = "";
        // The request id is sent as the reqid header and is also embedded in each error message
        // below.
        String reqId = AndroidUtil.generateRequestId();
        String data = request.getHttpPostContent();
        LogUtil.Network.i(TAG + "-header", "User-Agent = " + mUserAgent + "; Accept-Language = " + mAcceptLanguage + "; requestId = " + reqId);
        LogUtil.Network.i(TAG + "-post", data + ", " + host.url + request.getApiUrl());
        RequestBody body = RequestBody.create(jsonReq, data);
        Request httpRequest = new Request.Builder()
                .url(host.url + request.getApiUrl())
                .header("User-Agent", mUserAgent)
                .header("Accept-Language", mAcceptLanguage)
                .header("reqid", reqId)
                .post(body)
                .build();
        // Derives a client that shares the base client's setup, with a read timeout double the
        // connect timeout: host.timeout 10 gives 10 s to connect and 20 s to read.
        OkHttpClient.Builder builder = client.newBuilder()
                .connectTimeout(host.timeout, TimeUnit.SECONDS)
                .readTimeout(host.timeout * 2, TimeUnit.SECONDS);
        OkHttpClient mClient;
        // The interceptor is added only for hosts whose lnHost is non-empty.
        if (host.lnHost != null && !"".equals(host.lnHost)) {
            // adds the LNHost header to every request
            mClient = builder.addInterceptor(new Interceptor() {
                @Override
                public Response intercept(Interceptor.Chain chain) throws IOException {
                    Request request = chain.request();
                    Request hostRequest = request.newBuilder().addHeader("LNHost", host.lnHost).build();
                    return chain.proceed(hostRequest);
                }
            }).build();
        } else {
            mClient = builder.build();
        }
        // These flags record how far the call got, so the IOException handler can pick the error
        // suffix.
        boolean connected = false;
        boolean received = false;
        try {
            Response response;
            try {
                response = mClient.newCall(httpRequest).execute();
                connected = true;
            } catch (IOException e) {
                connected = false;
                throw e;
            }
            // Only 2xx replies are parsed; any other reply is reported with its HTTP status code.
            if (response.isSuccessful()) {
                post = response.body().string();
                received = true;
                LogUtil.Network.i(TAG + "-serverSign", response.header("server-sign"));
                // A body that is not JSON, or that lacks a string "data" field, raises
                // JSONException, which becomes a ParseJsonException with the raw body attached.
                JSONObject jsonObject = new JSONObject(post);
                String info = jsonObject.getString("data");
                return new Pair<>(Boolean.TRUE, info);
            }
            throw new HttpAccessException(-103, Constant.Message.HTTP_STATUS_ERROR + response.code());
        } catch (JSONException e) {
            e.printStackTrace();
            throw new ParseJsonException(-101, Constant.Message.HTTP_PARSE_ERROR + " " + reqId + "_4", request.getApiUrl() + ", " + post, e);
        } catch (IOException e) {
            e.printStackTrace();
            // Suffix _1 means the call itself failed, _2 that the body had been read, and _3 that
            // a response arrived but its body had not been read.
            if (!connected) {
                throw new HttpAccessException(-103, Constant.Message.HTTP_CONNECT_ERROR + " " + reqId + "_1", request.getApiUrl() + ", " + post, e);
            } else if (received) {
                throw new HttpAccessException(-103, Constant.Message.HTTP_SERVER_ERROR + " " + reqId + "_2", request.getApiUrl() + ", " + post, e);
            } else {
                throw new HttpAccessException(-103, Constant.Message.HTTP_SERVER_ERROR + " " + reqId + "_3", request.getApiUrl() + ", " + post, e);
            }


        }
    }
}
