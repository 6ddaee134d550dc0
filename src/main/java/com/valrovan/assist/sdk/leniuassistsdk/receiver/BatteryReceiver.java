/*
 * Reacts to battery-change broadcasts by turning the level and scale extras into a percentage and
 * reporting it, followed by the charging state, to the listener set through
 * SetOnBatteryChangeListener, which must be set before a broadcast arrives.
 */
package com.valrovan.assist.sdk.leniuassistsdk.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;

public class BatteryReceiver extends BroadcastReceiver {

    private OnBatteryChangeListener onBatteryChangeListener;

    @Override
    public void onReceive(Context context, Intent intent) {

        if (intent.getAction().equals(Intent.ACTION_BATTERY_CHANGED)) {
            // Missing extras default to level 0 and scale 100; the percentage uses integer
            // division, e.g. level 45 of scale 50 gives 4500 / 50 = 90.
            int level = intent.getIntExtra("level", 0);
            int scale = intent.getIntExtra("scale", 100);
            //百分比
            int percentage = (level * 100) / scale;
            onBatteryChangeListener.backBattery(percentage);

            //充电状态
            int status = intent.getIntExtra("status", -1);

            // Status FULL also reports charging; any other status, including the -1 default,
            // reports false.
            boolean isCharging = status == BatteryManager.BATTERY_STATUS_CHARGING ||
                    status == BatteryManager.BATTERY_STATUS_FULL;

            //是否在充电
            onBatteryChangeListener.isChargeBattery(isCharging);


        }

    }

    public void SetOnBatteryChangeListener(OnBatteryChangeListener onBatteryChangeListener) {
        this.onBatteryChangeListener = onBatteryChangeListener;
    }

    public interface OnBatteryChangeListener {
        void backBattery(int i);

        void isChargeBattery(boolean isCharing);

    }
}
