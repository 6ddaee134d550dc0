/*
 * Runs a reward video through the plugin bridge as a game would: init, a show refused before any
 * load, a load, a show that grants the reward, and a last show refused because the ad is spent.
 * Every call answers asynchronously. result waits for the next action 7 message, unwraps its
 * compat callback and checks that it belongs to the ad plugin and to the method just called, so
 * calls and results must stay in this order.
 */
package com.valrovan.sdk.plugins.fusionadver;

import static org.junit.Assert.assertEquals;

import com.valrovan.Game;
import com.valrovan.sdk.common.core.base.moudle.ModuleCore;
import com.valrovan.sdk.logic.AssistSdkManager;
import com.valrovan.unityplugins.ValroVanSdkBridge;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class RewardVideoTest {

    @Test
    public void theGameLoadsAndShowsARewardVideoThroughTheAdModule() throws Exception {
        // the platforms and the module bus of earlier tests' activities are left behind, as in a new process
        ReflectionHelpers.setStaticField(AssistSdkManager.class, "sInstance", null);
        ((Map<?, ?>) ReflectionHelpers.getStaticField(ModuleCore.class, "INSTANCES")).clear();
        // The ad calls come only after init has answered with its action 1 message.
        Game.start();
        ValroVanSdkBridge.init("{\"appId\":\"1001\",\"appSecret\":\"f7a165039568e824\"}");
        Game.awaitMessage("1");

        ValroVanSdkBridge.valrovanInvokeMethod("showRewardVideo", "{\"role_id\":\"r1\"}");
        // Without a loaded ad the show is refused and the reward is marked invalid. Both ret and
        // isRewardValid arrive as strings.
        JSONObject refused = result("showRewardVideo");
        assertEquals("-1", refused.getString("ret"));
        assertEquals("0", refused.getString("isRewardValid"));

        // the unit and app id come from the settings (ad_unit_id, ad_appid_id)
        ValroVanSdkBridge.valrovanInvokeMethod("initRewardVideo", "{}");
        JSONObject loaded = result("initRewardVideo");
        assertEquals("0", loaded.getString("ret"));
        // The message names the unit id read from the settings, here reward_video_1.
        assertEquals("ad loaded for unit reward_video_1", loaded.getString("msg"));

        // This show comes right after a successful load and returns ret 0 with isRewardValid 1.
        ValroVanSdkBridge.valrovanInvokeMethod("showRewardVideo", "{\"role_id\":\"r1\",\"server_id\":\"1\"}");
        JSONObject shown = result("showRewardVideo");
        assertEquals("0", shown.getString("ret"));
        assertEquals("1", shown.getString("isRewardValid"));
        // the ad is used up
        ValroVanSdkBridge.valrovanInvokeMethod("showRewardVideo", "{\"role_id\":\"r1\"}");
        assertEquals("-1", result("showRewardVideo").getString("ret"));
    }

    /** The compat callback (action 7) of the plugin's namespace for that method: its data. */
    private static JSONObject result(String method) throws Exception {
        JSONObject message = Game.awaitMessage("7");
        // The callback is itself a JSON string stored under campat_callback_key, so it is parsed a
        // second time.
        JSONObject callback = new JSONObject(message.getString("campat_callback_key"));
        assertEquals(FusionAdverHelper.NAMESPACES, callback.getString("interface"));
        assertEquals(method, callback.getString("methodName"));
        return callback.getJSONObject("data");
    }
}
