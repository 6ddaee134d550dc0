package com.valrovan.sdk.platform;

import com.valrovan.sdk.common.ThridPartyPlatform;

/**
 * Both factory methods return a new ValroVanPlatform. No instance is shared between calls.
 */
public class PlatformCreater {

    public static ThridPartyPlatform createDefaultPlatform() {
        return new ValroVanPlatform();
    }

    public static ThridPartyPlatform createPlatform() {
        return new ValroVanPlatform();
    }
}
