package com.valrovan.push;

import android.content.Context;

import com.valrovan.sdk.util.DeviceUtil;

/**
 * Push entry used by the Unity bridge. No vendor push service is built in, so the push id handed
 * to the game is the SDK's persistent device id (the value invoke "getDeviceUUIDSpec" returns),
 * which the game server can use to address this device.
 */
public class ValroVanPush {

    /**
     * No registration happens here; the value is the device id, so it can be read before any push
     * setup.
     */
    public static String getPushId(Context context) {
        return DeviceUtil.getDeviceId(context);
    }
}
