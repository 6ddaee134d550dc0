/*
 * Exercises the native side of the page bridge. The call helper builds a CallNativeRequest whose
 * callback name is funcName plus "Done", serializes it with Gson, and hands it to the WebView's
 * "valrovanJS" interface on a separate thread before idling the main looper. The first test opens
 * an SDK page and calls the built-in methods for links, an unknown name, image saving with its
 * permission prompt, and the centred web dialog. The second registers an Adapter with RxUtil and
 * checks that only annotated methods run and that the answer is loaded into the page as
 * JavaScript.
 */
package com.valrovan.sdk.jsbridge.reactive;

import static com.valrovan.sdk.notifications.NotificationsManagerTest.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.google.gson.Gson;
import com.valrovan.Game;
import com.valrovan.activity.FloatWebViewActivity;
import com.valrovan.host.StandInServer;
import com.valrovan.sdk.jsbridge.LnJsWebView;
import com.valrovan.sdk.jsbridge.dto.CallNativeRequest;
import com.valrovan.sdk.jsbridge.logic.CallJsHandler;
import com.valrovan.sdk.jsbridge.reactive.annotation.ValroVanJavascriptCallback;
import com.valrovan.sdk.jsbridge.reactive.annotation.ValroVanJavascriptInterface;
import com.valrovan.sdk.logic.LoginQrManagerTest;
import com.valrovan.sdk.open.ValroVanSdk;
import com.valrovan.sdk.view.CenterWebViewDialog;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** SDK web pages calling native code through valrovanJS, and the answer going back to the page. */
@RunWith(RobolectricTestRunner.class)
public class RxUtilTest {

    @After
    public void stopTheServer() {
        StandInServer.start().stop();
    }

    /** What a page does: valrovanJS.onNativeMethods(json), on WebView's bridge thread. */
    private static void call(WebView page, String funcName, String... params) throws InterruptedException {
        CallNativeRequest request = new CallNativeRequest();
        request.setFuncName(funcName);
        request.setParams(params);
        request.setCallbackFunc(funcName + "Done");
        final String json = new Gson().toJson(request);
        // Looked up by the name the page uses, as registered on the WebView.
        final IWebViewJavaScriptFunction bridge = (IWebViewJavaScriptFunction) shadowOf(page).getJavascriptInterface("valrovanJS");
        // Run on its own thread and joined, so the handler sees a call from off the main thread
        // and finishes before the looper is idled.
        Thread thread = new Thread(() -> bridge.onNativeMethods(json), "JavaBridge");
        thread.start();
        thread.join();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void anSdkPageOpensLinksSavesTheImageAndOpensTheRaffleWhichClosesItself() throws Exception {
        Activity game = Game.start();
        ValroVanSdk.getInstance(game).valrovanOpenWeb(game, StandInServer.BASE_URL + "/protocol.html");
        shadowOf(Looper.getMainLooper()).idle();
        Activity web = Robolectric.buildActivity(FloatWebViewActivity.class, shadowOf(game).getNextStartedActivity()).setup().get();
        WebView page = (WebView) ((ViewGroup) web.findViewById(android.R.id.content)).getChildAt(0);

        call(page, "openUrl", "https://example.com/help");
        // openUrl starts an activity from the page's activity, carrying the URL as its data.
        assertEquals("https://example.com/help", shadowOf(web).getNextStartedActivity().getDataString());
        Dialog before = ShadowDialog.getLatestDialog();
        // An unknown name must neither start an activity nor show a dialog, so the latest dialog
        // is still the one from before.
        call(page, "noSuchMethod", "x");
        assertNull(shadowOf(web).getNextStartedActivity());
        assertEquals(before, ShadowDialog.getLatestDialog());
        call(page, "saveImg", StandInServer.BASE_URL + "/popup/picture.png");
        // the page's activity asks for storage, and the player allows it
        ShadowDialog.getLatestDialog().findViewById(LoginQrManagerTest.id("btn_permission_docs_confirm")).performClick();
        ShadowActivity.PermissionsRequest asked = shadowOf(web).getLastRequestedPermission();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked.requestedPermissions);
        // Both results are 0, PackageManager.PERMISSION_GRANTED.
        web.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{0, 0});
        // Polled with until, because the toast has not appeared by the time the permission result
        // returns.
        assertTrue(until(() -> ShadowToast.showedToast("二维码已保存到相册中,请使用微信扫一扫添加客服。")));

        call(page, "openCenterWebView", StandInServer.BASE_URL + "/protocol.html");
        CenterWebViewDialog raffle = (CenterWebViewDialog) ShadowDialog.getLatestDialog();
        assertEquals(StandInServer.BASE_URL + "/protocol.html", shadowOf(raffle.getWebView()).getLastLoadedUrl());
        // closeRaffle is sent through the dialog's own WebView, and the dialog dismisses itself.
        call(raffle.getWebView(), "closeRaffle");
        assertFalse(raffle.isShowing());
    }

    /** A page's adapter: one method the page may call, one it may not, and the answer's carrier. */
    public static class Adapter {
        /**
         * Set by whichever method ran; null means none did.
         */
        public String got;

        /**
         * Only methods with this annotation are reachable from the page; the CallJsHandler
         * parameter receives the handler that answers it.
         */
        @ValroVanJavascriptInterface
        public void share(String text, CallJsHandler back) {
            got = text;
            back.postCallback(0, "shared " + text);
        }

        /**
         * Not annotated, so a page call to it must leave got null.
         */
        public void secret(String text) {
            got = "secret " + text;
        }

        /**
         * Carries the callback annotation and adds nothing to CallJsHandler.
         */
        @ValroVanJavascriptCallback
        public static class Back extends CallJsHandler {
        }
    }

    @Test
    public void onlyAnnotatedMethodsAnswerAndTheCallbackGoesToThePage() throws Exception {
        Activity game = Game.start();
        // Built directly on the game activity with no attribute set.
        LnJsWebView page = new LnJsWebView(game, null);
        Adapter adapter = new Adapter();
        // Ties the adapter's annotated methods to this page's bridge; unregister at the end
        // removes the adapter from RxUtil.get().
        RxUtil.get().register(page, adapter);

        call(page, "secret", "a");
        assertNull(adapter.got);
        call(page, "share", "b");
        assertEquals("b", adapter.got);
        // The answer is loaded as a javascript: URL calling shareCallBack with the request's
        // callback name, the postCallback text as the only param, and status 0.
        assertEquals("javascript:shareCallBack({\"funcName\":\"shareDone\",\"params\":[\"shared b\"],\"status\":0});",
                shadowOf(page).getLastLoadedUrl());
        // A null param reaches share as an empty string, not null.
        call(page, "share", (String) null);
        assertEquals("", adapter.got);
        RxUtil.get().unregister(adapter);
    }
}
