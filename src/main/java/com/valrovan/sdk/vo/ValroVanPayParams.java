package com.valrovan.sdk.vo;

import com.google.gson.JsonObject;

/**
 * The order a platform is asked to pay: the server order data plus the cp_* fields that SdkAgent
 * adds (see ThridPartyPlatform.orderAndPay).
 */
public class ValroVanPayParams {
    /**
     * Kept by reference, not copied, so later changes to the JsonObject show through here.
     */
    private final JsonObject params;

    public ValroVanPayParams(JsonObject params) {
        this.params = params;
    }
}
