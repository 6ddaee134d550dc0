package com.valrovan.sdk.tracecheck.lifecycle;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Lifecycle callbacks for code that only needs to hear about destroyed activities; subclasses
 * implement onActivityDestroyed and every other callback does nothing.
 */
public abstract class ActivityDestroyCallback implements Application.ActivityLifecycleCallbacks {

    /**
     * Kept abstract while all other callbacks are empty, so a subclass that leaves it out fails to
     * compile instead of silently hearing nothing.
     */
    @Override
    public abstract void onActivityDestroyed(Activity activity);

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }
}
