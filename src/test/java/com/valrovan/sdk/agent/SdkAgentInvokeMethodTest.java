/*
 * Tests the game's generic call, valroVanInvokeMethod, by naming actions and checking where each
 * result goes. Several actions send a compat callback through the bridge, and answer reads it,
 * checks the method name and returns its data. Some also return a value directly. Other actions
 * change system state: alarms, windows or enabled components. The report actions are handed on to
 * the assist platforms. launch starts the game and runs the bridge's init so answers have a
 * listener. Some tests use only Game.start, where no answer is read.
 */
package com.valrovan.sdk.agent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.os.PowerManager;
import android.view.View;
import android.view.WindowManagerGlobal;
import android.widget.TextView;

import com.valrovan.Game;
import com.valrovan.host.StandInServer;
import com.valrovan.reportsdk.platform.ReportPlatform;
import com.valrovan.sdk.common.ThirdAssistPlatformWrapper;
import com.valrovan.sdk.logic.AssistSdkManager;
import com.valrovan.sdk.logic.LoginQrManagerTest;
import com.valrovan.sdk.open.ValroVanSdk;
import com.valrovan.sdk.permission.PermissionDocsView;
import com.valrovan.unityplugins.ValroVanSdkBridge;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The game's generic call (valrovanInvokeMethod): the named actions and where each one goes. */
@RunWith(RobolectricTestRunner.class)
public class SdkAgentInvokeMethodTest {

    /**
     * The started game, passed by invoke as both the context for getInstance and the calling
     * activity.
     */
    private Activity game;

    @After
    public void reseedTheServer() {
        StandInServer.start().stop();
    }

    /** Launches the game and inits it: the bridge's init also sets the listener the answers go to. */
    private static Activity launch() throws Exception {
        Activity game = Game.start();
        ValroVanSdkBridge.init("{\"appId\":\"1001\",\"appSecret\":\"f7a165039568e824\"}");
        // Waits for the INIT message so the game is initialised before any action is invoked.
        Game.awaitMessage(ValroVanSdkBridge.INIT);
        return game;
    }

    private Object invoke(String method, String params) {
        return ValroVanSdk.getInstance(game).valroVanInvokeMethod(game, method, params);
    }

    /** The data of the compat callback that the action sent to the game under its name. */
    private static JSONObject answer(String method) throws Exception {
        // The compat message holds a JSON string under COMPAT_CALLBACK_KEY, parsed a second time
        // to reach methodName and data.
        JSONObject compat = new JSONObject(Game.awaitMessage(ValroVanSdkBridge.COMPAT_CALLBACK)
                .getString(ValroVanSdkBridge.COMPAT_CALLBACK_KEY));
        assertEquals(method, compat.getString("methodName"));
        return compat.optJSONObject("data");
    }

    @Test
    public void theActionsAnsweredHereComputeTheirValuesFromTheDeviceTheSettingsAndTheLogin() throws Exception {
        // Signs in first so the token and uid values come from an actual login.
        game = LoginQrManagerTest.signIn();

        String token = (String) invoke("getAccessToken", "");
        assertEquals(token, answer("getAccessToken").getString("access_token"));
        // The returned token must equal the one in the answer and be 32 characters long.
        assertEquals(32, token.length());

        invoke("getDeviceUUID", "");
        assertEquals(ValroVanSdkBridge.getUuid(), answer("getDeviceUUID").getString("uuid"));

        // getLnUnionUid returns its JSON directly, and the two uids are checked only as digit
        // strings.
        JSONObject ids = (JSONObject) invoke("getLnUnionUid", "");
        assertEquals("1001", ids.getString("ln_fusion_appid"));
        assertTrue(ids.getString("ln_union_uid").matches("[0-9]+"));
        assertTrue(ids.getString("ln_fusion_uid").matches("[0-9]+"));

        invoke("getIpInfo", "");
        assertEquals("127.0.0.1", answer("getIpInfo").getString("ip_info"));

        // the settings: init's is_scan, and the channel file
        invoke("isSupportPc", "");
        assertEquals("0", answer("isSupportPc").getString("isSupport"));
        invoke("getChannelParm", "");
        JSONObject parm = answer("getChannelParm");
        assertEquals("1001", parm.getString("ln_fusion_appid"));
        assertEquals("valrovan", parm.getString("ln_channel"));
        // getChannelLabel returns the channel name directly, with no answer read.
        assertEquals("valrovan", invoke("getChannelLabel", ""));
    }

    @Test
    public void powerSaveModeIsReadAndItsChangesAreSentOn() throws Exception {
        game = launch();
        PowerManager power = (PowerManager) game.getSystemService(Context.POWER_SERVICE);
        // Power save is on before the first query, so both the return value and the answer read 1.
        shadowOf(power).setIsPowerSaveMode(true);

        assertEquals("1", invoke("isPowerSaveMode", ""));
        assertEquals("1", answer("isPowerSaveMode").getString("saveMode"));

        shadowOf(power).setIsPowerSaveMode(false);
        // The system broadcast alone makes the SDK send a new answer, now 0, with no call from the
        // game.
        game.sendBroadcast(new Intent(PowerManager.ACTION_POWER_SAVE_MODE_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("0", answer("isPowerSaveMode").getString("saveMode"));
        // A vendor power-mode action with state 1 is handled too and turns the answer back to 1.
        game.sendBroadcast(new Intent("huawei.intent.action.POWER_MODE_CHANGED_ACTION").putExtra("state", 1));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("1", answer("isPowerSaveMode").getString("saveMode"));
    }

    @Test
    public void setNotificationSetsADailyAlarmForEachDayOfItsRange() throws Exception {
        game = Game.start();

        // A three-day range with one push time must give one alarm per day, counting both the
        // start and end days.
        invoke("setNotification", "{\"title\":\"Raid\",\"content\":\"The raid opens\",\"startTime\":\"2099-01-01\","
                + "\"endTime\":\"2099-01-03\",\"pushTime\":\"20:30\"}");

        AlarmManager alarms = (AlarmManager) game.getSystemService(Context.ALARM_SERVICE);
        List<org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm> scheduled = shadowOf(alarms).getScheduledAlarms();
        assertEquals(3, scheduled.size());
        long day = 24 * 3600 * 1000L;
        // Adjacent alarms lie one day apart, and abs accepts either order in the scheduled list.
        assertEquals(day, Math.abs(scheduled.get(1).getTriggerAtMs() - scheduled.get(0).getTriggerAtMs()));
    }

    @Test
    public void showPermissionDocsShowsTheTextOverTheGame() throws Exception {
        game = launch();

        invoke("showPermissionDocs", "{\"title\":\"Camera\",\"docs\":\"To scan the PC login code\"}");

        assertEquals("true", answer("showPermissionDocs").getString("is_show"));
        PermissionDocsView docs = null;
        // The docs view is added as a window of its own, so it is looked for among all window
        // views.
        for (View view : WindowManagerGlobal.getInstance().getWindowViews()) {
            if (view instanceof PermissionDocsView) {
                docs = (PermissionDocsView) view;
            }
        }
        assertEquals("To scan the PC login code",
                ((TextView) docs.findViewById(LoginQrManagerTest.id("tv_permission_docs"))).getText().toString());
    }

    @Test
    public void theReportActionsGoOnToTheAssistPlatforms() throws Exception {
        game = Game.start();
        final List<String> reported = new ArrayList<>();
        final List<String> invoked = new ArrayList<>();
        // A wrapper registered as recorder captures each report and invoke call that goes on to
        // the assist platforms.
        AssistSdkManager.getInstance(game).setWrapper("recorder", new ThirdAssistPlatformWrapper(new ReportPlatform()) {
            @Override
            public void reportMethod(Activity act, String name, String info) {
                reported.add(name + " " + info);
            }

            @Override
            public void invokeMethod(Activity act, String tag, String data) {
                invoked.add(tag);
            }
        });

        // Each of these actions must reach reportMethod with its name and unchanged params, and
        // invokeMethod with the same name.
        for (String name : new String[] {"clientEvent", "roleCeatePage", "selectServer", "finishServer", "enterGame",
                "gameCert", "clearCacheReport", "gameLoadReportEvent", "initialize", "sendGameZoneId"}) {
            invoke(name, "{\"step\":\"" + name + "\"}");
            assertEquals(name + " {\"step\":\"" + name + "\"}", reported.get(reported.size() - 1));
            assertEquals(name, invoked.get(invoked.size() - 1));
        }
        // the tutorial is reported as a game-load event, then handed on as gdt_tutorial_finish
        invoke("tutorial_finish", "{}");
        assertEquals("gameLoadReportEvent {}", reported.get(reported.size() - 1));
        assertTrue(invoked.contains("gdt_tutorial_finish"));
        // the actions answered here alone do not go on
        invoke("getChannelLabel", "");
        assertFalse(invoked.contains("getChannelLabel"));
    }

    @Test
    public void setIconNameSwitchesOnlyToAnIconTheAppDeclares() throws Exception {
        game = launch();
        PackageManager pm = game.getPackageManager();
        // SplashActivity is the entry enabled by default; the Winter alias is the alternative icon
        // checked here.
        ComponentName splash = new ComponentName(game, "com.valrovan.activity.SplashActivity");
        ComponentName winter = new ComponentName(game, game.getPackageName() + ".ValrovanGameIconWinterAlias");

        invoke("setIconName", "{\"iconName\":\"Summer\"}");
        // Summer has no declared alias, so the switch reports failure.
        assertFalse(answer("setIconName").getBoolean("success"));

        invoke("setIconName", "{\"iconName\":\"Winter\"}");
        assertTrue(answer("setIconName").getBoolean("success"));
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, pm.getComponentEnabledSetting(winter));
        // Switching enables the chosen alias and disables the splash entry.
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, pm.getComponentEnabledSetting(splash));

        // default reverses the switch, re-enabling splash and disabling the Winter alias.
        invoke("setIconName", "{\"iconName\":\"default\"}");
        assertTrue(answer("setIconName").getBoolean("success"));
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, pm.getComponentEnabledSetting(winter));
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, pm.getComponentEnabledSetting(splash));
    }
}
