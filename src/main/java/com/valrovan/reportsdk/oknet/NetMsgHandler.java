/*
 * Builds one request object for each kind of report. Every public factory creates a concrete
 * BaseRequest subtype and fills the shared app, game and device fields through initBaseInfo. It
 * then sets an event name, a relative API path and the caller's JSON properties. The returned
 * request holds only a path; OkHttpUtil.doPost later joins it to a host URL and posts it. The
 * shared fields are read from static state in DeviceState and ValroVanReportContext, so that state
 * must be set before any factory runs, or the Integer.parseInt calls in initBaseInfo throw
 * NumberFormatException to the caller.
 */
package com.valrovan.reportsdk.oknet;

import android.content.Context;
import android.util.Log;

import com.valrovan.reportsdk.common.Constant;
import com.valrovan.reportsdk.common.ValroVanReportContext;
import com.valrovan.reportsdk.dto.ActivateReportRequest;
import com.valrovan.reportsdk.dto.BaseRequest;
import com.valrovan.reportsdk.dto.BrowsePopupRequest;
import com.valrovan.reportsdk.dto.CertRequest;
import com.valrovan.reportsdk.dto.ClearCacheRequest;
import com.valrovan.reportsdk.dto.ClickPopupRequest;
import com.valrovan.reportsdk.dto.EnterGameReportRequest;
import com.valrovan.reportsdk.dto.FinishRoleNoviceRequest;
import com.valrovan.reportsdk.dto.FinishServerReportRequest;
import com.valrovan.reportsdk.dto.GameLoadRequest;
import com.valrovan.reportsdk.dto.InitializeReportRequest;
import com.valrovan.reportsdk.dto.IsOpenRetryRequest;
import com.valrovan.reportsdk.dto.LnsdkLoginRequest;
import com.valrovan.reportsdk.dto.MainTaskRequest;
import com.valrovan.reportsdk.dto.RoleCreatePageReportRequest;
import com.valrovan.reportsdk.dto.SdkOnlineRequest;
import com.valrovan.reportsdk.dto.SelectServerReportRequest;
import com.valrovan.reportsdk.util.AndroidUtil;
import com.valrovan.reportsdk.vo.Device;
import com.valrovan.sdk.common.DeviceState;
import com.valrovan.sdk.oaid.OaidHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds only static factories and no instance state, so each call builds a fresh request with a
 * new timestamp and a fresh device snapshot.
 */
public class NetMsgHandler {
    private static final String TAG = NetMsgHandler.class.getSimpleName();

    /**激活上报*/
    public static BaseRequest activateReportRequest(Context context, JSONArray jsonArray) {
        // initBaseInfo runs before the event-specific setters, so a factory's own values are set
        // after the shared fields are filled.
        ActivateReportRequest request = initBaseInfo(context, new ActivateReportRequest());
        request.setEvent("activate");
        request.setApiUrl("/stat/app/activate");
        request.setProperties(jsonArray);
        return request;
    }

    public static BaseRequest certReport(Context context, JSONArray jsonArray) {
        CertRequest request = initBaseInfo(context, new CertRequest());
        request.setEvent("cert");
        request.setApiUrl("/stat/user/cert");
        request.setProperties(jsonArray);
        return request;
    }

    public static BaseRequest clearCacheReport(Context context,JSONArray jsonArray){
        ClearCacheRequest request = initBaseInfo(context,new ClearCacheRequest());
        request.setEvent("user_clean_cache");
        request.setApiUrl("/stat/user/cleanCache");
        request.setProperties(jsonArray);
        return request;
    }

    /**
     * The caller supplies the event name here, as with gameLoadReport, so one path serves many
     * events; the MainTaskRequest type is used for all of them.
     */
    public static BaseRequest clientEventReport(Context context,String event,JSONArray jsonArray){
        MainTaskRequest request = initBaseInfo(context,new MainTaskRequest());
        request.setEvent(event);
        request.setApiUrl("/stat/game/clientEvent");
        request.setProperties(jsonArray);
        return request;
    }

    /**
     * The browse and click popup reports post to the same path and differ only in the event name
     * and the request subtype.
     */
    public static BaseRequest createBrowsePopupReport(Context context, JSONArray jsonArray){
        BrowsePopupRequest request = initBaseInfo(context,new BrowsePopupRequest());
        request.setEvent("browse_popup");
        request.setApiUrl("/stat/sdk_popup_wecom/clientEvent");
        request.setProperties(jsonArray);
        return request;
    }

    public static BaseRequest createClickPopupReport(Context context, JSONArray jsonArray){
        ClickPopupRequest request = initBaseInfo(context,new ClickPopupRequest());
        request.setEvent("click_popup");
        request.setApiUrl("/stat/sdk_popup_wecom/clientEvent");
        request.setProperties(jsonArray);
        return request;
    }

    /**
     * Constant.Api entries are pairs whose first element is the event name and whose second is the
     * API path.
     */
    public static BaseRequest createFusionSdkLoginRequest(Context context,JSONArray jsonArray){
        LnsdkLoginRequest request = initBaseInfo(context,new LnsdkLoginRequest());
        request.setEvent(Constant.Api.FUSIONLOGIN.first);
        request.setApiUrl(Constant.Api.FUSIONLOGIN.second);
        request.setProperties(jsonArray);
        return request;
    }
    public static BaseRequest createLnSdkLoginRequest(Context context,JSONArray jsonArray){
        LnsdkLoginRequest request = initBaseInfo(context,new LnsdkLoginRequest());
        request.setEvent(Constant.Api.LNSDKLOGIN.first);
        request.setApiUrl(Constant.Api.LNSDKLOGIN.second);
        request.setProperties(jsonArray);
        return request;
    }

    public static BaseRequest createSdkOnlineReport(Context context, JSONArray jsonArray){
        SdkOnlineRequest request = initBaseInfo(context,new SdkOnlineRequest());
        request.setEvent(Constant.Api.ONLINE.first);
        request.setApiUrl(Constant.Api.ONLINE.second);
        request.setProperties(jsonArray);
        return request;
    }
    /**进入游戏*/
    public static BaseRequest enterGameReport(Context context,JSONArray jsonArray){
        EnterGameReportRequest request = initBaseInfo(context,new EnterGameReportRequest());
        request.setEvent("enter_to_game");
        request.setApiUrl("/stat/user/enterGame");
        request.setProperties(jsonArray);
        return request;
    }
    /**提交角色新手任务*/
    public static BaseRequest finishRoleNovice(Context context,JSONArray jsonArray){
        FinishRoleNoviceRequest request = initBaseInfo(context,new FinishRoleNoviceRequest());
        request.setEvent("finish_role_novice");
        request.setApiUrl("/stat/user/finishRoleNovice");
        request.setProperties(jsonArray);
        return request;
    }

    public static BaseRequest finishServerReport(Context context,JSONArray jsonArray){
        FinishServerReportRequest request = initBaseInfo(context,new FinishServerReportRequest());
        request.setEvent("finish_server");
        request.setApiUrl("/stat/user/finishServer");
        request.setProperties(jsonArray);
        return request;
    }

    public static BaseRequest gameLoadReport(Context context,JSONArray jsonArray,String event){
        GameLoadRequest request = initBaseInfo(context,new GameLoadRequest());
        request.setEvent(event);
        request.setApiUrl("/stat/xcxGame/clientEvent");
        request.setProperties(jsonArray);
        return request;
    }

    /**
     * The generic signature returns the same subtype it was given, so callers can go on to use
     * subtype setters such as setAppid. Each Integer.parseInt throws NumberFormatException on a
     * null or non-numeric DeviceState string, and nothing here catches it.
     */
    private static <T extends BaseRequest> T initBaseInfo(Context context,T t){
        t.setValrovanFusionKey(ValroVanReportContext.sign_key);
        t.setNetwork(AndroidUtil.getNetWork(context));
        t.setPackage_name(context.getPackageName());
        // The charging state is sent as 1 or 0 rather than as a boolean.
        t.setIs_charge(AndroidUtil.isCharge(context) ? 1 : 0);
        t.setPackage_version(Integer.parseInt(DeviceState.fusionAdVersion));
        t.setCampaign(DeviceState.fusionVersion);
        t.setGame_id(Integer.parseInt(DeviceState.gameId));
        t.setFu_appid(Integer.parseInt(DeviceState.fusionAppId));
        t.setSdk_channel(DeviceState.channel);
        t.setGame_zone_id(DeviceState.serverId);
        t.setSeries_id(ValroVanReportContext.seriesId);
        t.setTime_zone(AndroidUtil.getZoneId());
        // Integer division turns milliseconds into whole seconds, for example 12345678 ms becomes
        // 12345.
        t.setEvent_ts(System.currentTimeMillis() / 1000);
        Device device = new Device();
        // These three identifiers are always sent as empty strings; the fields below are read from
        // the device through AndroidUtil and OaidHelper.
        device.setIdfa("");
        device.setIdfv("");
        device.setCaid("");
        device.setAndroid_id(AndroidUtil.getAndroid_ID(context));
        device.setImei(AndroidUtil.getIMEI(context));
        device.setOaid(OaidHelper.getOaid(context));
        device.setIs_emulator(AndroidUtil.isEmulator(context) ? 1 : 0);
        device.setModel(AndroidUtil.getDeviceProduct(context));
        device.setIs_root(AndroidUtil.isDeviceRooted() ? 1 : 0);
        device.setOs_version(AndroidUtil.getSysversion());
        device.setUuid(AndroidUtil.getUniqueID(context));
        // The device type is a fixed 1 for every request built here.
        device.setType(1);
        Log.e(TAG,"device-collected");
        try {
            // The Device is serialized through its toString and parsed back as a JSONObject; if
            // that text is not valid JSON, the trace is printed, the device field is left unset
            // and the request is still returned.
            t.setDevice(new JSONObject(device.toString()));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return t;
    }

    /**启动*/
    public static BaseRequest initializeReport(Context context,JSONArray jsonArray){
        InitializeReportRequest request = initBaseInfo(context,new InitializeReportRequest());
        request.setEvent("initialize");
        request.setApiUrl("/stat/app/initialize");
        request.setProperties(jsonArray);
        return request;
    }

    /**
     * Unlike the other factories, this one sets no event or properties. It parses the packageName
     * argument as an integer appid, so a non-numeric value throws NumberFormatException.
     */
    public static BaseRequest isOpenRetryRequest(Context context,String packageName){
        IsOpenRetryRequest request = initBaseInfo(context,new IsOpenRetryRequest());
        request.setApiUrl("/conf/init/get");
        request.setAppid(Integer.parseInt(packageName));
        return request;
    }

    public static BaseRequest roleCreatePageReport(Context context,JSONArray jsonArray){
        RoleCreatePageReportRequest request = initBaseInfo(context,new RoleCreatePageReportRequest());
        request.setEvent("role_create_page");
        request.setApiUrl("/stat/user/roleCreatePage");
        request.setProperties(jsonArray);
        return request;
    }

    public static BaseRequest selectServerReport(Context context,JSONArray jsonArray){
        SelectServerReportRequest request = initBaseInfo(context,new SelectServerReportRequest());
        request.setEvent("select_server");
        request.setApiUrl("/stat/user/selectServer");
        request.setProperties(jsonArray);
        return request;
    }


}
