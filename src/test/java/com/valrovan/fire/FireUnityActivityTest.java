/*
 * Checks the helpers Unity calls on FireUnityActivity: the clipboard copy, reading asset files,
 * the CPU name and the foldable check, cutting a picked photo, and restarting the app. Each test
 * gets its activity from Game.start, and the splash starts it as FireUnityActivity, hence the
 * casts.
 */
package com.valrovan.fire;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Looper;

import com.valrovan.Game;
import com.valrovan.host.StandInServer;
import com.valrovan.sdk.logic.LoginQrManagerTest;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

/** The helpers Unity calls on the game activity. */
@RunWith(RobolectricTestRunner.class)

public class FireUnityActivityTest {

    @After
    public void reseedTheServer() {
        StandInServer.start().stop();
    }

    @Test
    public void clipboardAssetsAndDeviceChecks() throws Exception {
        FireUnityActivity game = (FireUnityActivity) Game.start();

        game.CopyTextToClipboard("gift code 42");
        // Runs whatever the copy left on the main looper before the clipboard is read.
        shadowOf(Looper.getMainLooper()).idle();
        ClipboardManager clipboard = (ClipboardManager) game.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("gift code 42", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        try (InputStream in = game.getAssets().open("channel.properties")) {
            // The bytes must match the asset read directly, and a missing asset gives null rather
            // than an exception.
            assertArrayEquals(in.readAllBytes(), game.ReadApkFile("channel.properties"));
        }
        assertNull(game.ReadApkFile("no-such-file"));

        assertFalse(game.getCPUName().isEmpty());
        assertFalse(game.isFoldable(game));
        // The foldable check turns true once the package manager reports this system feature,
        // which Robolectric leaves off by default.
        shadowOf(game.getPackageManager()).setSystemFeature("com.huawei.hardware.sensor.posture", true);
        assertTrue(game.isFoldable(game));
    }

    @Test
    public void cutPhotoCutsThePickedPhotoToTheSizeAsked() throws Exception {
        FireUnityActivity game = (FireUnityActivity) Game.start();
        Bitmap photo = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        photo.compress(Bitmap.CompressFormat.PNG, 100, png);
        Uri picked = Uri.parse("content://media/external/images/1");
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver())
                .registerInputStreamSupplier(picked, () -> new ByteArrayInputStream(png.toByteArray()));

        game.CutPhoto(128);

        CutPhoto cut = LoginQrManagerTest.open(CutPhoto.class);
        // CutPhoto asks for a photo with ACTION_GET_CONTENT; the test answers that request with
        // the picked URI, as if a picker had returned it.
        Intent pick = shadowOf(cut).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        shadowOf(cut).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));

        File saved = new File(cut.getExternalFilesDir(null), "cut_photo.png");
        // The game is told the saved file's path in exactly one message to onCutPhotoCallback.
        assertEquals(1, Game.count("UnitySendMessage(ValroVanSdkCallback, onCutPhotoCallback, " + saved + ")"));
        byte[] bytes = Files.readAllBytes(saved.toPath());
        Bitmap result = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        // A 400 by 300 source becomes 128 by 128, the size passed to CutPhoto(128), even though
        // the source is not square.
        assertEquals(128, result.getWidth());
        assertEquals(128, result.getHeight());
        assertTrue(cut.isFinishing());
    }

    @Test
    public void restartAppLaunchesTheAppAgain() throws Exception {
        FireUnityActivity game = (FireUnityActivity) Game.start();

        game.RestartApp();

        assertTrue(game.isFinishing());
        Intent relaunch = shadowOf(game).getNextStartedActivity();
        assertEquals("com.valrovan.activity.SplashActivity", relaunch.getComponent().getClassName());
        // CLEAR_TOP must be set on the intent that starts the splash again while the game activity
        // finishes.
        assertTrue((relaunch.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
    }
}
