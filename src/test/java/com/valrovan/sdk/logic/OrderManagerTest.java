package com.valrovan.sdk.logic;

import static com.valrovan.sdk.logic.LoginQrManagerTest.await;
import static com.valrovan.sdk.logic.LoginQrManagerTest.id;
import static com.valrovan.sdk.logic.LoginQrManagerTest.open;
import static com.valrovan.sdk.logic.LoginQrManagerTest.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.valrovan.Game;
import com.valrovan.activity.FusionNoticeDialogActivity;
import com.valrovan.host.StandInServer;
import com.valrovan.official.activity.CertActivity;
import com.valrovan.official.activity.NoticeDialogActivity;
import com.valrovan.official.activity.PyWebViewActivity;
import com.valrovan.official.common.Constant;
import com.valrovan.official.common.ValroVanContext;
import com.valrovan.official.open.Api;
import com.valrovan.official.open.CallbackHelper;
import com.valrovan.official.vo.PayResult;
import com.valrovan.official.vo.CertResult;
import com.valrovan.sdk.common.DeviceState;
import com.valrovan.unityplugins.ValroVanSdkBridge;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

/**
 * The game's charge: the SDK order, the switches and gates before it, and the official web pay it
 * hands on to. The helpers here (signIn, open, await) serve the other pay tests too.
 */
@RunWith(RobolectricTestRunner.class)
public class OrderManagerTest {

    /**
     * This is public so OrderStatusCheckerTest can init with the same app. App 1001 is also the
     * app whose settings fusionSetting edits.
     */
    public static final String INIT_JSON = "{\"appId\":\"1001\",\"appSecret\":\"f7a165039568e824\"}";
    /**
     * The amount 600 comes back as the pay page's money extra and as the cloud order's amount. The
     * page shows it as 6.00, so the amount is counted in hundredths.
     */
    public static final String PAY_JSON = "{\"order_id\":\"g-1\",\"good_name\":\"60 gems\",\"amount\":600,"
            + "\"server_id\":\"s1\",\"role_name\":\"Ann\",\"role_level\":\"3\",\"extension\":\"x\"}";

    @After
    public void reset() {
        // DeviceState.cloudGame is static, and the cloud test sets it to "1". Without this reset,
        // later tests would send their charges as a broadcast instead of an order.
        DeviceState.cloudGame = "0";
        StandInServer.start().stop();
    }

    @SuppressWarnings("unchecked")
    private static void fusionSetting(String name, String value) {
        Map<String, Object> apps = ReflectionHelpers.getField(StandInServer.start(), "apps");
        Map<String, Object> settings = ReflectionHelpers.getField(apps.get("1001"), "settings");
        settings.put(name, value);
    }

    @Test
    public void theChargeMakesAnOrderAndOpensThePayPageTheServerGave() throws Exception {
        signIn();
        ValroVanSdkBridge.pay(PAY_JSON);

        // The open helper idles the main looper until the pay activity is started and fails after
        // ten seconds.
        PyWebViewActivity page = open(PyWebViewActivity.class);
        String url = page.getIntent().getStringExtra(PyWebViewActivity.EXTRA_URL);
        assertTrue(url, url.startsWith(StandInServer.BASE_URL + "/pay/order?order_id="));
        assertEquals(600, page.getIntent().getLongExtra(PyWebViewActivity.EXTRA_PAY_MONEY, 0));
        // Exactly one SDK order request and one official webpay call are made for one charge.
        assertEquals(1, Game.count("stand-in: /sdk/pay/request -> ret 0"));
        assertEquals(1, Game.count("stand-in: /V5/order/webpay -> ret 0"));
        // the order the page shows carries the game's goods, role and server
        try (InputStream in = new URL(url).openStream()) {
            String html = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            assertTrue(html, html.contains("60 gems: 6.00") && html.contains("Role Ann, server s1") && html.contains("Not paid"));
        }
    }

    @Test
    public void aChargeBeforeInitIsRefusedWithMinus104() throws Exception {
        Game.start();
        // No init has run, so the bridge answers -104 and sends nothing to the server.
        ValroVanSdkBridge.pay(PAY_JSON);

        JSONObject answer = Game.awaitMessage(ValroVanSdkBridge.PAY);
        assertEquals(-104, answer.getInt("error_code"));
        assertEquals(0, Game.count("stand-in: /sdk/pay/request"));
    }

    @Test
    public void thePayNoticeComesBeforeTheOrder() throws Exception {
        signIn();
        // A non-empty pay notice in the init result makes the charge show the notice first.
        DeviceState.initResult.setPayNotice("<p>Double gems today</p>");
        ValroVanSdkBridge.pay(PAY_JSON);

        FusionNoticeDialogActivity notice = open(FusionNoticeDialogActivity.class);
        // While the notice is open nothing is ordered; only its OK button lets the charge go on.
        assertEquals(0, Game.count("stand-in: /sdk/pay/request"));
        notice.findViewById(id("lnfusion_notice_ok_btn")).performClick();
        // Waits for the webpay call, then checks that the SDK order was made exactly once.
        await("stand-in: /V5/order/webpay -> ret 0", 1);
        assertEquals(1, Game.count("stand-in: /sdk/pay/request -> ret 0"));
    }

    @Test
    public void payDisabledByTheOfficialInitIsRefusedAfterItsNotice() throws Exception {
        signIn();
        // With pay off in the official context's init result, the charge shows a notice. Once that
        // is closed it answers -102 with the pay-disabled message and never calls webpay.
        ValroVanContext.initResultBean.is_pay = false;
        ValroVanSdkBridge.pay(PAY_JSON);

        NoticeDialogActivity notice = open(NoticeDialogActivity.class);
        notice.findViewById(id("ln4_notice_close_btn")).performClick();
        JSONObject answer = Game.awaitMessage(ValroVanSdkBridge.PAY);
        assertEquals(-102, answer.getInt("error_code"));
        assertEquals(Constant.Message.PAY_DISABLE_MESSAGE, answer.getString("error_msg"));
        assertEquals(0, Game.count("stand-in: /V5/order/webpay"));
    }

    @Test
    public void anOrderTheServerDoesNotKnowIsRefusedWithItsMessage() throws Exception {
        signIn();
        // There are two slots, code and message, for the listener to fill. failure[0] stays null
        // until a callback runs, and that ends the wait loop below.
        final Object[] failure = new Object[2];
        Api.getInstance().valroVanCharge(RuntimeEnvironment.getApplication(), "g-404", "60 gems",
                600, "s1", "Ann", "3", true, "x", new CallbackHelper.OnChargeListener() {
                    @Override
                    public void onSuccess(PayResult result) {
                        failure[0] = "paid";
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        failure[0] = code;
                        failure[1] = msg;
                    }
                });
        await("stand-in: /V5/order/webpay -> ret 131", 1);
        // Waits up to 500 passes of 10 ms, about five seconds, for the listener's answer to arrive
        // through the main looper.
        for (int i = 0; i < 500 && failure[0] == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // The server's ret 131 reaches the listener as -102, carrying the server's message text.
        assertEquals(-102, failure[0]);
        assertEquals("Unknown order g-404.", failure[1]);
    }

    @Test
    public void checkPayRoutesTheOrder() throws Exception {
        signIn();
        // check_pay "0" with the channel switches off: the official pay at once
        ValroVanSdkBridge.pay(PAY_JSON);
        open(PyWebViewActivity.class);
        // So far one initialize call has been made, with check_pay at its default.
        assertEquals(1, Game.count("stand-in: /v5/app/initialize -> ret 0"));

        // check_pay "1" with the switches off: the channel platform is initialised first, then pays
        fusionSetting("check_pay", "1");
        ValroVanSdkBridge.pay(PAY_JSON);
        open(PyWebViewActivity.class);
        // With check_pay "1", the charge adds one initialize call and still reaches webpay, so
        // both counts are now 2.
        assertEquals(2, Game.count("stand-in: /v5/app/initialize -> ret 0"));
        assertEquals(2, Game.count("stand-in: /V5/order/webpay -> ret 0"));
    }

    @Test
    public void theRealNameGateHoldsTheOrderUntilTheNameIsRegistered() throws Exception {
        signIn();
        // what a login answer asking for the real name leaves, under init's anti-addiction switch
        ValroVanContext.certResult = CertResult.parseResult("0", "0");
        DeviceState.initResult.setAntiAddiction(true);

        ValroVanSdkBridge.pay(PAY_JSON);
        CertActivity cert = open(CertActivity.class);
        // Closing the real-name page without submitting drops the charge, so no SDK order is made.
        cert.findViewById(id("lnfusion_cert_close_ibtn")).performClick();
        // One more idle gives any request the close posts a chance to run before the count is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, Game.count("stand-in: /sdk/pay/request"));

        // The gate is still set for the second charge, which opens the real-name page again.
        ValroVanSdkBridge.pay(PAY_JSON);
        cert = open(CertActivity.class);
        ((EditText) cert.findViewById(id("lnfusion_cert_name_edt"))).setText("Ann Lee");
        ((EditText) cert.findViewById(id("lnfusion_cert_num_edt"))).setText("110101199001011234");
        // After the submit, the certification is logged first and then the held charge reaches the
        // SDK order.
        cert.findViewById(id("lnfusion_cert_submit_btn")).performClick();
        await("stand-in: /V5/user/certification -> ret 0", 1);
        await("stand-in: /sdk/pay/request -> ret 0", 1);
    }

    @Test
    public void aCloudGameSendsTheOrderToTheCloudAppInstead() throws Exception {
        signIn();
        // Marks the game as cloud-hosted; reset() sets it back to "0".
        DeviceState.cloudGame = "1";
        ValroVanSdkBridge.pay(PAY_JSON);
        // A single idle is enough for the broadcast, and no order request goes to the server.
        shadowOf(Looper.getMainLooper()).idle();

        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        // The last broadcast sent is taken as the payment one.
        Intent payment = sent.get(sent.size() - 1);
        assertEquals("com.sqtech.sqcloud.game.PAYMENT_URL", payment.getAction());
        assertEquals("com.sqtech.sqcloud", payment.getPackage());
        // The payment_url extra holds the order as JSON, not a URL. It carries the game's order
        // id, the amount and the SDK access token.
        JSONObject order = new JSONObject(payment.getStringExtra("payment_url"));
        assertEquals("g-1", order.getString("orderId"));
        assertEquals(600, order.getLong("amount"));
        assertEquals(DeviceState.initResult.getAccessToken(), order.getString("access_token"));
        assertEquals(0, Game.count("stand-in: /sdk/pay/request"));
    }
}
