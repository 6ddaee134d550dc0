// Part of the stand-in back end (StandInServer): the in-game service paths of the fusion sdk after
// init and login. It keeps the roles the game reports, the play time it counts for each of them
// with its daily limit, the update it publishes (the app's build the device runs, a newer build it
// makes from it and the BSDIFF40 patch between the two), the picture popup with the players who
// asked not to see it again today, and the rebate activity with the rebate it grants once per role.
package com.valrovan.host;

import static com.valrovan.host.StandInServer.refusal;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import io.sigpipe.jbsdiff.Diff;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

public final class GamePaths {

    /* refusal codes of these paths, all non-zero */
    static final int RET_MISSING = 130;
    static final int RET_NOT_A_NUMBER = 131;
    static final int RET_NOT_LOGGED_IN = 132;
    static final int RET_UNKNOWN_REBATE = 133;
    static final int RET_NO_BUILD = 134;

    /* the rebate claim answers (RedBateGetDialog reads data.code): 0 claimed, 1 claimed before */
    private static final String CLAIMED = "0";
    private static final String CLAIMED_BEFORE = "1";

    /* where the build the device runs is named: the test configuration that Robolectric reads too */
    private static final String BUILD_CONFIG = "com/android/tools/test_config.properties";
    private static final String VERSION_ASSET = "assets/ln_version.properties";

    private static final String APK_PATH = "/update/release.apk";
    private static final String PATCH_PATH = "/update/release.patch";
    private static final String POPUP_PICTURE_PATH = "/popup/picture.png";
    private static final String POPUP_PAGE_PATH = "/popup/page.html";
    private static final String REBATE_PAGE_PATH = "/rebate";
    private static final String REBATE_ICON_PATH = "/rebate/icon.png";

    /** A role the game reported, with the play time counted for it today and its rebate. */
    static final class Role {
        final String serverId;
        final String roleId;
        String name = "";
        String serverName = "";
        String level = "";
        String day = "";
        long played;
        String rebateTk;
        boolean rebateClaimed;

        Role(String serverId, String roleId) {
            this.serverId = serverId;
            this.roleId = roleId;
        }
    }

    /** The update this server publishes: how the client is to take it. */
    static final class Update {
        final String type;
        final boolean force;
        final boolean confirm;

        Update(String type, boolean force, boolean confirm) {
            this.type = type;
            this.force = force;
            this.confirm = confirm;
        }
    }

    /** The picture popup this server shows after a role enters the game. */
    static final class Popup {
        final String ruleId;
        final String closeType;
        final int delaySeconds;

        Popup(String ruleId, String closeType, int delaySeconds) {
            this.ruleId = ruleId;
            this.closeType = closeType;
            this.delaySeconds = delaySeconds;
        }
    }

    private static volatile GamePaths sCurrent;

    private final StandInServer server;
    /* roles by app id, server id and role id */
    final Map<String, Role> roles = new ConcurrentHashMap<>();
    /* the role each rebate token stands for */
    final Map<String, Role> rebates = new ConcurrentHashMap<>();
    /* the day on which each access token asked not to see the popup again */
    final Map<String, String> popupDeclined = new ConcurrentHashMap<>();
    volatile long onlineLimitSeconds = Long.getLong("standin.online.limit", 5400L);
    volatile int forcedVersion = Integer.getInteger("standin.forced_version", 0);
    volatile Update update;
    volatile Popup popup;
    /* the fusion app's rebate activity runs */
    final boolean rebateOpen = true;

    /* the builds, made at the first update answer */
    private String oldVersion;
    private byte[] newBuild;
    private String newVersion;
    private byte[] patch;

    GamePaths(StandInServer server) {
        this.server = server;
        sCurrent = this;
        server.route("POST /sdk/role/collect", this::collectRole);
        server.route("POST /sdk/user/online", this::online);
        server.route("POST /sdk/check/forcedUpdatePopup", this::forcedUpdate);
        server.route("POST /sdk/check/compatupdate", this::compatUpdate);
        server.route("GET " + APK_PATH, exchange -> file(exchange, apk()));
        server.route("GET " + PATCH_PATH, exchange -> file(exchange, patch()));
        server.route("POST /sdk/popup/sdkPushPopup", this::pushPopup);
        server.route("POST /sdk/popup/recordBehavior", this::recordBehavior);
        server.route("GET " + POPUP_PICTURE_PATH, exchange -> picture(exchange, new Color(0x2e7d32)));
        server.route("GET " + POPUP_PAGE_PATH, exchange -> page(exchange, "Event", "The event the popup showed."));
        server.route("POST /api/App/countDownCover", this::countDownCover);
        server.route("POST /sdk/app/getRebateActV2", this::rebateAct);
        server.route("POST /sdk/app/checkRebateFinish", this::checkRebate);
        server.route("POST /sdk/app/getRebateV2", this::claimRebate);
        server.route("GET " + REBATE_PAGE_PATH, this::rebatePage);
        server.route("GET " + REBATE_ICON_PATH, exchange -> picture(exchange, new Color(0xc62828)));

        // settings a person running the start gives as -Dstandin.NAME=VALUE
        if (System.getProperty("standin.alive") != null) {
            setting(server, "alive", Integer.getInteger("standin.alive"));
        }
        if (System.getProperty("standin.role_level_interval") != null) {
            setting(server, "role_level_interval", Integer.getInteger("standin.role_level_interval"));
        }
        if (System.getProperty("standin.is_anti_addiction") != null) {
            setting(server, "is_anti_addiction", System.getProperty("standin.is_anti_addiction"));
        }
        if (System.getProperty("standin.update") != null) {
            publish(new Update(System.getProperty("standin.update"), Boolean.getBoolean("standin.update.force"),
                    !"0".equals(System.getProperty("standin.update.confirm"))));
        }
        if (Boolean.getBoolean("standin.popup")) {
            popup = new Popup("101", "1", 1);
        }
    }

    /* ---------------------------------------------------------------- settings (for the tests) */

    /** Sets an init setting of the fusion apps (alive, role_level_interval, is_anti_addiction, ...). */
    public static void setting(String name, Object value) {
        setting(StandInServer.start(), name, value);
    }

    /** The play time that ends a role's play for the day, when anti-addiction is on. */
    public static void onlineLimit(long seconds) {
        paths().onlineLimitSeconds = seconds;
    }

    /** The lowest ad version (ln_fusion_ad_ver) that may still log in; 0 lets every version in. */
    public static void requireVersion(int version) {
        paths().forcedVersion = version;
    }

    /** Publishes an update of that type ("1" full, "2" patch, "3" source apk, "4" web). */
    public static void publishUpdate(String type, boolean force, boolean confirm) {
        paths().publish(new Update(type, force, confirm));
    }

    /** Shows the picture popup (rule 101, "not again today" box) that many seconds after entering. */
    public static void publishPopup(int delaySeconds) {
        paths().popup = new Popup("101", "1", delaySeconds);
    }

    /** The seconds counted today for the role. */
    public static long played(String serverId, String roleId) {
        for (Role role : paths().roles.values()) {
            if (role.serverId.equals(serverId) && role.roleId.equals(roleId)) {
                return role.played;
            }
        }
        return 0;
    }

    /** The newest build's md5, as the update answer gives it. */
    public static String newBuildMd5() throws IOException {
        return md5(paths().apk());
    }

    private static GamePaths paths() {
        StandInServer.start();
        return sCurrent;
    }

    private static void setting(StandInServer server, String name, Object value) {
        for (StandInServer.App app : server.apps.values()) {
            if (StandInServer.FUSION.equals(app.kind)) {
                app.settings.put(name, value);
            }
        }
    }

    private void publish(Update published) {
        update = published;
        setting(server, "is_update", "1");
    }

    /* ---------------------------------------------------------------- role data */

    /**
     * POST /sdk/role/collect (sdk/dto/CollectRoleRequest): keeps the role with its name, server and
     * level. Role data without its type or role id is refused.
     */
    private void collectRole(HttpExchange exchange) throws IOException, StandInServer.Refusal {
        StandInServer.Call call = server.readCall(exchange, StandInServer.FUSION);
        String type = required(call, "type");
        Role role = role(call, required(call, "server_id"), required(call, "roleid"));
        synchronized (role) {
            role.name = orEmpty(decoded(call.data, "rolename"));
            role.level = orEmpty(decoded(call.data, "level"));
        }
        server.reply(exchange, call.app, call.mode, 0,
                "role " + role.roleId + " level " + role.level + " saved (type " + type + ")", null);
    }

    /* ---------------------------------------------------------------- online time */

    /**
     * POST /sdk/user/online (sdk/dto/UploadOnlineRequest): adds the seconds to the role's play time
     * of the day. With anti-addiction on (init's is_anti_addiction), play ends at the daily limit:
     * is_allow_online 0 and type 1, which logs the player out.
     */
    private void online(HttpExchange exchange) throws IOException, StandInServer.Refusal {
        StandInServer.Call call = server.readCall(exchange, StandInServer.FUSION);
        long seconds;
        try {
            seconds = Long.parseLong(required(call, "seconds"));
        } catch (NumberFormatException e) {
            throw refusal(call, RET_NOT_A_NUMBER, "seconds is not a number");
        }
        if (seconds < 0) {
            throw refusal(call, RET_NOT_A_NUMBER, "seconds is negative");
        }
        Role role = role(call, required(call, "server_id"), required(call, "roleid"));
        long now = System.currentTimeMillis() / 1000;
        long played;
        synchronized (role) {
            String today = new SimpleDateFormat("yyyyMMdd").format(new Date(now * 1000));
            if (!today.equals(role.day)) {
                role.day = today;
                role.played = 0;
            }
            role.played += seconds;
            played = role.played;
        }
        boolean limited = "1".equals(String.valueOf(call.app.settings.get("is_anti_addiction")));
        long limit = limited ? onlineLimitSeconds : 0;
        boolean allowed = !limited || played < limit;
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("current_time", now);
        data.put("online_time", played);
        data.put("limit_time", limit);
        data.put("is_allow_online", allowed ? 1 : 0);
        data.put("cert_msg", allowed ? "" : "You have played " + duration(played) + " today, your daily limit. Come "
                + "back tomorrow.");
        data.put("expire_time", limited ? now + Math.max(0, limit - played) : 0);
        data.put("type", allowed ? 0 : 1);
        server.reply(exchange, call.app, call.mode, 0, limited ? "played " + played + " of " + limit + " s"
                : "played " + played + " s", data);
    }

    /* ---------------------------------------------------------------- updates */

    /**
     * POST /sdk/check/forcedUpdatePopup (sdk/dto/AppUpdateRequest, before login): a version below
     * the lowest one allowed must update first: is_update "1" with the newest build to download.
     */
    private void forcedUpdate(HttpExchange exchange) throws IOException, StandInServer.Refusal {
        StandInServer.Call call = server.readCall(exchange, StandInServer.FUSION);
        int version;
        try {
            version = Integer.parseInt(required(call, "version"));
        } catch (NumberFormatException e) {
            throw refusal(call, RET_NOT_A_NUMBER, "version is not a number");
        }
        Map<String, Object> data = new LinkedHashMap<>();
        if (version < forcedVersion) {
            data.put("is_update", "1");
            data.put("version", String.valueOf(forcedVersion));
            data.put("content", "Version " + forcedVersion + " is out. Update to go on playing.");
            data.put("url", StandInServer.BASE_URL + APK_PATH);
        } else {
            data.put("is_update", "0");
            data.put("version", String.valueOf(version));
            data.put("content", "");
            data.put("url", "");
        }
        server.reply(exchange, call.app, call.mode, 0, version < forcedVersion ? "update required" : "up to date", data);
    }

    /**
     * POST /sdk/check/compatupdate (sdk/dto/CheckCompatUpdateRequest): when an update is published
     * and the game version sent is older than the newest build, the files to take: the newest build
     * (full "1", source "3", web "4") or the patch from the build of the version sent ("2"; a
     * version whose build this server does not hold gets the source apk instead).
     */
    private void compatUpdate(HttpExchange exchange) throws IOException, StandInServer.Refusal {
        StandInServer.Call call = server.readCall(exchange, StandInServer.FUSION);
        String version = required(call, "game_version");
        Update published = update;
        Map<String, Object> data = new LinkedHashMap<>();
        try {
            builds();
        } catch (IOException e) {
            throw refusal(call, RET_NO_BUILD, "no build: " + e.getMessage());
        }
        if (published == null || compareVersions(version, newVersion) >= 0) {
            data.put("update_type", "0");
            data.put("is_force", "0");
            data.put("is_confirm", "0");
            data.put("title", "");
            data.put("remark", "");
            data.put("url", "");
            data.put("md5", "");
            data.put("length", 0);
            data.put("full_url", "");
            data.put("full_md5", "");
            server.reply(exchange, call.app, call.mode, 0, "up to date", data);
            return;
        }
        String type = published.type;
        if ("2".equals(type) && !version.equals(oldVersion)) {
            type = "3";
        }
        boolean patching = "2".equals(type);
        byte[] file = patching ? patch : newBuild;
        data.put("update_type", type);
        data.put("is_force", published.force ? "1" : "0");
        data.put("is_confirm", published.confirm ? "1" : "0");
        data.put("title", "Version " + newVersion);
        data.put("remark", "Version " + newVersion + " replaces " + version + ".");
        data.put("url", StandInServer.BASE_URL + (patching ? PATCH_PATH : APK_PATH));
        data.put("md5", md5(file));
        data.put("length", file.length);
        data.put("full_url", StandInServer.BASE_URL + APK_PATH);
        data.put("full_md5", md5(newBuild));
        server.reply(exchange, call.app, call.mode, 0, "update " + version + " to " + newVersion + " (type " + type + ")", data);
    }

    private synchronized byte[] apk() throws IOException {
        builds();
        return newBuild;
    }

    private synchronized byte[] patch() throws IOException {
        builds();
        return patch;
    }

    /**
     * The build the device runs (the resource apk named by the test configuration), the next build
     * made from it with the next game version in its settings, and the patch between the two.
     */
    private synchronized void builds() throws IOException {
        if (patch != null) {
            return;
        }
        Properties config = new Properties();
        InputStream in = GamePaths.class.getClassLoader().getResourceAsStream(BUILD_CONFIG);
        if (in == null) {
            throw new IOException(BUILD_CONFIG + " not found");
        }
        try {
            config.load(in);
        } finally {
            in.close();
        }
        byte[] old = Files.readAllBytes(Paths.get(config.getProperty("android_resource_apk")));
        String version = null;
        ByteArrayOutputStream next = new ByteArrayOutputStream();
        try (ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(old));
             ZipOutputStream out = new ZipOutputStream(next)) {
            for (ZipEntry entry = zip.getNextEntry(); entry != null; entry = zip.getNextEntry()) {
                byte[] content = zip.readAllBytes();
                if (VERSION_ASSET.equals(entry.getName())) {
                    Properties settings = new Properties();
                    settings.load(new ByteArrayInputStream(content));
                    version = settings.getProperty("ln_ver_game", "1.0.0");
                    settings.setProperty("ln_ver_game", nextVersion(version));
                    ByteArrayOutputStream changed = new ByteArrayOutputStream();
                    settings.store(changed, null);
                    content = changed.toByteArray();
                }
                out.putNextEntry(new ZipEntry(entry.getName()));
                out.write(content);
                out.closeEntry();
            }
        }
        if (version == null) {
            throw new IOException(VERSION_ASSET + " missing from the build");
        }
        ByteArrayOutputStream diff = new ByteArrayOutputStream();
        try {
            Diff.diff(old, next.toByteArray(), diff);
        } catch (Exception e) {
            throw new IOException("patch: " + e, e);
        }
        oldVersion = version;
        newBuild = next.toByteArray();
        newVersion = nextVersion(version);
        patch = diff.toByteArray();
    }

    /** "1.0.0" gives "1.0.1". */
    private static String nextVersion(String version) {
        int dot = version.lastIndexOf('.');
        try {
            return version.substring(0, dot + 1) + (Integer.parseInt(version.substring(dot + 1)) + 1);
        } catch (NumberFormatException e) {
            return version + ".1";
        }
    }

    private static int compareVersions(String a, String b) {
        String[] x = a.split("\\.");
        String[] y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = Integer.compare(number(x, i), number(y, i));
            if (d != 0) {
                return d;
            }
        }
        return 0;
    }

    private static int number(String[] parts, int i) {
        try {
            return i < parts.length ? Integer.parseInt(parts[i]) : 0;
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** A file, from the offset a "Range: bytes=N-" header asks for, as a download resumes. */
    private void file(HttpExchange exchange, byte[] content) throws IOException {
        String range = exchange.getRequestHeaders().getFirst("Range");
        int from = 0;
        if (range != null && range.startsWith("bytes=") && range.endsWith("-")) {
            try {
                from = Integer.parseInt(range.substring(6, range.length() - 1));
            } catch (NumberFormatException e) {
                from = -1;
            }
        }
        if (from < 0 || from > content.length) {
            System.out.println("stand-in: " + exchange.getRequestURI().getPath() + " -> 416 " + range);
            exchange.sendResponseHeaders(416, -1);
            return;
        }
        int status = from > 0 ? 206 : 200;
        System.out.println("stand-in: " + exchange.getRequestURI().getPath() + " -> " + status + " "
                + (content.length - from) + " bytes");
        exchange.getResponseHeaders().set("Content-Type", "application/octet-stream");
        if (from > 0) {
            exchange.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + (content.length - 1) + "/" + content.length);
        }
        exchange.sendResponseHeaders(status, content.length - from);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(content, from, content.length - from);
        }
    }

    /* ---------------------------------------------------------------- picture popup */

    /**
     * POST /sdk/popup/sdkPushPopup (sdk/dto/PicPopupRequest): the popup this server shows, unless
     * the player asked today not to see it again (is_popup 0).
     */
    private void pushPopup(HttpExchange exchange) throws IOException, StandInServer.Refusal {
        StandInServer.Call call = server.readCall(exchange, StandInServer.FUSION);
        Popup shown = popup;
        boolean declined = shown != null && today().equals(popupDeclined.get(declineKey(call, shown.ruleId)));
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("is_popup", shown != null && !declined ? 1 : 0);
        data.put("is_jump", shown != null ? 1 : 0);
        data.put("pic_url", shown != null ? StandInServer.BASE_URL + POPUP_PICTURE_PATH : "");
        data.put("push_close_type", shown != null ? shown.closeType : "0");
        data.put("push_node", shown != null ? shown.delaySeconds : 0);
        data.put("rule_id", shown != null ? shown.ruleId : "");
        data.put("url", shown != null ? StandInServer.BASE_URL + POPUP_PAGE_PATH : "");
        server.reply(exchange, call.app, call.mode, 0, shown == null ? "no popup" : declined ? "popup " + shown.ruleId
                + " declined today" : "popup " + shown.ruleId, data);
    }

    /**
     * POST /sdk/popup/recordBehavior (sdk/dto/PicPopupBehaviorRequest): records what the player did
     * with a popup (this server's, or one the push socket showed): 4 shown, 0 jump, 3 closed, 1 or
     * 2 (a close type) closed with "not again today" ticked.
     */
    private void recordBehavior(HttpExchange exchange) throws IOException, StandInServer.Refusal {
        StandInServer.Call call = server.readCall(exchange, StandInServer.FUSION);
        String ruleId = required(call, "rule_id");
        String type = required(call, "type");
        String what;
        if ("4".equals(type)) {
            what = "shown";
        } else if ("0".equals(type)) {
            what = "jump";
        } else if ("3".equals(type)) {
            what = "closed";
        } else if ("1".equals(type) || "2".equals(type)) {
            popupDeclined.put(declineKey(call, ruleId), today());
            what = "closed, not again today";
        } else {
            throw refusal(call, StandInServer.RET_BAD_REQUEST, "unknown behaviour " + type);
        }
        server.reply(exchange, call.app, call.mode, 0, "recorded " + type + " " + what + " (rule " + ruleId + ")", null);
    }

    private static String declineKey(StandInServer.Call call, String ruleId) {
        return StandInServer.value(call.data, "access_token") + "/" + ruleId;
    }

    /* ---------------------------------------------------------------- rebate */

    /**
     * POST /api/App/countDownCover (a plain form with appid, read as {data:{is_show_yf}}): whether
     * the app shows the rebate entry.
     */
    private void countDownCover(HttpExchange exchange) throws IOException {
        String appId = null;
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : body.split("&")) {
            if (pair.startsWith("appid=")) {
                appId = URLDecoder.decode(pair.substring(6), "UTF-8");
            }
        }
        StandInServer.App app = appId == null ? null : server.apps.get(appId);
        Map<String, Object> answer = new LinkedHashMap<>();
        if (app == null || !StandInServer.FUSION.equals(app.kind)) {
            answer.put("code", StandInServer.RET_UNKNOWN_APP);
            answer.put("msg", "unknown app: " + appId);
        } else {
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("is_show_yf", rebateOpen ? "1" : "0");
            answer.put("code", 0);
            answer.put("msg", "success");
            answer.put("data", data);
        }
        System.out.println("stand-in: " + exchange.getRequestURI().getPath() + " -> code " + answer.get("code") + " "
                + answer.get("msg"));
        StandInServer.send(exchange, 200, "application/json; charset=utf-8", server.gson.toJson(answer), null);
    }

    /**
     * POST /sdk/app/getRebateActV2 (sdk/dto/RebateActRequest): the rebate activity of the logged-in
     * player's role, with the token (tk) its rebate goes by and the red tips while it is unclaimed.
     */
    private void rebateAct(HttpExchange exchange) throws IOException, StandInServer.Refusal {
        StandInServer.Call call = server.readCall(exchange, StandInServer.FUSION);
        String uid = decoded(call.data, "ln_uid");
        if (uid == null || uid.isEmpty()) {
            throw refusal(call, RET_NOT_LOGGED_IN, "not logged in");
        }
        Role role = role(call, required(call, "server_no"), required(call, "role_id"));
        String tk;
        boolean claimed;
        synchronized (role) {
            role.name = orEmpty(decoded(call.data, "role_name"));
            role.serverName = orEmpty(decoded(call.data, "server_name"));
            role.level = orEmpty(decoded(call.data, "level"));
            if (role.rebateTk == null) {
                role.rebateTk = server.newToken();
                rebates.put(role.rebateTk, role);
            }
            tk = role.rebateTk;
            claimed = role.rebateClaimed;
        }
        String icon = StandInServer.BASE_URL + REBATE_ICON_PATH;
        Map<String, Object> floatIcon = new LinkedHashMap<>();
        floatIcon.put("full", icon + "?side=full");
        floatIcon.put("left_side", icon + "?side=left");
        floatIcon.put("right_side", icon + "?side=right");
        Map<String, Object> popupInfo = new LinkedHashMap<>();
        popupInfo.put("type", "0");
        popupInfo.put("url", "");
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("url", StandInServer.BASE_URL + REBATE_PAGE_PATH);
        data.put("tk", tk);
        data.put("is_vertical_open", "0");
        data.put("auto_popup", "0");
        data.put("float_icon", floatIcon);
        data.put("is_cp_rebate", "0");
        data.put("is_red", rebateOpen && !claimed ? "1" : "0");
        data.put("open", rebateOpen ? "1" : "0");
        data.put("popup_info", popupInfo);
        data.put("raffle_pop", "0");
        data.put("raffle_url", "");
        data.put("reg_content", "");
        data.put("style", "1");
        server.reply(exchange, call.app, call.mode, 0, "rebate of role " + role.roleId
                + (claimed ? " claimed" : " unclaimed"), data);
    }

    /**
     * POST /sdk/app/checkRebateFinish (sdk/dto/CheckReBateRequest): whether the role's rebate can be
     * claimed (is_finish "1" with one red packet) or was claimed already. The type says what the
     * game reached (1 a level, 2 a top-up total, given in ext).
     */
    private void checkRebate(HttpExchange exchange) throws IOException, StandInServer.Refusal {
        StandInServer.Call call = server.readCall(exchange, StandInServer.FUSION);
        String type = required(call, "type");
        String ext = orEmpty(decoded(call.data, "ext"));
        Role role = rebate(call);
        boolean claimed;
        synchronized (role) {
            claimed = role.rebateClaimed;
        }
        List<Map<String, Object>> content = new ArrayList<>();
        if (!claimed) {
            String reached = "1".equals(type) ? "Level " + ext + " reached" : "2".equals(type) ? "Top-up of " + ext
                    + " reached" : "Goal reached";
            Map<String, Object> packet = new LinkedHashMap<>();
            packet.put("id", "1");
            packet.put("desc", reached + ": " + role.name + "'s rebate is ready.");
            packet.put("tk", role.rebateTk);
            content.add(packet);
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("code", "0");
        data.put("is_finish", claimed ? "0" : "1");
        data.put("type", type);
        data.put("content", content);
        server.reply(exchange, call.app, call.mode, 0, claimed ? "rebate claimed before" : "rebate ready", data);
    }

    /**
     * POST /sdk/app/getRebateV2 (sdk/dto/RedBateGetRequest): claims the role's rebate, once; a
     * second claim gets code "1".
     */
    private void claimRebate(HttpExchange exchange) throws IOException, StandInServer.Refusal {
        StandInServer.Call call = server.readCall(exchange, StandInServer.FUSION);
        required(call, "type");
        Role role = rebate(call);
        boolean first;
        synchronized (role) {
            first = !role.rebateClaimed;
            role.rebateClaimed = true;
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("code", first ? CLAIMED : CLAIMED_BEFORE);
        data.put("msg", first ? "Rebate claimed." : "This rebate was claimed before.");
        data.put("next_target", "");
        server.reply(exchange, call.app, call.mode, 0, first ? "rebate claimed" : "rebate claimed before", data);
    }

    /** GET /rebate?access_token=&tk=&...: the rebate page of the role the token stands for. */
    private void rebatePage(HttpExchange exchange) throws IOException {
        String tk = null;
        String query = exchange.getRequestURI().getRawQuery();
        for (String pair : query == null ? new String[0] : query.split("&")) {
            if (pair.startsWith("tk=")) {
                tk = URLDecoder.decode(pair.substring(3), "UTF-8");
            }
        }
        Role role = tk == null ? null : rebates.get(tk);
        if (role == null) {
            page(exchange, "Rebate", "No rebate activity for this link.");
        } else {
            page(exchange, "Rebate", role.name + " (" + role.serverName + ", level " + role.level + "): "
                    + (role.rebateClaimed ? "the rebate is claimed." : "a rebate is waiting."));
        }
    }

    private Role rebate(StandInServer.Call call) throws StandInServer.Refusal {
        String tk = decoded(call.data, "tk");
        Role role = tk == null ? null : rebates.get(tk);
        if (role == null) {
            throw refusal(call, RET_UNKNOWN_REBATE, "unknown rebate");
        }
        return role;
    }

    /* ---------------------------------------------------------------- helpers */

    private Role role(StandInServer.Call call, String serverId, String roleId) {
        return roles.computeIfAbsent(call.app.id + "/" + serverId + "/" + roleId, key -> new Role(serverId, roleId));
    }

    private static String required(StandInServer.Call call, String name) throws StandInServer.Refusal {
        String value = decoded(call.data, name);
        if (value == null || value.isEmpty()) {
            throw refusal(call, RET_MISSING, name + " missing");
        }
        return value;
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

    private static String orEmpty(String value) {
        return value == null ? "" : value;
    }

    private static String duration(long seconds) {
        return seconds < 60 ? seconds + " s" : seconds / 60 + " min";
    }

    private static String today() {
        return new SimpleDateFormat("yyyyMMdd").format(new Date());
    }

    private static String md5(byte[] content) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(content)) {
                sb.append(String.format("%02x", b & 0xFF));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void page(HttpExchange exchange, String title, String text) throws IOException {
        String page = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>"
                + title + "</h1><p>" + text.replace("&", "&amp;").replace("<", "&lt;") + "</p></body></html>";
        StandInServer.send(exchange, 200, "text/html; charset=utf-8", page, null);
    }

    /** A placeholder picture: one solid square. */
    private static void picture(HttpExchange exchange, Color color) throws IOException {
        BufferedImage image = new BufferedImage(96, 96, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(color);
        g.fillRect(0, 0, 96, 96);
        g.dispose();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        exchange.getResponseHeaders().set("Content-Type", "image/png");
        exchange.sendResponseHeaders(200, png.size());
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(png.toByteArray());
        }
    }
}
