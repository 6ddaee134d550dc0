package com.valrovan.reportsdk.common;

import android.util.Pair;

/**
 * Constants of the report SDK. Change both halves of an Api pair together, since one entry gives a
 * report both its event and its path.
 */
public class Constant {

    /**
     * Reports whose event name and path are kept together: first is the event, second is the
     * API path.
     */
    public static final class Api {

        /* 融合SDK账号登录 */
        public static final Pair<String, String> FUSIONLOGIN = new Pair<>("fusion_login", "/stat/user/fusionLogin");

        /* 乐牛SDK账号登录 */
        public static final Pair<String, String> LNSDKLOGIN = new Pair<>("ln_login", "/stat/user/lnLogin");

        /* 用户在线 */
        public static final Pair<String, String> ONLINE = new Pair<>("user_online", "/stat/user/online");
    }
}
