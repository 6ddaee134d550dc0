package com.valrovan.official.oknet;

import a.b.a.c0;
import a.b.a.d0;
import a.b.a.e0;
import a.b.a.w;
import a.b.a.x;
import a.b.a.z;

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

    private List<HostList.Host> hosts = Constant.Api.getHosts();

    public static final x jsonReq = x.d("application/x-www-form-urlencoded");

    private static int sHostPolling = 0;

    private String mUserAgent = "Android/%s %s/%s LnSdk/%s NetType/%s";

    private String mAcceptLanguage;

    private static OkHttpUtil sInstance;

    private z client;

    private OkHttpUtil(Context context) {
        client = new z();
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

    public static synchronized OkHttpUtil getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new OkHttpUtil(context);
        }
        return sInstance;
    }

    public String doPost(BaseRequest baseRequest) throws HttpAccessException, ParseJsonException {
        HttpAccessException exception = new HttpAccessException(-99, Constant.Message.HTTP_UNKNOW_ERROR);
        for (int i = 0; i < hosts.size(); i++) {
            try {
                int offset = sHostPolling + i;
                int j = offset % hosts.size();
                Pair<Boolean, String> result = doPost(baseRequest, hosts.get(j));
                if (result.first) {
                    sHostPolling = j;
                    return result.second;
                }
            } catch (HttpAccessException e) {
                exception = e;
                e.printStackTrace();
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e1) {
                    e1.printStackTrace();
                }
            }
        }
        throw exception;
    }


    private Pair<Boolean, String> doPost(BaseRequest request, final HostList.Host host) throws HttpAccessException, ParseJsonException {
        String post = "";
        String reqId = AndroidUtil.generateRequestId();
        String data = request.getHttpPostContent();
        LogUtil.Network.i(TAG + "-header", "User-Agent = " + mUserAgent + "; Accept-Language = " + mAcceptLanguage + "; requestId = " + reqId);
        LogUtil.Network.i(TAG + "-post", data + ", " + host.url + request.getApiUrl());
        d0 body = d0.e(jsonReq, data);
        c0 httpRequest = new c0.a_2()
                .r(host.url + request.getApiUrl())
                .h("User-Agent", mUserAgent)
                .h("Accept-Language", mAcceptLanguage)
                .h("reqid", reqId)
                .l(body)
                .b();
        z.b builder = client.z()
                .C(host.timeout, TimeUnit.SECONDS)
                .i(host.timeout * 2, TimeUnit.SECONDS);
        z mClient;
        if (host.lnHost != null && !"".equals(host.lnHost)) {
            // adds the LNHost header to every request
            mClient = builder.a(new w() {
                @Override
                public e0 intercept(w.a_2 chain) throws IOException {
                    c0 request = chain.a();
                    c0 hostRequest = request.h().a("LNHost", host.lnHost).b();
                    return chain.h(hostRequest);
                }
            }).d();
        } else {
            mClient = builder.d();
        }
        boolean connected = false;
        boolean received = false;
        try {
            e0 response;
            try {
                response = mClient.e(httpRequest).f();
                connected = true;
            } catch (IOException e) {
                connected = false;
                throw e;
            }
            if (response.q()) {
                post = response.a().string();
                received = true;
                LogUtil.Network.i(TAG + "-serverSign", response.l("server-sign"));
                JSONObject jsonObject = new JSONObject(post);
                String info = jsonObject.getString("data");
                return new Pair<>(Boolean.TRUE, info);
            }
            throw new HttpAccessException(-103, Constant.Message.HTTP_STATUS_ERROR + response.j());
        } catch (JSONException e) {
            e.printStackTrace();
            throw new ParseJsonException(-101, Constant.Message.HTTP_PARSE_ERROR + " " + reqId + "_4", request.getApiUrl() + ", " + post, e);
        } catch (IOException e) {
            e.printStackTrace();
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
