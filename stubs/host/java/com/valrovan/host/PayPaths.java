// Part of the stand-in back end (StandInServer): the billing paths. It keeps each order the game
// places through the fusion sdk (/sdk/pay/request) with its amount, role and server, lets the
// official web pay take it up (/V5/order/webpay, /v5/order/getNewPayLink) with a pay page on this
// server, and answers its status. It takes no payment: every order stays unpaid, unless a test
// marks it paid through markPaid, which is there for tests alone.
package com.valrovan.host;

import static com.valrovan.host.StandInServer.field;
import static com.valrovan.host.StandInServer.refusal;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public final class PayPaths {

    /* refusal codes, all non-zero */
    static final int RET_BAD_ORDER = 130;
    static final int RET_UNKNOWN_ORDER = 131;
    static final int RET_BAD_AMOUNT = 132;
    static final int RET_BAD_TOKEN = 133;

    private static final String PAGE_PATH = "/pay/order";
    private static final String SCRIPT_PATH = "/pay/hack.js";

    /* the paths of the server running now, for markPaid */
    private static PayPaths sCurrent;

    /** An order the game placed, by the stand-in's own order id. */
    static final class Order {
        final String id;
        final String appId;
        final String cpOrderId;
        final long amount;
        final String name;
        final String role;
        final String roleId;
        final String level;
        final String serverNo;
        final String ext;
        final long time = System.currentTimeMillis() / 1000;
        /* the official account that took it up on the web pay, "" until then */
        volatile String account = "";
        volatile boolean paid;

        Order(String id, String appId, String cpOrderId, long amount, String name, String role, String roleId,
              String level, String serverNo, String ext) {
            this.id = id;
            this.appId = appId;
            this.cpOrderId = cpOrderId;
            this.amount = amount;
            this.name = name;
            this.role = role;
            this.roleId = roleId;
            this.level = level;
            this.serverNo = serverNo;
            this.ext = ext;
        }
    }

    private final StandInServer server;
    private final AtomicLong nextOrder = new AtomicLong(1);
    private final Map<String, Order> orders = new ConcurrentHashMap<>();

    PayPaths(StandInServer server) {
        this.server = server;
        server.route("POST /sdk/pay/request", this::request);
        server.route("POST /sdk/pay/getOrderPayStatus", this::status);
        server.route("POST /V5/order/webpay", this::webPay);
        server.route("POST /v5/order/getNewPayLink", this::webPay);
        server.route("POST /V5/order/payment", this::payment);
        server.route("POST /V5/order/lists", this::lists);
        server.route("GET " + PAGE_PATH, this::page);
        server.route("GET " + SCRIPT_PATH, this::script);
        sCurrent = this;
    }

    /**
     * For tests only: marks the order paid, as a payment would. Returns whether the stand-in has an
     * order of that id.
     */
    public static boolean markPaid(String orderId) {
        StandInServer.start();
        Order order = orderId == null ? null : sCurrent.orders.get(orderId);
        if (order == null) {
            return false;
        }
        order.paid = true;
        System.out.println("stand-in: order " + orderId + " marked paid by the test");
        return true;
    }

    /* ---------------------------------------------------------------- paths */

    /**
     * POST /sdk/pay/request (fusion OrderRequest: order_id, order_name, amount, total_fee, server,
     * role, roleid, level, ext, ...): a new unpaid order. The answer names it (order_id), says who
     * collects the payment (check_pay, the app's setting: "1" the channel, else the official pay)
     * and gives back the amount (gold, in fen) and ext.
     */
    private void request(HttpExchange exchange) throws IOException, StandInServer.Refusal {
        StandInServer.Call call = server.readCall(exchange, StandInServer.FUSION);
        String cpOrderId = field(call, "order_id");
        if (cpOrderId.isEmpty()) {
            throw refusal(call, RET_BAD_ORDER, "The order has no order_id.");
        }
        long amount = amount(call);
        String id = String.format("%d%06d", System.currentTimeMillis() / 1000, nextOrder.getAndIncrement());
        Order order = new Order(id, call.app.id, cpOrderId, amount, field(call, "order_name"), field(call, "role"),
                field(call, "roleid"), field(call, "level"), field(call, "server"), field(call, "ext"));
        orders.put(id, order);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("order_id", id);
        data.put("check_pay", call.app.settings.get("check_pay"));
        data.put("gold", amount);
        data.put("ext", order.ext);
        server.reply(exchange, call.app, call.mode, 0, "success", data);
    }

    /**
     * POST /sdk/pay/getOrderPayStatus (OrderStatusRequest: order_id): pay_status and send_status, 1
     * once the order is paid (the goods count as sent with the payment), else 0.
     */
    private void status(HttpExchange exchange) throws IOException, StandInServer.Refusal {
        StandInServer.Call call = server.readCall(exchange, StandInServer.FUSION);
        Order order = order(call, field(call, "order_id"));
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("pay_status", order.paid ? 1 : 0);
        data.put("send_status", order.paid ? 1 : 0);
        server.reply(exchange, call.app, call.mode, 0, order.paid ? "paid" : "unpaid", data);
    }

    /**
     * POST /V5/order/webpay and /v5/order/getNewPayLink (official OrderRequest / NewOrderRequest:
     * token, cp_order_id, amount, order_name, server_no, rolename, roleid, level, extension): the
     * signed-in player takes up an order of the game for the same amount; the answer is the order's
     * pay page on this server (url) and the script the page is given (hackjs).
     */
    private void webPay(HttpExchange exchange) throws IOException, StandInServer.Refusal {
        StandInServer.Call call = server.readCall(exchange, StandInServer.OFFICIAL);
        Accounts.Account account = signedIn(call);
        Order order = order(call, field(call, "cp_order_id"));
        if (amount(call) != order.amount) {
            throw refusal(call, RET_BAD_AMOUNT, "The amount differs from order " + order.id + ".");
        }
        order.account = account.name;
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("url", StandInServer.BASE_URL + PAGE_PATH + "?order_id=" + order.id);
        data.put("hackjs", StandInServer.BASE_URL + SCRIPT_PATH);
        server.reply(exchange, call.app, call.mode, 0, "success", data);
    }

    /**
     * POST /V5/order/payment (PayChannelRequest: token, amount): the ways to pay that amount. The
     * stand-in holds no coins for the player and offers its web page alone, which is no sdk channel.
     */
    private void payment(HttpExchange exchange) throws IOException, StandInServer.Refusal {
        StandInServer.Call call = server.readCall(exchange, StandInServer.OFFICIAL);
        signedIn(call);
        long amount = amount(call);
        Map<String, Object> web = new LinkedHashMap<>();
        web.put("identify", "web");
        web.put("client_identify", "web");
        web.put("is_sdk", "0");
        web.put("name", "Web page");
        web.put("remarks", "");
        List<Object> payment = new ArrayList<>();
        payment.add(web);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("ln_coin", 0);
        data.put("ln_give", 0);
        data.put("ln_coin_text", "0");
        data.put("ln_tips", String.format("Pay %d.%02d on the web page.", amount / 100, amount % 100));
        data.put("payment", payment);
        server.reply(exchange, call.app, call.mode, 0, "success", data);
    }

    /**
     * POST /V5/order/lists (OrderListRequest: token, page from 1, size): the orders the signed-in
     * player took up, newest first, one page of them.
     */
    private void lists(HttpExchange exchange) throws IOException, StandInServer.Refusal {
        StandInServer.Call call = server.readCall(exchange, StandInServer.OFFICIAL);
        Accounts.Account account = signedIn(call);
        int page;
        int size;
        try {
            page = Integer.parseInt(field(call, "page"));
            size = Integer.parseInt(field(call, "size"));
        } catch (NumberFormatException e) {
            throw refusal(call, StandInServer.RET_BAD_REQUEST, "bad request: page and size are numbers");
        }
        List<Order> mine = new ArrayList<>();
        for (Order order : orders.values()) {
            if (account.name.equals(order.account)) {
                mine.add(order);
            }
        }
        mine.sort((a, b) -> b.id.compareTo(a.id));
        List<Object> list = new ArrayList<>();
        for (int i = Math.max(page - 1, 0) * size; i < mine.size() && list.size() < size; i++) {
            Order order = mine.get(i);
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("order_id", order.id);
            row.put("cp_order_id", order.cpOrderId);
            row.put("order_name", order.name);
            row.put("amount", order.amount);
            row.put("server_no", order.serverNo);
            row.put("rolename", order.role);
            row.put("pay_status", order.paid ? 1 : 0);
            row.put("time", order.time);
            list.add(row);
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("total", mine.size());
        data.put("page", page);
        data.put("list", list);
        server.reply(exchange, call.app, call.mode, 0, "success", data);
    }

    /**
     * GET /pay/order?order_id=...: the pay page of an order, a plain page that shows it and takes no
     * payment.
     */
    private void page(HttpExchange exchange) throws IOException {
        String query = exchange.getRequestURI().getQuery();
        String id = query != null && query.startsWith("order_id=") ? query.substring(9) : "";
        Order order = orders.get(id);
        if (order == null) {
            StandInServer.send(exchange, 404, "text/plain; charset=utf-8", "no such order", null);
            return;
        }
        String page = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>Pay</title></head><body>"
                + "<h1>Order " + html(order.id) + "</h1>"
                + "<p>" + html(order.name) + ": " + String.format("%d.%02d", order.amount / 100, order.amount % 100) + "</p>"
                + "<p>Role " + html(order.role) + ", server " + html(order.serverNo) + "</p>"
                + "<p>" + (order.paid ? "Paid." : "Not paid. The local stand-in takes no payment.") + "</p>"
                + "</body></html>";
        StandInServer.send(exchange, 200, "text/html; charset=utf-8", page, null);
    }

    /**
     * GET /pay/hack.js: the script the pay screen adds to each page it loads; it changes nothing.
     */
    private void script(HttpExchange exchange) throws IOException {
        StandInServer.send(exchange, 200, "application/javascript; charset=utf-8",
                "/* stand-in pay page script: it changes nothing on the page */\n", null);
    }

    /* ---------------------------------------------------------------- helpers */

    private Order order(StandInServer.Call call, String id) throws StandInServer.Refusal {
        Order order = orders.get(id);
        if (order == null || !order.appId.equals(appOf(call))) {
            throw refusal(call, RET_UNKNOWN_ORDER, "Unknown order " + id + ".");
        }
        return order;
    }

    /* the fusion app whose orders an app may see: its own, or for the official app the fusion app beside it */
    private String appOf(StandInServer.Call call) {
        if (StandInServer.FUSION.equals(call.app.kind)) {
            return call.app.id;
        }
        for (StandInServer.App app : server.apps.values()) {
            if (StandInServer.FUSION.equals(app.kind)) {
                return app.id;
            }
        }
        return "";
    }

    private long amount(StandInServer.Call call) throws StandInServer.Refusal {
        try {
            long amount = Long.parseLong(field(call, "amount"));
            if (amount > 0) {
                return amount;
            }
        } catch (NumberFormatException e) {
            // refused below
        }
        throw refusal(call, RET_BAD_AMOUNT, "The amount must be a whole number of fen above 0.");
    }

    private Accounts.Account signedIn(StandInServer.Call call) throws StandInServer.Refusal {
        Accounts.Account account = server.accounts.byToken(field(call, "token"));
        if (account == null) {
            throw refusal(call, RET_BAD_TOKEN, "Your login has expired: log in again.");
        }
        return account;
    }

    private static String html(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
