/*
 * Checks that ModuleProviderManager.loadModules picks module classes from the app's manifest
 * meta-data by the requested interface: one RewardVideoModule for FusionAdverModule, none for an
 * interface that nothing implements, and none for a null context.
 */
package com.valrovan.sdk.common.util.module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.adnetwork.reward.RewardVideoModule;
import com.valrovan.sdk.common.core.base.moudle.IModule;
import com.valrovan.sdk.plugins.fusionadver.FusionAdverModule;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class ModuleProviderManagerTest {

    @Test
    public void modulesAreLoadedFromTheManifestMetaDataOfTheirType() {
        // ln_modulecore_sdk.services.reward_video names the ad module; nothing is listed for ServiceLoader
        Set<FusionAdverModule> modules = ModuleProviderManager.loadModules(RuntimeEnvironment.getApplication(), FusionAdverModule.class);
        assertEquals(1, modules.size());
        assertTrue(modules.iterator().next() instanceof RewardVideoModule);
        // a type no meta-data class implements gets none
        assertTrue(ModuleProviderManager.loadModules(RuntimeEnvironment.getApplication(), OtherModule.class).isEmpty());
        // A null context yields an empty set rather than an exception.
        assertTrue(ModuleProviderManager.loadModules(null, FusionAdverModule.class).isEmpty());
    }

    /**
     * Declared only here, so no class named in the meta-data can implement it.
     */
    interface OtherModule extends IModule {
    }
}
