/*
 * Checks the forced update before login. The server is set to require version 2, the game is
 * initialised and login is requested, and the update activity is expected instead of a login
 * screen. The test then checks that the update's OK button opens the release APK address with
 * ACTION_VIEW.
 */
package com.valrovan.sdk.logic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.valrovan.Game;
import com.valrovan.activity.ValroVanUpdateActivity;
import com.valrovan.host.GamePaths;
import com.valrovan.host.StandInServer;
import com.valrovan.unityplugins.ValroVanSdkBridge;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The forced update before login: a version below the lowest one the server lets in must update.
 */
@RunWith(RobolectricTestRunner.class)
public class AppUpdateManagerTest {

    @After
    public void reset() {
        StandInServer.start().stop();
    }

    @Test
    public void aVersionBelowTheLowestAllowedIsSentToTheUpdateInsteadOfTheLogin() throws Exception {
        // A minimum of 2 is above the installed build's version, which is what makes the update
        // forced.
        GamePaths.requireVersion(2);
        RoleReporterTest.initGame();
        ValroVanSdkBridge.login();

        ValroVanUpdateActivity update = LoginQrManagerTest.open(ValroVanUpdateActivity.class);
        // Exactly one forced-update check is made for this login.
        assertEquals(1, Game.count("stand-in: /sdk/check/forcedUpdatePopup -> ret 0 update required"));
        // The dialog's title and text both name the required version, 2.
        assertEquals("Update 2", ((TextView) update.findViewById(LoginQrManagerTest.id("lnfusion_notice_title_txt"))).getText().toString());
        assertEquals("Version 2 is out. Update to go on playing.",
                ((TextView) update.findViewById(LoginQrManagerTest.id("lnfusion_notice_content_txt"))).getText().toString());
        // no login screen follows
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        update.findViewById(LoginQrManagerTest.id("lnfusion_notice_ok_btn")).performClick();
        // The OK button hands the download to another app through a view intent rather than
        // downloading inside the app.
        Intent download = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        assertEquals(StandInServer.BASE_URL + "/update/release.apk", download.getDataString());
    }
}
