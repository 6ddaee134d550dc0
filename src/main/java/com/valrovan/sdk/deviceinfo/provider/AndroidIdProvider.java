package com.valrovan.sdk.deviceinfo.provider;

import android.content.Context;

import com.valrovan.sdk.b.util.PhoneInfo;

/**
 * Android ID; null when the system reports none or the known invalid value.
 */
public class AndroidIdProvider implements IdProvider {
    @Override
    public String getId(Context context) {
        // Not cached: each call asks PhoneInfo again.
        return PhoneInfo.getAndroidId(context);
    }
}
