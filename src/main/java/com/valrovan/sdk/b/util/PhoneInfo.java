/*
 * Reads device identifiers and traits: Android ID, build strings, IMEI and IMSI, network type, and
 * an emulator guess. The IMEI and IMSI reads check READ_PHONE_STATE through PermissionChecker
 * first and return null without it. Exceptions from those telephony calls are caught, so callers
 * get null instead of an exception. isEmulator combines the three availability checks at the end
 * of the class by counting how many of them report a missing feature.
 */
package com.valrovan.sdk.b.util;

import android.Manifest;
import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.valrovan.sdk.context.PermissionChecker;

public class PhoneInfo {
    /**
     * 检查是否有读取手机状态的权限
     * @param context 应用程序上下文
     * @return boolean值，true时表示有权限，false时表示没有权限
     */
    private static boolean hasPhoneStatePermission(Context context) {
        return PermissionChecker.checkPermission(context, Manifest.permission.READ_PHONE_STATE)
                == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * 获取设备的ANDROID_ID值，取到已知的无效值"9774d56d682e549c"时返回null。
     *
     * @param context 应用程序上下文
     * @return 返回得到的ANDROID_ID，有可能为空
     */
    @SuppressLint("HardwareIds")
    public static String getAndroidId(Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ANDROID_ID);
        // The constant is on the left so that a null ANDROID_ID passes through as null instead of
        // throwing.
        if ("9774d56d682e549c".equals(androidId)) {
            androidId = null;
        }

        return androidId;

    }

    /**
     * 获取设备的品牌
     *
     * @return 设备的品牌
     */
    public static String getBrand() {
        return Build.BRAND;
    }

    /**
     * 获取设备的型号
     *
     * @return 设备的型号
     */
    public static String getModel() {
        return Build.MODEL;
    }

    /**
     * 获取设备的厂商、品牌和型号
     *
     * @return 以空格分隔的厂商、品牌和型号
     */
    public static String getFullModel() {
        return Build.MANUFACTURER + " " + Build.BRAND + " " + Build.MODEL;
    }

    /**
     * 获取产品名称
     *
     * @return 产品名称
     */
    public static String getProduct() {
        return Build.PRODUCT;
    }

    /**
     * 获取设备的IMEI
     *
     * @param context 应用程序上下文
     * @return 返回IMEI, 没有权限或获取失败则返回null
     */
    @SuppressWarnings("deprecation")
    public static String getImei(Context context) {
        String imei = null;

        // Without the permission, a warning is logged and null is returned before any
        // TelephonyManager call is made.
        if (!hasPhoneStatePermission(context)) {
            Logger.warn("\u6ca1\u6709\u8bfb\u53d6\u624b\u673a\u72b6\u6001\u6743\u9650");
            return imei;
        }

        // Any exception from the manager lookup or from getDeviceId is printed, and imei stays
        // null.
        try {
            TelephonyManager telephonyManager = getTelephonyManager(context);
            if (telephonyManager != null) {
                imei = telephonyManager.getDeviceId();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return imei;
    }

    /**
     * 获取IMSI
     *
     * @param context 应用程序上下文
     * @return 返回IMSI, 不存在则返回null
     */
    @SuppressWarnings("deprecation")
    public static String getImsi(Context context) {
        String subscriberid = null;

        if (!hasPhoneStatePermission(context)) {
            Logger.warn("\u6ca1\u6709\u8bfb\u53d6\u624b\u673a\u72b6\u6001\u6743\u9650");
            return subscriberid;
        }

        TelephonyManager telephonyManager = getTelephonyManager(context);
        if (null != telephonyManager) {
            // Exceptions from getSubscriberId are swallowed without logging, leaving subscriberid
            // null.
            try {
                subscriberid = telephonyManager.getSubscriberId();
            } catch (Exception e) {
            }
        }

        return subscriberid;
    }


    /**
     * 获取联网类型
     *
     * @return 当前的联网类型
     */
    public static String getNetworkType(Context context) {
        String iType = "unknown";
        ConnectivityManager con = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = con.getActiveNetworkInfo();
        // The do/while(false) block lets the disconnected case break out early while still
        // reaching the single return with "unknown".
        do {
            if (networkInfo == null || !networkInfo.isConnected()) {
                break;
            }

            String type = networkInfo.getTypeName();

            // Only the WIFI and MOBILE type names are mapped, so any other connected type keeps
            // "unknown". For example, a MOBILE network with no default proxy host gives "4g", and
            // one with a non-empty proxy host gives "wap".
            if (type.equalsIgnoreCase("WIFI")) {
                iType = "wifi";
            } else if (type.equalsIgnoreCase("MOBILE")) {
                String proxyHost = android.net.Proxy.getDefaultHost();
                iType = TextUtils.isEmpty(proxyHost) ? "4g" : "wap";
            }
        } while (false);

        return iType;
    }

    /**
     * 获取系统的TelephonyManager
     */
    private static TelephonyManager getTelephonyManager(Context context) {
        return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }

    /**
     * Scores three signals (dial intent unresolvable, camera intent unresolvable, Bluetooth name
     * empty) and reports an emulator when at least two of them hold. For example, no dialer and no
     * Bluetooth adapter gives 2 and true, while only a missing camera gives 1 and false. The three
     * log lines call the same checks again before the counting runs.
     */
    public static boolean isEmulator(Context context) {
        Logger.info("isNotCall-"+isCallUnavailable(context));
        Logger.info("isNotCamera-"+isCameraUnavailable(context));
        Logger.info("isNotBlueTooth-"+isBluetoothNameEmpty());
        int errorCount = 0;
        if (isCallUnavailable(context)) {
            errorCount+=1;
        }
        if (isCameraUnavailable(context)) {
            errorCount+=1;
        }
        if (isBluetoothNameEmpty()) {
            errorCount+=1;
        }
        return errorCount >= 2;
    }

    /**
     * Returns true when there is no default adapter or its name is empty. If the adapter call
     * throws, the stack trace is printed and false is returned, so that case does not add to the
     * emulator count.
     */
    @SuppressLint("MissingPermission")
    public static Boolean isBluetoothNameEmpty() {
        try {
            BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            if (mBluetoothAdapter == null) {
                return true;
            }
            return TextUtils.isEmpty(mBluetoothAdapter.getName());
        }catch (Exception e){
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Builds an ACTION_DIAL intent for a tel: URI and returns true when no installed activity can
     * handle it.
     */
    public static Boolean isCallUnavailable(Context context) {
        PackageManager packageManager = context.getPackageManager();
        Intent intent = new Intent();
        intent.setData(Uri.parse("tel:" + "123456"));
        intent.setAction(Intent.ACTION_DIAL);
        if (intent.resolveActivity(packageManager) == null) {
            //不能打电话
            return true;
        }
        return false;
    }

    /**
     * Returns true when no activity resolves the image capture action, which is taken to mean
     * there is no usable camera app.
     */
    public static Boolean isCameraUnavailable(Context context) {
        Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
        PackageManager mPackageManager = context.getPackageManager();
        if (intent.resolveActivity(mPackageManager) == null) {
            //没有可用摄像头
            return true;
        }
        return false;
    }
}
