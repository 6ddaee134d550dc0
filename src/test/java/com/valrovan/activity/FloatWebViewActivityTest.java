package com.valrovan.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.valrovan.Game;
import com.valrovan.host.StandInServer;
import com.valrovan.sdk.common.DeviceState;
import com.valrovan.sdk.common.SdkSettings;
import com.valrovan.sdk.logic.LoginQrManagerTest;
import com.valrovan.sdk.open.ValroVanSdk;
import com.valrovan.unityplugins.ValroVanSdkBridge;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Web pages over the game: bind phone and valrovanOpenWeb through the server's redirect. */
@RunWith(RobolectricTestRunner.class)
public class FloatWebViewActivityTest {

    @After
    public void reseedTheServer() {
        StandInServer.start().stop();
    }

    private static String pageOf(FloatWebViewActivity page) {
        // The WebView must be the first child of the page's content view; any other view in that
        // place makes the cast fail.
        ViewGroup content = (ViewGroup) page.findViewById(android.R.id.content);
        return shadowOf((WebView) content.getChildAt(0)).getLastLoadedUrl();
    }

    @Test
    public void bindPhoneOpensThePageTheServerGaveForTheSession() throws Exception {
        LoginQrManagerTest.signIn();

        ValroVanSdkBridge.valrovanInvokeMethod("bindPhone", "");

        FloatWebViewActivity page = LoginQrManagerTest.open(FloatWebViewActivity.class);
        assertEquals(StandInServer.BASE_URL + "/uc/user/bind?access_token=" + DeviceState.initResult.getAccessToken(),
                pageOf(page));
        // Exactly one redirect request is allowed: a second request for the same page would make
        // the count 2.
        assertEquals(1, Game.count("stand-in: /sdk/user/redirect -> ret 0"));
    }

    @Test
    public void aUrlTheServerRefusesOpensAsItWasGiven() throws Exception {
        Activity game = LoginQrManagerTest.signIn();

        ValroVanSdk.getInstance(game).valrovanOpenWeb(game, "market://details?id=1");

        FloatWebViewActivity page = LoginQrManagerTest.open(FloatWebViewActivity.class);
        assertEquals("market://details?id=1", pageOf(page));
        assertEquals(1, Game.count("stand-in: /sdk/user/redirect -> ret 113 unsupported url"));
        // The page still opens with the refused URL unchanged, and the connect-error text is the
        // latest toast shown.
        assertEquals(SdkSettings.StringResources.httpConnectError, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void bindPhoneWithoutALoginOpensNothing() throws Exception {
        Game.start();
        ValroVanSdkBridge.init("{\"appId\":\"1001\",\"appSecret\":\"f7a165039568e824\"}");
        Game.awaitMessage(ValroVanSdkBridge.INIT);

        ValroVanSdkBridge.valrovanInvokeMethod("bindPhone", "");
        // Nothing can be awaited here, because the test checks that no request comes; it only
        // sleeps 300 ms and runs the main looper once before counting.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(0, Game.count("stand-in: /sdk/user/redirect"));
    }
}
