package com.valrovan.sdk.common.core.base.moudle;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Host Activity callbacks that ModuleManager forwards to each module.
 */
public interface IModuleLifecycle {

    void onCreate(Bundle savedInstanceState);

    void onStart();

    void onResume();

    void onPause();

    void onStop();

    void onDestroy();

    void onNewIntent(Intent intent);

    /**
     * The Activity the modules are attached to.
     */
    void onActivity(Activity activity);

    /**
     * No Bundle is passed, so a module cannot write its state into the Activity's saved bundle
     * through this call.
     */
    void onSaveInstanceState();

    void onActivityResult(int requestCode, int resultCode, Intent data);

    /**
     * grantResults matches permissions by index.
     */
    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
}
