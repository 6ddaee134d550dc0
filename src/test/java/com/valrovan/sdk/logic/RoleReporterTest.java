package com.valrovan.sdk.logic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.valrovan.Game;
import com.valrovan.host.GamePaths;
import com.valrovan.host.StandInServer;
import com.valrovan.unityplugins.ValroVanSdkBridge;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * The game's role data: the report, the services that entering the game starts, and the interval
 * that holds a level-up back. The helpers here serve the other in-game service tests too.
 */
@RunWith(RobolectricTestRunner.class)
public class RoleReporterTest {

    @Before
    @After
    public void reset() {
        // one uploader per process: a test of another class may have left one running
        UploadTimerTask.stop();
        // the rebate entry of an earlier test stays with its activity
        ReflectionHelpers.setStaticField(RebateManager.class, "instance", null);
        StandInServer.start().stop();
    }

    /** The game's role data for role r1 on server s1. */
    public static String role(String type, int level) {
        // The level goes into the JSON as a quoted string, like every other field.
        return "{\"type\":\"" + type + "\",\"role_id\":\"r1\",\"role_name\":\"Ann\",\"role_level\":\"" + level
                + "\",\"server_id\":\"s1\",\"server_name\":\"One\",\"role_create_time\":\"1700000000\"}";
    }

    /** Launches the game and inits the SDK, without a login. */
    public static Activity initGame() throws Exception {
        Activity game = Game.start();
        ValroVanSdkBridge.init(OrderManagerTest.INIT_JSON);
        // "0" is the result code this helper requires of init.
        assertEquals("0", Game.awaitMessage(ValroVanSdkBridge.INIT).getString("result_code"));
        return game;
    }

    /** Runs the app until the condition holds. */
    public static void until(BooleanSupplier condition) throws InterruptedException {
        // A wall-clock limit of 10 s; the check after the loop fails a timeout with the condition
        // still false.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(condition.getAsBoolean());
    }

    @Test
    public void enteringTheGameReportsTheRoleAndStartsTheRebateThePopupAndTheOnlineTime() throws Exception {
        LoginQrManagerTest.signIn();
        ValroVanSdkBridge.setRoleData(role("3", 5));

        // Entering the game starts all four: the role report, the rebate, the popup and the online
        // time.
        LoginQrManagerTest.await("stand-in: /sdk/role/collect -> ret 0 role r1 level 5 saved (type 3)", 1);
        LoginQrManagerTest.await("stand-in: /sdk/app/getRebateActV2 -> ret 0 rebate of role r1 unclaimed", 1);
        LoginQrManagerTest.await("stand-in: /sdk/popup/sdkPushPopup -> ret 0 no popup", 1);
        LoginQrManagerTest.await("stand-in: /sdk/user/online -> ret 0 played 1 s", 1);
        until(() -> RebateManager.getInstance().getFloatView() != null);
    }

    @Test
    public void aLevelUpWaitsTheIntervalAndOnlyTheLastOneInItGoes() throws Exception {
        // Each level-up restarts the 3 s wait: 6 at 0 s, 7 at 2 s, so nothing goes at 4.9 s and
        // level 7 goes at 5.0 s.
        GamePaths.setting("role_level_interval", 3);
        initGame();

        ValroVanSdkBridge.setRoleData(role("2", 6));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        ValroVanSdkBridge.setRoleData(role("2", 7));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
        // Gives any request time to reach the server, so the zero count is not just early.
        Thread.sleep(300);
        assertEquals(0, Game.count("stand-in: /sdk/role/collect"));

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        LoginQrManagerTest.await("stand-in: /sdk/role/collect -> ret 0 role r1 level 7 saved (type 2)", 1);
        // Level 6 was replaced within the wait and is never sent.
        assertEquals(0, Game.count("level 6"));
        // other reports go at once
        ValroVanSdkBridge.setRoleData(role("1", 7));
        // A report of another type goes at once, without the level-up wait.
        LoginQrManagerTest.await("stand-in: /sdk/role/collect -> ret 0 role r1 level 7 saved (type 1)", 1);
    }
}
