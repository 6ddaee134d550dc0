/*
 * Tests the native pay screen. A signed-in game pays through the bridge, and the web order's id is
 * cut from the pay page URL and handed to PyActivity.startGetPayChannel. The screen shows the
 * goods and the amount, opens the same pay page and finishes. A presenter on that screen then
 * places an order for a route whose SDK it cannot find, and the game gets the refusal.
 */
package com.valrovan.official.activity;

import static com.valrovan.sdk.logic.OrderManagerTest.PAY_JSON;
import static com.valrovan.sdk.logic.LoginQrManagerTest.await;
import static com.valrovan.sdk.logic.LoginQrManagerTest.id;
import static com.valrovan.sdk.logic.LoginQrManagerTest.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import com.valrovan.Game;
import com.valrovan.host.StandInServer;
import com.valrovan.official.contract.impl.PayPresenter;
import com.valrovan.sdk.logic.LoginQrManagerTest;
import com.valrovan.unityplugins.ValroVanSdkBridge;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The native pay screen (deprecated, started by its own public method): its web order and its SDK routes. */
@RunWith(RobolectricTestRunner.class)
public class PyActivityTest {

    @After
    public void reseedTheServer() {
        StandInServer.start().stop();
    }

    @Test
    public void theScreenPlacesTheWebOrderAndOpensItsPage() throws Exception {
        Activity game = LoginQrManagerTest.signIn();
        ValroVanSdkBridge.pay(PAY_JSON);
        String url = open(PyWebViewActivity.class).getIntent().getStringExtra(PyWebViewActivity.EXTRA_URL);
        // The id is everything after "order_id=", whose nine characters are skipped, so this holds
        // only while order_id is the URL's last parameter.
        String orderId = url.substring(url.indexOf("order_id=") + 9);

        // The amount 600 is shown as "￥6.0", so the screen reads amounts in hundredths: 600 / 100
        // = 6.0.
        PyActivity.startGetPayChannel(game, orderId, "60 gems", 600, "s1", "r1", "Ann", "3", "x", true);
        PyActivity screen = open(PyActivity.class);
        assertEquals("60 gems", ((TextView) screen.findViewById(id("ln4_py_info_goodname_txt"))).getText().toString());
        assertEquals("￥6.0", ((TextView) screen.findViewById(id("ln4_py_info_amount_txt"))).getText().toString());

        PyWebViewActivity page = open(PyWebViewActivity.class);
        assertEquals(url, page.getIntent().getStringExtra(PyWebViewActivity.EXTRA_URL));
        // Two accepted webpay orders are counted: one from the bridge's pay call and one placed by
        // the screen.
        assertEquals(2, Game.count("stand-in: /V5/order/webpay -> ret 0"));
        assertTrue(screen.isFinishing());

        // The UnionPay route: its order, then the SDK it looks for by reflection, absent here
        new PayPresenter(screen, screen).placeUPPayOrder(orderId, "60 gems", 600, "", "s1", "r1", "Ann", "3", "x");
        // The wait is for a third accepted webpay order, the one this presenter places before it
        // looks for the SDK.
        await("stand-in: /V5/order/webpay -> ret 0", 3);
        JSONObject answer = Game.awaitMessage(ValroVanSdkBridge.PAY);
        // The reply carries -106 and the screen's own not-supported string, read by resource name.
        assertEquals(-106, answer.getInt("error_code"));
        assertEquals(screen.getString(screen.getResources().getIdentifier("ln4_py_up_not_support", "string",
                screen.getPackageName())), answer.getString("error_msg"));
    }
}
