/*
 * Drives the report SDK through a started Game against a local server whose log lines Game.count
 * counts. Each check waits for a line naming an endpoint and its ret. awaitTrue polls a condition
 * every 10 ms while running the main looper and fails after the given time. awaitCount builds on
 * it and reports the count it actually saw. The tests follow activation, init and role events; the
 * lookup of annotated report methods by name; and the resending then storing of a refused login
 * report. After each test the online-time timer stops and the sign key returns to the app key.
 */
package com.valrovan.reportsdk.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.valrovan.Game;
import com.valrovan.reportsdk.annotation.ReportMethod;
import com.valrovan.reportsdk.common.ValroVanReportContext;
import com.valrovan.reportsdk.manager.ReportOnlineTimeManager;
import com.valrovan.reportsdk.method.BaseGameReportMethods;
import com.valrovan.reportsdk.method.F1ReportMethods;
import com.valrovan.reportsdk.method.S1ReportMethods;
import com.valrovan.reportsdk.method.SdkReportMethods;
import com.valrovan.sdk.common.DeviceState;
import com.valrovan.sdk.open.ValroVanSdk;
import com.valrovan.unityplugins.ValroVanSdkBridge;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Method;

@RunWith(RobolectricTestRunner.class)
public class ReportSdkTest {

    /**
     * A guest login report; its stored copy is later matched by the uname field.
     */
    private static final String LOGIN = "{\"ln_uid\":\"100001\",\"uname\":\"guest100001\",\"is_reg\":\"1\",\"account_type\":\"1\"}";

    @After
    public void stopTimers() {
        ReportOnlineTimeManager.getInstance().stop();
        // Restores the key the refused-login test replaced, so reports in later tests are
        // accepted.
        ValroVanReportContext.sign_key = DeviceState.fusionAppKey;
    }

    @Test
    public void activationInitAndRoleEventsReachTheStandIn() throws Exception {
        Game.start();
        awaitCount("stand-in: /stat/app/activate -> ret 0 recorded activate", 1, 5000);
        ValroVanSdkBridge.init("{\"appId\":\"1001\",\"appSecret\":\"f7a165039568e824\"}");
        // Waits for the game's init answer before the init event report is checked.
        Game.awaitMessage("1");
        awaitCount("stand-in: /stat/game/clientEvent -> ret 0 recorded fusion_sdk_init_succ", 1, 5000);
        // enter_game is reported and starts the online-time report, sent at once and then every 2 minutes
        ValroVanSdkBridge.valrovanInvokeMethod("clientEvent",
                "{\"event\":\"enter_game\",\"data\":[{\"role_id\":\"r1\",\"level\":\"3\",\"power\":\"120\"}]}");
        awaitCount("stand-in: /stat/game/clientEvent -> ret 0 recorded enter_game", 1, 5000);
        awaitCount("stand-in: /stat/user/online -> ret 0 recorded user_online", 1, 5000);
        // The level, sent as the string 3, is kept in roleInfoJSONObj and reads back as an int.
        assertEquals(3, ValroVanReportContext.roleInfoJSONObj.getInt("level"));
    }

    @Test
    public void methodsAreFoundByTheirAnnotationName() throws Exception {
        Activity game = Game.start();
        ReportMethodInvoker invoker = ReportMethodInvoker.getInstance(game);
        // Every @ReportMethod in these four classes must be in the invoker's map under its
        // annotation name, not its Java name.
        for (Class<?> type : new Class<?>[]{SdkReportMethods.class, BaseGameReportMethods.class, F1ReportMethods.class, S1ReportMethods.class}) {
            for (Method method : type.getDeclaredMethods()) {
                if (method.isAnnotationPresent(ReportMethod.class)) {
                    String name = method.getAnnotation(ReportMethod.class).name();
                    assertTrue(name, invoker.mAnnoNameMethodMap.containsKey(name));
                }
            }
        }
        // An unknown report name gives null rather than an exception.
        assertNull(invoker.reportAdvanceMethods(game, "noSuchReport", "{}"));
        invoker.reportAdvanceMethods(game, "setUid", "{\"fu_uid\":\"77\",\"ln_uid\":\"100001\",\"ouid\":\"o-1\"}");
        assertEquals("77", ValroVanReportContext.fu_uid);
        assertEquals("o-1", ValroVanReportContext.ouid);
        // isOpenRetry takes the app id as it is, and keeps the switch the stand-in answers
        ValroVanReportContext.retry_report_switch = 0;
        invoker.reportAdvanceMethods(game, "isOpenRetry", "1001");
        awaitCount("stand-in: /conf/init/get -> ret 0 success", 1, 5000);
        awaitTrue(() -> ValroVanReportContext.retry_report_switch == 1, 2000);
    }

    @Test
    public void aRefusedLoginReportIsSentAgainAtTwoFourSixEightSecondsThenKeptForLater() throws Exception {
        Activity game = Game.start();
        awaitCount("stand-in: /stat/app/activate -> ret 0", 1, 5000);
        String refused = "stand-in: /stat/user/lnLogin -> ret 102 sign error";
        // With this key every lnLogin report comes back as ret 102, a sign error.
        ValroVanReportContext.sign_key = "not-the-app-key";
        ValroVanSdk.getInstance(game).valroVanReportMethod(game, "lnsdkLogin", LOGIN);
        awaitCount(refused, 1, 5000);
        // Timing starts at the first refusal, and resends at 2, 4, 6 and 8 s after it make five
        // refusals. The last one falls about 8 s later, inside the 7 to 9.5 s window.
        long first = System.currentTimeMillis();
        awaitCount(refused, 5, 12000);
        long elapsed = System.currentTimeMillis() - first;
        assertTrue("last resend after " + elapsed + " ms", elapsed > 7000 && elapsed < 9500);
        SPUtil stored = new SPUtil(game, "report_msg");
        // After the last resend the report is stored once under ln_login in the report_msg
        // preferences.
        awaitTrue(() -> stored.getDataList("ln_login", String.class).size() == 1, 2000);
        // Waiting 2.5 s more covers the time a further step would take; the count must still be
        // five.
        Thread.sleep(2500);
        assertEquals("no resend after the eighth second", 5, Game.count(refused));
        assertTrue(stored.getDataList("ln_login", String.class).get(0).contains("\"uname\":\"guest100001\""));

        // the game has the kept reports sent again once the key is right
        ValroVanReportContext.sign_key = DeviceState.fusionAppKey;
        // RetryReport resends the stored report, and once it is accepted it leaves the store
        // empty.
        ValroVanSdk.getInstance(game).valroVanReportMethod(game, "RetryReport", "");
        awaitCount("stand-in: /stat/user/lnLogin -> ret 0 recorded ln_login", 1, 5000);
        awaitTrue(() -> stored.getDataList("ln_login", String.class).isEmpty(), 2000);
    }

    interface Condition {
        boolean holds();
    }

    /**
     * Running the main looper between checks lets callbacks posted to it happen while the test
     * waits.
     */
    private static void awaitTrue(Condition condition, long ms) throws InterruptedException {
        long end = System.currentTimeMillis() + ms;
        while (!condition.holds()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met in " + ms + " ms");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    private static void awaitCount(String line, int times, long ms) throws InterruptedException {
        try {
            awaitTrue(() -> Game.count(line) >= times, ms);
        } catch (AssertionError e) {
            // Rethrows with the expected and seen counts, which the plain timeout message lacks.
            throw new AssertionError(times + " x " + line + ", got " + Game.count(line));
        }
    }
}
