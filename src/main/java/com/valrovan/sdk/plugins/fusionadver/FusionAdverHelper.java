/*
 * Shared constants: the platform tag and the namespace that result callbacks use.
 */
package com.valrovan.sdk.plugins.fusionadver;

public final class FusionAdverHelper {

    private FusionAdverHelper() {

    }

    public static final String TAGS = "fusion_advert_sdk";

    public static final String NAMESPACES = "LnFusionAd";

}
