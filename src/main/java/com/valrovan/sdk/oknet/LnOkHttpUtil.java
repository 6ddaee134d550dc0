/*
 * Sends form-encoded POST requests to a rotating list of API hosts, with User-Agent and
 * Accept-Language headers fixed for the process. A lazily created singleton builds those headers
 * once, from the WebView default user agent and the app's locale. The public doPost walks the host
 * list, starting from the last host that worked, and hands each attempt to the private doPost. The
 * private doPost turns the request's JSON content into form fields, sets per-host timeouts and an
 * optional LNHost header, and reports failure by throwing. A static polling index shared by all
 * calls makes the next call start at the last successful host.
 */
package com.valrovan.sdk.oknet;

import okhttp3.Request;
import okhttp3.Response;
import okhttp3.FormBody;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;

import android.content.Context;
import android.os.Build;
import android.util.Pair;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.valrovan.sdk.common.ApiHosts;
import com.valrovan.sdk.common.SdkSettings;
import com.valrovan.sdk.dto.BaseRequest;
import com.valrovan.sdk.exception.ClientFusionException;
import com.valrovan.sdk.exception.ServerFusionException;
import com.valrovan.sdk.util.DebugLog;
import com.valrovan.sdk.util.DeviceUtil;
import com.valrovan.sdk.util.ResourceHelper;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Custom HTTP request util
 */
@Deprecated
public class LnOkHttpUtil {
    private static final String TAG = "OkHttpUtil";

    public final static MediaType jsonReq = MediaType.parse("application/x-www-form-urlencoded");

    private static LnOkHttpUtil sInstance;
    /**
     * This template is always replaced in the constructor by a WebView user agent, so its
     * placeholders are never filled.
     */
    private String mUserAgent = "Android/%s %s/%s LnSdk/%s NetType/%s";
    private String mAcceptLanguage;
    private OkHttpClient client = new OkHttpClient();

    /**
     * Index into hosts of the last host that answered successfully; each public doPost starts its
     * rotation here.
     */
    private static int sHostPolling = 0;

    /**
     * Read once when the singleton is built, so later changes to the configured hosts are not
     * seen.
     */
    private List<ApiHosts.ApiEndpoint> hosts = SdkSettings.ApiPaths.getProtocolHosts();

    private LnOkHttpUtil(Context context) {
        String productName = DeviceUtil.getProductName(context);
        try {
            URLEncoder.encode(productName, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // Generate the User-Agent header
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            // WebSettings.getDefaultUserAgent only exists from API 17, so older devices create a
            // WebView to read its user agent.
            WebView webView = new WebView(context);
            mUserAgent = webView.getSettings().getUserAgentString();
        } else {
            mUserAgent = WebSettings.getDefaultUserAgent(context);
        }

        // Generate the Accept-Language header
        mAcceptLanguage = ResourceHelper.getInstance().getResources().getConfiguration().locale.getLanguage();
    }

    /**
     * Synchronized so concurrent first calls create a single instance; only the first caller's
     * context is used, and later contexts are ignored.
     */
    public static synchronized LnOkHttpUtil getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new LnOkHttpUtil(context);
        }
        return sInstance;
    }

    /**
     * Polling the hosts list, choose to use a available host.
     *
     * @param request Request content
     * @return Response content attach to available host
     * @throws ServerFusionException The server error exception
     * @throws ClientFusionException The client error exception
     */
    public String doPost(BaseRequest request) throws ServerFusionException, ClientFusionException {
        // Thrown as is when hosts is empty, since the loop then never runs; otherwise it is
        // replaced by each host's failure, and the last one is rethrown.
        ServerFusionException lastException = new ServerFusionException(-99, SdkSettings.StringResources.httpUnknownError);
        for (int i = 0; i < hosts.size(); i++) {
            try {
                // Rotates from the remembered index, e.g. with 3 hosts and sHostPolling 2 the
                // order is 2, 0, 1.
                int tIndex = (sHostPolling + i) % hosts.size();
                Pair<Boolean, String> result = doPost(request, hosts.get(tIndex));
                if (result.first) {
                    sHostPolling = tIndex;
                    return result.second;
                }
            } catch (ServerFusionException e) {
                // Only server failures move on to the next host; a ClientFusionException leaves
                // the loop at once.
                lastException = e;
                e.printStackTrace();

                // Sleep for 1s.
                try {
                    // Pauses one second after every failed host, including the last one before
                    // lastException is thrown.
                    Thread.sleep(1000);
                } catch (InterruptedException e1) {
                    e1.printStackTrace();
                }
            }
        }

        throw lastException;
    }

    /**
     * Post request to target host.
     *
     * @param request Request content
     * @param host    Host
     * @return Instance of Pair, Boolean indicate that if the request is success; String is the response content;
     * @throws ServerFusionException The server error exception
     * @throws ClientFusionException The client error exception
     */
    private Pair<Boolean, String> doPost(BaseRequest request, final ApiHosts.ApiEndpoint host) throws ServerFusionException, ClientFusionException {
        String params = request.getHttpPostContent();

        DebugLog.NetworkLog.info(TAG + "-header", "User-Agent = " + mUserAgent + "; Accept-Language = " + mAcceptLanguage);
        DebugLog.NetworkLog.info(TAG + "-post", params + ", " + host.url + request.getApiUrl());

        // The request content must be a flat JSON object; each key becomes one form field.
        HashMap<String, String> map = new Gson().<HashMap<String, String>>fromJson(
          params,
          new TypeToken<HashMap<String, String>>() {
          }.getType()
        );

        FormBody.Builder headersBuilder = new FormBody.Builder();
        for (String key : map.keySet()) {
            headersBuilder.add(key, map.get(key));
        }
        FormBody headers = headersBuilder.build();

        Request httpRequest = new Request.Builder()
          .url(host.url + request.getApiUrl())
          .header("User-Agent", mUserAgent)
          .header("Accept-Language", mAcceptLanguage)
          .post(headers)
          .build();


        // The read timeout is twice the connect timeout, e.g. a 10-second host gets a 20-second
        // read limit.
        OkHttpClient.Builder clientBuilder = client.newBuilder().connectTimeout(host.timeoutSeconds, TimeUnit.SECONDS)
          .readTimeout(host.timeoutSeconds * 2, TimeUnit.SECONDS);

        // The LNHost header is added only for hosts with a non-empty domain.
        if (host.domain != null && !"".equals(host.domain)) {
            clientBuilder.addInterceptor(new Interceptor() {
                @Override
                public Response intercept(Interceptor.Chain chain) throws IOException {
                    Request original = chain.request();
                    Request request = original.newBuilder()
                      .addHeader("LNHost", host.domain)
                      .build();
                    return chain.proceed(request);
                }
            });
        }

        OkHttpClient client = clientBuilder.build();

        // Separates failures before any response arrived (connect error) from failures while
        // reading the body (server error).
        boolean isConnected = false;
        String stringBody = "";
        try {
            Response response = client.newCall(httpRequest).execute();
            isConnected = true;
            // Non-2xx codes throw with the status code appended; this throw is not an IOException,
            // so the catch below does not rewrap it.
            if (response.isSuccessful()) {
                stringBody = response.body().string();
                String signHeaderName = "server-sign";
                // The server-sign header is only logged here, not checked.
                DebugLog.NetworkLog.info(TAG + "-serverSign", response.header(signHeaderName));
                return new Pair<>(true, stringBody);
            } else {
                throw new ServerFusionException(-103, SdkSettings.StringResources.httpStatusError + response.code());
            }
        } catch (IOException e) {
            e.printStackTrace();
            if (!isConnected) {
                throw new ServerFusionException(-103, SdkSettings.StringResources.httpConnectError, request.getApiUrl() + ", " + stringBody, e);
            } else {
                throw new ServerFusionException(-103, SdkSettings.StringResources.httpServerError, request.getApiUrl() + ", " + stringBody, e);
            }
        }
    }
}
