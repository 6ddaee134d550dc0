package com.valrovan.sdk.logic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;

import androidx.core.content.FileProvider;

import com.valrovan.Game;
import com.valrovan.activity.CompatUpdateDialogActivity;
import com.valrovan.host.GamePaths;
import com.valrovan.host.StandInServer;
import com.valrovan.sdk.common.DeviceState;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.math.BigInteger;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.Map;

/**
 * The update check after init: a forced patch applied to the installed build and offered for install,
 * and a full build the player may decline confirmed, downloaded and handed to the installer.
 */
@RunWith(RobolectricTestRunner.class)
public class AppCompatUpdateManagerTest {

    @Before
    @After
    public void reset() {
        // the manager and the answer it keeps live as long as the process
        ReflectionHelpers.setStaticField(AppCompatUpdateManager.class, "sInstance", null);
        DeviceState.compatUpdateInfo = null;
        // the apk provider keeps the storage roots it read first, and each test has its own
        ReflectionHelpers.<Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear();
        StandInServer.start().stop();
    }

    private static void awaitDone() throws InterruptedException {
        RoleReporterTest.until(() -> AppCompatUpdateManager.getInstance().getState() == AppCompatUpdateManager.STATE_DONE);
    }

    private static void assertHandedToTheInstaller(CompatUpdateDialogActivity install) {
        install.findViewById(LoginQrManagerTest.id("lnfusion_notice_ok_btn")).performClick();
        Intent installer = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, installer.getAction());
        assertEquals("application/vnd.android.package-archive", installer.getType());
    }

    @Test
    public void aForcedPatchTurnsTheInstalledBuildIntoTheNewOneAndOffersItsInstall() throws Exception {
        GamePaths.publishUpdate("2", true, true);
        RoleReporterTest.initGame();

        JSONObject told = new JSONObject(Game.awaitMessage("7").getString("campat_callback_key"));
        assertEquals("{\"is_update\":\"1\",\"is_force\":\"1\"}", told.getJSONObject("data").toString());
        awaitDone();
        assertEquals(1, Game.count("stand-in: /sdk/check/compatupdate -> ret 0 update 1.0.0 to 1.0.1 (type 2)"));
        assertEquals(1, Game.count("stand-in: /update/release.patch -> 200"));
        // the update lies in the app's own folder, where no other app can change it before the install
        assertFalse(new File(Environment.getExternalStorageDirectory(), "valrovan/update").exists());
        File[] apks = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "valrovan/update").listFiles((dir, name) -> name.endsWith(".apk"));
        assertEquals(1, apks.length);
        byte[] digest = MessageDigest.getInstance("MD5").digest(Files.readAllBytes(apks[0].toPath()));
        assertEquals(GamePaths.newBuildMd5(), String.format("%032x", new BigInteger(1, digest)));
        assertHandedToTheInstaller(LoginQrManagerTest.open(CompatUpdateDialogActivity.class));
    }

    @Test
    public void aFullUpdateNotForcedIsConfirmedDownloadedAndHandedToTheInstaller() throws Exception {
        GamePaths.publishUpdate("3", false, true);
        RoleReporterTest.initGame();

        CompatUpdateDialogActivity confirm = LoginQrManagerTest.open(CompatUpdateDialogActivity.class);
        confirm.findViewById(LoginQrManagerTest.id("lnfusion_notice_ok_btn")).performClick();
        CompatUpdateDialogActivity install = LoginQrManagerTest.open(CompatUpdateDialogActivity.class);
        assertTrue(confirm.isFinishing());
        assertEquals(1, Game.count("stand-in: /update/release.apk -> 200"));
        assertHandedToTheInstaller(install);
    }
}
