package com.valrovan.reportsdk.util;

import android.content.Context;

import com.valrovan.assist.sdk.leniuassistsdk.base.ValroVanAssist;
import com.valrovan.sdk.b.util.PhoneInfo;
import com.valrovan.sdk.util.DeviceInfo;

import java.util.TimeZone;

/**
 * Device helpers of the report SDK. The request id, network type, IMEI, model, system version
 * and uuid come from the official AndroidUtil; the members below are the ones it lacks and
 * hand over to the existing helpers where there are such.
 */
public class AndroidUtil extends com.valrovan.official.util.AndroidUtil {

    public static String getAndroid_ID(Context context) {
        return ValroVanAssist.getAndroid_ID(context);
    }

    /**
     * 电池是否正在充电
     */
    public static boolean isCharge(Context context) {
        return ValroVanAssist.isChargeBattery(context);
    }

    public static boolean isEmulator(Context context) {
        return PhoneInfo.isEmulator(context);
    }

    public static boolean isDeviceRooted() {
        return DeviceInfo.isRooted();
    }

    /**
     * 时区id, e.g. Asia/Shanghai
     */
    public static String getZoneId() {
        // An id, not an offset; it follows the device's zone setting.
        return TimeZone.getDefault().getID();
    }

    /**
     * 当前时间戳(秒)
     */
    public static long getSecondTimestampTwo() {
        // Integer division drops the remainder: 1999 ms gives 1 s.
        return System.currentTimeMillis() / 1000;
    }
}
