// Stand-in for the game's sign-in and billing back end (the fusion "sdk" API and the official "v5"
// API that the app reaches over HTTP). It is not a rebuild of that service: a plain local server on
// 127.0.0.1:38417 that keeps its own small registry of apps, checks the request signatures the
// clients make and answers in the signed envelope the clients read. Each path is one handler method.
package com.valrovan.host;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

public class StandInServer {

    public static final String HOST = "127.0.0.1";
    public static final int PORT = 38417;
    public static final String BASE_URL = "http://" + HOST + ":" + PORT;

    /* which client family an app belongs to: the fusion sdk (ln_fusion_appid) or the official one (ln_appid) */
    static final String FUSION = "fusion";
    static final String OFFICIAL = "official";

    /* refusal codes, all non-zero */
    static final int RET_BAD_REQUEST = 100;
    static final int RET_UNKNOWN_APP = 101;
    static final int RET_BAD_SIGN = 102;

    private static StandInServer sInstance;

    final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    final SecureRandom random = new SecureRandom();
    final Map<String, App> apps = new ConcurrentHashMap<>();
    final Accounts accounts = new Accounts();
    private final Map<String, Handler> routes = new HashMap<>();
    private final HttpServer server;

    interface Handler {
        void handle(HttpExchange exchange) throws IOException, Refusal;
    }

    /**
     * Starts the server once per JVM and returns it; later calls return the running one.
     */
    public static synchronized StandInServer start() {
        if (sInstance == null) {
            try {
                sInstance = new StandInServer();
            } catch (IOException e) {
                throw new IllegalStateException("stand-in server cannot listen on " + BASE_URL, e);
            }
            PushServer.start(sInstance);
        }
        return sInstance;
    }

    private StandInServer() throws IOException {
        seed();
        routes.put("POST /sdk/app/initialize", this::sdkInitialize);
        routes.put("POST /v5/app/initialize", this::officialInitialize);
        routes.put("GET /protocol.html", this::protocolPage);
        new ServicePaths(this);
        new AccountPaths(this);
        new SignInPaths(this);
        new GamePaths(this);
        new PayPaths(this);
        new ReportPaths(this);

        server = HttpServer.create(new InetSocketAddress(HOST, PORT), 0);
        server.createContext("/", this::dispatch);
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stand-in-server");
            t.setDaemon(true);
            return t;
        }));
        server.start();
    }

    /**
     * Adds a path, "METHOD /path", answered by the handler; each group of paths adds its own.
     */
    void route(String methodAndPath, Handler handler) {
        routes.put(methodAndPath, handler);
    }

    /**
     * Stops listening; a later start() makes a fresh server with the seeded registry.
     */
    public void stop() {
        synchronized (StandInServer.class) {
            server.stop(0);
            PushServer.shutdown();
            if (sInstance == this) {
                sInstance = null;
            }
        }
    }

    /**
     * Removes an app from the registry, so that its next request is refused. Returns whether it was there.
     */
    public boolean removeApp(String appId) {
        return apps.remove(appId) != null;
    }

    /* ---------------------------------------------------------------- registry */

    static final class App {
        final String id;
        final String key;
        final String kind;
        /* the answer fields that are app configuration, the same for every request */
        final Map<String, Object> settings = new LinkedHashMap<>();
        /* access tokens issued by init, for the later paths */
        final Set<String> tokens = ConcurrentHashMap.newKeySet();

        App(String id, String key, String kind) {
            this.id = id;
            this.key = key;
            this.kind = kind;
        }
    }

    private void seed() {
        String protocolUrl = BASE_URL + "/protocol.html";

        App fusion = new App("1001", "f7e1c2a9b8d34c5e", FUSION);
        Map<String, Object> s = fusion.settings;
        s.put("check_login", "0");
        s.put("check_pay", "0");
        s.put("alive", 60);
        s.put("is_update", "0");
        s.put("is_ota", "0");
        s.put("is_push", "0");
        s.put("is_log", "0");
        s.put("is_barrage", "0");
        s.put("barrage_content", "");
        s.put("login_notice", "");
        s.put("notice", "");
        s.put("pay_notice", "");
        s.put("is_autologin", "1");
        s.put("is_pay_failover", "0");
        s.put("is_vertify", "0");
        s.put("vertify_key", "");
        s.put("h5_url", "");
        s.put("is_anti_addiction", "0");
        s.put("protocal_url", protocolUrl);
        s.put("protocal_version", "1");
        s.put("protocal_update", "0");
        s.put("record_number", "");
        s.put("record_number_url", "");
        s.put("config", "");
        s.put("is_scan", "0");
        s.put("role_level_interval", 0);
        apps.put(fusion.id, fusion);

        App official = new App("2001", "9a3b5c7d1e2f4a6b", OFFICIAL);
        s = official.settings;
        s.put("name", "Security");
        s.put("is_login", "1");
        s.put("is_pay", "1");
        s.put("is_guest", "1");
        s.put("is_reg", "1");
        s.put("is_account_login", "1");
        s.put("is_autologin", "1");
        s.put("is_autoreg", "0");
        s.put("is_valrovan", "1");
        s.put("is_update", "0");
        s.put("is_log", "0");
        s.put("is_float", "0");
        s.put("is_bind", "0");
        s.put("is_user", "0");
        s.put("is_customer", "0");
        s.put("is_share", "0");
        s.put("is_bbs", "0");
        s.put("is_barrage", "0");
        s.put("is_red", "00000");
        s.put("barrage_content", "");
        s.put("login_notice", "");
        s.put("notice", "");
        s.put("pay_notice", "");
        s.put("login_sec", "3");
        s.put("bind_sec", "0");
        s.put("button_interval", 0);
        s.put("pos", "1");
        s.put("skin", 0);
        s.put("reg_type", "1");
        s.put("protocal_url", protocolUrl);
        s.put("protocal_version", "1");
        s.put("user_url", "");
        s.put("customer_url", "");
        s.put("bbs_url", "");
        s.put("qq", "");
        s.put("txt_qq", "");
        s.put("weixin", "");
        s.put("txt_weixin", "");
        s.put("phone", "");
        s.put("txt_phone", "");
        apps.put(official.id, official);
    }

    /* ---------------------------------------------------------------- paths */

    /**
     * POST /sdk/app/initialize (fusion sdk, sdk/dto/InitRequest): issues an access token.
     */
    private void sdkInitialize(HttpExchange exchange) throws IOException, Refusal {
        Call call = readCall(exchange, FUSION);
        Map<String, Object> data = initData(call.app);
        reply(exchange, call.app, call.mode, 0, "success", data);
    }

    /**
     * POST /v5/app/initialize (official, official/dto/InitRequest): issues an access token.
     */
    private void officialInitialize(HttpExchange exchange) throws IOException, Refusal {
        Call call = readCall(exchange, OFFICIAL);
        Map<String, Object> data = initData(call.app);
        reply(exchange, call.app, call.mode, 0, "success", data);
    }

    /**
     * GET /protocol.html: the user agreement page that init points at.
     */
    private void protocolPage(HttpExchange exchange) throws IOException {
        String page = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>User agreement</title></head>"
                + "<body><h1>User agreement</h1><p>Served by the local stand-in back end.</p></body></html>";
        send(exchange, 200, "text/html; charset=utf-8", page, null);
    }

    private Map<String, Object> initData(App app) {
        String token = newToken();
        app.tokens.add(token);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("access_token", token);
        data.putAll(app.settings);
        data.put("current_time", String.valueOf(System.currentTimeMillis() / 1000));
        return data;
    }

    /* ---------------------------------------------------------------- wire format */

    /**
     * A refusal: answered in the envelope with a non-zero ret, signed when the app is known.
     */
    static final class Refusal extends Exception {
        final int ret;
        final App app;
        final String mode;

        Refusal(int ret, String msg, App app, String mode) {
            super(msg);
            this.ret = ret;
            this.app = app;
            this.mode = mode;
        }
    }

    /**
     * A signed request body: mode=0&data={"k":"<url-encoded v>",...,"sign":"..."}, where sign is
     * md5("k=v&k=v" + "&" + appkey) over the other keys in sorted order, values as sent.
     */
    static final class Call {
        final String mode;
        final JsonObject data;
        final App app;

        Call(String mode, JsonObject data, App app) {
            this.mode = mode;
            this.data = data;
            this.app = app;
        }
    }

    Call readCall(HttpExchange exchange, String kind) throws IOException, Refusal {
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        // the data part is JSON sent as is (not form-encoded again), so it is cut off, not decoded
        int at = body.indexOf("&data=");
        String mode = null;
        for (String pair : body.substring(0, Math.max(at, 0)).split("&")) {
            if (pair.startsWith("mode=")) {
                mode = URLDecoder.decode(pair.substring(5), "UTF-8");
            }
        }
        if (at < 0 || mode == null) {
            throw new Refusal(RET_BAD_REQUEST, "bad request: mode and data expected", null, "0");
        }
        JsonObject data;
        try {
            data = JsonParser.parseString(body.substring(at + 6)).getAsJsonObject();
        } catch (RuntimeException e) {
            throw new Refusal(RET_BAD_REQUEST, "bad request: data is not a JSON object", null, mode);
        }
        String appId = value(data, "appid");
        // the paths after init send no appid: their access token names the app
        App app = appId == null ? byAccessToken(value(data, "access_token")) : apps.get(appId);
        if (app == null || !kind.equals(app.kind)) {
            throw new Refusal(RET_UNKNOWN_APP, "unknown app: " + appId, null, mode);
        }
        TreeMap<String, String> params = new TreeMap<>();
        for (String name : data.keySet()) {
            if (!"sign".equals(name)) {
                params.put(name, value(data, name));
            }
        }
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (sb.length() > 0) {
                sb.append("&");
            }
            sb.append(entry.getKey()).append("=").append(entry.getValue());
        }
        sb.append("&").append(app.key);
        if (!md5(sb.toString()).equals(value(data, "sign"))) {
            throw new Refusal(RET_BAD_SIGN, "sign error", app, mode);
        }
        return new Call(mode, data, app);
    }

    /**
     * The app that init issued this access token to, or null.
     */
    App byAccessToken(String token) {
        for (App app : apps.values()) {
            if (token != null && app.tokens.contains(token)) {
                return app;
            }
        }
        return null;
    }

    /** A field of the request, URL-decoded; "" when absent. */
    static String field(Call call, String name) {
        String value = value(call.data, name);
        try {
            return value == null ? "" : URLDecoder.decode(value, "UTF-8");
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    static Refusal refusal(Call call, int ret, String msg) {
        return new Refusal(ret, msg, call.app, call.mode);
    }

    /**
     * A field of the request data as sent (still URL-encoded), or null when absent.
     */
    static String value(JsonObject data, String name) {
        JsonElement e = data.get(name);
        if (e == null || e.isJsonNull()) {
            return null;
        }
        return e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    /**
     * Sends {"mode":..,"data":"<envelope>","sig":..}, the envelope being {"ret","msg"[,"data"]} as a
     * JSON string, and sig = md5("data=<envelope>&mode=<mode>" + "&" + appkey); unsigned ("") when
     * the app is unknown.
     */
    void reply(HttpExchange exchange, App app, String mode, int ret, String msg, Object data)
            throws IOException {
        Map<String, Object> envelope = new LinkedHashMap<>();
        envelope.put("ret", ret);
        envelope.put("msg", msg);
        if (data != null) {
            envelope.put("data", data);
        }
        String inner = gson.toJson(envelope);
        System.out.println("stand-in: " + exchange.getRequestURI().getPath() + " -> ret " + ret + " " + msg);
        String sig = app == null ? "" : md5("data=" + inner + "&mode=" + mode + "&" + app.key);
        Map<String, Object> outer = new LinkedHashMap<>();
        outer.put("mode", mode);
        outer.put("data", inner);
        outer.put("sig", sig);
        send(exchange, 200, "application/json; charset=utf-8", gson.toJson(outer), sig);
    }

    private void dispatch(HttpExchange exchange) throws IOException {
        try {
            Handler handler = routes.get(exchange.getRequestMethod() + " " + exchange.getRequestURI().getPath());
            if (handler == null) {
                send(exchange, 404, "text/plain; charset=utf-8", "not found", null);
                return;
            }
            try {
                handler.handle(exchange);
            } catch (Refusal r) {
                reply(exchange, r.app, r.mode, r.ret, r.getMessage(), null);
            }
        } finally {
            exchange.close();
        }
    }

    static void send(HttpExchange exchange, int status, String type, String body, String sig)
            throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type);
        if (sig != null) {
            exchange.getResponseHeaders().set("server-sign", sig);
        }
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    String newToken() {
        byte[] bytes = new byte[16];
        random.nextBytes(bytes);
        return hex(bytes);
    }

    static String md5(String text) {
        try {
            return hex(MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8)));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02x", b & 0xFF));
        }
        return sb.toString();
    }
}
