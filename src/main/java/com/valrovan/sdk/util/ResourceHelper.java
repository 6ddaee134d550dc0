package com.valrovan.sdk.util;

import android.content.Context;
import android.content.res.Resources;

import com.valrovan.sdk.common.util2.ResourceUtil;

/**
 * Process-wide access to the app's resources by name. The first getInstance(Context) keeps the
 * application context; later calls, and getInstance(), return that same instance. getInstance()
 * returns null until getInstance(Context) has run once (SplashActivity does it at start).
 */
public class ResourceHelper {

    private static ResourceHelper instance;
    private final Context context;

    private ResourceHelper(Context context) {
        // Holding the application context, not the caller's activity, keeps this process-wide
        // instance from holding on to an activity that has finished.
        this.context = context.getApplicationContext();
    }

    /**
     * Synchronized so two first callers cannot build two instances; the context passed on any
     * later call is ignored.
     */
    public static synchronized ResourceHelper getInstance(Context context) {
        if (instance == null) {
            instance = new ResourceHelper(context);
        }
        return instance;
    }

    public static ResourceHelper getInstance() {
        return instance;
    }

    public Resources getResources() {
        return context.getResources();
    }

    /**
     * Each lookup returns 0 when no resource of that name exists (ResourceUtil logs it).
     */
    public int getLayoutId(String name) {
        return ResourceUtil.getLayoutId(context, name);
    }

    public int getDrawableId(String name) {
        return ResourceUtil.getDrawableId(context, name);
    }

    public int getViewId(String name) {
        return ResourceUtil.getIdResId(context, name);
    }

    public int getStyleId(String name) {
        return ResourceUtil.getStyleId(context, name);
    }

    public int getStringId(String name) {
        return ResourceUtil.getStringId(context, name);
    }
}
