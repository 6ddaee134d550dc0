// Stands in for an ad network's reward-video module: the FusionAdverModule a channel build adds and
// names in the manifest (meta-data ln_modulecore_sdk.services.*), which ModuleCore loads and puts on
// its event bus. It is not the network: it keeps one ad ready per unit once loaded, plays nothing,
// and answers as a network with an ad would. A load before the network's init, or without an app id
// or unit, fails; a show with no ad loaded for the unit is refused; a shown ad is used up.
package com.adnetwork.reward;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.valrovan.sdk.common.core.base.moudle.IModuleLifecycle;
import com.valrovan.sdk.common.core.base.moudle.ModuleCore;
import com.valrovan.sdk.common.util.eventbus.Subscribe;
import com.valrovan.sdk.common.util.eventbus.ThreadMode;
import com.valrovan.sdk.plugins.fusionadver.FusionAdverModule;
import com.valrovan.sdk.plugins.fusionadver.event.LoadRewardVideoEvent;
import com.valrovan.sdk.plugins.fusionadver.event.OnLoadRewardVideoResultEvent;
import com.valrovan.sdk.plugins.fusionadver.event.OnShowRewardVideoResultEvent;
import com.valrovan.sdk.plugins.fusionadver.event.ShowRewardVideoEvent;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class RewardVideoModule implements FusionAdverModule {

    private final Set<String> loadedUnits = ConcurrentHashMap.newKeySet();
    private volatile boolean initialized;

    @Override
    public void init() {
        initialized = true;
    }

    @Override
    public void destroy() {
        initialized = false;
        loadedUnits.clear();
    }

    @Override
    public void invoke(Object... params) {
    }

    @Override
    public IModuleLifecycle getLifecycle() {
        return LIFECYCLE;
    }

    /** The network fetches an ad off the main thread. */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onLoadRewardVideo(LoadRewardVideoEvent event) {
        OnLoadRewardVideoResultEvent result;
        if (!initialized) {
            result = new OnLoadRewardVideoResultEvent(OnLoadRewardVideoResultEvent.RET_FAILURE, "ad network not initialised");
        } else if (TextUtils.isEmpty(event.getAdAppidId()) || TextUtils.isEmpty(event.getAdUnitId())) {
            result = new OnLoadRewardVideoResultEvent(OnLoadRewardVideoResultEvent.RET_FAILURE, "no app id or ad unit");
        } else {
            loadedUnits.add(event.getAdUnitId());
            result = new OnLoadRewardVideoResultEvent(OnLoadRewardVideoResultEvent.RET_SUCCESS, "ad loaded for unit " + event.getAdUnitId());
        }
        ModuleCore.getInstance(FusionAdverModule.class).post(result);
    }

    /** The network plays the loaded ad to the end and grants the reward; without one it refuses. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShowRewardVideo(ShowRewardVideoEvent event) {
        OnShowRewardVideoResultEvent result;
        if (!loadedUnits.remove(event.getAdUnitId())) {
            result = new OnShowRewardVideoResultEvent(OnShowRewardVideoResultEvent.RET_FAILURE,
                    "no ad loaded for unit " + event.getAdUnitId(), OnShowRewardVideoResultEvent.REWARD_INVALID);
        } else {
            System.out.println("ad network: reward video of unit " + event.getAdUnitId() + " played to the end");
            result = new OnShowRewardVideoResultEvent(OnShowRewardVideoResultEvent.RET_SUCCESS, "reward granted",
                    OnShowRewardVideoResultEvent.REWARD_VALID);
        }
        ModuleCore.getInstance(FusionAdverModule.class).post(result);
    }

    /** The network does nothing with the host activity's lifecycle. */
    private static final IModuleLifecycle LIFECYCLE = new IModuleLifecycle() {
        @Override
        public void onCreate(Bundle savedInstanceState) {
        }

        @Override
        public void onStart() {
        }

        @Override
        public void onResume() {
        }

        @Override
        public void onPause() {
        }

        @Override
        public void onStop() {
        }

        @Override
        public void onDestroy() {
        }

        @Override
        public void onNewIntent(Intent intent) {
        }

        @Override
        public void onActivity(Activity activity) {
        }

        @Override
        public void onSaveInstanceState() {
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        }
    };
}
