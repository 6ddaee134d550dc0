/*
 * Static helpers that report battery, storage and network state, check and request runtime
 * permissions, and read ANDROID_ID, mostly by delegating to the util classes with the caller's
 * Context.
 */
package com.valrovan.assist.sdk.leniuassistsdk.base;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.util.Log;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.valrovan.assist.sdk.leniuassistsdk.utils.BatteryUtil;
import com.valrovan.assist.sdk.leniuassistsdk.utils.NetUtil;
import com.valrovan.assist.sdk.leniuassistsdk.utils.PermissionUtil;
import com.valrovan.assist.sdk.leniuassistsdk.utils.StorageUtil;

/**
 * 功能：底层调用类
 */
public class ValroVanAssist {

    /**
     * 获取电池电量
     */
    public static int getBattery(Context context) {

        return BatteryUtil.getBattery(context);
    }

    /**
     * 获取总储存空间
     */
    public static String getRomTotalSize(Context context, boolean isExternal) {

        // isExternal is passed through unchanged to StorageUtil, which chooses the storage to
        // measure.
        return StorageUtil.getInstance().getRomTotalSize(context,isExternal);
    }

    /**
     * 获取可用的空间
     */
    public static String getAvailableSize(Context context, boolean isExternal) {

        return StorageUtil.getInstance().getAvailableSize(context,isExternal);
    }

    /**
     * 检查录音权限
     */
    public static boolean checkAudioPermission(Context context) {

        return PermissionUtil.getInstance().checkAudioPermission(context);

    }


    /**
     * 电池是否正在充电
     */
    public static boolean isChargeBattery(Context context) {

        return BatteryUtil.isChargeBattery(context);
    }

    /**
     * 是否联网
     */
    public static boolean isOnline(Context context) {

        return NetUtil.isOnline(context);
    }

    /**
     * 逐个检查权限是否缺少
     */
    public static boolean[] isLackPermissions(Context context, String[] strings) {

        // The result is parallel to the input, so booleans[i] is true when strings[i] is denied;
        // for example, {CAMERA, RECORD_AUDIO} with only camera granted gives {false, true}. Unlike
        // isLackPermission, no extra audio check is made here.
        boolean[] booleans=new boolean[strings.length];

        for (int i = 0; i <strings.length ; i++) {

            String permission = strings[i];

            booleans[i]=ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_DENIED;
            
        }

        return booleans;
    }
    /**
     * 是否缺少权限
     */
    public static boolean isLackPermission(Context context, final String permission) {
        boolean isLack = false;
        if (ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_DENIED) {
            isLack = true;
        }else if(permission.equalsIgnoreCase(Manifest.permission.RECORD_AUDIO)){
            isLack = !(PermissionUtil.getInstance().checkAudioPermission(context));
        }

        return isLack;
    }

    /**
     * 请求权限
     */
    public static void requestPermissions(Context context, String[] strings) {
        // The context must be an Activity or the cast throws ClassCastException; every request
        // made by this class uses request code 0.
        ActivityCompat.requestPermissions((Activity) context, strings, 0);

    }

    /**
     * 请求权限
     */
    public static void requestPermission(Context context, String permission) {
        Log.i("ValroVanAssist", "请求权限："+permission);
        ActivityCompat.requestPermissions((Activity) context, new String[]{permission}, 0);

    }

    /**
     * 获取ANDROID_ID值
     */
    public static String getAndroid_ID(Context context) {
        // Starts as "" so that value is returned if the settings lookup throws; the result is
        // logged before being returned.
        String android_id = "";
        try {
            android_id = Settings.System.getString(context.getContentResolver(), Settings.System.ANDROID_ID);

        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.i("ValroVanAssist", "getAndroid_ID："+android_id);
        return android_id;
    }
}
