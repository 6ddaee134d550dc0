package com.valrovan.reportsdk.common;

import com.valrovan.reportsdk.util.AndroidUtil;
import com.valrovan.sdk.common.DeviceState;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Report servers by region. OkHttpUtil posts to the "cn" list and tries its hosts in turn. A host
 * given in the settings (domain, key valrovan_sdk) takes the place of the report servers, as in the
 * official HostList; with the debug host group (ln_host=cn-debug) it is reached over plain http.
 */
public class HostList {

    public static class Host {
        /* 域名 */
        public String url;
        /* 超时时间(秒) */
        public int timeout;
        /* 以ip直连时请求头LNHost的值，为空时不添加 */
        public String lnHost;

        public Host(String url, int timeout, String lnHost) {
            this.url = url;
            this.timeout = timeout;
            this.lnHost = lnHost;
        }
    }

    public static final Map<String, List<Host>> HOSTS = new HashMap<>();

    static {
        String hardCodeHost = AndroidUtil.getDomain("valrovan_sdk");
        String scheme = "cn-debug".equals(DeviceState.host) ? "http://" : "https://";

        List<Host> remoteServer = new ArrayList<>();
        remoteServer.add(new Host(hardCodeHost.isEmpty() ? "https://stat.primary.example" : scheme + hardCodeHost, 15, ""));
        remoteServer.add(new Host(hardCodeHost.isEmpty() ? "https://stat.secondary.example" : scheme + hardCodeHost, 15, ""));
        HOSTS.put("cn", remoteServer);
    }
}
