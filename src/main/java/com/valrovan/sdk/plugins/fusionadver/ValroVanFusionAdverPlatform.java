/*
 * Bridges string-named method calls to a module event bus and sends the results back through
 * callbacks. invokeMethod parses the JSON argument of "showRewardVideo" or "initRewardVideo", lets
 * configured values replace some fields, and posts a ShowRewardVideoEvent or LoadRewardVideoEvent
 * to the module core obtained for FusionAdverModule. Result events delivered to the nested
 * RewardVideoListener, which onCreate subscribes, become JSON objects with ret and msg that go to
 * CallbackHandler under the "LnFusionAd" namespace. Most lifecycle callbacks are forwarded to the
 * same module core. The listener only gets the channel id if onCreate has run before init.
 */
package com.valrovan.sdk.plugins.fusionadver;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.valrovan.sdk.common.ThirdAssistPlatform;
import com.valrovan.sdk.common.core.base.moudle.ModuleCore;
import com.valrovan.sdk.common.util.config.ConfigWrapper;
import com.valrovan.sdk.common.util.eventbus.Subscribe;
import com.valrovan.sdk.common.util.eventbus.ThreadMode;
import com.valrovan.sdk.open.CallbackHandler;
import com.valrovan.sdk.plugins.fusionadver.event.LoadRewardVideoEvent;
import com.valrovan.sdk.plugins.fusionadver.event.OnLoadRewardVideoResultEvent;
import com.valrovan.sdk.plugins.fusionadver.event.OnShowRewardVideoResultEvent;
import com.valrovan.sdk.plugins.fusionadver.event.ShowRewardVideoEvent;

import java.lang.ref.WeakReference;
import java.util.Properties;

import org.json.JSONException;
import org.json.JSONObject;

public class ValroVanFusionAdverPlatform extends ThirdAssistPlatform {

    private static final String TAG = "ValroVanFusionAdver";

    /**
     * A single module core is shared by every path: init starts its modules, invokeMethod posts to
     * it, and the lifecycle callbacks that have bodies forward to it.
     */
    private final ModuleCore<FusionAdverModule> mAdverMoudleSdk = ModuleCore.getInstance(FusionAdverModule.class);

    /**
     * Read from config key "ln_channel" in init with an empty default, and copied into the
     * listener only there.
     */
    private String mChannelId;

    /**
     * Created and subscribed in onCreate and null until then, which is why init checks it before
     * use.
     */
    RewardVideoListener mMonitor;

    @Override
    public void init(Activity activity, Properties properties) {
        mAdverMoudleSdk.initModules();
        mChannelId = ConfigWrapper.getInstance().get("ln_channel", "");
        // If init runs before onCreate, no listener exists yet, so the listener created later
        // keeps a null channel id and its callbacks carry none.
        if (null != mMonitor) {
            mMonitor.setChannelId(mChannelId);
        }
    }

    @Override
    public String getTag() {
        return FusionAdverHelper.TAGS;
    }

    @Override
    public void invokeMethod(Activity activity, String method, String data) {
        Log.i(TAG, "methodName:" + method + ",params:" + data);
        // Names are matched exactly. A null method throws NullPointerException from the switch,
        // and any other unknown name is only logged.
        switch (method) {
            case "showRewardVideo": {
                // Every field starts empty, so a missing key or unparsable data still produces an
                // event of empty strings.
                String adUnitId = "", adUnitName = "", adSlot = "";
                String roleId = "", roleName = "", serverId = "", serverName = "";
                // A JSONException skips the config lookups as well, because they sit inside the
                // try, so the event is posted with every field empty but still carries the raw
                // data.
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    adUnitId = jsonObject.optString("ad_unit_id");
                    adUnitName = jsonObject.optString("ad_unit_name");
                    adSlot = jsonObject.optString("ad_slot");

                    // Configured ad ids take precedence over the passed parameters
                    adUnitId = ConfigWrapper.getInstance().get("ad_unit_id", adUnitId);
                    // After this, the JSON values of ad_unit_id and ad_slot are replaced when the
                    // config has them; ad_unit_name, role and server fields keep the passed
                    // values. A missing config key keeps the passed value.
                    adSlot = ConfigWrapper.getInstance().get("ad_slot", adSlot);
                    // Role and server values come only from the JSON. optString turns numbers into
                    // text, so {"role_id":7} gives roleId "7", and an absent key gives "".
                    roleId = jsonObject.optString("role_id");
                    roleName = jsonObject.optString("role_name");
                    serverId = jsonObject.optString("server_id");
                    serverName = jsonObject.optString("server_name");
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // All seven values are Strings passed by position, so this order must match the
                // ShowRewardVideoEvent constructor. The raw data string becomes the base event
                // object.
                ShowRewardVideoEvent showRewardVideoEvent = new ShowRewardVideoEvent(
                        adUnitId,
                        adUnitName,
                        adSlot,
                        roleId,
                        roleName,
                        serverId,
                        serverName,
                        data);
                // Nothing is returned to the caller here. An outcome is reported only if an
                // OnShowRewardVideoResultEvent reaches the listener.
                mAdverMoudleSdk.post(showRewardVideoEvent);
                break;
            }
            case "initRewardVideo": {
                // The debug flag stays text here, and LoadRewardVideoEvent converts it to a
                // boolean.
                String adAppidId = "", adUnitId = "", isDebug = "";
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    adAppidId = jsonObject.optString("ad_appid_id");
                    adUnitId = jsonObject.optString("ad_unit_id");
                    // A JSON boolean true comes back from optString as "true", which
                    // LoadRewardVideoEvent accepts just like "1".
                    isDebug = jsonObject.optString("is_debug");

                    // Configured values take precedence over the passed parameters
                    adAppidId = ConfigWrapper.getInstance().get("ad_appid_id", adAppidId);
                    adUnitId = ConfigWrapper.getInstance().get("ad_unit_id", adUnitId);
                    // As with showRewardVideo, all three passed values are replaced by config,
                    // keeping the passed values for missing keys.
                    isDebug = ConfigWrapper.getInstance().get("is_debug", isDebug);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                LoadRewardVideoEvent loadRewardVideoEvent = new LoadRewardVideoEvent(
                        adAppidId,
                        adUnitId,
                        isDebug,
                        data);
                mAdverMoudleSdk.post(loadRewardVideoEvent);
                break;
            }
            default:
                // No event is posted for an unknown name, so the caller gets no callback.
                Log.w(TAG, "Unknown method: " + method);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        mAdverMoudleSdk.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCollectData(Activity activity, JSONObject data) {

    }

    @Override
    public void onCreate(Activity activity) {
        // The activity is attached to the module core first. A listener is then built on the same
        // activity and subscribed, so that result events reach it.
        mAdverMoudleSdk.onAttach(activity);
        mMonitor = new RewardVideoListener(activity);
        mAdverMoudleSdk.subscribe(mMonitor);
    }

    @Override
    public void onDestroy(Activity activity) {
        mAdverMoudleSdk.onDestroy();
    }

    @Override
    public void onExit(Activity activity) {

    }

    @Override
    public void onLogin(Activity activity, String... params) {

    }

    @Override
    public void onLogout(Activity activity, String... params) {

    }

    @Override
    public void onNewIntent(Intent intent) {
        mAdverMoudleSdk.onNewIntent(intent);
    }

    @Override
    public void onPause(Activity activity) {
        mAdverMoudleSdk.onPause();
    }

    @Override
    public void onPay(Activity activity, JSONObject data) {

    }

    @Override
    public void onRestart(Activity activity) {

    }

    @Override
    public void onResume(Activity activity) {
        mAdverMoudleSdk.onResume();
    }

    @Override
    public void onStart(Activity activity) {
        mAdverMoudleSdk.onStart();
    }

    @Override
    public void onStop(Activity activity) {
        mAdverMoudleSdk.onStop();
    }

    /**
     * Subscriber that the module core calls on the main thread with result events. Each handler
     * copies the result into a JSON object and hands it to CallbackHandler under the method name
     * the caller invoked.
     */
    public static class RewardVideoListener {

        /**
         * Set only through setChannelId, which init calls, and null until then.
         */
        private String channelId;
        /**
         * Static, so all instances share one reference, and each constructed listener replaces the
         * activity stored by the previous one. Being weak, it does not keep the activity alive.
         */
        private static WeakReference<Activity> activityRef;

        public RewardVideoListener(Activity activity) {
            activityRef = new WeakReference<>(activity);
        }

        /**
         * A load result is reported under "initRewardVideo", the name that started the load, so
         * the caller pairs request and answer by that name.
         */
        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onInitRewardVideo(OnLoadRewardVideoResultEvent initRewardVideo) {
            Log.d(TAG, "onInitRewardVideo: " + initRewardVideo.toString());
            JSONObject obj = new JSONObject();
            // For these string values put can throw only on a null key, which cannot happen here.
            // A null ret or msg makes put drop that key, so the callback object lacks it.
            try {
                obj.put("ret", initRewardVideo.getRet());
                obj.put("msg", initRewardVideo.getMsg());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            CallbackHandler.compatCallback(channelId, FusionAdverHelper.NAMESPACES,
                    "initRewardVideo", obj);
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onShowRewardVideo(OnShowRewardVideoResultEvent showRewardVideo) {
            Log.d(TAG, "onShowRewardVideo: " + showRewardVideo.toString());
            JSONObject obj = new JSONObject();
            try {
                obj.put("ret", showRewardVideo.getRet());
                obj.put("msg", showRewardVideo.getMsg());
                // The reward flag is sent as the event's string, such as "1" or "0", and not as a
                // JSON boolean.
                obj.put("isRewardValid", showRewardVideo.getRewardValid());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            CallbackHandler.compatCallback(channelId, FusionAdverHelper.NAMESPACES,
                    "showRewardVideo", obj);
        }

        /**
         * Called only from init. A listener created after init keeps a null channel id.
         */
        public void setChannelId(String channelId) {
            this.channelId = channelId;
        }
    }
}
