package com.valrovan.unityplugins;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.valrovan.Game;
import com.valrovan.host.StandInServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ValroVanSdkBridgeTest {

    private static final String INIT_JSON = "{\"appId\":\"1001\",\"appSecret\":\"f7a165039568e824\"}";

    @Before
    public void startTheGame() throws InterruptedException {
        Game.start();
    }

    @After
    public void reseedTheServer() {
        StandInServer.start().stop();
    }

    @Test
    public void initSucceedsOnceAndASecondInitAnswersWithoutARequest() throws Exception {
        ValroVanSdkBridge.init(INIT_JSON);
        JSONObject first = Game.awaitMessage(ValroVanSdkBridge.INIT);
        assertEquals("0", first.getString("result_code"));
        // Init sends two requests, one to /sdk/app/initialize and one to /v5/app/initialize, and
        // each is counted once.
        assertEquals(1, Game.count("stand-in: /sdk/app/initialize -> ret 0"));
        assertEquals(1, Game.count("stand-in: /v5/app/initialize -> ret 0"));

        ValroVanSdkBridge.init(INIT_JSON);
        assertEquals("0", Game.awaitMessage(ValroVanSdkBridge.INIT).getString("result_code"));
        // These counts match the path without the ret suffix and still stay at one, so the second
        // init answered without a request to either endpoint.
        assertEquals(1, Game.count("stand-in: /sdk/app/initialize"));
        assertEquals(1, Game.count("stand-in: /v5/app/initialize"));
    }

    @Test
    public void initReportsTheServersRefusalOfAnUnknownApp() throws Exception {
        StandInServer.start().removeApp("2001");

        ValroVanSdkBridge.init(INIT_JSON);

        JSONObject answer = Game.awaitMessage(ValroVanSdkBridge.INIT);
        assertEquals("-1", answer.getString("result_code"));
        assertEquals("unknown app: 2001", answer.getString("error_msg"));
    }

    @Test
    public void aPayMissingARequiredFieldTellsTheGameItFailed() throws Exception {
        ValroVanSdkBridge.pay("{\"order_id\":\"o1\",\"amount\":100}");

        JSONObject answer = Game.awaitMessage(ValroVanSdkBridge.PAY);
        assertEquals("-1", answer.getString("result_code"));
        // error_msg carries the JSON library's text for the missing good_name key.
        assertEquals("No value for good_name", answer.getString("error_msg"));
    }

    @Test
    public void theGameHelpersComputeTheirValues() {
        String uuid = ValroVanSdkBridge.getUuid();
        // getUuid returns the lowercase 8-4-4-4-12 hex form and gives the same value on a second
        // call.
        assertTrue(uuid.matches("[0-9a-f]{8}-[0-9a-f]{4}-[0-9a-f]{4}-[0-9a-f]{4}-[0-9a-f]{12}"));
        assertEquals(uuid, ValroVanSdkBridge.getUuid());
        assertFalse(ValroVanSdkBridge.isRoot());
        // Robolectric's device reports the generic build of an emulator
        assertTrue(ValroVanSdkBridge.isEmulator());
    }
}
