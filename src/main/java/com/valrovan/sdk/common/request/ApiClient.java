/*
 * Builds and sends an activation call and an event report call, each with u.POST to a path joined
 * onto the base string stored under ConfigCache.APP_KEY. Both calls fill a shared set of app and
 * device parameters from ConfigCache and DeviceIdSdk through addCommonParams. Each request is then
 * handed to RequestManager, tagged with its RequestType constant. Activation parses the reply into
 * ActivateResponse, while reporting keeps the data section as a raw string.
 */
package com.valrovan.sdk.common.request;

import android.content.Context;

import com.valrovan.sdk.common.applog.network.response.ActivateResponse;
import com.valrovan.sdk.common.k.a.u;
import com.valrovan.sdk.common.cache.ConfigCache;
import com.valrovan.sdk.common.request.base.BaseRequest2;
import com.valrovan.sdk.common.request.base.JsonRequest;
import com.valrovan.sdk.common.request.base.RequestManager;
import com.valrovan.sdk.common.request.base.ResultCallback;
import com.valrovan.sdk.common.request.base.StringRequest;
import com.valrovan.sdk.device.DeviceIdSdk;

import java.util.HashMap;

public class ApiClient {

    private static final String API_PREFIX = "/api/";

    public enum Endpoint {
        ACTIVATE,
        REPORT
    }

    /**
     * Maps each Endpoint to its path; it is filled once in the static block and only read
     * afterwards.
     */
    private static final HashMap<Endpoint, String> ENDPOINT_PATHS;

    static {
        ENDPOINT_PATHS = new HashMap<>();
        ENDPOINT_PATHS.put(Endpoint.ACTIVATE, "/api/v1/activation/activate");
        ENDPOINT_PATHS.put(Endpoint.REPORT, "/api/v1/event_log/report");
    }

    /**
     * The reply's data object is parsed by JsonRequest into ActivateResponse, and the callback
     * receives an ApiResult built either by BaseRequest2 or by ResponseCallbackAdapter.
     */
    public static void activate(Context context, ResultCallback<ActivateResponse> callback) {
        JsonRequest<ActivateResponse> request = new JsonRequest<>(getEndpointUrl(Endpoint.ACTIVATE), u.POST, ActivateResponse.class);
        addCommonParams(context, request);
        RequestManager.getInstance().send(RequestType.TYPE_ACTIVATE, context, request, callback);
    }

    /**
     * Each pair is passed to the request through i0; numeric config values are appended to "" to
     * become strings, so an unset app id is sent as "0".
     */
    private static void addCommonParams(Context context, BaseRequest2<?> request) {
        request.i0("appid", ConfigCache.getInstance().getAppId() + "");
        request.i0("game_id", ConfigCache.getInstance().getGameId() + "");
        request.i0("campaign", ConfigCache.getInstance().getCampaign());
        request.i0("package_version", ConfigCache.getInstance().getPackageVersion() + "");
        request.i0("uuid", ConfigCache.getInstance().getDeviceUuid());

        request.i0("device_type", "1");
        request.i0("device_model", DeviceIdSdk.getChannelId());
        // Sends "1" when DeviceIdSdk.isLoggedIn() returns true and "0" otherwise.
        request.i0("is_emulator", !DeviceIdSdk.isLoggedIn() ? "0" : "1");

        int networkTypeCode = getNetworkTypeCode();

        request.i0("network", networkTypeCode + "");
    }

    /**
     * Maps the string from DeviceIdSdk.getServerId() to a number: "4g" gives 3, "wap" or "2g" give
     * 5, and "unknown" or any unlisted value give 7.
     */
    private static int getNetworkTypeCode() {
        int networkType;


        switch (DeviceIdSdk.getServerId()) {
            case "wifi":
                networkType = 1;
                break;
            case "4g":
                networkType = 3;
                break;
            case "3g":
                networkType = 4;
                break;
            case "wap":
            case "2g":
                networkType = 5;
                break;
            case "unknown":
                networkType = 7;
                break;
            case "5g":
                networkType = 2;
                break;
            default:
                networkType = 7;
        }

        return networkType;
    }

    /**
     * Drops one trailing slash from the base before appending the path, so a base of "base/" and
     * the report path give "base/api/v1/event_log/report" with no double slash. An Endpoint with
     * no mapped path gives null, though both current enum values have one.
     */
    public static String getEndpointUrl(Endpoint endpoint) {
        if (ENDPOINT_PATHS.containsKey(endpoint)) {
            String appKey = ConfigCache.getInstance().getAppKey();
            if (appKey.endsWith("/")) {
                appKey = appKey.substring(0, appKey.length() - 1);
            }

            return appKey + ENDPOINT_PATHS.get(endpoint);
        } else {
            return null;
        }
    }

    /**
     * Adds the reporter, user, role and server fields and the caller's JSON event text first, then
     * the common parameters. User ids fall back to "0" and role and server fields to "" when
     * unset.
     */
    public static void reportEvent(Context context, String reporter, String eventDataJson, ResultCallback<String> callback) {
        StringRequest request = new StringRequest(getEndpointUrl(Endpoint.REPORT), u.POST);

        request.i0("reporter", reporter);
        request.i0("ln_uid", ConfigCache.getInstance().getLnUid());
        request.i0("fu_uid", ConfigCache.getInstance().getFuUid());

        request.i0("role_id", ConfigCache.getInstance().getRoleId());
        request.i0("role_name", ConfigCache.getInstance().getRoleName());
        request.i0("server_id", ConfigCache.getInstance().getServerId());
        request.i0("server_name", ConfigCache.getInstance().getServerName());

        request.i0("event_data", eventDataJson);

        addCommonParams(context, request);

        RequestManager.getInstance().send(RequestType.TYPE_REPORT, context, request, callback);
    }
}
