// Part of the stand-in back end (StandInServer): the official account paths besides the password,
// guest and token logins (SignInPaths): registering by account or by phone, the SMS codes it
// "sends" (printed, as the phone would show them), the SMS-code login, the password reset, binding
// a phone and the real-name certification, which it answers by the ID number's birth date.
package com.valrovan.host;

import static com.valrovan.host.StandInServer.field;
import static com.valrovan.host.StandInServer.refusal;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.time.LocalDate;
import java.time.Period;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.LinkedHashMap;
import java.util.Map;

public final class AccountPaths {

    /* refusal codes, all non-zero */
    static final int RET_TAKEN = 110;
    static final int RET_BAD_CODE = 111;
    static final int RET_BAD_TOKEN = 112;
    static final int RET_NO_ACCOUNT = 113;
    static final int RET_BAD_ID = 114;
    static final int RET_BAD_INPUT = 115;

    /* the official SMS types (SendSmsRequest): 1 login, 2 register, 3 forgotten password, 4 bind */
    private static final String SMS_LOGIN = "1";
    private static final String SMS_REGISTER = "2";
    private static final String SMS_FORGET = "3";
    private static final String SMS_BIND = "4";

    private static final String NOTICE_PATH = "/cert_notice.html";

    private final StandInServer server;

    AccountPaths(StandInServer server) {
        this.server = server;
        server.route("POST /V5/user/register_account", this::registerAccount);
        server.route("POST /V5/sms/send", this::sendSms);
        server.route("POST /V5/user/register_mobile", this::registerMobile);
        server.route("POST /v5/user/login_mobile", this::loginMobile);
        server.route("POST /V5/user/forget", this::forget);
        server.route("POST /v5/user/bind/mobile", this::bindMobile);
        server.route("POST /V5/user/certification", this::certification);
        server.route("GET " + NOTICE_PATH, this::certNotice);
        if (server.accounts.certAsked) {
            // the fusion init's anti-addiction switch is what lets the login open the certification screen
            askCertification(server, true, server.accounts.certTrialSeconds);
        }
    }

    /**
     * Makes the logins ask uncertified players for their real name (or stop asking), with the trial
     * time a new account has before the certification is forced (0: forced at once). It also turns
     * the fusion app's anti-addiction switch, which the next init answers.
     */
    public static void askCertification(boolean ask, long trialSeconds) {
        askCertification(StandInServer.start(), ask, trialSeconds);
    }

    private static void askCertification(StandInServer server, boolean ask, long trialSeconds) {
        server.accounts.certAsked = ask;
        server.accounts.certTrialSeconds = trialSeconds;
        for (StandInServer.App app : server.apps.values()) {
            if (StandInServer.FUSION.equals(app.kind)) {
                app.settings.put("is_anti_addiction", ask ? "1" : "0");
            }
        }
    }

    /**
     * The real-name fields of a login answer (official LoginResponse.data). force_cert_status 0 asks
     * the player to certify; 1 and 2 are the certified states (minor, adult); an app that asks for
     * no real name answers 2, as nothing limits the player. The trial time runs from the account's
     * making: once it is over, is_force_cert is "1" and the certification screen is forced.
     */
    static Map<String, Object> certFields(Accounts accounts, Accounts.Account account) {
        long now = System.currentTimeMillis() / 1000;
        long expire = account.created + accounts.certTrialSeconds;
        boolean ask = accounts.certAsked && account.certStatus == 0;
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("is_force_cert", ask && now >= expire ? "1" : "0");
        data.put("force_cert_status", String.valueOf(ask ? 0 : account.certStatus == 0 ? 2 : account.certStatus));
        if (!ask) {
            data.put("cert_msg", "");
        } else if (now >= expire) {
            data.put("cert_msg", "Your trial time is over: register your real name to play on.");
        } else {
            data.put("cert_msg", "Register your real name: " + (expire - now) / 60 + " min of trial time left.");
        }
        data.put("current_time", now);
        data.put("expire_time", expire);
        data.put("real_name_cert", ask ? StandInServer.BASE_URL + NOTICE_PATH : "");
        return data;
    }

    /* ---------------------------------------------------------------- paths */

    /**
     * POST /V5/user/register_account (AccountRegRequest: account, passwd): a new account, by the
     * rules UserManager states (6-20 letters or digits; a password of 6-32 characters).
     */
    private void registerAccount(HttpExchange exchange) throws IOException, StandInServer.Refusal {
        StandInServer.Call call = server.readCall(exchange, StandInServer.OFFICIAL);
        String name = field(call, "account");
        String password = field(call, "passwd");
        if (!name.toLowerCase().matches("[a-z0-9]{6,20}")) {
            throw refusal(call, RET_BAD_INPUT, "The account must be 6 to 20 letters or digits.");
        }
        checkPassword(call, password);
        if (server.accounts.create(name, password, false) == null) {
            throw refusal(call, RET_TAKEN, "The account " + name + " is taken.");
        }
        server.reply(exchange, call.app, call.mode, 0, "registered", null);
    }

    /**
     * POST /V5/sms/send (SendSmsRequest: mobile, type): "sends" a code for a phone that may use it:
     * a login code to any phone, a register or bind code to a phone no account has, a reset code to
     * a phone an account has.
     */
    private void sendSms(HttpExchange exchange) throws IOException, StandInServer.Refusal {
        StandInServer.Call call = server.readCall(exchange, StandInServer.OFFICIAL);
        String phone = phone(call);
        String type = field(call, "type");
        Accounts.Account owner = server.accounts.byPhone(phone);
        if ((SMS_REGISTER.equals(type) || SMS_BIND.equals(type)) && (owner != null || server.accounts.find(phone) != null)) {
            throw refusal(call, RET_TAKEN, "The phone " + phone + " already has an account.");
        } else if (SMS_FORGET.equals(type) && owner == null) {
            throw refusal(call, RET_NO_ACCOUNT, "No account has the phone " + phone + ".");
        } else if (!SMS_LOGIN.equals(type) && !SMS_REGISTER.equals(type) && !SMS_FORGET.equals(type) && !SMS_BIND.equals(type)) {
            throw refusal(call, StandInServer.RET_BAD_REQUEST, "Unknown SMS type " + type + ".");
        }
        server.accounts.sendCode(phone);
        server.reply(exchange, call.app, call.mode, 0, "sent", null);
    }

    /**
     * POST /V5/user/register_mobile (MobileRegRequest: mobile, code, passwd): an account named by
     * the phone, which then logs in with the phone as its account.
     */
    private void registerMobile(HttpExchange exchange) throws IOException, StandInServer.Refusal {
        StandInServer.Call call = server.readCall(exchange, StandInServer.OFFICIAL);
        String phone = phone(call);
        String password = field(call, "passwd");
        checkPassword(call, password);
        if (server.accounts.byPhone(phone) != null || server.accounts.find(phone) != null) {
            throw refusal(call, RET_TAKEN, "The phone " + phone + " already has an account.");
        }
        checkCode(call, phone);
        Accounts.Account account = server.accounts.create(phone, password, false);
        if (account == null) {
            throw refusal(call, RET_TAKEN, "The phone " + phone + " already has an account.");
        }
        account.phone = phone;
        server.reply(exchange, call.app, call.mode, 0, "registered", null);
    }

    /**
     * POST /v5/user/login_mobile (SmsLoginRequest: mobile, code): logs in the account that has the
     * phone; a phone no account has gets a new account named by it (is_reg "1").
     */
    private void loginMobile(HttpExchange exchange) throws IOException, StandInServer.Refusal {
        StandInServer.Call call = server.readCall(exchange, StandInServer.OFFICIAL);
        String phone = phone(call);
        checkCode(call, phone);
        Accounts.Account account = server.accounts.byPhone(phone);
        boolean made = false;
        if (account == null) {
            account = server.accounts.create(phone, "", false);
            if (account == null) {
                throw refusal(call, RET_TAKEN, "The account " + phone + " belongs to another phone.");
            }
            account.phone = phone;
            made = true;
        }
        server.reply(exchange, call.app, call.mode, 0, "success", SignInPaths.loginData(call, server.accounts, account, made));
    }

    /**
     * POST /V5/user/forget (ForgotPwdRequest: mobile, code, passwd): the new password of the account
     * that has the phone.
     */
    private void forget(HttpExchange exchange) throws IOException, StandInServer.Refusal {
        StandInServer.Call call = server.readCall(exchange, StandInServer.OFFICIAL);
        String phone = phone(call);
        String password = field(call, "passwd");
        checkPassword(call, password);
        Accounts.Account account = server.accounts.byPhone(phone);
        if (account == null) {
            throw refusal(call, RET_NO_ACCOUNT, "No account has the phone " + phone + ".");
        }
        checkCode(call, phone);
        account.password = password;
        server.reply(exchange, call.app, call.mode, 0, "password changed", null);
    }

    /**
     * POST /v5/user/bind/mobile (BindPhoneRequest: mobile, code, token): binds the phone to the
     * account the login token names.
     */
    private void bindMobile(HttpExchange exchange) throws IOException, StandInServer.Refusal {
        StandInServer.Call call = server.readCall(exchange, StandInServer.OFFICIAL);
        Accounts.Account account = signedIn(call);
        String phone = phone(call);
        Accounts.Account owner = server.accounts.byPhone(phone);
        if ((owner != null && owner != account) || (server.accounts.find(phone) != null && server.accounts.find(phone) != account)) {
            throw refusal(call, RET_TAKEN, "The phone " + phone + " already has an account.");
        }
        checkCode(call, phone);
        account.phone = phone;
        server.reply(exchange, call.app, call.mode, 0, "bound", null);
    }

    /**
     * POST /V5/user/certification (CertificationRequest: real_name, id_card, token): an 18-character
     * ID number (17 digits, then a digit or X) whose characters 7-14 are a birth date; 18 years
     * from it make an adult. The stand-in's rule: an adult may play on, a minor may not.
     */
    private void certification(HttpExchange exchange) throws IOException, StandInServer.Refusal {
        StandInServer.Call call = server.readCall(exchange, StandInServer.OFFICIAL);
        Accounts.Account account = signedIn(call);
        String realName = field(call, "real_name").trim();
        String idCard = field(call, "id_card").trim().toUpperCase();
        if (realName.isEmpty()) {
            throw refusal(call, RET_BAD_INPUT, "Enter your real name.");
        }
        LocalDate birth = null;
        if (idCard.matches("\\d{17}[\\dX]")) {
            try {
                birth = LocalDate.parse(idCard.substring(6, 14), DateTimeFormatter.BASIC_ISO_DATE);
            } catch (DateTimeParseException e) {
                birth = null;
            }
        }
        if (birth == null || birth.isAfter(LocalDate.now())) {
            throw refusal(call, RET_BAD_ID, "The ID number is not valid.");
        }
        boolean adult = Period.between(birth, LocalDate.now()).getYears() >= 18;
        account.realName = realName;
        account.idCard = idCard;
        account.certStatus = adult ? 2 : 1;
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("real_name", realName);
        data.put("is_adult", adult ? 1 : 0);
        data.put("is_allow_online", adult ? 1 : 0);
        data.put("cert_msg", adult ? "Your real name is registered." : "Your real name is registered: players under 18 may not play now.");
        server.reply(exchange, call.app, call.mode, 0, "certified", data);
    }

    /**
     * GET /cert_notice.html: the real-name notice that the login answer points at.
     */
    private void certNotice(HttpExchange exchange) throws IOException {
        String page = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>Real name</title></head>"
                + "<body><h1>Real-name registration</h1><p>Players register their real name and ID number"
                + " before the trial time ends. Served by the local stand-in back end.</p></body></html>";
        StandInServer.send(exchange, 200, "text/html; charset=utf-8", page, null);
    }

    /* ---------------------------------------------------------------- parts */

    private Accounts.Account signedIn(StandInServer.Call call) throws StandInServer.Refusal {
        Accounts.Account account = server.accounts.byToken(field(call, "token"));
        if (account == null) {
            throw refusal(call, RET_BAD_TOKEN, "Your login has expired: log in again.");
        }
        return account;
    }

    private String phone(StandInServer.Call call) throws StandInServer.Refusal {
        String phone = field(call, "mobile").trim();
        if (!phone.matches("\\d{10,15}")) {
            throw refusal(call, RET_BAD_INPUT, "Enter a phone number of 10 to 15 digits.");
        }
        return phone;
    }

    private void checkCode(StandInServer.Call call, String phone) throws StandInServer.Refusal {
        if (!server.accounts.useCode(phone, field(call, "code"))) {
            throw refusal(call, RET_BAD_CODE, "The SMS code is wrong or used up.");
        }
    }

    private static void checkPassword(StandInServer.Call call, String password) throws StandInServer.Refusal {
        if (password.length() < 6 || password.length() > 32) {
            throw refusal(call, RET_BAD_INPUT, "The password must be 6 to 32 characters.");
        }
    }
}
