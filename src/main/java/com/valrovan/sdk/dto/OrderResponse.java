package com.valrovan.sdk.dto;

import com.google.gson.JsonObject;

/**
 * @Description: 下单返回参数包装类
 * @ClassName: OrderResponse
 * data is kept as a JsonObject (check_pay, order_id, gold, ext, ...), because the caller routes by
 * check_pay and adds its own keys to it before passing it on.
 */
public class OrderResponse extends BaseResponse {
    /**
     * Left as a JsonObject so keys not named here are kept. getData returns this same object, so a
     * caller's changes land in it.
     */
    private JsonObject data;

    public JsonObject getData() {
        return data;
    }

    public void setData(JsonObject data) {
        this.data = data;
    }
}
