/*
 * Sends form-encoded POST requests built from BaseRequest objects to a list of API hosts through
 * OkHttp, and tries each host in turn until one answers. A single instance, made from a Context,
 * holds one base client plus the browser user agent and language code that go out as headers. The
 * public doCpPost and doPost start from the host that last succeeded, which is kept in the shared
 * static sHostPolling, while doIpV6Post always walks the route list from its first entry. Each
 * public method hands off to a private per-host overload that either returns a Pair whose first
 * value is true or throws. doPost also checks an MD5 signature over the response's data and mode
 * fields before it returns data.
 */
package com.valrovan.sdk.oknet;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import android.content.Context;
import android.os.Build;
import android.util.Pair;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.valrovan.sdk.common.ApiHosts;
import com.valrovan.sdk.common.DeviceState;
import com.valrovan.sdk.common.SdkSettings;
import com.valrovan.sdk.common.ServerHosts;
import com.valrovan.sdk.dto.BaseRequest;
import com.valrovan.sdk.exception.ClientFusionException;
import com.valrovan.sdk.exception.ServerFusionException;
import com.valrovan.sdk.util.DebugLog;
import com.valrovan.sdk.util.DeviceUtil;
import com.valrovan.sdk.util.Md5Util2;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public class OkHttpUtil {

    private static final String TAG = "OkHttpUtil";
    private static OkHttpUtil sInstance;

    /**
     * Despite its name, this is the form-urlencoded media type, and every request body in the
     * class is sent with it.
     */
    public final static MediaType jsonReq = MediaType.parse("application/x-www-form-urlencoded");

    /**
     * Index into hosts of the last endpoint that answered. It is read and written by doCpPost and
     * doPost without locking, and it starts at 0.
     */
    private static int sHostPolling = 0;
    /**
     * This pattern is always replaced in the constructor by the WebView user agent string.
     */
    private String mUserAgent = "Android/%s %s/%s LnSdk/%s NetType/%s";
    private String mAcceptLanguage;
    /**
     * Both host lists are fetched once, when the instance is built. An empty list means the retry
     * loops never run and their preset -99 exception is thrown.
     */
    private List<ApiHosts.ApiEndpoint> hosts = SdkSettings.ApiPaths.getApiHosts();
    private List<ServerHosts.HostEntry> advHosts = SdkSettings.ApiPaths.getRouteList();
    private boolean download=false;
    /**
     * Base client. Per-host clients are derived from it with newBuilder, so they share its
     * connection pool and dispatcher and differ only in timeouts and interceptors.
     */
    private OkHttpClient client;
    private OkHttpUtil(Context context) {
        client = new OkHttpClient();
        //取壳工程app_name
        String appName = DeviceUtil.getProductName(context);
        try {
            appName = URLEncoder.encode(appName, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // get the WebView user agent
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            mUserAgent = WebSettings.getDefaultUserAgent(context);
        } else {
            mUserAgent = new WebView(context).getSettings().getUserAgentString();
        }

        mAcceptLanguage = DeviceUtil.getLanguageCode();
    }

    /**
     * Synchronized so that concurrent first calls create only one instance. The Context passed on
     * any later call is ignored.
     */
    public static synchronized OkHttpUtil getInstance(Context context) {
        if (null == sInstance) {
            sInstance = new OkHttpUtil(context);
        }
        return sInstance;
    }

    /**
     * TreeMap orders the keys, so the string that gets hashed is always "data=<data>&mode=<mode>&"
     * plus the app key. getString throws JSONException when either field is absent, and doPost
     * turns that into a ClientFusionException.
     */
    private String getSignStr(JSONObject jsonObject) throws ServerFusionException, JSONException {
        TreeMap<String, String> paramsMap = new TreeMap<>();
        paramsMap.put("data", jsonObject.getString("data"));
        paramsMap.put("mode", jsonObject.getString("mode"));
        String sig = makeUpParamsForSign(paramsMap);
        return Md5Util2.stringMd5(sig);
    }

    /**
     * Joins entries in key order as key=value pairs, skipping null values, then appends "&" and
     * the app key. Example: {data:"x", mode:"1"} gives "data=x&mode=1&" followed by the key. A
     * null or empty map yields just "&" followed by the key.
     */
    private String makeUpParamsForSign(TreeMap<String, String> params) {
        StringBuilder sb = new StringBuilder();
        if (params != null && params.size() != 0) {
            Iterator<Map.Entry<String, String>> iter = params.entrySet().iterator();
            Map.Entry<String, String> entry;
            while (iter.hasNext()) {
                entry = iter.next();
                if (entry.getValue() != null) {
                    sb.append(entry.getKey()).append("=").append(entry.getValue()).append("&");
                }
            }
            // Drops the trailing "&" only when at least one pair was appended.
            if (sb.length() >= 1) {
                //cut last "&"
                sb.deleteCharAt(sb.length() - 1);
            }
        }
        return sb.toString() + "&" + DeviceState.fusionAppKey;
    }

    /**
     * Tries each host once, starting at sHostPolling and wrapping around. With 3 hosts and
     * sHostPolling at 2, the order is 2, 0, 1. A ServerFusionException is remembered, and the next
     * host is tried after a one-second pause. A ClientFusionException ends the loop at once. If
     * every host fails, the last saved exception is thrown.
     */
    public String doCpPost(BaseRequest request) throws ServerFusionException, ClientFusionException {
        ServerFusionException lastException = new ServerFusionException(-99, SdkSettings.StringResources.httpUnknownError);
        for (int i = 0; i < hosts.size(); i++) {
            int index = (i + sHostPolling) % hosts.size();
            try {
                Pair<Boolean, String> response = doCpPost(request, hosts.get(index));
                if (response.first) {
                    // Remembers the working host so the next call by doCpPost or doPost starts
                    // there.
                    sHostPolling = index;
                    return response.second;
                }
            } catch (ServerFusionException e) {
                lastException = e;
                e.printStackTrace();
                try {
                    // This pause blocks the calling thread. An interrupt is only printed, and the
                    // loop carries on to the next host.
                    Thread.sleep(1000);
                } catch (InterruptedException ex) {
                    ex.printStackTrace();
                }
            }
        }
        throw lastException;
    }

    /**
     * Unlike the other two loops, this one has no rotation memory. It always starts at advHosts[0]
     * and records nothing on success.
     */
    public String doIpV6Post(BaseRequest request) throws ServerFusionException, ClientFusionException {
        ServerFusionException lastException = new ServerFusionException(-99, SdkSettings.StringResources.httpUnknownError);
        for (int i = 0; i < advHosts.size(); i++) {
            try {
                Pair<Boolean, String> response = doIpV6Post(request, advHosts.get(i));
                if (response.first) {
                    return response.second;
                }
            } catch (ServerFusionException e) {
                lastException = e;
                e.printStackTrace();
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException ex) {
                    ex.printStackTrace();
                }
            }
        }
        throw lastException;
    }

    /**
     * Same rotation and retry as doCpPost, but the per-host overload also verifies the response
     * signature. A ClientFusionException from a JSON error is not retried on other hosts.
     */
    public String doPost(BaseRequest request) throws ServerFusionException, ClientFusionException {
        ServerFusionException lastException = new ServerFusionException(-99, SdkSettings.StringResources.httpUnknownError);
        for (int i = 0; i < hosts.size(); i++) {
            int index = (i + sHostPolling) % hosts.size();
            try {
                Pair<Boolean, String> response = doPost(request, hosts.get(index));
                if (response.first) {
                    sHostPolling = index;
                    return response.second;
                }
            } catch (ServerFusionException e) {
                lastException = e;
                e.printStackTrace();
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException ex) {
                    ex.printStackTrace();
                }
            }
        }
        throw lastException;
    }

    /**
     * isHttpDownload tells the two failure cases apart. An IOException before execute returns gets
     * the connect-error message, and one raised afterwards, while reading the body, gets the
     * server-error message.
     */
    private Pair<Boolean, String> doIpV6Post(BaseRequest request, ServerHosts.HostEntry host) throws ServerFusionException {
        String jsonString;
        String url = request.getApiUrl();
        boolean isHttpDownload = true;
        try {
            jsonString = request.getHttpPostContent();
            DebugLog.NetworkLog.info("OkHttpUtil-post", jsonString + ", " + host.url + url);

            RequestBody postBody = RequestBody.create(jsonReq, jsonString);
            Request req = new Request.Builder()
                    .url(host.url + url)
                    .post(postBody)
                    .build();
            // Builds a one-off client with a connect timeout of host.timeout seconds and twice
            // that for reads, for example 10 and 20. No custom headers are added on this path.
            Response rsp = client.newBuilder().connectTimeout(host.timeout, TimeUnit.SECONDS).readTimeout(host.timeout * 2, TimeUnit.SECONDS).build().newCall(req).execute();
            isHttpDownload = false;
            // Any non-2xx status becomes code -103, with the status number appended to the
            // message.
            if (!rsp.isSuccessful()) {
                throw new ServerFusionException(-103,
                        SdkSettings.StringResources.httpDownloadError + rsp.code());
            } else {
                String content = rsp.body().string();
                return new Pair<Boolean, String>(true, content);
            }

        } catch (IOException e) {
            e.printStackTrace();

            if (isHttpDownload) {
                throw new ServerFusionException(-103,
                        SdkSettings.StringResources.httpConnectError, e);
            } else {
                throw new ServerFusionException(-103,
                        SdkSettings.StringResources.httpServerError, e);
            }
        }

    }

    /**
     * Sends the request with user agent, language and a random reqid header, and returns the raw
     * body without any signature check. The reqid is also put into error messages so that a
     * failure can be matched to its request.
     */
    private Pair<Boolean, String> doCpPost(BaseRequest request, ApiHosts.ApiEndpoint host) throws ServerFusionException, ClientFusionException {
        String jsonString;
        boolean isHttpDownload = true;
        String reqId = DeviceUtil.generateRandomId();
        String url = request.getApiUrl();
        String content = "";
        jsonString = request.getHttpPostContent();
        DebugLog.NetworkLog.info("OkHttpUtil-header", "User-Agent = " + mUserAgent + "; Accept-Language = " + mAcceptLanguage + "; requestId = " + reqId);
        DebugLog.NetworkLog.info("OkHttpUtil-post", jsonString + ", " + host.url + url);

        RequestBody postBody = RequestBody.create(jsonReq, jsonString);
        Request req = new Request.Builder()
                .url(host.url + url)
                .header("User-Agent", mUserAgent)
                .header("Accept-Language", mAcceptLanguage)
                .header("ACCEPT_LANGUAGE", mAcceptLanguage)
                .header("reqid", reqId)
                .post(postBody)
                .build();

        OkHttpClient.Builder builder = client.newBuilder().connectTimeout(host.timeoutSeconds, TimeUnit.SECONDS).readTimeout(host.timeoutSeconds * 2, TimeUnit.SECONDS);
        OkHttpClient localClient;
        // Only when the endpoint has a non-empty domain is an interceptor added. It puts an LNHost
        // header carrying that domain on every request through this client.
        if (host.domain != null && !"".equals(host.domain)) {
            localClient = builder.addInterceptor(new Interceptor() {
                @Override
                public Response intercept(Interceptor.Chain chain) throws IOException {
                    Request original = chain.request();

                    Request request = original.newBuilder()
                            .addHeader("LNHost", host.domain)
                            .build();
                    return chain.proceed(request);
                }
            }).build();
        } else {
            localClient = builder.build();
        }
        try {
            Response rsp = localClient.newCall(req).execute();
            // Once execute has returned, any later IOException comes from reading the response
            // body.
            isHttpDownload = false;
            if (!rsp.isSuccessful()) {
                throw new ServerFusionException(-103,
                        SdkSettings.StringResources.httpDownloadError + rsp.code() + " " + reqId);
            } else {
                content = rsp.body().string();
                return new Pair<Boolean, String>(true, content);
            }

        } catch (IOException e) {
            e.printStackTrace();

            if (isHttpDownload) {
                // The reqId suffix marks where it failed: _1 before a response, _2 while reading
                // it, and _4 for JSON errors in doPost. content is still "" unless the body was
                // read.
                throw new ServerFusionException(-103,
                        SdkSettings.StringResources.httpConnectError + " " + reqId + "_1", host.url + url + ", " + content,e);
            } else {
                throw new ServerFusionException(-103,
                        SdkSettings.StringResources.httpServerError + " " + reqId + "_2", host.url + url + ", " + content,e);
            }
        }

    }

    /**
     * Same request and header building as doCpPost, but the body must be a JSON object with sig,
     * data and mode fields. Only the data field is returned to the caller.
     */
    private Pair<Boolean, String> doPost(BaseRequest request, ApiHosts.ApiEndpoint host) throws ServerFusionException, ClientFusionException {
        String jsonString;
        boolean isHttpDownload = true;
        String reqId = DeviceUtil.generateRandomId();
        String url = request.getApiUrl();
        String content = "";
        jsonString = request.getHttpPostContent();
        DebugLog.NetworkLog.info("OkHttpUtil-header", "User-Agent = " + mUserAgent + "; Accept-Language = " + mAcceptLanguage + "; requestId = " + reqId);
        DebugLog.NetworkLog.info("OkHttpUtil-post", jsonString + ", " + host.url + url);

        RequestBody postBody = RequestBody.create(jsonReq, jsonString);
        Request req = new Request.Builder()
                .url(host.url + url)
                .header("User-Agent", mUserAgent)
                .header("Accept-Language", mAcceptLanguage)
                .header("ACCEPT_LANGUAGE", mAcceptLanguage)
                .header("reqid", reqId)
                .post(postBody)
                .build();

        OkHttpClient.Builder builder = client.newBuilder().connectTimeout(host.timeoutSeconds, TimeUnit.SECONDS).readTimeout(host.timeoutSeconds * 2, TimeUnit.SECONDS);
        OkHttpClient localClient;
        if (host.domain != null && !"".equals(host.domain)) {
            localClient = builder.addInterceptor(new Interceptor() {
                @Override
                public Response intercept(Interceptor.Chain chain) throws IOException {
                    Request original = chain.request();

                    Request request = original.newBuilder()
                            .addHeader("LNHost", host.domain)
                            .build();
                    return chain.proceed(request);
                }
            }).build();
        } else {
            localClient = builder.build();
        }
        try {

            Response rsp = localClient.newCall(req).execute();
            isHttpDownload = false;
            if (!rsp.isSuccessful()) {
                throw new ServerFusionException(-103,
                        SdkSettings.StringResources.httpDownloadError + rsp.code() + " " + reqId);
            } else {
                content = rsp.body().string();

                // Parses the body and compares its sig value with the MD5 computed locally by
                // getSignStr from the same object's data and mode.
                JSONObject jsonObject = new JSONObject(content);
                Object sign = jsonObject.get("sig");
                String product_sign = getSignStr(jsonObject);
                String resultStr;
                // sign is an Object, so a sig that is not a string never equals the computed hash
                // and falls into the mismatch branch.
                if (sign.equals(product_sign)) {
                    resultStr = jsonObject.getString("data");
                } else {
                    // signature mismatch: report a failure result instead of the received data
                    JSONObject failure = new JSONObject();
                    failure.put("ret", 1);
                    failure.put("msg", "\u9a8c\u7b7e\u5931\u8d25");
                    resultStr = failure.toString();
                }
                return new Pair<Boolean, String>(true, resultStr);
            }

        } catch (IOException e) {
            e.printStackTrace();

            if (isHttpDownload) {
                throw new ServerFusionException(-103,
                        SdkSettings.StringResources.httpConnectError + " " + reqId + "_1", host.url + url + ", " + content,e);
            } else {
                throw new ServerFusionException(-103,
                        SdkSettings.StringResources.httpServerError + " " + reqId + "_2", host.url + url + ", " + content,e);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            throw new ClientFusionException(-101,
                    SdkSettings.StringResources.httpJsonError + " " + reqId + "_4", host.url + url + ", " + content, e);
        }
    }
}
