// Part of the stand-in back end (StandInServer): the service paths a game reaches after init and
// login: PC login by QR code, the web-page redirect, the emulator report and the error-log uploads.
// It keeps the PC login codes it issued (each one good for one scan), the emulator verdicts and the
// error logs it received.
package com.valrovan.host;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class ServicePaths {

    /* refusal codes of these paths, all non-zero */
    static final int RET_NOT_LOGGED_IN = 110;
    static final int RET_UNKNOWN_CODE = 111;
    static final int RET_CODE_USED = 112;
    static final int RET_BAD_URL = 113;
    static final int RET_NO_CONTENT = 114;

    /** The scheme of the SDK's own pages; the rest of such a URL is a page of this server. */
    private static final String SDK_SCHEME = "lnSdkUrl://";

    /** A PC login code: the app and the player it was issued to, and whether a scan used it. */
    static final class LoginCode {
        final StandInServer.App app;
        final String loginToken;
        final String cpExtension;
        boolean used;

        LoginCode(StandInServer.App app, String loginToken, String cpExtension) {
            this.app = app;
            this.loginToken = loginToken;
            this.cpExtension = cpExtension;
        }
    }

    private final StandInServer server;
    final Map<String, LoginCode> loginCodes = new ConcurrentHashMap<>();
    /* the verdict on each device reported, keyed by its fingerprint */
    final Map<String, Boolean> emulators = new ConcurrentHashMap<>();
    /* the error logs received, in order, per app id */
    final Map<String, List<String>> bugs = new ConcurrentHashMap<>();

    ServicePaths(StandInServer server) {
        this.server = server;
        server.route("POST /cp/user/getLoginCode", this::pcLoginCode);
        server.route("POST /pc/user/checkQrcode", this::checkQrcode);
        server.route("POST /sdk/user/redirect", this::redirect);
        server.route("GET /uc/user/bind", this::bindPage);
        server.route("POST /sdk/app/checkDeviceIsEmulator", this::checkEmulator);
        server.route("POST /sdk/report/bug", exchange -> reportBug(exchange, StandInServer.FUSION));
        server.route("POST /V5/report/bug", exchange -> reportBug(exchange, StandInServer.OFFICIAL));
        // the apps' full error logging (init's is_log "2") is a setting of this server
        fullLogging(server, "2".equals(System.getProperty("standin.is_log")));
    }

    /**
     * Turns the apps' full error logging on or off (init's is_log "2" or "0"), which the next init
     * answers.
     */
    public static void fullLogging(boolean on) {
        fullLogging(StandInServer.start(), on);
    }

    private static void fullLogging(StandInServer server, boolean on) {
        for (StandInServer.App app : server.apps.values()) {
            app.settings.put("is_log", on ? "2" : "0");
        }
    }

    /**
     * POST /cp/user/getLoginCode (sdk/dto/GetPcLoginCodeRequest, read as a plain answer, not the
     * signed envelope): a logged-in player gets a new PC login code.
     */
    private void pcLoginCode(HttpExchange exchange) throws IOException {
        StandInServer.Call call;
        try {
            call = server.readCall(exchange, StandInServer.FUSION);
        } catch (StandInServer.Refusal r) {
            plain(exchange, r.ret, r.getMessage(), null);
            return;
        }
        String loginToken = decoded(call.data, "sdk_login_token");
        if (!loggedIn(loginToken)) {
            plain(exchange, RET_NOT_LOGGED_IN, "not logged in", null);
            return;
        }
        String code;
        synchronized (loginCodes) {
            do {
                code = String.format("%08d", server.random.nextInt(100000000));
            } while (loginCodes.containsKey(code));
            loginCodes.put(code, new LoginCode(call.app, loginToken, decoded(call.data, "cp_extension")));
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("pc_login_code", code);
        plain(exchange, 0, "success", data);
    }

    /**
     * POST /pc/user/checkQrcode (sdk/dto/VerifyQrCodeRequest): a logged-in player scans a code this
     * server issued to the app; each code is good for one scan.
     */
    private void checkQrcode(HttpExchange exchange) throws IOException, StandInServer.Refusal {
        StandInServer.Call call = server.readCall(exchange, StandInServer.FUSION);
        if (!loggedIn(decoded(call.data, "sdk_login_token"))) {
            throw new StandInServer.Refusal(RET_NOT_LOGGED_IN, "not logged in", call.app, call.mode);
        }
        String code = decoded(call.data, "qr_core_token");
        LoginCode issued = code == null ? null : loginCodes.get(code);
        if (issued == null || issued.app != call.app) {
            throw new StandInServer.Refusal(RET_UNKNOWN_CODE, "unknown QR code", call.app, call.mode);
        }
        synchronized (issued) {
            if (issued.used) {
                throw new StandInServer.Refusal(RET_CODE_USED, "QR code already used", call.app, call.mode);
            }
            issued.used = true;
        }
        server.reply(exchange, call.app, call.mode, 0, "PC login confirmed", null);
    }

    /**
     * POST /sdk/user/redirect (sdk/dto/RediretUrlRequest): the page to open for a URL. An SDK page
     * (lnSdkUrl://path) becomes this server's page for the access token; a web URL stays as it is.
     */
    private void redirect(HttpExchange exchange) throws IOException, StandInServer.Refusal {
        StandInServer.Call call = server.readCall(exchange, StandInServer.FUSION);
        String url = decoded(call.data, "url");
        String page;
        if (url == null || url.isEmpty()) {
            throw new StandInServer.Refusal(RET_BAD_URL, "url missing", call.app, call.mode);
        } else if (url.regionMatches(true, 0, SDK_SCHEME, 0, SDK_SCHEME.length())) {
            page = StandInServer.BASE_URL + "/" + url.substring(SDK_SCHEME.length())
                    + "?access_token=" + StandInServer.value(call.data, "access_token");
        } else if (url.startsWith("http://") || url.startsWith("https://")) {
            page = url;
        } else {
            throw new StandInServer.Refusal(RET_BAD_URL, "unsupported url: " + url, call.app, call.mode);
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("url", page);
        server.reply(exchange, call.app, call.mode, 0, "success", data);
    }

    /**
     * GET /uc/user/bind: the bind-phone page that the redirect of lnSdkUrl://uc/user/bind names.
     */
    private void bindPage(HttpExchange exchange) throws IOException {
        String page = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>Bind phone</title></head>"
                + "<body><h1>Bind phone</h1><p>Served by the local stand-in back end.</p></body></html>";
        StandInServer.send(exchange, 200, "text/html; charset=utf-8", page, null);
    }

    /**
     * POST /sdk/app/checkDeviceIsEmulator (sdk/dto/CheckEmulatorRequest): judges the device from
     * what it reports: a generic (emulator) build, or at least two of camera, Bluetooth and phone
     * missing. The client reads nothing back but the outcome.
     */
    private void checkEmulator(HttpExchange exchange) throws IOException, StandInServer.Refusal {
        StandInServer.Call call = server.readCall(exchange, StandInServer.FUSION);
        JsonObject info;
        try {
            info = JsonParser.parseString(decoded(call.data, "device_info")).getAsJsonObject();
        } catch (RuntimeException e) {
            throw new StandInServer.Refusal(StandInServer.RET_BAD_REQUEST, "device_info is not a JSON object",
                    call.app, call.mode);
        }
        String build = (text(info, "fingerprint") + " " + text(info, "model") + " " + text(info, "product")).toLowerCase();
        int missing = 0;
        for (String feature : new String[] {"is_camera", "is_bluetooth", "is_callphone"}) {
            if (!"true".equals(text(info, feature))) {
                missing++;
            }
        }
        boolean emulator = build.contains("generic") || build.contains("emulator") || build.contains("sdk_gphone")
                || build.contains("robolectric") || missing >= 2;
        emulators.put(text(info, "fingerprint"), emulator);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("is_emulator", emulator ? "1" : "0");
        server.reply(exchange, call.app, call.mode, 0, emulator ? "checked: emulator" : "checked: device", data);
    }

    /**
     * POST /sdk/report/bug (sdk/dto/ReportBugRequest) and POST /V5/report/bug (official): keeps the
     * error log the app uploads.
     */
    private void reportBug(HttpExchange exchange, String kind) throws IOException, StandInServer.Refusal {
        StandInServer.Call call = server.readCall(exchange, kind);
        String content = decoded(call.data, "content");
        if (content == null || content.isEmpty()) {
            throw new StandInServer.Refusal(RET_NO_CONTENT, "content missing", call.app, call.mode);
        }
        List<String> logs = bugs.computeIfAbsent(call.app.id, id -> Collections.synchronizedList(new ArrayList<String>()));
        logs.add(content);
        server.reply(exchange, call.app, call.mode, 0, "success", null);
    }

    /* ---------------------------------------------------------------- helpers */

    /** Whether the token is the fusion login token the stand-in last issued to a player. */
    private boolean loggedIn(String loginToken) {
        return loginToken != null && server.accounts.byFusionToken(loginToken) != null;
    }

    /** A field of the request data, URL-decoded, or null when absent. */
    private static String decoded(JsonObject data, String name) {
        String value = StandInServer.value(data, name);
        try {
            return value == null ? null : URLDecoder.decode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String text(JsonObject object, String name) {
        return object.has(name) && !object.get(name).isJsonNull()
                ? (object.get(name).isJsonPrimitive() ? object.get(name).getAsString() : object.get(name).toString()) : "";
    }

    /**
     * The plain answer {"ret","msg"[,"data"]} of the PC paths, which the client reads unsigned.
     */
    private void plain(HttpExchange exchange, int ret, String msg, Object data) throws IOException {
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("ret", ret);
        answer.put("msg", msg);
        if (data != null) {
            answer.put("data", data);
        }
        System.out.println("stand-in: " + exchange.getRequestURI().getPath() + " -> ret " + ret + " " + msg);
        StandInServer.send(exchange, 200, "application/json; charset=utf-8", server.gson.toJson(answer), null);
    }
}
