/*
 * Checks a cold launch. The app must run as CompatApplication, holding a game application of the
 * same package. The splash must show the protocol dialog, and after the agree tap it must show a
 * bitmap, start FireUnityActivity and finish.
 */
package com.valrovan.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;

import com.valrovan.application.CompatApplication;
import com.valrovan.fire.FireUnityActivity;
import com.valrovan.sdk.view.ProtocolDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Test
    public void agreeingToTheProtocolShowsTheSplashThenStartsTheGame() throws Exception {
        assertTrue(RuntimeEnvironment.getApplication() instanceof CompatApplication);
        // The wrapped game application is read from the private gameApplication field by
        // reflection.
        Application game = ReflectionHelpers.getField(RuntimeEnvironment.getApplication(), "gameApplication");
        assertEquals(RuntimeEnvironment.getApplication().getPackageName(), game.getPackageName());
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof ProtocolDialog);
        assertTrue(dialog.isShowing());
        // Ids are looked up by resource name; an unknown name gives 0, findViewById then returns
        // null and the tap throws.
        dialog.findViewById(splash.getResources().getIdentifier("ln_fusion_protocal_agree", "id", splash.getPackageName())).performClick();

        ImageView image = splash.findViewById(splash.getResources().getIdentifier("ln_splash_img", "id", splash.getPackageName()));
        assertTrue(image.getDrawable() instanceof BitmapDrawable);
        Intent next = null;
        // the splash starts the game and finishes on its timer thread: wait for both
        for (int i = 0; i < 250 && (next == null || !splash.isFinishing()); i++) {
            // The loop runs at most 250 rounds of 20 ms, about 5 s. Each sleep lets the splash's
            // timer thread run, and idle then runs whatever that thread left on the main looper.
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            // getNextStartedActivity takes the intent out of the queue, so it is polled only until
            // found and then kept for the asserts.
            if (next == null) {
                next = shadowOf(splash).getNextStartedActivity();
            }
        }
        assertNotNull(next);
        assertEquals(FireUnityActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }
}
