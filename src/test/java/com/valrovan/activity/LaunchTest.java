package com.valrovan.activity;

import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import com.valrovan.application.CompatApplication;
import com.valrovan.sdk.view.ProtocolDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Test
    public void theApplicationStartsAndTheSplashShowsTheProtocol() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof CompatApplication);

        Robolectric.buildActivity(SplashActivity.class).setup();

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof ProtocolDialog);
        assertTrue(dialog.isShowing());
    }
}
