package com.valrovan.sdk.notifications.dialog;

import static com.valrovan.sdk.notifications.NotificationsManagerTest.ROLE_JSON;
import static com.valrovan.sdk.notifications.NotificationsManagerTest.await;
import static com.valrovan.sdk.notifications.NotificationsManagerTest.playing;
import static com.valrovan.sdk.notifications.NotificationsManagerTest.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.valrovan.Game;
import com.valrovan.host.GamePaths;
import com.valrovan.host.PushServer;
import com.valrovan.host.StandInServer;
import com.valrovan.sdk.logic.RebateManager;
import com.valrovan.sdk.notifications.NotificationsManager;
import com.valrovan.sdk.notifications.activity.LNNotificationsAnimationActivity;
import com.valrovan.sdk.notifications.dialogs.NativePopupDialog;
import com.valrovan.sdk.notifications.dialogs.PicturePopupDialog;
import com.valrovan.sdk.notifications.dialogs.WebPopupDialog;
import com.valrovan.sdk.notifications.jsbridge.JsBridge;
import com.valrovan.sdk.notifications.websocket.response.AnnounceContent;
import com.valrovan.sdk.view.LnWebViewDialog;
import com.valrovan.unityplugins.ValroVanSdkBridge;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Each popup the server pushes, one at a time; the queue moving on however one closes; the red dot and the actions. */
@RunWith(RobolectricTestRunner.class)
public class DialogQueueManagerTest {

    private static final String PICTURE = StandInServer.BASE_URL + "/popup/picture.png";
    private static final String PAGE = StandInServer.BASE_URL + "/protocol.html";
    /**
     * A webview popup whose action is toast: calling its action through the JS bridge shows
     * "Thanks" before the next popup, and the data carries the page size and the full screen size.
     */
    private static final String WEB = "{\"scene\":\"webview\",\"action\":\"toast\",\"data\":{\"page_link\":\"" + PAGE
            + "\",\"toast\":\"Thanks\",\"wv_width\":800,\"wv_height\":1000,\"full_width\":1080,\"full_height\":1920}}";
    /**
     * Shared by every test in the class; it holds the dialog that next last returned.
     */
    private static Dialog seen;

    @After
    public void tearDown() {
        NotificationsManager.getInstance().destroy(null);
        StandInServer.start().stop();
    }

    /** Runs the app until a popup other than the last one returned shows; it must be of that kind. */
    public static <T extends Dialog> T next(Class<T> type) throws InterruptedException {
        // A dialog counts only if it is showing and differs from seen, so the one just returned,
        // even while still the latest, never satisfies the wait. When until gives up after its ten
        // seconds, the message names the awaited type, and type.cast throws if a different kind of
        // dialog came.
        assertTrue("no new " + type.getSimpleName(), until(() -> ShadowDialog.getLatestDialog() != seen
                && ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()));
        seen = ShadowDialog.getLatestDialog();
        return type.cast(seen);
    }

    /**
     * Ids are looked up by name in the dialog context's package at runtime; getIdentifier gives 0
     * for a name it does not know.
     */
    public static View view(Dialog dialog, String name) {
        return dialog.findViewById(dialog.getContext().getResources().getIdentifier(name, "id",
                dialog.getContext().getPackageName()));
    }

    /**
     * The data is put in as it stands, so it must already be JSON object text.
     */
    private static String proto(String action, String data) {
        return "{\"scene\":\"proto\",\"action\":\"" + action + "\",\"data\":" + data + "}";
    }

    /**
     * As the tests use it, push_close_type "1" gives the picture a don't-show-today box that is
     * ticked before closing, and "0" leaves that box gone.
     */
    private static String picture(String closeType, int ruleId) {
        return "{\"scene\":\"picture\",\"action\":\"close\",\"data\":{\"pic_url\":\"" + PICTURE + "\",\"is_jump\":1,\"url\":"
                + "\"https://example.com/event\",\"push_close_type\":\"" + closeType + "\",\"close_text\":\"Not today\",\"rule_id\":" + ruleId + "}}";
    }

    private static String text(Dialog dialog) {
        return ((TextView) view(dialog, "ln_notifications_tv_message")).getText().toString();
    }

    /**
     * Polls the game activity's shadow until an activity start is recorded; each call takes one
     * intent off that record.
     */
    private static Intent started(Activity game) throws InterruptedException {
        Intent[] intent = new Intent[1];
        until(() -> (intent[0] = shadowOf(game).getNextStartedActivity()) != null);
        return intent[0];
    }

    @Test
    public void theNativeWebAndPicturePopupsShowInTurnWithTheirActionsAndReports() throws Exception {
        Activity game = playing();
        GamePaths.publishPopup(3600);
        PushServer.push(proto("toast", "{\"text\":\"Level 80 reward\",\"toast\":\"Claimed\",\"bg\":\"" + PICTURE + "\",\"bg_ac\":\"close\"}"));
        PushServer.push(WEB);
        PushServer.push(picture("1", 101));

        // Three popups were pushed but only the first shows, so once all three announces have
        // arrived, two are left waiting in the queue.
        NativePopupDialog proto = next(NativePopupDialog.class);
        assertEquals("Level 80 reward", text(proto));
        ImageView background = (ImageView) view(proto, "ln_notifications_iv_background");
        assertTrue(until(() -> background.getDrawable() instanceof BitmapDrawable));
        await("push: announce", 3);
        assertEquals(2, DialogQueueManager.getInstance().size());
        // The background's bg_ac is close, so tapping it closes this popup with its "Claimed"
        // toast and lets the web popup show.
        background.performClick();

        WebPopupDialog web = next(WebPopupDialog.class);
        assertEquals("Claimed", ShadowToast.getTextOfLatestToast());
        WebView page = (WebView) ((ViewGroup) view(web, "ln_notifications_fl_container")).getChildAt(0);
        String url = shadowOf(page).getLastLoadedUrl();
        assertTrue(url, url.startsWith(PAGE + "?data="));
        String data = url.substring((PAGE + "?data=").length());
        JsBridge bridge = (JsBridge) shadowOf(page).getJavascriptInterface("valrovanJS");
        bridge.onNativeMethods("{\"funcName\":\"getData\",\"callbackName\":\"onData\"}");
        until(() -> shadowOf(page).getLastEvaluatedJavascript() != null);
        assertEquals("javascript:onData('" + data.replace("%", "\\u0025") + "')", shadowOf(page).getLastEvaluatedJavascript());
        // The action call runs the popup's toast action, which closes it and shows "Thanks" before
        // the picture.
        bridge.onNativeMethods("{\"funcName\":\"action\"}");

        PicturePopupDialog picture = next(PicturePopupDialog.class);
        assertEquals("Thanks", ShadowToast.getTextOfLatestToast());
        // Each step of the picture popup is reported with a different code: showing it records 4,
        // tapping the picture (is_jump 1) records 0 and opens its url, and closing with the box
        // ticked records 1.
        await("stand-in: /sdk/popup/recordBehavior -> ret 0 recorded 4 shown", 1);
        view(picture, "ln_notifications_iv_picture").performClick();
        await("stand-in: /sdk/popup/recordBehavior -> ret 0 recorded 0 jump", 1);
        assertEquals("https://example.com/event", started(game).getDataString());
        view(picture, "ln_notifications_cb_dont_show_today").performClick();
        view(picture, "ln_notifications_iv_close").performClick();
        await("stand-in: /sdk/popup/recordBehavior -> ret 0 recorded 1 closed, not again today", 1);
        assertFalse(picture.isShowing());
        assertEquals(0, DialogQueueManager.getInstance().size());
    }

    @Test
    public void anAnimationPlaysItsItemsThenItsSceneGoesBeforeWhatWaited() throws Exception {
        Activity game = playing();
        PushServer.push("{\"scene\":\"animation\",\"action\":\"close\",\"data\":{\"animation_data\":[{\"url\":\"splash.png\","
                + "\"times\":2},{\"url\":\"missing.svga\"}],\"scene_data\":" + proto("close", "{\"text\":\"After the show\"}") + "}}");
        PushServer.push(proto("close", "{\"text\":\"Waited\"}"));

        // An animation scene starts an activity instead of a dialog, so the test builds that
        // activity from the started intent and runs it itself.
        Intent intent = started(game);
        ActivityController<LNNotificationsAnimationActivity> show =
                Robolectric.buildActivity(LNNotificationsAnimationActivity.class, intent).setup();
        // two loops of a second each, then the missing file is passed over
        long start = SystemClock.uptimeMillis();
        assertTrue(until(() -> show.get().isFinishing()));
        // The looper's clock moves with until's idleFor, so two one-second loops must take more
        // than 1.5 s before the activity finishes.
        assertTrue(SystemClock.uptimeMillis() - start > 1500);
        show.pause().stop().destroy();

        // The animation's scene_data popup comes before the "Waited" popup, which was queued
        // behind the animation.
        assertEquals("After the show", text(next(NativePopupDialog.class)));
        view(seen, "ln_notifications_iv_close").performClick();
        assertEquals("Waited", text(next(NativePopupDialog.class)));
    }

    @Test
    public void theLowestPriorityGoesFirstThenTheRestInTurn() throws Exception {
        playing();
        // The order is traced like this. "first" shows at once because nothing else is showing.
        // The rest go by priority, lowest first, with ties in the order they came: p2, then p2b,
        // then p5. The -1 entries plain1 and plain2 follow after every prioritised one, in the
        // order they came.
        String[] names = {"first", "p5", "plain1", "p2", "p2b", "plain2"};
        int[] priorities = {-1, 5, -1, 2, 2, -1};
        for (int i = 0; i < names.length; i++) {
            AnnounceContent announce = new AnnounceContent("proto", "close", "{\"text\":\"" + names[i] + "\"}");
            DialogQueueManager.getInstance().enqueueWithPriority(announce, priorities[i]);
        }
        for (String expected : new String[] {"first", "p2", "p2b", "p5", "plain1", "plain2"}) {
            assertEquals(expected, text(next(NativePopupDialog.class)));
            view(seen, "ln_notifications_iv_close").performClick();
        }
    }

    @Test
    public void everyWayAPopupClosesLetsTheNextOneShow() throws Exception {
        playing();
        GamePaths.publishPopup(3600);
        // The six pushes cover each way out: a close view, a message tapped with text_ac close, a
        // picture's close, a web page's close once loaded, and an animation with no items that is
        // skipped.
        PushServer.push(proto("close", "{\"text\":\"no images\"}"));
        PushServer.push(proto("toast", "{\"text\":\"tap me\",\"text_ac\":\"close\",\"toast\":\"Tapped\"}"));
        PushServer.push(picture("0", 101));
        PushServer.push(WEB);
        PushServer.push("{\"scene\":\"animation\",\"action\":\"close\",\"data\":{}}");
        PushServer.push(proto("close", "{\"text\":\"last\"}"));

        assertEquals("no images", text(next(NativePopupDialog.class)));
        view(seen, "ln_notifications_iv_close").performClick();
        view(next(NativePopupDialog.class), "ln_notifications_tv_message").performClick();
        // the picture can be opened but has no box to tick: its close reports nothing
        assertEquals(View.GONE, view(next(PicturePopupDialog.class), "ln_notifications_cb_dont_show_today").getVisibility());
        view(seen, "ln_notifications_iv_close").performClick();
        // the close button shows once the page has loaded
        WebView page = (WebView) ((ViewGroup) view(next(WebPopupDialog.class), "ln_notifications_fl_container")).getChildAt(0);
        assertEquals(View.GONE, view(seen, "ln_notifications_iv_close").getVisibility());
        // Calling onPageFinished by hand stands for the page loading, which is what makes the
        // close view appear.
        shadowOf(page).getWebViewClient().onPageFinished(page, shadowOf(page).getLastLoadedUrl());
        view(seen, "ln_notifications_iv_close").performClick();
        // the animation without items is passed over
        assertEquals("last", text(next(NativePopupDialog.class)));
        // Of all these closes, only the picture was reported: once as shown, and its type "0"
        // close not at all.
        assertEquals(1, Game.count("/sdk/popup/recordBehavior -> ret 0 recorded 4 shown"));
        assertEquals(0, Game.count("/sdk/popup/recordBehavior -> ret 0 recorded 3 closed"));
    }

    @Test
    public void theServerSetsTheRedDotAndEachActionOpensWhatItNames() throws Exception {
        Activity game = playing();
        ValroVanSdkBridge.setRoleData(ROLE_JSON);
        // The rebate float view exists only after role data is sent; its second child is the red
        // dot that the message scene toggles with show 0 or 1.
        until(() -> RebateManager.getInstance().getFloatView() != null);
        View dot = ((ViewGroup) RebateManager.getInstance().getFloatView()).getChildAt(1);
        PushServer.push("{\"scene\":\"message\",\"action\":\"float_red_dot\",\"data\":{\"show\":0}}");
        assertTrue(until(() -> dot.getVisibility() == View.GONE));
        PushServer.push("{\"scene\":\"message\",\"action\":\"float_red_dot\",\"data\":{\"show\":1}}");
        assertTrue(until(() -> dot.getVisibility() == View.VISIBLE));

        PushServer.push(proto("open_link", "{\"link\":\"https://example.com/news\"}"));
        view(next(NativePopupDialog.class), "ln_notifications_iv_action").performClick();
        Intent link = started(game);
        assertEquals(Intent.ACTION_VIEW + " https://example.com/news", link.getAction() + " " + link.getDataString());
        PushServer.push(proto("url_scheme", "{\"url_scheme\":\"weixin://dl/chat\"}"));
        view(next(NativePopupDialog.class), "ln_notifications_iv_action").performClick();
        assertEquals("weixin://dl/chat", started(game).getDataString());
        PushServer.push(proto("open_flow", "{\"text\":\"Your rebate\"}"));
        view(next(NativePopupDialog.class), "ln_notifications_iv_action").performClick();
        WebView rebate = (WebView) view(next(LnWebViewDialog.class), "ln_webview_dialog_webview");
        assertTrue(shadowOf(rebate).getLastLoadedUrl().startsWith(StandInServer.BASE_URL + "/rebate?access_token="));
    }
}
