package com.valrovan.sdk.deviceinfo.provider;

import android.content.Context;

import com.valrovan.sdk.b.util.PhoneInfo;

/**
 * IMEI; null without READ_PHONE_STATE or when the system refuses it.
 */
public class ImeiProvider implements IdProvider {
    @Override
    public String getId(Context context) {
        return PhoneInfo.getImei(context);
    }
}
