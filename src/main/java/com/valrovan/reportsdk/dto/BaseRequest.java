package com.valrovan.reportsdk.dto;

import com.valrovan.reportsdk.util.Md5Util;

import java.util.Collections;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Fields shared by every report request. The body is a JSON object of all set fields, sorted by
 * name; the sign key and the api path are not sent. Signatures are MD5 over "k=v&k=v..." of the
 * same sorted fields with the sign key appended.
 */
public class BaseRequest {
    private static final String TAG = "BaseRequest";

    /* 签名密钥，只参与签名，不发送 */
    private String valrovanFusionKey;
    /**
     * Not part of getParams, so the path is neither sent in the body nor signed.
     */
    private String apiUrl;

    private int network;
    private String package_name;
    private int is_charge;
    private int package_version;
    private String campaign;
    private int game_id;
    private int fu_appid;
    private String sdk_channel;
    private String game_zone_id;
    private String series_id;
    private String time_zone;
    private long event_ts;
    private JSONObject device;
    private String event;
    private JSONArray properties;

    /**
     * Sent fields by name, sorted; fields never set (null) are left out.
     */
    protected Map<String, Object> getParams() {
        // TreeMap keeps keys sorted, so the body and the signed string list fields in the same
        // fixed order.
        Map<String, Object> params = new TreeMap<>();
        // Number fields are primitives and are always sent, as 0 if never set; only unset object
        // fields drop out.
        params.put("network", network);
        params.put("package_name", package_name);
        params.put("is_charge", is_charge);
        params.put("package_version", package_version);
        params.put("campaign", campaign);
        params.put("game_id", game_id);
        params.put("fu_appid", fu_appid);
        params.put("sdk_channel", sdk_channel);
        params.put("game_zone_id", game_zone_id);
        params.put("series_id", series_id);
        params.put("time_zone", time_zone);
        params.put("event_ts", event_ts);
        params.put("device", device);
        params.put("event", event);
        params.put("properties", properties);
        // Removing through values() deletes whole entries whose value is null.
        params.values().removeAll(Collections.singleton(null));
        return params;
    }

    private String makeUpParamsForSign(Map<String, Object> params) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            if (sb.length() > 0) {
                sb.append("&");
            }
            // Values go in through toString, so device and properties appear as JSON text, e.g.
            // "campaign=a&event=x&event_ts=5".
            sb.append(entry.getKey()).append("=").append(entry.getValue());
        }
        return sb.toString();
    }

    private String getSignKey() {
        // With no key, an empty string is appended and the request is still signed.
        return valrovanFusionKey == null ? "" : valrovanFusionKey;
    }

    /**
     * 返回Post方式 HTTP Content (json)
     */
    public String getHttpContent() {
        return new JSONObject(getParams()).toString();
    }

    /**
     * ApiSign header: MD5 of all sent fields, the request id and the sign key.
     */
    public String getSignContent(String requestId) {
        // E.g. fields "a=1&b=2", request id "r1" and key "k" give the MD5 of "a=1&b=2&r1&k".
        return Md5Util.getMd5(makeUpParamsForSign(getParams()) + "&" + requestId + "&" + getSignKey());
    }

    /**
     * MD5 of the request's parameters without the event time, so two reports with the same
     * parameters give the same value; used to skip repeated reports.
     */
    public String getKvSignContent() {
        Map<String, Object> params = getParams();
        // The map is built fresh on each call, so removing event_ts here leaves the field itself
        // untouched.
        params.remove("event_ts");
        // No request id either, so resends of the same report give the same value.
        return Md5Util.getMd5(makeUpParamsForSign(params) + "&" + getSignKey());
    }

    public String getApiUrl() {
        return apiUrl;
    }

    public void setApiUrl(String apiUrl) {
        this.apiUrl = apiUrl;
    }

    public void setValrovanFusionKey(String valrovanFusionKey) {
        this.valrovanFusionKey = valrovanFusionKey;
    }

    public void setNetwork(int network) {
        this.network = network;
    }

    public void setPackage_name(String package_name) {
        this.package_name = package_name;
    }

    public void setIs_charge(int is_charge) {
        this.is_charge = is_charge;
    }

    public void setPackage_version(int package_version) {
        this.package_version = package_version;
    }

    public void setCampaign(String campaign) {
        this.campaign = campaign;
    }

    public void setGame_id(int game_id) {
        this.game_id = game_id;
    }

    public void setFu_appid(int fu_appid) {
        this.fu_appid = fu_appid;
    }

    public void setSdk_channel(String sdk_channel) {
        this.sdk_channel = sdk_channel;
    }

    public void setGame_zone_id(String game_zone_id) {
        this.game_zone_id = game_zone_id;
    }

    public void setSeries_id(String series_id) {
        this.series_id = series_id;
    }

    public void setTime_zone(String time_zone) {
        this.time_zone = time_zone;
    }

    public void setEvent_ts(long event_ts) {
        this.event_ts = event_ts;
    }

    public void setDevice(JSONObject device) {
        this.device = device;
    }

    public void setEvent(String event) {
        this.event = event;
    }

    public void setProperties(JSONArray properties) {
        this.properties = properties;
    }
}
