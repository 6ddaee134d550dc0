package com.valrovan.sdk.notifications;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.valrovan.Game;
import com.valrovan.host.PushServer;
import com.valrovan.host.StandInServer;
import com.valrovan.official.activity.IndexActivity;
import com.valrovan.sdk.notifications.connection.WebSocketManager;
import com.valrovan.sdk.notifications.connection.model.ConnectionConfig;
import com.valrovan.sdk.notifications.dialog.DialogQueueManager;
import com.valrovan.sdk.notifications.websocket.api.RetryPolicy;
import com.valrovan.sdk.open.ValroVanSdk;
import com.valrovan.unityplugins.ValroVanSdkBridge;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;

/**
 * The push link from the start: opened at login, its heartbeat, the role it carries, the reconnect
 * after the server drops it, the resume in the foreground and the teardown at logout. The helpers
 * here (playing, await) serve the other push and bridge tests.
 */
@RunWith(RobolectricTestRunner.class)
public class NotificationsManagerTest {

    public static final String ROLE_JSON = "{\"type\":\"3\",\"role_id\":\"r1\",\"role_name\":\"Ann\",\"role_level\":\"12\","
            + "\"server_id\":\"7\",\"server_name\":\"S7\",\"role_create_time\":\"1700000000\"}";
    private static final String UPINFO = "push: upinfo {\"appid\":\"1001\",\"ln_uid\":100001,\"role_id\":\"r1\","
            + "\"server_no\":\"7\",\"level\":12} -> code 0 success";

    @After
    public void tearDown() {
        // Closes the push link so that the next test's playing() counts exactly one "link open".
        NotificationsManager.getInstance().destroy(null);
        StandInServer.start().stop();
    }

    /** Launches the game, inits and signs in as a guest, as a player does; returns once the push link is up. */
    public static Activity playing() throws Exception {
        // a popup left open and a role sent by an earlier test in this JVM would hold the queue and go up again
        ((AtomicBoolean) ReflectionHelpers.getField(DialogQueueManager.getInstance(), "isShowing")).set(false);
        ReflectionHelpers.setField(WebSocketManager.getInstance(), "userInfo", null);
        Activity game = Game.start();
        // This appId is the appid that UPINFO expects the pushed role to carry.
        ValroVanSdkBridge.init("{\"appId\":\"1001\",\"appSecret\":\"f7a165039568e824\"}");
        assertEquals("0", Game.awaitMessage(ValroVanSdkBridge.INIT).getString("result_code"));
        ValroVanSdkBridge.login();
        Intent[] next = new Intent[1];
        // Login starts IndexActivity through the application. The test takes that intent and
        // builds the activity itself.
        until(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        IndexActivity index = Robolectric.buildActivity(IndexActivity.class, next[0]).setup().get();
        // The box is ticked before the guest button, in the order a player follows.
        index.findViewById(id(index, "ln5_account_regist_protocal_chk")).performClick();
        index.findViewById(id(index, "ln5_index_guest_btn")).performClick();
        assertEquals("0", Game.awaitMessage(ValroVanSdkBridge.LOGIN).getString("result_code"));
        await("push: link open", 1);
        until(() -> WebSocketManager.getInstance().isConnected());
        shadowOf(Looper.getMainLooper()).idle();
        return game;
    }

    public static int id(Activity activity, String name) {
        return activity.getResources().getIdentifier(name, "id", activity.getPackageName());
    }

    /** Runs the app, its clock going with the real one, until the condition holds (ten seconds at most). */
    public static boolean until(BooleanSupplier done) throws InterruptedException {
        // Checked once before any wait, so a condition that already holds returns at once. 1000
        // rounds of 10 ms make ten seconds. On timeout this returns false instead of failing, so
        // callers assert on the result where it matters.
        boolean met = done.getAsBoolean();
        for (int i = 0; i < 1000 && !met; i++) {
            Thread.sleep(10);
            // Moves the looper clock 10 ms with each real sleep, so delayed posts such as
            // heartbeats and retries come due.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            met = done.getAsBoolean();
        }
        return met;
    }

    /** Runs the app until that many printed lines hold the text; fails when more or fewer come. */
    public static void await(String text, int times) throws InterruptedException {
        // Waits for at least that many lines and then asserts the exact count, so an extra line
        // that is already printed fails the test. One that arrives later is not caught.
        until(() -> Game.count(text) >= times);
        assertEquals(text, times, Game.count(text));
    }

    @Test
    public void theLinkOpensAtLoginBeatsAndClosesAtLogout() throws Exception {
        Activity game = playing();
        assertEquals(1, Game.count("push: link open"));

        // the same session again, as CallbackDispatcher builds it, with a one-second heartbeat
        ConnectionConfig session = WebSocketManager.getInstance().getSessionInfo();
        session.getWebSocketInfo().setHeartbeatInterval(1);
        // Showing again with a session closes the current link with a normal closure and opens a
        // new one. The open count becomes 2 here.
        NotificationsManager.getInstance().showNotification(game, session);
        await("push: link closed 1000 Normal closure", 1);
        await("push: ping -> pong", 1);

        ValroVanSdkBridge.logout();
        await("push: link closed 1000 Normal closure", 2);
        // The sleep outlasts the first two-second retry. The open count staying at 2 shows that
        // nothing reconnects after logout.
        Thread.sleep(2500);
        await("push: link open", 2);
    }

    @Test
    public void theRoleGoesUpAndAgainAfterTheServerDropsTheLink() throws Exception {
        playing();
        // A role of type "2" goes first. Only one upinfo is expected, the one for the type "3"
        // role.
        ValroVanSdkBridge.setRoleData(ROLE_JSON.replace("\"3\"", "\"2\""));
        ValroVanSdkBridge.setRoleData(ROLE_JSON);
        await(UPINFO, 1);

        // The drop closes the link abnormally with 1006. The reconnect must send the role up
        // again.
        PushServer.drop();
        await("push: link closed 1006", 1);
        // the first retry comes after two seconds
        await("push: link open", 2);
        await(UPINFO, 2);
    }

    @Test
    public void aLinkThatGaveUpComesBackWhenTheGameIsInFrontAgain() throws Exception {
        Activity game = playing();
        RetryPolicy backoff = ReflectionHelpers.getField(WebSocketManager.getInstance(), "reconnectStrategy");
        // Uses up every delay, so the drop below gets no retry. The later sleep confirms that no
        // reopen happens.
        while (!backoff.isExhausted()) {
            backoff.nextDelay();
        }
        PushServer.drop();
        await("push: link closed 1006", 1);
        Thread.sleep(2500);
        await("push: link open", 1);

        // what the game activity does in onResume
        ValroVanSdk.getInstance(game).onResume(game);
        await("push: link open", 2);
    }
}
