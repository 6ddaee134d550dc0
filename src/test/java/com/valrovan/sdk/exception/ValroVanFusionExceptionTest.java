package com.valrovan.sdk.exception;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;

import com.valrovan.Game;
import com.valrovan.host.ServicePaths;
import com.valrovan.host.StandInServer;
import com.valrovan.official.activity.IndexActivity;
import com.valrovan.sdk.logic.LoginQrManagerTest;
import com.valrovan.sdk.logic.OrderManagerTest;
import com.valrovan.unityplugins.ValroVanSdkBridge;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The error log: with full logging on (init's is_log "2"), a failure is kept on the device and sent
 * after the next launch's init, by the SDK (/sdk/report/bug) and by the official part
 * (/V5/report/bug).
 */
@RunWith(RobolectricTestRunner.class)
public class ValroVanFusionExceptionTest {

    private static final String INIT_JSON = "{\"appId\":\"1001\",\"appSecret\":\"f7a165039568e824\"}";

    @After
    public void reseedTheServer() {
        StandInServer.start().stop();
    }

    /** Starts the game and inits it with full logging on. */
    private static void launch() throws Exception {
        // Full logging has to be on before Game.start and init, so failures are kept and later
        // sent.
        ServicePaths.fullLogging(true);
        Game.start();
        ValroVanSdkBridge.init(INIT_JSON);
        assertEquals("0", Game.awaitMessage(ValroVanSdkBridge.INIT).getString("result_code"));
    }

    private static SharedPreferences store(String name) {
        return RuntimeEnvironment.getApplication().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /** The entries of the store that tell of that request. */
    private static int kept(String name, String request) {
        int n = 0;
        for (Object entry : store(name).getAll().values()) {
            // Stored JSON may escape '/' as "\/". Unescaping it lets a path such as
            // /sdk/pay/request match.
            if (entry.toString().replace("\\/", "/").contains(request)) {
                n++;
            }
        }
        return n;
    }

    /** Runs the app until the store holds that many entries telling of the request. */
    private static void awaitKept(String name, String request, int count) throws InterruptedException {
        // The wait is bounded at 15 s. Each turn idles the main looper so that posted work runs
        // between checks.
        long end = System.currentTimeMillis() + 15000;
        while (kept(name, request) != count && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // Asserting after the loop reports the real count, labelled with the store name, once the
        // deadline passes.
        assertEquals(name, count, kept(name, request));
    }

    @Test
    public void aFailedChargeIsLoggedAndSentAfterTheNextInit() throws Exception {
        // This is set before signIn's Game.start, so the charge's failure is logged.
        ServicePaths.fullLogging(true);
        LoginQrManagerTest.signIn();

        // the server goes away: the charge fails and the failure is kept
        StandInServer.start().stop();
        ValroVanSdkBridge.pay(OrderManagerTest.PAY_JSON);
        // fusion_error_log holds the SDK's entries. error_log, in the other test, holds the
        // official part's.
        awaitKept("fusion_error_log", "/sdk/pay/request", 1);

        launch();
        // No entries left after the next launch means the kept failure was sent and removed from
        // the store.
        awaitKept("fusion_error_log", "/sdk/pay/request", 0);
        assertTrue(Game.count("stand-in: /sdk/report/bug -> ret 0") >= 1);
    }

    @Test
    public void theOfficialPartKeepsAFailedLoginAndSendsItAfterItsNextInit() throws Exception {
        launch();
        StandInServer.start().stop();

        ValroVanSdkBridge.login();
        IndexActivity index = LoginQrManagerTest.open(IndexActivity.class);
        index.findViewById(LoginQrManagerTest.id("ln5_account_regist_protocal_chk")).performClick();
        // These are signIn's guest-login steps, taken with the server stopped, so the login fails
        // with ConnectException.
        index.findViewById(LoginQrManagerTest.id("ln5_index_guest_btn")).performClick();
        awaitKept("error_log", "ConnectException", 1);

        launch();
        awaitKept("error_log", "ConnectException", 0);
        // Exactly one report: the one kept failure is sent once.
        assertEquals(1, Game.count("stand-in: /V5/report/bug -> ret 0"));
    }
}
