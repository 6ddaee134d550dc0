package com.valrovan.sdk.deviceinfo.provider;

import android.content.Context;

/**
 * One source of a device identifier. getId may return null when the id is unavailable.
 */
public interface IdProvider {
    String getId(Context context);
}
