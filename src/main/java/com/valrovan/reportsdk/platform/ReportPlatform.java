/*
 * Connects the reporting module to the host SDK's lifecycle callbacks as a ThirdAssistPlatform.
 * Lifecycle events drive the shared ReportOnlineTimeManager singleton: logout only stops it, while
 * destroy stops it and then destroys it. Named report requests arrive through reportMethod. They
 * are handed to the ReportMethodInvoker singleton, which runs the annotated method registered
 * under that name and passes it the raw data string.
 */
package com.valrovan.reportsdk.platform;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.valrovan.reportsdk.common.ValroVanReportContext;
import com.valrovan.reportsdk.manager.ReportOnlineTimeManager;
import com.valrovan.reportsdk.util.ReportMethodInvoker;
import com.valrovan.sdk.common.DeviceState;
import com.valrovan.sdk.common.ThirdAssistPlatform;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import org.json.JSONObject;

/**
 * Reporting platform attached to the host SDK lifecycle. Most hooks are empty; only create (the
 * sign key), destroy, logout and reportMethod do anything.
 */
public class ReportPlatform extends ThirdAssistPlatform {
    private String TAG = ReportPlatform.class.getSimpleName();
    private static final String ADVANCE_METHOD_PACKAGE = "com.valrovan.reportsdk.platform";
    private Map<String, Method> mAnnoNameMethodMap = new HashMap<>();

    @Override
    public void init(Activity activity, Properties properties) {
    }

    @Override
    public void onLogin(Activity activity, String... values) {
    }

    @Override
    public void onCollectData(Activity activity, JSONObject jsonObject) {
    }

    @Override
    public void onStart(Activity activity) {

    }

    @Override
    public void onPause(Activity activity) {

    }

    @Override
    public void onStop(Activity activity) {

    }

    /**
     * On destroy the online-time manager is stopped first and then destroyed. onLogout below calls
     * only stop, so the manager instance survives a logout.
     */
    @Override
    public void onDestroy(Activity activity) {
        ReportOnlineTimeManager.getInstance().stop();
        ReportOnlineTimeManager.getInstance().destroy();
    }

    @Override
    public void onRestart(Activity activity) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onNewIntent(Intent intent) {

    }

    @Override
    public void onLogout(Activity activity, String... values) {
        ReportOnlineTimeManager.getInstance().stop();
    }

    @Override
    public void onExit(Activity activity) {
    }

    @Override
    public void onCreate(Activity activity) {
        // The fusion app key from the settings signs every report. It is set here rather than in
        // init, because SdkAgent.onCreate sends the activation report before the game calls init.
        ValroVanReportContext.sign_key = DeviceState.fusionAppKey;
    }

    @Override
    public void onResume(Activity activity) {

    }

    @Override
    public void onPay(Activity activity, JSONObject jsonObject) {

    }

    @Override
    public void reportMethod(Activity activity, String annoName, String data) {
        Log.i(TAG, "统计sdk-" + annoName + "-" + data);
        // The first call builds the invoker singleton from this activity, which scans the app's
        // dex once. Later calls reuse it. An unknown annoName makes the invoker return null, and
        // the result is ignored here either way.
        ReportMethodInvoker.getInstance(activity).reportAdvanceMethods(activity, annoName, data);
    }

    @Override
    public String getTag() {
        // This platform supplies no tag, so callers of getTag always get null.
        return null;
    }
}
