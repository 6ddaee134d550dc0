package com.valrovan.sdk.common.core.base.moudle;

/**
 * A pluggable module found by ModuleProviderManager and driven by ModuleCore through
 * ModuleManager. Implementations need a public no-argument constructor.
 */
public interface IModule {

    /**
     * Called once by ModuleCore.initModules.
     */
    void init();

    /**
     * Called after getLifecycle().onDestroy() when the modules are torn down.
     */
    void destroy();

    /**
     * ModuleCore itself never calls this; the meaning and number of params are agreed between each
     * module and its caller.
     */
    void invoke(Object... params);

    /**
     * Receives the host Activity's lifecycle; must not return null.
     */
    IModuleLifecycle getLifecycle();
}
