package com.valrovan.sdk.logic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityThread;
import android.app.AlertDialog;
import android.app.Instrumentation;
import android.os.AsyncTask;
import android.os.Looper;
import android.widget.TextView;

import com.valrovan.Game;
import com.valrovan.host.GamePaths;
import com.valrovan.host.StandInServer;
import com.valrovan.unityplugins.ValroVanSdkBridge;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

/**
 * The online time: uploaded every alive seconds while the game is in front, and the daily limit
 * that ends play when anti-addiction is on.
 */
@RunWith(RobolectricTestRunner.class)
public class UploadTimerTaskTest {

    /**
     * The same reset runs on both sides, so a test starts with no uploader and a fresh server even
     * after another class in this JVM, and leaves neither behind.
     */
    @Before
    @After
    public void reset() {
        UploadTimerTask.stop();
        StandInServer.start().stop();
    }

    /**
     * Unlike RoleReporterTest.until, runFor has no condition to stop early: it drains the main
     * looper every 10 ms of real time for the whole span, so background uploads get their results
     * run. For example, runFor(1500) idles about 150 times.
     */
    private static void runFor(long ms) throws InterruptedException {
        for (long end = System.currentTimeMillis() + ms; System.currentTimeMillis() < end; Thread.sleep(10)) {
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void playTimeIsCountedOnlyWhileTheGameIsInFront() throws Exception {
        GamePaths.setting("alive", 1);
        Activity game = RoleReporterTest.initGame();
        Instrumentation instrumentation = ((ActivityThread) RuntimeEnvironment.getActivityThread()).getInstrumentation();

        ValroVanSdkBridge.setRoleData(RoleReporterTest.role("3", 5));
        LoginQrManagerTest.await("stand-in: /sdk/user/online -> ret 0 played 1 s", 1);
        // After the stop, the first 1.5 s let an upload already in flight land before the baseline
        // is read, so the following 3 s must add nothing to it.
        instrumentation.callActivityOnStop(game);
        runFor(1500);
        long played = GamePaths.played("s1", "r1");
        runFor(3000);
        assertEquals(played, GamePaths.played("s1", "r1"));

        // Once started again, one more one-second tick must raise the stored count by exactly one.
        instrumentation.callActivityOnStart(game);
        RoleReporterTest.until(() -> GamePaths.played("s1", "r1") == played + 1);
    }

    @Test
    public void aLogoutWhileTheGameIsAwayEndsTheCount() throws Exception {
        GamePaths.setting("alive", 1);
        Activity game = RoleReporterTest.initGame();
        ValroVanSdkBridge.setRoleData(RoleReporterTest.role("3", 5));
        LoginQrManagerTest.await("stand-in: /sdk/user/online -> ret 0 played 1 s", 1);
        // The running task is taken from the static field before the logout, so the test can watch
        // that same object reach FINISHED.
        UploadTimerTask count = ReflectionHelpers.getStaticField(UploadTimerTask.class, "instance");
        ((ActivityThread) RuntimeEnvironment.getActivityThread()).getInstrumentation().callActivityOnStop(game);

        ValroVanSdkBridge.logout();
        RoleReporterTest.until(() -> count.getStatus() == AsyncTask.Status.FINISHED);
    }

    @Test
    public void reachingTheDailyLimitShowsTheAntiAddictionDialogThatEndsTheGame() throws Exception {
        GamePaths.setting("is_anti_addiction", "1");
        GamePaths.setting("alive", 1);
        // With a limit of 2 s, the first upload reports 1 of 2 and must leave no dialog; the
        // second reaches 2 of 2 and must bring the dialog.
        GamePaths.onlineLimit(2);
        RoleReporterTest.initGame();

        ValroVanSdkBridge.setRoleData(RoleReporterTest.role("3", 5));
        LoginQrManagerTest.await("stand-in: /sdk/user/online -> ret 0 played 1 of 2 s", 1);
        // getLatestDialog is null when nothing was shown, and instanceof is false for null, so
        // this holds whether no dialog or another kind came up.
        assertFalse(ShadowAlertDialog.getLatestDialog() instanceof AlertDialog);
        LoginQrManagerTest.await("stand-in: /sdk/user/online -> ret 0 played 2 of 2 s", 1);
        RoleReporterTest.until(() -> ShadowAlertDialog.getLatestDialog() instanceof AlertDialog);

        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("You have played 2 s today, your daily limit. Come back tomorrow.",
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        assertEquals("下线", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        // only its button leaves it: that ends the process
        assertFalse(shadowOf(dialog).isCancelable());
    }
}
