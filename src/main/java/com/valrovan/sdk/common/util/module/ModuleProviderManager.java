/*
 * Discovers IModule implementations for a given SPI type. loadModules first asks
 * java.util.ServiceLoader; only when that yields nothing does it read the app's manifest
 * meta-data, instantiating each class named under the service prefix through loadProvider.
 * Failures are logged and skipped, so the result may be empty, but load errors do not propagate to
 * the caller.
 */
package com.valrovan.sdk.common.util.module;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.valrovan.sdk.common.core.base.moudle.IModule;
import com.valrovan.sdk.common.util2.LogUtils;

import java.util.LinkedHashSet;
import java.util.ServiceLoader;
import java.util.Set;

public class ModuleProviderManager {

    /**
     * Meta-data key prefix: a key such as the prefix followed by "pay", whose value is a class
     * name, is picked up, and all other keys are ignored.
     */
    private static final String SERVICE_META_PREFIX = "ln_modulecore_sdk.services.";
    private static final String TAG = "ModuleProviderManager";

    private ModuleProviderManager() {}

    public static <T extends IModule> Set<T> loadModules(Context context, Class<T> spi) {

        // LinkedHashSet keeps discovery order and drops any provider equal to one already found.
        Set<T> set = new LinkedHashSet<>(loadFromServiceLoader(spi));

        // Manifest entries are only a fallback; once ServiceLoader finds any provider, the
        // manifest is never consulted.
        if (set.isEmpty()) {
            set.addAll(loadFromManifest(context, spi));
        }

        return set;
    }

    // ServiceLoader（优先，标准方式）
    private static <T extends IModule> Set<T> loadFromServiceLoader(Class<T> spi) {

        Set<T> providers = new LinkedHashSet<>();

        try {
            ServiceLoader<T> loader = ServiceLoader.load(spi);

            // ServiceLoader instantiates providers lazily during iteration; one that fails to load
            // throws here, which ends the loop but keeps the providers already added.
            for (T provider : loader) {
                providers.add(provider);
            }

        } catch (Throwable t) {
            LogUtils.error(TAG, "ServiceLoader failed", t);
        }

        return providers;
    }

    // Manifest meta-data（作为补充）
    private static <T extends IModule> Set<T> loadFromManifest(Context context, Class<T> spi) {

        Set<T> providers = new LinkedHashSet<>();

        if (context == null) {
            LogUtils.debug(TAG, "manifest loading skipped: context is null");
            return providers;
        }

        try {
            // The GET_META_DATA flag is required; without it metaData is not filled in.
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA);

            Bundle metaData = appInfo.metaData;

            if (metaData == null) {
                return providers;
            }

            ClassLoader cl = context.getClassLoader();

            for (String key : metaData.keySet()) {
                if (key == null || !key.startsWith(SERVICE_META_PREFIX)) {
                    continue;
                }

                Object value = metaData.get(key);
                if (value == null) {
                    continue;
                }

                // The value is converted to a string and trimmed, so spaces around the class name
                // in the manifest are tolerated.
                String className = String.valueOf(value).trim();
                if (className.isEmpty()) {
                    continue;
                }

                T provider = loadProvider(className, cl, spi);
                if (provider != null) {
                    providers.add(provider);
                }
            }

        } catch (Throwable t) {
            LogUtils.error(TAG, "failed reading manifest meta-data providers", t);
        }

        return providers;
    }

    // Provider 实例化
    private static <T extends IModule> T loadProvider(
            String className,
            ClassLoader cl,
            Class<T> spi) {

        try {
            // Passing initialize=false defers the class's static initialisers until the
            // assignability check has passed and the constructor runs.
            Class<?> clazz = Class.forName(
                    className,
                    false,
                    cl != null ? cl : ModuleProviderManager.class.getClassLoader());

            if (!spi.isAssignableFrom(clazz)) {
                LogUtils.warn(TAG, "provider not assignable to SPI: " + className);
                return null;
            }

            // Requires a no-argument constructor; a missing or inaccessible one throws, which is
            // logged and yields null.
            T provider = (T) clazz.getDeclaredConstructor().newInstance();

            LogUtils.debug(TAG, "loaded provider: " + className);

            return provider;

        } catch (Throwable t) {
            LogUtils.error(TAG, "failed to load provider: " + className, t);
            return null;
        }
    }
}
