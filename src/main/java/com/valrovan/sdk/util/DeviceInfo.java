/*
 * Gathers device, OS, locale, network and hardware details and puts them into one JSON object
 * through getDeviceInfoJson. Most getters return Build fields directly. The rest query system
 * services through the given Context or delegate to DeviceUtil and OaidHelper. Some keys are
 * written with fixed values: empty RAM and ROM, not charging, and battery level 0. A JSONException
 * yields an empty string instead of a partial object.
 */
package com.valrovan.sdk.util;

import android.app.ActivityManager;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.valrovan.sdk.oaid.OaidHelper;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DeviceInfo {

    private static final String TAG = "DeviceInfoUtil";

    // 检查是否已ROOT
    public static boolean isRooted() {
        // Root is judged only by whether an su binary exists at one of these four fixed paths; the
        // first path found returns true.
        String[] binarySu = {"/system/bin/su", "/system/xbin/su",
                "/sbin/su", "/bin/su"};
        for (String su : binarySu) {
            if (new File(su).exists()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Only JSONException is caught here, so an exception thrown by any of the getters reaches the
     * caller.
     */
    public static String getDeviceInfoJson(Context context) {
        JSONObject deviceInfo = new JSONObject();
        try {
            deviceInfo.put("oaid", getOaid(context));
            deviceInfo.put("imei", DeviceUtil.getImei(context));

            // The screen value is height first, then width, for example "1920*1080".
            deviceInfo.put("screen", getScreenSize(context));
            deviceInfo.put("brand", getBrand());
            deviceInfo.put("product", getProduct());
            deviceInfo.put("device", getDevice());
            deviceInfo.put("board", getBoard());
            deviceInfo.put("model", getModel());
            deviceInfo.put("manufacturer", getManufacturer());
            deviceInfo.put("fingerprint", getFingerprint());


            deviceInfo.put("sdk_int", getSdkInt());
            deviceInfo.put("release", getRelease());

            deviceInfo.put("language", getLanguage());
            JSONArray languagesArray = new JSONArray();
            // Each list is copied into a JSONArray so it is stored as a JSON array rather than a
            // string.
            for (String language : getSupportedLanguages()) {
                languagesArray.put(language);
            }
            deviceInfo.put("support_langs", languagesArray);

            // 获取RAM
            deviceInfo.put("ram", "");
            //ROM
            deviceInfo.put("rom", "");
            deviceInfo.put("is_root", isRooted());
            JSONArray abisArray = new JSONArray();
            for (String abi : getSupportedAbis()) {
                abisArray.put(abi);
            }
            deviceInfo.put("support_abis", abisArray);

            // 网络设备信息
            deviceInfo.put("network_operator", getNetworkOperator(context));
            deviceInfo.put("network_type", getNetworkType(context));

            // 检查其他硬件
            deviceInfo.put("is_camera", isCameraAvailable(context));
            deviceInfo.put("is_bluetooth", isBluetoothAvailable());
            deviceInfo.put("is_callphone", isCallAvailable(context));

            //暂时不添加
            deviceInfo.put("is_charging", false);
            deviceInfo.put("battery_level", 0);
            // This key holds the device boot time as computed by getLastLaunchTime.
            deviceInfo.put("last_launch_phone", getLastLaunchTime(context));
        } catch (JSONException e) {

            e.printStackTrace();
            return "";
        }

        return deviceInfo.toString();
    }

    /****************************获取设备信息**********************************/
    //设备id
    public static String getDeviceId(Context context) {
        return DeviceUtil.getAndroidId(context);
    }

    /****************************厂商载体**********************************/

    //主板
    public static String getBoard() {
        return Build.BOARD;
    }

    //品牌
    public static String getBrand() {
        return Build.BRAND;
    }

    /**
     * Any Throwable leaves the list as it was at that point, possibly empty. Below Lollipop, both
     * legacy ABI fields are added as they are, even if the second is empty.
     */
    public static List<String> getSupportedAbis() {
        List<String> abis = new ArrayList<>();
        String[] supportedAbis;

        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // Lollipop（API 21）及以上版本支持获取多个 ABI
                supportedAbis = Build.SUPPORTED_ABIS;
            } else {
                // Lollipop 以下版本使用废弃的 API
                //noinspection deprecation
                supportedAbis = new String[]{Build.CPU_ABI, Build.CPU_ABI2};
            }
            Collections.addAll(abis, supportedAbis);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        return abis;
    }

    //device
    public static String getDevice() {
        return Build.DEVICE;
    }

    //构建指纹
    public static String getFingerprint() {
        return Build.FINGERPRINT;
    }


    /**
     * Returns the language code of the JVM default locale, for example "zh".
     */
    public static String getLanguage() {
        Locale locale = Locale.getDefault();
        return locale.getLanguage();
    }

    /**
     * On N and above, this lists the language of every system locale in order and keeps
     * duplicates: en-US and en-GB give ["en", "en"].
     */
    public static List<String> getSupportedLanguages() {
        List<String> languages = new ArrayList<>();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // Android N及以上版本使用LocaleList
            android.os.LocaleList localeList = Resources.getSystem().getConfiguration().getLocales();
            for (int i = 0; i < localeList.size(); i++) {
                languages.add(localeList.get(i).getLanguage());
            }
        } else {
            // 低于Android N版本使用Locale
            Locale locale = Locale.getDefault();
            languages.add(locale.getLanguage());
        }
        return languages;
    }

    public static String getLastLaunchTime(Context context) {
        // Boot time is the wall clock minus the time since boot. For example, a clock at 10:00:00
        // and 3,600,000 ms elapsed give 09:00:00. Changing the wall clock moves this result.
        long lastLaunchTimeMillis = System.currentTimeMillis() - SystemClock.elapsedRealtime();

        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        return formatter.format(new Date(lastLaunchTimeMillis));
    }

    //厂商
    public static String getManufacturer() {
        return Build.MANUFACTURER;
    }

    //型号
    public static String getModel() {
        return Build.MODEL;
    }

    // 是否有3g网络 或 wifi
    public static String getNetworkType(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Stays "unknown" below Android 10, and also when the active network is neither cellular
        // nor Wi-Fi.
        String networkType = "unknown";

        // 仅在 Android 10 及以上版本检测
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            NetworkCapabilities activeNetwork = connectivityManager.getNetworkCapabilities(
                    connectivityManager.getActiveNetwork()
            );
            if (activeNetwork != null) {
                // Cellular is checked first, so a network that reports both transports counts as
                // "mobile".
                if (activeNetwork.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
                    networkType = "mobile";
                } else if (activeNetwork.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
                    networkType = "wifi";
                }
            } else {
                // 无法获取 NetworkCapabilities 时使用 NetworkInfo
                NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
                if (networkInfo != null && networkInfo.isConnected()) {
                    if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                        networkType = "wifi";
                    } else if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                        networkType = "mobile";
                    }
                }
            }
        }
        return networkType;
    }

    //oaid
    public static String getOaid(Context context) {
        return OaidHelper.getOaid(context);
    }

    //产品
    public static String getProduct() {
        return Build.PRODUCT;
    }

    // 获取内存信息（总量 / 可用）
    public static String getMemoryInfo(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(info);
        long totalRam = info.totalMem; //物理内存总量（字节）
        long availRam = info.availMem;
        // Total and available memory, both in bytes, are formatted by DeviceUtil with "MB" and
        // joined as "total / available".
        return DeviceUtil.formatTime(totalRam, "MB") + " / " + DeviceUtil.formatTime(availRam, "MB");
    }

    //获取屏幕大小
    public static String getScreenSize(Context context) {
        return DeviceUtil.getScreenHeight(context) + "*" + DeviceUtil.getScreenWidth(context);
    }

    public static int getSdkInt() {
        return Build.VERSION.SDK_INT;
    }

    //androidVersion  6.0.0
    public static String getRelease() {
        return Build.VERSION.RELEASE;
    }


    //Serial
    public static String getSerial() {
        return Build.SERIAL;
    }

    public static String getIdentifier(Context context) {
        return DeviceUtil.getDeviceId(context);
    }

    // 获取网络运营商
    public static String getNetworkOperator(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // Only the operator name is returned.
        String networkOperator = telephonyManager.getNetworkOperatorName();
        String countryIso = telephonyManager.getNetworkCountryIso();
        return networkOperator;
    }

    // 检查蓝牙是否可用
    public static Boolean isBluetoothAvailable() {
        try {
            BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            if (mBluetoothAdapter == null) {
                // Device does not support Bluetooth
                return false;
            } else {
                // Bluetooth counts as available only if an adapter exists and reports a non-empty
                // name. Any exception, such as a missing permission, gives false.
                return !TextUtils.isEmpty(mBluetoothAdapter.getName());
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }


    // 检查是否可以拨打电话
    public static Boolean isCallAvailable(Context context) {
        // Returns true when some activity can handle a dial intent for a tel: URI. Telephony
        // hardware is not checked.
        Intent intent = new Intent();
        intent.setData(Uri.parse("tel:" + "123456"));
        intent.setAction(Intent.ACTION_DIAL);
        return intent.resolveActivity(context.getPackageManager()) != null;
    }

    // 检查相机是否可用
    public static Boolean isCameraAvailable(Context context) {
        // Returns true when some app handles the image-capture intent. The camera hardware itself
        // is not queried.
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        return intent.resolveActivity(context.getPackageManager()) != null;
    }

    // 是否有 LightSensor - 光传感器
    public static Boolean hasLightSensor(Context context) {
        SensorManager sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        // Returns true when the sensor service has a default light sensor.
        return sensorManager.getDefaultSensor(Sensor.TYPE_LIGHT) != null;
    }


}
