package com.valrovan.sdk.logic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.ViewGroup;
import android.view.View;
import android.widget.TextView;

import com.valrovan.host.StandInServer;
import com.valrovan.sdk.common.DeviceState;
import com.valrovan.sdk.view.LnWebViewDialog;
import com.valrovan.sdk.view.RedBateGetDialog;
import com.valrovan.unityplugins.ValroVanSdkBridge;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * The rebate: its entry and red tips after entering the game, its page, and the red packet the
 * game asks for, which the server grants once per role.
 */
@RunWith(RobolectricTestRunner.class)
public class RebateManagerTest {

    /**
     * Type 1 with ext 10; the packet this brings says level 10 was reached.
     */
    private static final String LEVEL_10 = "{\"type\":\"1\",\"ext\":\"10\"}";

    @Before
    @After
    public void reset() {
        UploadTimerTask.stop();
        // the rebate entry of an earlier test stays with its activity
        ReflectionHelpers.setStaticField(RebateManager.class, "instance", null);
        StandInServer.start().stop();
    }

    /**
     * Waits for a red packet dialog other than before; passing null accepts the first one shown.
     */
    private static RedBateGetDialog packetAfter(Object before) throws InterruptedException {
        RoleReporterTest.until(() -> ShadowDialog.getLatestDialog() instanceof RedBateGetDialog
                && ShadowDialog.getLatestDialog() != before);
        return (RedBateGetDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void theRebateIsShownOpenedAndClaimedOncePerRole() throws Exception {
        LoginQrManagerTest.signIn();
        // Asserts the sign-in left pay channel "1" before the rebate steps start.
        assertEquals("1", DeviceState.currentPayChannel);
        ValroVanSdkBridge.setRoleData(RoleReporterTest.role("3", 5));
        RoleReporterTest.until(() -> RebateManager.getInstance().getFloatView() != null);
        // Child 1 of the float view is taken as the red tips, which must be visible after entering
        // the game.
        View redTips = ((ViewGroup) RebateManager.getInstance().getFloatView()).getChildAt(1);
        assertEquals(View.VISIBLE, redTips.getVisibility());

        ValroVanSdkBridge.valrovanInvokeMethod("show_redbate", "{}");
        RoleReporterTest.until(() -> ShadowDialog.getLatestDialog() instanceof LnWebViewDialog);
        String page = shadowOf(((LnWebViewDialog) ShadowDialog.getLatestDialog()).getWebView()).getLastLoadedUrl();
        assertTrue(page, page.startsWith(StandInServer.BASE_URL + "/rebate?access_token="));
        // The page URL carries the access token first and DeviceState.cpOrderId as its tk
        // parameter.
        assertTrue(page, page.contains("&tk=" + DeviceState.cpOrderId + "&"));

        ValroVanSdkBridge.valrovanInvokeMethod("checkRebateFinish", LEVEL_10);
        RedBateGetDialog stale = packetAfter(null);
        assertEquals("Level 10 reached: Ann's rebate is ready.",
                ((TextView) stale.findViewById(LoginQrManagerTest.id("ln_redbate_get_desc"))).getText().toString());
        // asking again closes the packet shown before
        ValroVanSdkBridge.valrovanInvokeMethod("checkRebateFinish", LEVEL_10);
        // A second ask shows a new packet and hides the stale one, though the stale dialog object
        // can still be clicked.
        RedBateGetDialog packet = packetAfter(stale);
        assertFalse(stale.isShowing());

        packet.findViewById(LoginQrManagerTest.id("ln_redbate_get_btn")).performClick();
        RoleReporterTest.until(() -> "Rebate claimed.".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(packet.isShowing());
        // Clicking the stale packet after the claim brings the claimed-before toast, so the grant
        // stays once per role even from an old dialog.
        stale.findViewById(LoginQrManagerTest.id("ln_redbate_get_btn")).performClick();
        RoleReporterTest.until(() -> "This rebate was claimed before.".equals(ShadowToast.getTextOfLatestToast()));

        ValroVanSdkBridge.valrovanInvokeMethod("checkRebateFinish", LEVEL_10);
        // A third check is answered claimed before and shows no new packet, so the latest dialog
        // is still the claimed one.
        LoginQrManagerTest.await("stand-in: /sdk/app/checkRebateFinish -> ret 0 rebate claimed before", 1);
        assertEquals(packet, ShadowDialog.getLatestDialog());
    }
}
