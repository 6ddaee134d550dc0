/*
 * Sends a BaseRequest as a JSON POST and tries each configured host in turn until one answers. A
 * single lazily created instance holds the "cn" host list, one base OkHttpClient and a User-Agent
 * read from WebView settings. The public doPost rotates through the hosts, starting at the one
 * that last succeeded. The private doPost builds the signed headers, sets per-host timeouts and an
 * optional LNHost header, and returns the body re-serialized through JSONObject. An empty string
 * means every host failed.
 */
package com.valrovan.reportsdk.oknet;

import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;

import android.content.Context;
import android.os.Build;
import android.util.Log;
import android.util.Pair;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.valrovan.reportsdk.common.HostList;
import com.valrovan.reportsdk.dto.BaseRequest;
import com.valrovan.reportsdk.util.AndroidUtil;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

public class OkHttpUtil {
    private static final String TAG = OkHttpUtil.class.getSimpleName();
    private static OkHttpUtil sInstance;
    private List<HostList.Host> hosts;
    private OkHttpClient client ;
    /**
     * This format string is replaced in the constructor by the WebView user agent, so its
     * placeholders are never filled.
     */
    private String mUserAgent = "Android/%s %s/%s LnSdk/%s NetType/%s";
    public final static MediaType jsonReq = MediaType.parse("application/json");
    /**
     * Index of the host that last answered successfully; it is static, so every request starts
     * from that host.
     */
    private static int sHostPolling = 0;
    /**
     * Synchronized so that concurrent first calls create only one instance; the context matters
     * only on that first call.
     */
    public static synchronized OkHttpUtil getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new OkHttpUtil(context);
        }
        return sInstance;
    }
    private OkHttpUtil(Context context) {
        hosts = HostList.HOSTS.get("cn");
        client = new OkHttpClient();
        String channel = Build.PRODUCT;
        // From API 17 the default user agent is available without a view; older builds must create
        // a WebView to read it.
        if (Build.VERSION.SDK_INT >= 17) {
            mUserAgent = WebSettings.getDefaultUserAgent(context);
        } else {
            mUserAgent = new WebView(context).getSettings().getUserAgentString();
        }
    }

    /**
     * Starts at sHostPolling and wraps around. With three hosts and sHostPolling 1, the order is
     * 1, 2, 0; if host 2 answers, sHostPolling becomes 2. A non-2xx reply or an IOException moves
     * straight to the next host, while any other exception waits one second first.
     */
    public String doPost(BaseRequest requestBean) {
        for (int i = 0; i < hosts.size(); i++) {
            try {
                int idx = (sHostPolling + i) % hosts.size();
                Pair<Boolean, String> result = doPost(requestBean, hosts.get(idx));
                if (result != null && result.first) {
                    sHostPolling = idx;
                    return result.second;
                }
            } catch (Exception e) {
                // 网络异常
                e.printStackTrace();
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e1) {
                    e1.printStackTrace();
                }
            }
        }

        return "";
    }

    private Pair<Boolean, String> doPost(final BaseRequest requestBean, final HostList.Host host) throws Exception {
        // A new request id is made for each host attempt, and the signature is computed from it,
        // so both change on every retry.
        String requestId = AndroidUtil.generateRequestId();
        String reqBody = requestBean.getHttpContent();
        String signStr = requestBean.getSignContent(requestId);
        Log.d(TAG, "-header User-Agent = " + mUserAgent + "; RequestId = " + requestId + "; ApiSign = " + signStr
                + "; ApiSignType = MD5");
        Log.d(TAG, "-post " + reqBody + ", " + host.url + requestBean.getApiUrl());

        RequestBody postBody = RequestBody.create(jsonReq, reqBody);
        Request request = new Request.Builder()
                .url(host.url + requestBean.getApiUrl())
                .header("User-Agent", mUserAgent)
                .header("RequestId", requestId)
                .header("ApiSign", signStr)
                .header("ApiSignType", "MD5")
                .post(postBody)
                .build();
        // newBuilder reuses the base client's shared resources and changes only the timeouts; a
        // host timeout of 5 gives a 5 s connect and a 10 s read timeout.
        OkHttpClient.Builder clientBuilder = client.newBuilder()
                .connectTimeout(host.timeout, TimeUnit.SECONDS)
                .readTimeout(host.timeout * 2L, TimeUnit.SECONDS);
        OkHttpClient call;
        // The LNHost header is added through an interceptor only when the host defines a non-empty
        // lnHost.
        if (host.lnHost != null && !"".equals(host.lnHost)) {
            call = clientBuilder
                    .addInterceptor(new Interceptor() {
                        @Override
                        public Response intercept(Interceptor.Chain chain) throws IOException {
                            Request request = chain.request();
                            return chain.proceed(
                                    request.newBuilder()
                                            .addHeader("LNHost", host.lnHost)
                                            .build());
                        }
                    }).build();
        } else {
            call = clientBuilder.build();
        }
        try {
            Response response = call.newCall(request).execute();
            if (response.isSuccessful()) {
                String rspBody = response.body().string();
                // Parsing into a JSONObject rejects a body that is not a JSON object. The
                // JSONException is not an IOException, so it reaches the outer loop, which waits
                // one second before the next host.
                JSONObject jsonObj = new JSONObject(rspBody);
                Log.e(TAG,"jsonObj-" + jsonObj.toString());
                return new Pair<>(true, jsonObj.toString());
            }else {
                return new Pair<>(false,"");
            }

        } catch (IOException e) {
            e.printStackTrace();
            // Returning null rather than throwing makes the outer loop move to the next host
            // without the one-second wait.
            return null;
        }
    }
}
