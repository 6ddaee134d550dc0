/*
 * Checks the device helpers of ValroVanAssist and the messages the game gets on
 * ValroVanAssistSdkCallback. These cover battery level and charging, read both from the sticky
 * battery broadcast and from BatteryReceiver, and storage sizes from a registered file system.
 * They also cover the Wi-Fi signal, the keyboard height, permission checks and the push id.
 * Messages are matched as whole printed lines, so a change in field order or spacing breaks the
 * counts.
 */
package com.valrovan.assist.sdk.leniuassistsdk.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Environment;
import android.text.format.Formatter;

import com.valrovan.Game;
import com.valrovan.assist.sdk.leniuassistsdk.receiver.BatteryReceiver;
import com.valrovan.assist.sdk.leniuassistsdk.utils.SoftKeyBoardListener;
import com.valrovan.host.StandInServer;
import com.valrovan.unityplugins.ValroVanSdkBridge;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

/** The device helpers Unity calls (com.valrovan.assist) and the push id the game asks for. */
@RunWith(RobolectricTestRunner.class)
public class ValroVanAssistTest {

    /**
     * This is the start of each line printed for a message to the assist callback; the tests
     * append the JSON and the closing parenthesis.
     */
    private static final String ASSIST = "UnitySendMessage(ValroVanAssistSdkCallback, onAssistSdkMessageCallback, ";

    @After
    public void reseedTheServer() {
        StandInServer.start().stop();
    }

    @Test
    public void batteryAndStorageAreReadFromTheDevice() throws Exception {
        Activity game = Game.start();
        Intent battery = new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 45)
                .putExtra(BatteryManager.EXTRA_SCALE, 100)
                .putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_CHARGING);
        // Sent sticky, the intent stays for any later ACTION_BATTERY_CHANGED registration,
        // including one with no receiver that only reads the last intent.
        game.sendStickyBroadcast(battery);
        assertEquals(45, ValroVanAssist.getBattery(game));
        assertTrue(ValroVanAssist.isChargeBattery(game));
        // An array is used so the anonymous listener can write to it: index 0 holds the percent,
        // and index 1 holds the charging flag as 1 or 0.
        final int[] told = new int[2];
        BatteryReceiver receiver = new BatteryReceiver();
        receiver.SetOnBatteryChangeListener(new BatteryReceiver.OnBatteryChangeListener() {
            @Override
            public void backBattery(int percent) {
                told[0] = percent;
            }

            @Override
            public void isChargeBattery(boolean charging) {
                told[1] = charging ? 1 : 0;
            }
        });
        // The receiver is called directly with the same intent, not through a broadcast.
        receiver.onReceive(game, battery);
        assertEquals(45, told[0]);
        assertEquals(1, told[1]);

        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The arguments are a block count of 1000, 400 free blocks and 250 available blocks. The
        // expected available size uses 250, not 400, so a mix-up of free and available blocks
        // fails the test. Both sizes are compared as Formatter strings in the device locale.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 1000, 400, 250);
        assertEquals(Formatter.formatFileSize(game, 1000L * ShadowStatFs.BLOCK_SIZE), ValroVanAssist.getRomTotalSize(game, false));
        assertEquals(Formatter.formatFileSize(game, 250L * ShadowStatFs.BLOCK_SIZE), ValroVanAssist.getAvailableSize(game, false));
        // The device counts as online because Game.onWifi made a connected Wi-Fi network the
        // active one.
        assertTrue(ValroVanAssist.isOnline(game));
    }

    @Test
    public void theWifiSignalGoesToTheGameWhenTheDeviceGoesOnWifi() throws Exception {
        Game.start();
        // the network change reaches the receiver the manifest names: (-65 dBm + 113) / 2 = 24 asu
        assertEquals(1, Game.count(ASSIST + "{\"action_code\":\"2\",\"result_code\":\"0\",\"signal_strength\":24})"));
    }

    @Test
    public void theKeyboardHeightGoesToTheGame() throws Exception {
        Activity game = Game.start();
        SoftKeyBoardListener.setListener(game);
        // This fires the global-layout callback by hand, as a layout pass would.
        game.getWindow().getDecorView().getViewTreeObserver().dispatchOnGlobalLayout();
        // the whole screen is visible: no keyboard
        assertEquals(1, Game.count(ASSIST + "{\"action_code\":\"1\",\"result_code\":\"0\",\"height\":0})"));
    }

    @Test
    public void permissionsAreCheckedOneByOne() throws Exception {
        Activity game = Game.start();
        shadowOf(game.getApplication()).grantPermissions(Manifest.permission.CAMERA);

        // a microphone without its permission is lacking before any recording is tried
        assertTrue(ValroVanAssist.isLackPermission(game, Manifest.permission.RECORD_AUDIO));
        assertFalse(ValroVanAssist.isLackPermission(game, Manifest.permission.CAMERA));
        // The answers come back in the same order as the permissions passed.
        boolean[] lacking = ValroVanAssist.isLackPermissions(game,
                new String[] {Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO});
        assertFalse(lacking[0]);
        assertTrue(lacking[1]);
    }

    @Test
    public void thePushIdIsTheDevicesId() throws Exception {
        Game.start();

        ValroVanSdkBridge.getPushToken();

        // The push id arrives as a separate PUSH message, so the test awaits it instead of reading
        // a return value.
        assertEquals(ValroVanSdkBridge.getUuid(), Game.awaitMessage(ValroVanSdkBridge.PUSH).getString("push_token"));
    }
}
