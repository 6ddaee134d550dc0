package com.valrovan.sdk.logic;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.valrovan.Game;
import com.valrovan.host.GamePaths;
import com.valrovan.host.PushServer;
import com.valrovan.host.StandInServer;
import com.valrovan.sdk.view.PicPopupDialog;
import com.valrovan.unityplugins.ValroVanSdkBridge;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/**
 * The picture popup after entering the game, the behaviour it records, and the browse and click
 * reports of a popup to the assist platforms.
 */
@RunWith(RobolectricTestRunner.class)
public class PicPopupDialogManagerTest {

    @Before
    @After
    public void reset() {
        UploadTimerTask.stop();
        StandInServer.start().stop();
    }

    @Test
    public void thePopupShowsAfterItsDelayRecordsWhatThePlayerDidAndStaysAwayWhenDeclined() throws Exception {
        GamePaths.publishPopup(2);
        RoleReporterTest.initGame();
        ValroVanSdkBridge.setRoleData(RoleReporterTest.role("3", 5));
        LoginQrManagerTest.await("stand-in: /sdk/popup/sdkPushPopup -> ret 0 popup 101", 1);
        // Advances the main looper in 100 ms steps of its clock until the popup is the latest
        // dialog, since the popup waits out its delay first.
        RoleReporterTest.until(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return ShadowDialog.getLatestDialog() instanceof PicPopupDialog;
        });
        // Showing is recorded as behaviour 4, clicking the image as 0, and closing with the box
        // ticked as 1.
        LoginQrManagerTest.await("stand-in: /sdk/popup/recordBehavior -> ret 0 recorded 4 shown (rule 101)", 1);

        PicPopupDialog popup = (PicPopupDialog) ShadowDialog.getLatestDialog();
        popup.findViewById(LoginQrManagerTest.id("ln_pic_popup_img")).performClick();
        LoginQrManagerTest.await("stand-in: /sdk/popup/recordBehavior -> ret 0 recorded 0 jump (rule 101)", 1);
        // Ticking the checkbox before closing makes the close a not-again-today record.
        popup.findViewById(LoginQrManagerTest.id("ln_pic_popup_checkbox")).performClick();
        popup.findViewById(LoginQrManagerTest.id("ln_pic_popup_close")).performClick();
        LoginQrManagerTest.await("stand-in: /sdk/popup/recordBehavior -> ret 0 recorded 1 closed, not again today (rule 101)", 1);

        // Setting the same role again asks the server for the popup once more, and the server
        // answers declined today.
        ValroVanSdkBridge.setRoleData(RoleReporterTest.role("3", 5));
        LoginQrManagerTest.await("stand-in: /sdk/popup/sdkPushPopup -> ret 0 popup 101 declined today", 1);
        // After three seconds on the looper's clock with no new dialog, the latest dialog is still
        // the first popup.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(popup, ShadowDialog.getLatestDialog());
    }

    @Test
    public void aPushedPictureIsReportedAsBrowsedAndClicked() throws Exception {
        LoginQrManagerTest.signIn();
        ValroVanSdkBridge.setRoleData(RoleReporterTest.role("3", 5));
        // Pushes only after the push server has logged upinfo from the game.
        RoleReporterTest.until(() -> Game.count("push: upinfo") > 0);

        PushServer.push("{\"scene\":\"picture\",\"action\":\"close\",\"data\":{\"pic_url\":\"" + StandInServer.BASE_URL
                + "/popup/picture.png\",\"is_jump\":1,\"url\":\"" + StandInServer.BASE_URL + "/popup/page.html\","
                + "\"push_close_type\":\"1\",\"close_text\":\"Not today\",\"rule_id\":7}}");
        LoginQrManagerTest.await("stand-in: /sdk/popup/recordBehavior -> ret 0 recorded 4 shown (rule 7)", 1);
        // Showing logs browse_popup and clicking logs click_popup. The browse line must still
        // count once after the click.
        LoginQrManagerTest.await("recorded browse_popup", 1);

        View picture = ShadowDialog.getLatestDialog().findViewById(LoginQrManagerTest.id("ln_notifications_iv_picture"));
        picture.performClick();
        LoginQrManagerTest.await("stand-in: /sdk/popup/recordBehavior -> ret 0 recorded 0 jump (rule 7)", 1);
        LoginQrManagerTest.await("recorded click_popup", 1);
        assertEquals(1, Game.count("recorded browse_popup"));
    }
}
