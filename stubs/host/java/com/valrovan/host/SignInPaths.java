// Part of the stand-in back end (StandInServer): the sign-in paths. The official logins by account
// and password, as a guest and with a saved login token, and the fusion sdk login that follows
// them (it checks the official login it is given and makes the fusion user for it).
package com.valrovan.host;

import static com.valrovan.host.StandInServer.field;
import static com.valrovan.host.StandInServer.refusal;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public final class SignInPaths {

    /* refusal codes, all non-zero */
    static final int RET_BAD_PASSWORD = 120;
    static final int RET_STALE_TOKEN = 121;
    static final int RET_BAD_LOGIN = 122;
    static final int RET_MINOR = 123;

    /* account_type as the client reads it (UserBean): 1 guest, 2 account, 3 phone */
    private static final String TYPE_GUEST = "1";
    private static final String TYPE_ACCOUNT = "2";
    private static final String TYPE_PHONE = "3";

    /* the fusion app's platform in the login answer (app_type): 1 Android, the only client there is */
    private static final String APP_TYPE_ANDROID = "1";

    private final StandInServer server;
    private final AtomicLong nextFuUid = new AtomicLong(500001);
    /* the guest each access token (one run of the app on a device) has played as */
    private final Map<String, Accounts.Account> guests = new ConcurrentHashMap<>();

    SignInPaths(StandInServer server) {
        this.server = server;
        server.route("POST /v5/user/login", this::login);
        server.route("POST /v5/user/guest", this::guest);
        server.route("POST /v5/user/autologin", this::autoLogin);
        server.route("POST /sdk/user/login", this::sdkLogin);
        server.route("GET /float/user.html", this::floatPage);
        server.route("GET /float/kefu.html", this::floatPage);
        server.route("GET /float/bbs.html", this::floatPage);
        for (String name : System.getProperties().stringPropertyNames()) {
            for (String kind : new String[] {StandInServer.FUSION, StandInServer.OFFICIAL}) {
                String prefix = "standin." + kind + ".";
                if (name.startsWith(prefix)) {
                    setting(server, kind, name.substring(prefix.length()), System.getProperty(name));
                }
            }
        }
        if (Boolean.getBoolean("standin.bind")) {
            askToBind(server, true);
        }
        if (Boolean.getBoolean("standin.float")) {
            offerFloat(server, true);
        }
    }

    /**
     * Makes the official app show its float ball after a login, with the menus account (user),
     * support (kefu) and forum (bbs) on the stand-in's pages, or hide it. The next init answers it.
     */
    public static void offerFloat(boolean offer) {
        offerFloat(StandInServer.start(), offer);
    }

    private static void offerFloat(StandInServer server, boolean offer) {
        String on = offer ? "1" : "0";
        String base = StandInServer.BASE_URL + "/float/";
        setting(server, StandInServer.OFFICIAL, "is_float", on);
        setting(server, StandInServer.OFFICIAL, "is_user", on);
        setting(server, StandInServer.OFFICIAL, "user_url", offer ? base + "user.html" : "");
        setting(server, StandInServer.OFFICIAL, "is_customer", on);
        setting(server, StandInServer.OFFICIAL, "customer_url", offer ? base + "kefu.html" : "");
        setting(server, StandInServer.OFFICIAL, "is_bbs", on);
        setting(server, StandInServer.OFFICIAL, "bbs_url", offer ? base + "bbs.html" : "");
    }

    /**
     * Sets one init setting of the apps of that kind (fusion or official), e.g. the login notice or
     * the official is_login switch; the next init answers it. From the start: -Dstandin.KIND.KEY=VALUE.
     */
    public static void setting(String kind, String key, String value) {
        setting(StandInServer.start(), kind, key, value);
    }

    private static void setting(StandInServer server, String kind, String key, String value) {
        for (StandInServer.App app : server.apps.values()) {
            if (app.kind.equals(kind)) {
                app.settings.put(key, value);
            }
        }
    }

    /**
     * Makes the official app ask unbound players to keep their account and bind a phone (the init
     * switch is_bind: the save-account prompt and the bind banner after a login), or stop asking.
     * The next init answers it.
     */
    public static void askToBind(boolean ask) {
        askToBind(StandInServer.start(), ask);
    }

    private static void askToBind(StandInServer server, boolean ask) {
        setting(server, StandInServer.OFFICIAL, "is_bind", ask ? "1" : "0");
    }

    /**
     * POST /v5/user/login (official LoginRequest: account, passwd): the account named, or the one
     * that has the phone typed in, with its password.
     */
    private void login(HttpExchange exchange) throws IOException, StandInServer.Refusal {
        StandInServer.Call call = server.readCall(exchange, StandInServer.OFFICIAL);
        String name = field(call, "account");
        Accounts.Account account = server.accounts.find(name);
        if (account == null) {
            account = server.accounts.byPhone(name);
        }
        if (account == null || account.password.isEmpty() || !account.password.equals(field(call, "passwd"))) {
            throw refusal(call, RET_BAD_PASSWORD, "Wrong account or password.");
        }
        server.reply(exchange, call.app, call.mode, 0, "success", loginData(call, server.accounts, account, false));
    }

    /**
     * POST /v5/user/guest (GuestLoginRequest: access_token only): the guest of this run of the app,
     * made at its first guest login with a password of its own, which the save-account prompt shows.
     */
    private void guest(HttpExchange exchange) throws IOException, StandInServer.Refusal {
        StandInServer.Call call = server.readCall(exchange, StandInServer.OFFICIAL);
        String accessToken = field(call, "access_token");
        Accounts.Account account = guests.get(accessToken);
        boolean made = account == null;
        if (made) {
            account = server.accounts.createGuest();
            account.password = String.format("%08d", server.random.nextInt(100000000));
            guests.put(accessToken, account);
        }
        server.reply(exchange, call.app, call.mode, 0, "success", loginData(call, server.accounts, account, made));
    }

    /**
     * POST /v5/user/autologin (AutoLoginRequest: token): the account whose last login token it is; a
     * token that a later login replaced is refused.
     */
    private void autoLogin(HttpExchange exchange) throws IOException, StandInServer.Refusal {
        StandInServer.Call call = server.readCall(exchange, StandInServer.OFFICIAL);
        Accounts.Account account = server.accounts.byToken(field(call, "token"));
        if (account == null) {
            throw refusal(call, RET_STALE_TOKEN, "Your login has expired: log in again.");
        }
        server.reply(exchange, call.app, call.mode, 0, "success", loginData(call, server.accounts, account, false));
    }

    /**
     * POST /sdk/user/login (fusion LoginRequest; info = {"account","union_uid","login_token"} of the
     * official login): checks that login token against the account, then answers its fusion user
     * (made at its first fusion login) with a new fusion login token.
     */
    private void sdkLogin(HttpExchange exchange) throws IOException, StandInServer.Refusal {
        StandInServer.Call call = server.readCall(exchange, StandInServer.FUSION);
        JsonObject info;
        try {
            info = JsonParser.parseString(field(call, "info")).getAsJsonObject();
        } catch (RuntimeException e) {
            throw refusal(call, StandInServer.RET_BAD_REQUEST, "bad request: info is not a JSON object");
        }
        Accounts.Account account = server.accounts.byToken(StandInServer.value(info, "login_token"));
        if (account == null || !account.uid.equals(StandInServer.value(info, "union_uid"))) {
            throw refusal(call, RET_BAD_LOGIN, "The sign-in is not valid: log in again.");
        }
        boolean made = account.fuUid.isEmpty();
        if (made) {
            account.fuUid = String.valueOf(nextFuUid.getAndIncrement());
            account.fusionRegTime = System.currentTimeMillis() / 1000;
        }
        account.fusionToken = server.newToken();
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("access_token", field(call, "access_token"));
        data.put("account", account.name);
        data.put("app_type", APP_TYPE_ANDROID);
        data.put("channel_uid", account.uid);
        data.put("ext", "{}");
        data.put("fu_uid", account.fuUid);
        data.put("ip_info", exchange.getRemoteAddress().getAddress().getHostAddress());
        data.put("is_new_user", made ? 1 : 0);
        data.put("login_token", account.fusionToken);
        data.put("ouid", account.uid);
        data.put("reg_time", String.valueOf(account.fusionRegTime));
        data.put("token", account.fusionToken);
        data.put("uid", account.fuUid);
        data.put("union_uid", account.uid);
        data.put("user_id", account.fuUid);
        data.put("user_name", account.name);
        server.reply(exchange, call.app, call.mode, 0, "success", data);
    }

    /**
     * GET /float/user.html, kefu.html, bbs.html: the pages of the float menu.
     */
    private void floatPage(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String title = path.endsWith("user.html") ? "Account" : path.endsWith("kefu.html") ? "Support" : "Forum";
        String page = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head>"
                + "<body><h1>" + title + "</h1><p>Served by the local stand-in back end.</p></body></html>";
        StandInServer.send(exchange, 200, "text/html; charset=utf-8", page, null);
    }

    /**
     * The official login answer (LoginResponse.data) for the account, with a new login token. The
     * stand-in's rule holds at every login: a player certified as a minor may not play.
     */
    static Map<String, Object> loginData(StandInServer.Call call, Accounts accounts, Accounts.Account account, boolean made)
            throws StandInServer.Refusal {
        if (account.certStatus == 1) {
            throw refusal(call, RET_MINOR, "Players under 18 may not play now.");
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("uid", account.uid);
        data.put("account", account.name);
        data.put("token", accounts.login(account));
        data.put("passwd", Base64.getEncoder().encodeToString(account.password.getBytes(StandardCharsets.UTF_8)));
        data.put("is_bind", account.phone.isEmpty() ? "0" : "1");
        data.put("is_guest", account.guest ? "1" : "0");
        data.put("account_type", account.guest ? TYPE_GUEST : account.name.equals(account.phone) ? TYPE_PHONE : TYPE_ACCOUNT);
        data.put("is_reg", made ? "1" : "0");
        data.putAll(AccountPaths.certFields(accounts, account));
        return data;
    }
}
