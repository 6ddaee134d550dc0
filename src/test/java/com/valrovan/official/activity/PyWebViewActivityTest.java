/*
 * Tests the pay page opened by a bridge pay call or by Api.valroVanCharge. The page loads the URL
 * from its EXTRA_URL intent extra, injects a script tag once WebView reports the page finished,
 * and reports results through the object registered as "valrovanJS". A reported payment sends
 * result code 0 to the game and finishes the page. Closing the page cancels with -102, while a
 * status set before back is sent as the error code. The charge-at-URL route places no server order
 * and passes the amount to its listener.
 */
package com.valrovan.official.activity;

import static com.valrovan.sdk.logic.OrderManagerTest.PAY_JSON;
import static com.valrovan.sdk.logic.LoginQrManagerTest.id;
import static com.valrovan.sdk.logic.LoginQrManagerTest.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;

import com.valrovan.Game;
import com.valrovan.host.StandInServer;
import com.valrovan.official.open.Api;
import com.valrovan.official.open.CallbackHelper;
import com.valrovan.official.vo.PayResult;
import com.valrovan.sdk.logic.LoginQrManagerTest;
import com.valrovan.sdk.logic.OrderManagerTest;
import com.valrovan.unityplugins.ValroVanSdkBridge;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The pay page: what it loads and injects, and the results its page reports through valrovanJS. */
@RunWith(RobolectricTestRunner.class)
public class PyWebViewActivityTest {

    @After
    public void reseedTheServer() {
        StandInServer.start().stop();
    }

    @Test
    public void thePageGetsItsScriptAndItsReportedPaymentReachesTheGame() throws Exception {
        LoginQrManagerTest.signIn();
        ValroVanSdkBridge.pay(PAY_JSON);
        PyWebViewActivity page = open(PyWebViewActivity.class);
        WebView web = page.findViewById(id("ln4_webview_webview"));
        // Before the page reports that it has finished, the last loaded URL is still the one from
        // the intent extra.
        assertEquals(page.getIntent().getStringExtra(PyWebViewActivity.EXTRA_URL), shadowOf(web).getLastLoadedUrl());

        // the page has loaded, as WebView tells its client
        shadowOf(web).getWebViewClient().onPageFinished(web, shadowOf(web).getLastLoadedUrl());
        // Finishing the page makes it load a javascript: URL that adds a script element for the
        // server's /pay/hack.js, so the last loaded URL is now that injection; the assertion
        // matches its text exactly, double space included.
        String injected = shadowOf(web).getLastLoadedUrl();
        assertTrue(injected, injected.startsWith("javascript:")
                && injected.contains("script.src  = '" + StandInServer.BASE_URL + "/pay/hack.js'"));

        ((PyWebViewActivity) shadowOf(web).getJavascriptInterface("valrovanJS")).payCallback(0);
        JSONObject answer = Game.awaitMessage(ValroVanSdkBridge.PAY);
        assertEquals("0", answer.getString("result_code"));
        // A reported payment also finishes the page, so no second result can come from it.
        assertTrue(page.isFinishing());
    }

    @Test
    public void closingThePageCancelsAndAFailedStatusKeepsItsCode() throws Exception {
        LoginQrManagerTest.signIn();
        ValroVanSdkBridge.pay(PAY_JSON);
        PyWebViewActivity page = open(PyWebViewActivity.class);
        // close() reports a cancel: error code -102, with the page's cancel string as the message.
        page.close();
        JSONObject answer = Game.awaitMessage(ValroVanSdkBridge.PAY);
        assertEquals(-102, answer.getInt("error_code"));
        assertEquals(page.getString(page.getResources().getIdentifier("ln4_py_cancel", "string", page.getPackageName())),
                answer.getString("error_msg"));

        ValroVanSdkBridge.pay(PAY_JSON);
        page = open(PyWebViewActivity.class);
        // Status 7 is stored first, so back reports 7 as the error code instead of the cancel.
        page.payStatus(7);
        page.onBackPressed();
        assertEquals(7, Game.awaitMessage(ValroVanSdkBridge.PAY).getInt("error_code"));
    }

    @Test
    public void payingAtAGivenUrlOpensThePageWithoutAnOrder() throws Exception {
        Activity game = Game.start();
        ValroVanSdkBridge.init(OrderManagerTest.INIT_JSON);
        Game.awaitMessage(ValroVanSdkBridge.INIT);
        // Integer.MIN_VALUE marks that neither listener method has run; an array is used so that
        // the anonymous listener can write the value.
        final int[] result = new int[]{Integer.MIN_VALUE};
        String url = StandInServer.BASE_URL + "/protocol.html";
        // The page URL, the script URL and the amount 300 go straight to the charge, with no order
        // placed first.
        Api.getInstance().valroVanCharge(game, url, "http://127.0.0.1:38417/pay/hack.js", 300,
                new CallbackHelper.OnChargeListener() {
                    @Override
                    public void onSuccess(PayResult payResult) {
                        result[0] = (int) payResult.getAmount();
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        result[0] = code;
                    }
                });

        PyWebViewActivity page = open(PyWebViewActivity.class);
        assertEquals(url, shadowOf((WebView) page.findViewById(id("ln4_webview_webview"))).getLastLoadedUrl());
        page.payCallback(0);
        // Queued main-thread work runs so that the listener has been called before the result is
        // read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // onSuccess ran and stored the PayResult amount cast to int, so the 300 passed in comes
        // back unchanged.
        assertEquals(300, result[0]);
        // Neither the web order path nor the SDK pay path was counted, so this route placed no
        // order.
        assertEquals(0, Game.count("stand-in: /V5/order/webpay"));
        assertEquals(0, Game.count("stand-in: /sdk/pay/request"));
    }
}
