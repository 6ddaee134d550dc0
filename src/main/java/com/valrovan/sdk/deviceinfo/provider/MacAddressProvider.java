package com.valrovan.sdk.deviceinfo.provider;

import android.content.Context;

import com.valrovan.sdk.b.util.WifiMacReader;

/**
 * Wi-Fi MAC address; "02:00:00:00:00:00" when it cannot be read.
 */
public class MacAddressProvider implements IdProvider {
    @Override
    public String getId(Context context) {
        return WifiMacReader.getWifiMacAddress(context);
    }
}
