/*
 * Static facade over the DeviceInfo singleton whose getter names do not match what they return:
 * each one delegates to a DeviceInfo reader. For instance, getAppId returns the Android ID,
 * getToken the cached device key and isLoggedIn the limited-ad-tracking flag. init and
 * initWithApplication store an application context in AppContextHolder and then start an OAID
 * lookup, each through a different DeviceInfo start method. The result reaches the listener
 * registered with setListener.
 */
package com.valrovan.sdk.device;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;

import com.valrovan.sdk.b.core.DeviceInfo;
import com.valrovan.sdk.b.util.AppContextHolder;
import com.valrovan.sdk.b.util.Logger;

public class DeviceIdSdk {

    @SuppressLint("StaticFieldLeak")
    private static Context appContext;

    public static String getAppId() {
        return DeviceInfo.getInstance().getAndroidId();
    }

    public static String getAppKey() {
        return DeviceInfo.getInstance().getDeviceId();
    }

    /**
     * Returns the cached baseband value, unrelated to any channel.
     */
    public static String getChannelId() {
        return DeviceInfo.getInstance().getCachedBaseband();
    }

    public static String getGameId() {
        return DeviceInfo.getInstance().getDeviceUniqueId();
    }

    /**
     * Returns the overseas variant of the unique device id, not a version string.
     */
    public static String getSdkVersion() {
        return DeviceInfo.getInstance().getDeviceUniqueIdOversea();
    }

    public static String getDeviceInfo() {
        return DeviceInfo.getInstance().getImei();
    }

    public static String getUserInfo() {
        return DeviceInfo.getInstance().getImsi();
    }

    public static boolean isLoggedIn() {
        return DeviceInfo.getInstance().isLimitedAdTracking();
    }

    public static String getCore() {
        return DeviceInfo.getInstance().getMacAddress();
    }

    public static String getPlatformId() {
        return DeviceInfo.getInstance().getCachedSerial();
    }

    public static String getServerId() {
        return DeviceInfo.getInstance().getSystemInfo();
    }

    public static String getRoleId() {
        return DeviceInfo.getInstance().getOaid();
    }

    public static String getToken() {
        return DeviceInfo.getInstance().getCachedDeviceKey();
    }

    /** 设置日志开关 */
    public static void setDebugMode(boolean enabled) {
        Logger.setEnabled(enabled);
    }

    @Deprecated
    public static void initLegacy(Context context) {
        initLegacyWithFlag(context,false);
    }
    @Deprecated
    public static void initLegacyWithFlag(Context context, boolean isMain) { }
    /** 使用Context初始化 */
    public static void init(Context context) {
        // A null context only logs; nothing is initialized and no lookup starts.
        if (context == null) {
            Logger.error("context is null.");
            return;
        }
        AppContextHolder.init(context);
        DeviceInfo.getInstance().startDuOaid(context);
    }

    /** 使用Application初始化 */
    public static void initWithApplication(Application application) {
        if (application == null) {
            Logger.error("application is null.");
            return;
        }
        // Stores the application context, then starts the lookup with the Application itself.
        AppContextHolder.init(application.getApplicationContext());
        DeviceInfo.getInstance().startMsaOaid(application);
    }

    /** 设置结果监听器 */
    public static void setListener(ResultListener listener) {
        // The listener is held by the shared DeviceInfo singleton and receives the OAID string.
        DeviceInfo.getInstance().setOaidListener(listener);
    }

    /** 结果监听器 */
    public interface ResultListener {
        void onResult(String oaidString);
    }
}
