package com.valrovan.sdk.deviceinfo.provider;

import android.content.Context;

import com.valrovan.sdk.b.util.PhoneInfo;

/**
 * IMSI (subscriber id); null without READ_PHONE_STATE or without a SIM.
 */
public class ImsiProvider implements IdProvider {
    @Override
    public String getId(Context context) {
        return PhoneInfo.getImsi(context);
    }
}
