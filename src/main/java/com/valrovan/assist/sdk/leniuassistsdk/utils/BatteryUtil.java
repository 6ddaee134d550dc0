/*
 * Each call takes a fresh snapshot of the battery broadcast; a missing snapshot gives -1 or false.
 */
package com.valrovan.assist.sdk.leniuassistsdk.utils;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

/**
 * Reads the battery state from the sticky ACTION_BATTERY_CHANGED broadcast; registering with a
 * null receiver only returns the last broadcast, nothing stays registered.
 */
public class BatteryUtil {

    /**
     * Uses the application context, so the call does not tie the snapshot to a short-lived
     * activity.
     */
    private static Intent getBatteryStatus(Context context) {
        return context.getApplicationContext().registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
    }

    /**
     * 电量百分比，读取失败时为 -1
     */
    public static int getBattery(Context context) {
        Intent batteryStatus = getBatteryStatus(context);
        if (batteryStatus == null) {
            return -1;
        }
        int level = batteryStatus.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        // A missing scale is taken as 100, so the level is then used as a percentage directly.
        int scale = batteryStatus.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
        if (level < 0 || scale <= 0) {
            return -1;
        }
        // Integer division truncates, for example level 45 on a scale of 50 gives 4500 / 50 = 90,
        // and level 1 on 3 gives 33.
        return (level * 100) / scale;
    }

    /**
     * 是否在充电；与 BatteryReceiver 一致，充满也算充电
     */
    public static boolean isChargeBattery(Context context) {
        Intent batteryStatus = getBatteryStatus(context);
        if (batteryStatus == null) {
            return false;
        }
        int status = batteryStatus.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
        return status == BatteryManager.BATTERY_STATUS_CHARGING ||
                status == BatteryManager.BATTERY_STATUS_FULL;
    }
}
