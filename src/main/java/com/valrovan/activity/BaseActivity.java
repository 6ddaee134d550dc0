package com.valrovan.activity;

import android.app.Activity;

import com.valrovan.sdk.common.util2.ResourceUtil;

/**
 * Base of the SDK's own activities: resources are looked up by name at runtime, since the SDK
 * ships without an R class of its own.
 */
public class BaseActivity extends Activity {

    /**
     * Resources are found by name at runtime, so a renamed layout, id or string in the resources
     * is not caught when compiling.
     */
    protected int layout(String name) {
        return ResourceUtil.getLayoutId(this, name);
    }

    protected int id(String name) {
        return ResourceUtil.getIdResId(this, name);
    }

    /**
     * Unlike the other lookups, this returns the text itself rather than a resource id.
     */
    protected String string(String name) {
        return getString(ResourceUtil.getStringId(this, name));
    }
}
