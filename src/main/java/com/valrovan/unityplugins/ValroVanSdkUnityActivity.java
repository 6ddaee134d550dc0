/*
 * Forwards each lifecycle, intent, result, permission, configuration and saved-state callback of
 * the Unity game activity to the SDK object got for this activity, passing the activity or the
 * callback's own arguments. Every forward runs after the superclass call, so Unity has done its
 * own handling first. onDestroy alone reverses that order, so the SDK's teardown runs while the
 * superclass has not yet destroyed the activity.
 */
package com.valrovan.unityplugins;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.unity3d.player.UnityPlayerActivity;
import com.valrovan.sdk.open.ValroVanSdk;

/**
 * Unity game activity that hands every lifecycle call to the SDK, so a game only has to extend
 * this class (or name it in the manifest) instead of forwarding each call itself.
 */
public class ValroVanSdkUnityActivity extends UnityPlayerActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The SDK is reached through getInstance(this) in every callback rather than kept in a
        // field; onCreate is the first lifecycle call to hand it the activity.
        ValroVanSdk.getInstance(this).onCreate(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        ValroVanSdk.getInstance(this).onStart(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        ValroVanSdk.getInstance(this).onRestart(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        ValroVanSdk.getInstance(this).onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        ValroVanSdk.getInstance(this).onPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        ValroVanSdk.getInstance(this).onStop(this);
    }

    @Override
    protected void onDestroy() {
        // This forward comes before super.onDestroy, unlike every other forward here; moving it
        // after the superclass call would let the SDK work on an already destroyed activity.
        ValroVanSdk.getInstance(this).onDestroy(this);
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        ValroVanSdk.getInstance(this).onNewIntent(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        ValroVanSdk.getInstance(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Grant results line up with the permissions array index by index, and both arrays go to
        // the SDK just as Android delivered them.
        ValroVanSdk.getInstance(this).onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        ValroVanSdk.getInstance(this).onConfigurationChanged(newConfig);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        ValroVanSdk.getInstance(this).onSaveInstanceState(outState);
    }
}
