// Part of the stand-in back end (StandInServer): the report paths. The report SDK's statistics API
// (reportsdk: /stat/*, /conf/init/get, a JSON body signed in the ApiSign header with the fusion app
// key), the attribution statistics and purchase judgement (sdk/zhitou: /api/stat/event in the fusion
// envelope, and the judgement form) and the event log of the NoHttp stack (sdk/common/event:
// activation, then only the events the activation allowed). It keeps what it was told: the events
// received, the purchases reported for judgement, the orders and payers judged, the devices
// activated for the event log.
package com.valrovan.host;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

final class ReportPaths {

    /* refusal codes of the statistics and event log paths, all non-zero */
    static final int RET_NO_EVENT = 140;
    static final int RET_WRONG_EVENT = 141;
    static final int RET_NOT_ACTIVATED = 142;
    static final int RET_NOT_ALLOWED = 143;

    /* the judgement's codes that the client reads: try again later, and the two that end it */
    static final int JUDGE_PENDING = 100001;
    static final int JUDGE_REFUSED = 100002;
    static final int JUDGE_BAD_REQUEST = 100003;

    /* the statistics paths and the event each takes (null: any event the game names) */
    private static final String[][] STAT_PATHS = {
            {"/stat/app/activate", "activate"},
            {"/stat/app/initialize", "initialize"},
            {"/stat/game/clientEvent", null},
            {"/stat/xcxGame/clientEvent", null},
            {"/stat/sdk_popup_wecom/clientEvent", "browse_popup,click_popup"},
            {"/stat/user/roleCreatePage", "role_create_page"},
            {"/stat/user/selectServer", "select_server"},
            {"/stat/user/finishServer", "finish_server"},
            {"/stat/user/enterGame", "enter_to_game"},
            {"/stat/user/finishRoleNovice", "finish_role_novice"},
            {"/stat/user/cert", "cert"},
            {"/stat/user/cleanCache", "user_clean_cache"},
            {"/stat/user/fusionLogin", "fusion_login"},
            {"/stat/user/lnLogin", "ln_login"},
            {"/stat/user/online", "user_online"},
    };

    /* the attribution ticket each app signs its judgement requests with (ZhitouReporter.init) */
    static final Map<String, String> JUDGE_TICKETS = Map.of("1001", "zt-1001-4e8a2c71");

    /* the event log: the secret its requests are signed with, and the events each app logs */
    static final String EVENT_SIGN_SECRET = "YOUR_API_SIGN_SECRET";
    static final Map<String, List<String>> LOGGED_EVENTS = Map.of("1001",
            Arrays.asList("login", "create_role", "enter_game", "level_up", "purchase"));

    private final StandInServer server;
    /* app id -> event -> how many times it was reported */
    private final Map<String, Map<String, AtomicInteger>> received = new ConcurrentHashMap<>();
    /* app id -> order id -> amount, of the purchases reported (attribution event 5) */
    private final Map<String, Map<String, String>> purchases = new ConcurrentHashMap<>();
    /* app id -> orders judged, and the users whose purchase was judged */
    private final Map<String, Set<String>> judgedOrders = new ConcurrentHashMap<>();
    private final Map<String, Set<String>> judgedUsers = new ConcurrentHashMap<>();
    /* app id -> devices (uuid) activated for the event log */
    private final Map<String, Set<String>> activated = new ConcurrentHashMap<>();

    ReportPaths(StandInServer server) {
        this.server = server;
        for (final String[] path : STAT_PATHS) {
            server.route("POST " + path[0], exchange -> stat(exchange, path[1]));
        }
        server.route("POST /conf/init/get", this::retrySwitch);
        server.route("POST /api/stat/event", this::attributionEvent);
        server.route("POST /api/sdk/JudgeIsUploadByZhiTou.php", this::judge);
        server.route("POST /api/v1/activation/activate", this::eventLogActivate);
        server.route("POST /api/v1/event_log/report", this::eventLogReport);
    }

    /* ---------------------------------------------------------------- report SDK */

    /**
     * A report: {"fu_appid", "event", "properties":[...], "device":{...}, ...} signed in the
     * ApiSign header. Answers {"ret":0,"msg":"recorded <event>"}; a wrong event for the path or
     * properties that are not a list are refused.
     */
    private void stat(HttpExchange exchange, String events) throws IOException {
        JSONObject request = statRequest(exchange, "fu_appid");
        if (request == null) {
            return;
        }
        String appId = request.optString("fu_appid");
        String event = request.optString("event");
        if (event.isEmpty()) {
            statReply(exchange, RET_NO_EVENT, "bad request: no event", null);
        } else if (events != null && !Arrays.asList(events.split(",")).contains(event)) {
            statReply(exchange, RET_WRONG_EVENT, "bad request: " + event + " is not reported here", null);
        } else if (!(request.opt("properties") instanceof JSONArray)) {
            statReply(exchange, StandInServer.RET_BAD_REQUEST, "bad request: properties is not a list", null);
        } else {
            int times = received.computeIfAbsent(appId, k -> new ConcurrentHashMap<>())
                    .computeIfAbsent(event, k -> new AtomicInteger()).incrementAndGet();
            statReply(exchange, 0, "recorded " + event + (times > 1 ? " (" + times + " times)" : ""), null);
        }
    }

    /**
     * POST /conf/init/get {"appid":<int>, ...}: whether the app has the SDK resend failed reports;
     * the switch is on for every app the stand-in knows.
     */
    private void retrySwitch(HttpExchange exchange) throws IOException {
        JSONObject request = statRequest(exchange, "appid");
        if (request == null) {
            return;
        }
        JSONObject data = new JSONObject();
        try {
            data.put("retry_report_switch", 1);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        statReply(exchange, 0, "success", data);
    }

    /**
     * Reads a report SDK request, or answers the refusal and returns null: the body must be a JSON
     * object naming a fusion app under appField, signed as md5("k=v&..." over the sorted fields +
     * "&" + RequestId + "&" + app key).
     */
    private JSONObject statRequest(HttpExchange exchange, String appField) throws IOException {
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        JSONObject request;
        try {
            request = new JSONObject(body);
        } catch (JSONException e) {
            statReply(exchange, StandInServer.RET_BAD_REQUEST, "bad request: not a JSON object", null);
            return null;
        }
        StandInServer.App app = server.apps.get(request.optString(appField));
        if (app == null || !StandInServer.FUSION.equals(app.kind)) {
            statReply(exchange, StandInServer.RET_UNKNOWN_APP, "unknown app: " + request.optString(appField), null);
            return null;
        }
        TreeMap<String, String> sorted = new TreeMap<>();
        for (Iterator<String> names = request.keys(); names.hasNext(); ) {
            String name = names.next();
            sorted.put(name, String.valueOf(request.opt(name)));
        }
        String expected = StandInServer.md5(join(sorted) + "&" + exchange.getRequestHeaders().getFirst("RequestId")
                + "&" + app.key);
        if (!expected.equals(exchange.getRequestHeaders().getFirst("ApiSign"))) {
            statReply(exchange, StandInServer.RET_BAD_SIGN, "sign error", null);
            return null;
        }
        return request;
    }

    private void statReply(HttpExchange exchange, int ret, String msg, JSONObject data) throws IOException {
        JSONObject answer = new JSONObject();
        try {
            answer.put("ret", ret);
            answer.put("msg", msg);
            if (data != null) {
                answer.put("data", data);
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        System.out.println("stand-in: " + exchange.getRequestURI().getPath() + " -> ret " + ret + " " + msg);
        StandInServer.send(exchange, 200, "application/json; charset=utf-8", answer.toString(), null);
    }

    /* ---------------------------------------------------------------- attribution (sdk/zhitou) */

    /**
     * POST /api/stat/event (StatReporter, the fusion envelope): one attribution event, types 1 to
     * 20. A purchase report (5) is kept, for the judgement of its order.
     */
    private void attributionEvent(HttpExchange exchange) throws IOException, StandInServer.Refusal {
        StandInServer.Call call = server.readCall(exchange, StandInServer.FUSION);
        int type;
        try {
            type = Integer.parseInt(StandInServer.value(call.data, "event_type"));
        } catch (NumberFormatException e) {
            type = 0;
        }
        if (type < 1 || type > 20) {
            server.reply(exchange, call.app, call.mode, StandInServer.RET_BAD_REQUEST,
                    "bad request: event_type " + StandInServer.value(call.data, "event_type"), null);
            return;
        }
        String orderId = decode(StandInServer.value(call.data, "order_id"));
        if (type == 5 && !orderId.isEmpty()) {
            purchases.computeIfAbsent(call.app.id, k -> new ConcurrentHashMap<>())
                    .put(orderId, decode(StandInServer.value(call.data, "money")));
        }
        server.reply(exchange, call.app, call.mode, 0, "recorded event " + type
                + (orderId.isEmpty() ? "" : " of order " + orderId), null);
    }

    /**
     * POST /api/sdk/JudgeIsUploadByZhiTou.php (form: ln_uid, app, user_id, order_id, money, time,
     * sign = md5(user_id + time + ticket), ...): whether the purchase goes to the ad platform. It
     * waits (100001) until the purchase has been reported (event 5); the first purchase of a user
     * is uploaded whole (upload_flag 1), later ones are not (0). A bad sign, an unknown app or an
     * order judged before end it (100003, 100002).
     */
    private void judge(HttpExchange exchange) throws IOException {
        Map<String, String> form = form(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        String appId = form.getOrDefault("app", "");
        String userId = form.getOrDefault("user_id", "");
        String orderId = form.getOrDefault("order_id", "");
        String ticket = JUDGE_TICKETS.get(appId);
        if (ticket == null) {
            judgeReply(exchange, JUDGE_REFUSED, "unknown app: " + appId, null);
        } else if (!StandInServer.md5(userId + form.getOrDefault("time", "") + ticket).equals(form.get("sign"))) {
            judgeReply(exchange, JUDGE_BAD_REQUEST, "sign error", null);
        } else if (orderId.isEmpty() || userId.isEmpty()) {
            judgeReply(exchange, JUDGE_BAD_REQUEST, "bad request: order_id and user_id expected", null);
        } else if (judgedOrders.computeIfAbsent(appId, k -> ConcurrentHashMap.newKeySet()).contains(orderId)) {
            judgeReply(exchange, JUDGE_REFUSED, "order " + orderId + " judged before", null);
        } else if (!purchases.getOrDefault(appId, Map.of()).containsKey(orderId)) {
            judgeReply(exchange, JUDGE_PENDING, "purchase " + orderId + " not reported yet", null);
        } else {
            judgedOrders.get(appId).add(orderId);
            boolean first = judgedUsers.computeIfAbsent(appId, k -> ConcurrentHashMap.newKeySet()).add(userId);
            JSONObject data = new JSONObject();
            try {
                data.put("upload_flag", first ? 1 : 0);
                data.put("num", first ? 1 : 0);
                data.put("money", first ? new JSONArray().put(Integer.parseInt(form.getOrDefault("money", "0"))) : new JSONArray());
                data.put("wait_seconds_list", first ? new JSONArray().put(0) : new JSONArray());
                data.put("order_id_list", first ? new JSONArray().put(orderId) : new JSONArray());
                data.put("order_name_list", first ? new JSONArray().put("purchase") : new JSONArray());
            } catch (JSONException | NumberFormatException e) {
                judgeReply(exchange, JUDGE_BAD_REQUEST, "bad request: money " + form.get("money"), null);
                return;
            }
            judgeReply(exchange, 0, first ? "uploaded" : "not uploaded: not the first purchase of the user", data);
        }
    }

    private void judgeReply(HttpExchange exchange, int code, String msg, JSONObject data) throws IOException {
        JSONObject answer = new JSONObject();
        try {
            answer.put("code", code);
            answer.put("msg", msg);
            answer.put("data", data == null ? JSONObject.NULL : data);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        System.out.println("stand-in: " + exchange.getRequestURI().getPath() + " -> code " + code + " " + msg);
        StandInServer.send(exchange, 200, "application/json; charset=utf-8", answer.toString(), null);
    }

    /* ---------------------------------------------------------------- event log (NoHttp stack) */

    /**
     * POST /api/v1/activation/activate (form: appid, game_id, campaign, package_version, uuid,
     * ...): activates the device for the app and names the events it may log.
     */
    private void eventLogActivate(HttpExchange exchange) throws IOException {
        Map<String, String> form = eventLogRequest(exchange);
        if (form == null) {
            return;
        }
        String appId = form.get("appid");
        activated.computeIfAbsent(appId, k -> ConcurrentHashMap.newKeySet()).add(form.get("uuid"));
        JSONObject data = new JSONObject();
        try {
            data.put("status", 1);
            data.put("events", new JSONArray(LOGGED_EVENTS.get(appId)));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        eventLogReply(exchange, 0, "success", data);
    }

    /**
     * POST /api/v1/event_log/report (form: reporter, ln_uid, fu_uid, role and server, event_data =
     * [{"name","properties","time"}], ...): refused for a device never activated, and for an event
     * the activation did not allow.
     */
    private void eventLogReport(HttpExchange exchange) throws IOException {
        Map<String, String> form = eventLogRequest(exchange);
        if (form == null) {
            return;
        }
        String appId = form.get("appid");
        if (!activated.getOrDefault(appId, Set.of()).contains(form.get("uuid"))) {
            eventLogReply(exchange, RET_NOT_ACTIVATED, "device not activated", null);
            return;
        }
        JSONArray events;
        try {
            events = new JSONArray(form.getOrDefault("event_data", ""));
        } catch (JSONException e) {
            eventLogReply(exchange, StandInServer.RET_BAD_REQUEST, "bad request: event_data is not a list", null);
            return;
        }
        for (int i = 0; i < events.length(); i++) {
            JSONObject event = events.optJSONObject(i);
            String name = event == null ? "" : event.optString("name");
            if (!LOGGED_EVENTS.get(appId).contains(name)) {
                eventLogReply(exchange, RET_NOT_ALLOWED, "event not allowed: " + name, null);
                return;
            }
        }
        JSONObject data = new JSONObject();
        try {
            data.put("received", events.length());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        eventLogReply(exchange, 0, "logged " + events.length() + " event(s)", data);
    }

    /**
     * Reads an event log request, or answers the refusal and returns null: a form of a known fusion
     * app and a device uuid, signed in Api-Sign as md5("k=v&..." over the sorted fields + "&" +
     * Ln-Request-Id + secret).
     */
    private Map<String, String> eventLogRequest(HttpExchange exchange) throws IOException {
        Map<String, String> form = form(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        String requestId = exchange.getRequestHeaders().getFirst("Ln-Request-Id");
        exchange.getResponseHeaders().set("Ln-Request-Id", requestId == null ? "" : requestId);
        String expected = StandInServer.md5(join(new TreeMap<>(form)) + "&" + requestId + EVENT_SIGN_SECRET);
        StandInServer.App app = server.apps.get(form.getOrDefault("appid", ""));
        if (!expected.equals(exchange.getRequestHeaders().getFirst("Api-Sign"))) {
            eventLogReply(exchange, StandInServer.RET_BAD_SIGN, "sign error", null);
        } else if (app == null || !StandInServer.FUSION.equals(app.kind)) {
            eventLogReply(exchange, StandInServer.RET_UNKNOWN_APP, "unknown app: " + form.get("appid"), null);
        } else if (form.getOrDefault("uuid", "").isEmpty()) {
            eventLogReply(exchange, StandInServer.RET_BAD_REQUEST, "bad request: no device uuid", null);
        } else {
            return form;
        }
        return null;
    }

    private void eventLogReply(HttpExchange exchange, int code, String msg, JSONObject data) throws IOException {
        JSONObject answer = new JSONObject();
        try {
            answer.put("code", code);
            answer.put("msg", msg);
            if (data != null) {
                answer.put("data", data);
            }
            answer.put("ln_request_id", exchange.getResponseHeaders().getFirst("Ln-Request-Id"));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        System.out.println("stand-in: " + exchange.getRequestURI().getPath() + " -> code " + code + " " + msg);
        StandInServer.send(exchange, 200, "application/json; charset=utf-8", answer.toString(), null);
    }

    /* ---------------------------------------------------------------- helpers */

    private static String join(Map<String, String> sorted) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> entry : sorted.entrySet()) {
            if (sb.length() > 0) {
                sb.append("&");
            }
            sb.append(entry.getKey()).append("=").append(entry.getValue());
        }
        return sb.toString();
    }

    /** A form body, decoded; the first value of each name. */
    private static Map<String, String> form(String body) {
        Map<String, String> form = new TreeMap<>();
        for (String pair : body.split("&")) {
            int at = pair.indexOf('=');
            if (at > 0) {
                form.putIfAbsent(decode(pair.substring(0, at)), decode(pair.substring(at + 1)));
            }
        }
        return form;
    }

    private static String decode(String value) {
        return value == null ? "" : URLDecoder.decode(value, StandardCharsets.UTF_8);
    }
}
