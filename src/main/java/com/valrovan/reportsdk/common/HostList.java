package com.valrovan.reportsdk.common;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Report servers by region. OkHttpUtil posts to the "cn" list and tries its hosts in turn.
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
        List<Host> remoteServer = new ArrayList<>();
        remoteServer.add(new Host("https://stat.primary.example", 15, ""));
        remoteServer.add(new Host("https://stat.secondary.example", 15, ""));
        HOSTS.put("cn", remoteServer);
    }
}
