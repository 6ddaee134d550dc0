/*
 * Holds the access token, order id and time for an order status query and turns them into a
 * three-entry TreeMap whose keys sort as access_token, order_id, time. Unset fields map to null.
 */
package com.valrovan.sdk.dto;

import java.util.TreeMap;

public class OrderStatusRequest extends BaseRequest{

    private String access_token ;
    private String order_id ;
    private String time ;

    public String getAccess_token() {
        return access_token;
    }

    public String getOrder_id() {
        return order_id;
    }

    public String getTime() {
        return time;
    }

    /**
     * A new map is built on each call, so values set afterwards appear only in a map built by a
     * later call.
     */
    public TreeMap<String, String> makeUpKeyValueMap() {
        TreeMap<String, String> map = new TreeMap<>();
        map.put("time",this.time);
        map.put("access_token",this.access_token);
        map.put("order_id",this.order_id);
        return map;
    }

    public void setAccess_token(String access_token) {
        this.access_token = access_token;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
