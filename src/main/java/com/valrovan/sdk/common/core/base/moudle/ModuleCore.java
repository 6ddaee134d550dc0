package com.valrovan.sdk.common.core.base.moudle;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.valrovan.sdk.common.util.eventbus.EventBus;
import com.valrovan.sdk.common.util.module.ModuleManager;
import com.valrovan.sdk.common.util.module.ModuleProviderManager;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * One instance per module type. It loads the modules of that type (ServiceLoader, else manifest
 * meta-data) when first attached to an Activity, forwards the Activity lifecycle to them through
 * ModuleManager, and carries events between the modules and their host over one EventBus. Every
 * loaded module is registered on the bus, so its @Subscribe methods receive the events posted
 * here.
 */
public class ModuleCore<T extends IModule> {

    /**
     * Keyed by module type, so each type gets its own core, its own module set and its own
     * EventBus.
     */
    private static final String TAG = "ModuleCore";

    private static final Map<Class<?>, ModuleCore<?>> INSTANCES = new ConcurrentHashMap<>();

    private final Class<T> moduleType;
    private final ModuleManager moduleManager = new ModuleManager();
    private final EventBus eventBus = new EventBus();
    /**
     * Null before the first onAttach and again after onDestroy; onAttach reloads the modules only
     * while this is null.
     */
    private Set<T> modules;

    private ModuleCore(Class<T> moduleType) {
        this.moduleType = moduleType;
    }

    /**
     * The get-then-put runs under the class lock, so two threads asking for the same type get one
     * core. The concurrent map alone would not make the pair atomic.
     */
    @SuppressWarnings("unchecked")
    public static synchronized <T extends IModule> ModuleCore<T> getInstance(Class<T> moduleType) {
        ModuleCore<T> core = (ModuleCore<T>) INSTANCES.get(moduleType);
        if (core == null) {
            core = new ModuleCore<>(moduleType);
            INSTANCES.put(moduleType, core);
        }
        return core;
    }

    /**
     * Loads and registers the modules on the first call after creation or onDestroy, then hands
     * the Activity to every module.
     */
    public synchronized void onAttach(Activity activity) {
        if (modules == null) {
            modules = ModuleProviderManager.loadModules(activity, moduleType);
            Log.d(TAG, "loaded " + modules.size() + " module(s) for " + moduleType.getName());
            for (T module : modules) {
                // Keyed by class name, so two loaded modules of the same class share one key in
                // ModuleManager.
                moduleManager.registerModule(module.getClass().getName(), module);
                eventBus.register(module);
            }
        }
        // This runs on every attach, not only the first, so a recreated Activity still reaches the
        // modules loaded earlier.
        moduleManager.dispatchActivity(activity);
    }

    /**
     * Initialises the modules registered so far.
     */
    public void initModules() {
        // Modules are registered only in onAttach, so call this after it.
        moduleManager.initModules();
    }

    /**
     * Registers an object whose @Subscribe methods receive the events of this module type.
     */
    public void subscribe(Object subscriber) {
        eventBus.register(subscriber);
    }

    /**
     * Delivers an event to the modules and subscribers that take its exact class.
     */
    public void post(Object event) {
        // Before the first onAttach, only objects added through subscribe receive the event,
        // because modules join the bus in onAttach.
        eventBus.post(event);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        moduleManager.dispatchActivityResult(requestCode, resultCode, data);
    }

    public void onNewIntent(Intent intent) {
        moduleManager.dispatchNewIntent(intent);
    }

    public void onStart() {
        moduleManager.dispatchStart();
    }

    public void onResume() {
        moduleManager.dispatchResume();
    }

    public void onPause() {
        moduleManager.dispatchPause();
    }

    public void onStop() {
        moduleManager.dispatchStop();
    }

    /**
     * Destroys and drops the modules; the next onAttach loads them again.
     */
    public synchronized void onDestroy() {
        if (modules != null) {
            for (T module : modules) {
                // Unregistering before the set is dropped keeps the old instances from receiving
                // events after the next load.
                eventBus.unregister(module);
            }
            modules = null;
        }
        // This runs even when nothing was loaded.
        moduleManager.destroyModules();
    }
}
