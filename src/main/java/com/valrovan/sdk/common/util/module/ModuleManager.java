/*
 * Registry that holds IModule instances under unique names, indexes them by concrete class, and
 * fans lifecycle calls out to every registered module. registerModule fills both maps and
 * getModule reads the class index; the dispatch methods, initModules and invokeModules walk the
 * name map. destroyModules runs each module's lifecycle onDestroy and then its destroy, then
 * empties both maps, so modules must be registered again afterwards. Iteration follows
 * ConcurrentHashMap order, which is not registration order.
 */
package com.valrovan.sdk.common.util.module;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.valrovan.sdk.common.core.base.moudle.IModule;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ModuleManager {


    /**
     * The name map drives all iteration; ConcurrentHashMap rejects a null name or module with an
     * exception.
     */
    private final Map<String, IModule> modulesByName = new ConcurrentHashMap<>();
    /**
     * Keyed by the module's runtime class, so when two modules of the same class are registered
     * under different names, only the later one stays here.
     */
    private final Map<Class<?>, IModule> modulesByClass = new ConcurrentHashMap<>();

    public void registerModule(String name, IModule module) {
        // The first registration wins; a second call with the same name is logged and ignored.
        if (modulesByName.containsKey(name)) {
            Log.e("ModuleManager", "Module " + name + " has already been registered.");
            return;
        }
        Log.d("ModuleManager", "Registering module: " + name);
        modulesByName.put(name, module);
        modulesByClass.put(module.getClass(), module);
    }

    public void unregisterModule(String name) {
        IModule module = modulesByName.remove(name);
        if (module != null) {
            // Removes one class-map entry whose value equals this module, which keeps the two maps
            // aligned.
            modulesByClass.values().remove(module);
        }
    }

    public <T extends IModule> T getModule(Class<T> moduleClass) {
        // Requires the exact implementation class; asking by an interface or superclass returns
        // null. The cast is unchecked.
        return (T) modulesByClass.get(moduleClass);
    }

    public void initModules() {
        for (IModule module : modulesByName.values()) {
            module.init();
        }
    }

    public void destroyModules() {
        for (IModule module : modulesByName.values()) {
            // For each module, the lifecycle onDestroy is called before the module's own destroy.
            module.getLifecycle().onDestroy();
            module.destroy();
        }
        modulesByName.clear();
        modulesByClass.clear();
    }

    public void invokeModules(Object... params) {
        for (IModule module : modulesByName.values()) {
            module.invoke(params);
        }
    }

    public void dispatchResume() {
        for (IModule module : modulesByName.values()) {
            module.getLifecycle().onResume();
        }
    }

    public void dispatchPause() {
        for (IModule module : modulesByName.values()) {
            module.getLifecycle().onPause();
        }
    }

    public void dispatchNewIntent(Intent intent) {
        for (IModule module : modulesByName.values()) {
            module.getLifecycle().onNewIntent(intent);
        }
    }

    public void dispatchActivity(Activity act) {
        for (IModule module : modulesByName.values()) {
            module.getLifecycle().onActivity(act);
        }
    }

    public void dispatchSaveInstanceState() {
        for (IModule module : modulesByName.values()) {
            module.getLifecycle().onSaveInstanceState();
        }
    }

    public void dispatchStart() {
        for (IModule module : modulesByName.values()) {
            module.getLifecycle().onStart();
        }
    }

    public void dispatchStop() {
        for (IModule module : modulesByName.values()) {
            module.getLifecycle().onStop();
        }
    }


    public void dispatchCreate(Bundle savedInstanceState) {
        for (IModule module : modulesByName.values()) {
            module.getLifecycle().onCreate(savedInstanceState);
        }
    }


    public void dispatchActivityResult(int requestCode, int resultCode, Intent data) {
        for (IModule module : modulesByName.values()) {
            module.getLifecycle().onActivityResult(requestCode, resultCode, data);
        }

    }

    public void dispatchRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        for (IModule module : modulesByName.values()) {
            module.getLifecycle().onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

}
