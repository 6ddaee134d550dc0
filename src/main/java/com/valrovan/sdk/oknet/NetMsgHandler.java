/*
 * Builds the request objects the SDK sends to its server. Each static method fills one request
 * object with an API path, the app key from DeviceState, usually the access token from
 * DeviceState.initResult and a millisecond timestamp, adds the fields for its call, and returns
 * the object without sending it. Values are read from the shared static DeviceState and from
 * DeviceUtil probes at the moment a builder runs, so the result reflects whatever state is current
 * then. Every builder except createActivateRequest, createInitRequest, createGetIPv6Request and
 * getDeviceOtherInfo reads the token through DeviceState.initResult without a null check, so
 * initResult must be set before any of them is called. The only state kept between calls is the
 * reused online-report request.
 */
package com.valrovan.sdk.oknet;

import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;

import com.valrovan.sdk.common.DeviceState;
import com.valrovan.sdk.common.SdkSettings;
import com.valrovan.sdk.dto.AppUpdateRequest;
import com.valrovan.sdk.dto.BaseRequest;
import com.valrovan.sdk.dto.CheckCompatUpdateRequest;
import com.valrovan.sdk.dto.CheckDiffUpdateRequest;
import com.valrovan.sdk.dto.CheckEmulatorRequest;
import com.valrovan.sdk.dto.CheckOpenRequest;
import com.valrovan.sdk.dto.CheckReBateRequest;
import com.valrovan.sdk.dto.CheckUpdateRequest;
import com.valrovan.sdk.dto.CollectRoleRequest;
import com.valrovan.sdk.dto.GetIPv6Request;
import com.valrovan.sdk.dto.GetPcLoginCodeRequest;
import com.valrovan.sdk.dto.InitRequest;
import com.valrovan.sdk.dto.OrderRequest;
import com.valrovan.sdk.dto.OrderStatusRequest;
import com.valrovan.sdk.dto.PicPopupBehaviorRequest;
import com.valrovan.sdk.dto.PicPopupRequest;
import com.valrovan.sdk.dto.RebateActRequest;
import com.valrovan.sdk.dto.RedBateGetRequest;
import com.valrovan.sdk.dto.RediretUrlRequest;
import com.valrovan.sdk.dto.ReportBugRequest;
import com.valrovan.sdk.dto.UploadOnlineRequest;
import com.valrovan.sdk.dto.VerifyQrCodeRequest;
import com.valrovan.sdk.util.DeviceUtil;
import com.valrovan.sdk.util.DisplayUtil;
import com.valrovan.sdk.util.StringUtil;
import com.valrovan.sdk.vo.GameRoleBean;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * All members are static, so no instance is ever needed; apart from uploadOnlineRequest, each call
 * builds and returns a fresh object.
 */
public class NetMsgHandler {
    private static final String TAG = NetMsgHandler.class.getSimpleName();

    /**
     * Platform code placed in the device field by createActivateRequest, createInitRequest and
     * createReportBugRequest.
     */
    private static final String ANDROID_DEVICE = "1";

    /**
     * Builds the "/sdk/app/logo" request with the full device profile. It never touches
     * initResult, so it can run before any token exists. Its body matches createInitRequest field
     * for field, except that the latter adds subpackage_name, adverExt and channelExtData; a
     * change to one device field must be made in both.
     */
    public static BaseRequest createActivateRequest(Context context, String oaid) {
        InitRequest initRequest = new InitRequest();
        initRequest.setApiUrl("/sdk/app/logo");
        initRequest.setAppid(DeviceState.fusionAppId);
        initRequest.setAppsecret(DeviceState.fusionAppKey);
        initRequest.setDevice(ANDROID_DEVICE);
        // idfa and idfv are always sent as empty strings here, and udid is also set to "" further
        // down.
        initRequest.setIdfa("");
        initRequest.setIdfv("");
        // Field names and the DeviceUtil helpers that feed them differ: imei, imsi and mac take
        // getBlankValue, getSdkVersionName and getSdkBuildId. Keep each setter paired with its
        // helper when editing.
        initRequest.setImei(DeviceUtil.getBlankValue(context));
        initRequest.setImsi(DeviceUtil.getSdkVersionName(context));
        initRequest.setMac(DeviceUtil.getSdkBuildId(context));
        initRequest.setModel(DeviceUtil.getDeviceName(context));
        initRequest.setNetwork(DeviceUtil.getNetworkTypeName(context));
        initRequest.setOther(getDeviceOtherInfo(context));
        // Height comes first, then width. For example, a height of 2400 and a width of 1080 give
        // "2400*1080".
        initRequest.setScreen(DeviceUtil.getScreenHeight(context) + "*" + DeviceUtil.getScreenWidth(context));
        initRequest.setSdkver(SdkSettings.version);
        initRequest.setSerial(DeviceUtil.getSerialNumber(context));
        initRequest.setSysname(DeviceUtil.getAndroidVersionTag(context));
        // systeminfo is a separate JSON from the "other" field, for example
        // {"device_type":"mobile","root":"false"}. Both values are the strings "true"/"false" or
        // "emulator"/"mobile", not JSON booleans.
        JSONObject jsonObject = new JSONObject();
        try {
            if (DeviceUtil.isLimitedDevice(context)) {
                jsonObject.put("device_type", "emulator");
            } else {
                jsonObject.put("device_type", "mobile");
            }

            if (DeviceUtil.isRooted()) {
                jsonObject.put("root", "true");
            } else {
                jsonObject.put("root", "false");
            }
        } catch (JSONException e) {
            // If put fails, the keys already added stay in the object and the string below is
            // still sent.
            e.printStackTrace();
        }
        initRequest.setSysteminfo(jsonObject.toString());
        // The time is System.currentTimeMillis written as a decimal string, and it is taken after
        // all the device probes above have run.
        initRequest.setTime(String.valueOf(System.currentTimeMillis()));
        initRequest.setUdid("");
        initRequest.setUuid(DeviceUtil.getDeviceId(context));
        initRequest.setForeign_uuid(DeviceUtil.getUuid(context));
        // isLimitedDevice is called a second time here rather than reusing the earlier result,
        // giving "1" for true and "0" otherwise. is_emulator and device_type agree only when both
        // calls return the same answer.
        initRequest.setIs_emulator(DeviceUtil.isLimitedDevice(context) ? "1" : "0");
        initRequest.setVersion(DeviceUtil.getAndroidRelease(context));
        initRequest.setUnique_device(DeviceUtil.getAndroidId(context));
        initRequest.setVer(DeviceState.fusionVersion);
        initRequest.setAdver(DeviceState.fusionAdVersion);
        // Falls back to officialSdkVersion when channelSdkVersion is empty or begins with the text
        // "null", for example the string "null" produced by concatenating a null value, so a literal
        // "null" is never sent as channel_version.
        initRequest.setChannel_version(StringUtil.isEmpty(DeviceState.channelSdkVersion) || DeviceState.channelSdkVersion.startsWith("null") ? DeviceState.officialSdkVersion : DeviceState.channelSdkVersion);
        initRequest.setPackage_name(context.getPackageName());
        // oaid is stored exactly as the caller passes it.
        initRequest.setOaid(oaid);


        return initRequest;
    }

    /**
     * 检查更新
     */
    public static BaseRequest createAppUpdateRequest(Context context) {
        // Forced-update popup check: the version field carries fusionAdVersion and network carries
        // the live network type name.
        AppUpdateRequest baseRequest = new AppUpdateRequest();
        baseRequest.setAccess_token(DeviceState.initResult.getAccessToken());
        baseRequest.setApiUrl("/sdk/check/forcedUpdatePopup");
        baseRequest.setAppsecret(DeviceState.fusionAppKey);
        baseRequest.setNetwork(DeviceUtil.getNetworkTypeName(context));
        baseRequest.setTime(String.valueOf(System.currentTimeMillis()));
        baseRequest.setVersion(DeviceState.fusionAdVersion);

        return baseRequest;
    }

    /**
     * 检查更新
     */
    public static BaseRequest createAppCompatUpdateCheckRequest(Context context, String version) {
        // Compatibility update check: it sends every version string and the package and patch
        // times from DeviceState, together with the installed versionCode.
        CheckCompatUpdateRequest baseRequest = new CheckCompatUpdateRequest();
        baseRequest.setAccess_token(DeviceState.initResult.getAccessToken());
        baseRequest.setApiUrl("/sdk/check/compatupdate");
        baseRequest.setAppsecret(DeviceState.fusionAppKey);
        baseRequest.setTime(String.valueOf(System.currentTimeMillis()));

        //版本号
        baseRequest.setGame_version(DeviceState.gameVersion);
        baseRequest.setFusion_version(DeviceState.fusionSdkVersion);
        baseRequest.setOfficial_version(DeviceState.officialSdkVersion);
        baseRequest.setPush_version(DeviceState.pushSdkVersion);
        baseRequest.setChannel_version(DeviceState.channelSdkVersion);
        // patch_version is always empty in this builder.
        baseRequest.setPatch_version("");

        //时间
        baseRequest.setPackage_time(DeviceState.packageTime);
        baseRequest.setPatch_time(DeviceState.patchTime);

        //md5
        baseRequest.setMd5(DeviceUtil.getBlankValueWithFlag(context, true).toLowerCase(Locale.getDefault()));

        // If the package lookup fails, version is simply left unset and the request is still
        // returned.
        try {
            // versionCode is the installed package's integer version, stringified, for example 42
            // becomes "42".
            baseRequest.setVersion(String.valueOf(context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_CONFIGURATIONS).versionCode));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // The caller's version argument goes into the network field, while the version field holds
        // the package versionCode set above.
        baseRequest.setNetwork(version);
        return baseRequest;
    }

    /**
     * 检查更新
     */
    @Deprecated
    public static BaseRequest createAppUpdateCheckRequest(Context context, String version) {
        // Older update check on "/sdk/check/update". As in the compat builder, the version
        // argument lands in network, and the version field takes fusionAdVersion.
        CheckUpdateRequest baseRequest = new CheckUpdateRequest();
        baseRequest.setAccess_token(DeviceState.initResult.getAccessToken());
        baseRequest.setApiUrl("/sdk/check/update");
        baseRequest.setAppsecret(DeviceState.fusionAppKey);

        baseRequest.setNetwork(version);
        baseRequest.setTime(String.valueOf(System.currentTimeMillis()));
        baseRequest.setVersion(DeviceState.fusionAdVersion);
        return baseRequest;
    }

    /**
     * 检查更新
     */
    @Deprecated
    public static BaseRequest createAppDiffUpdateCheckRequest(Context context) {
        // Diff update check: only version_code is added, read from the installed package. If the
        // lookup throws NameNotFoundException, it stays unset and the request is still returned.
        CheckDiffUpdateRequest baseRequest = new CheckDiffUpdateRequest();
        baseRequest.setAccess_token(DeviceState.initResult.getAccessToken());
        baseRequest.setApiUrl("/sdk/check/diff");
        baseRequest.setAppsecret(DeviceState.fusionAppKey);

        baseRequest.setTime(String.valueOf(System.currentTimeMillis()));

        try {
            baseRequest.setVersion_code(String.valueOf(context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_CONFIGURATIONS).versionCode));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return baseRequest;
    }

    /**
     * Single shared instance, created on the first createUploadOnlineRequest call and reused after
     * that. Each call overwrites its fields and returns the same object, so a reference kept from
     * an earlier call shows the newest values.
     */
    private static UploadOnlineRequest uploadOnlineRequest = null;

    /**
     * 上报在线实时在线数
     */
    public static BaseRequest createUploadOnlineRequest(String roleId, String serverId, String chanel, long second, int loginTime) {
        // Both branches log at error level under the tag "lnsdk", one when the object is created
        // and one when it is reused.
        if (uploadOnlineRequest == null) {
            uploadOnlineRequest = new UploadOnlineRequest();
            Log.e("lnsdk", "uploadOnlineRequest为空，新建uploadOnlineRequest对象");
        } else {
            Log.e("lnsdk", "uploadOnlineRequest已存在，不新建对象");

        }
        uploadOnlineRequest.setApiUrl("/sdk/user/online");
        uploadOnlineRequest.setAppsecret(DeviceState.fusionAppKey);
        uploadOnlineRequest.setAccess_token(DeviceState.initResult.getAccessToken());
        // All fields are rewritten on every call, including time, so nothing from a previous
        // report carries over unless the setters below skip a field.
        uploadOnlineRequest.setTime(String.valueOf(System.currentTimeMillis()));

        uploadOnlineRequest.setVer(DeviceState.fusionVersion);
        uploadOnlineRequest.setRoleid(roleId);
        uploadOnlineRequest.setServer_id(serverId);
        // The long is written in decimal, for example 300 becomes "300".
        uploadOnlineRequest.setSeconds(String.valueOf(second));
        uploadOnlineRequest.setType(String.valueOf(loginTime)); //Type->login_time
        uploadOnlineRequest.setChannel(chanel);
        // login_id is read from DeviceState.loginId at call time rather than passed in.
        uploadOnlineRequest.setLogin_id(DeviceState.loginId);

        return uploadOnlineRequest;
    }

    /**
     * 取得设备第二参数
     *
     * @param context
     */
    public static String getDeviceOtherInfo(Context context) {
        // Builds the "other" JSON from the charging flag and battery level in DeviceState, SIM
        // presence and the screen density dpi. It returns "" instead of partial JSON if any put
        // throws JSONException. createActivateRequest and createInitRequest both call it.
        try {
            JSONObject otherJsonObject = new JSONObject();
            otherJsonObject.put("isCharge", DeviceState.isCharging);
            otherJsonObject.put("haveSim", DeviceUtil.hasSimCard(context));
            otherJsonObject.put("batteryPercent", DeviceState.batteryLevel);
            otherJsonObject.put("density", DisplayUtil.getDensityDpi(context));
            return otherJsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Login-open check. It shares the CheckOpenRequest type with createPayCheckRequest, and the
     * two differ only in their API path.
     */
    public static BaseRequest createLoginCheckRequest() {
        CheckOpenRequest baseRequest = new CheckOpenRequest();
        baseRequest.setApiUrl("/sdk/user/check");
        baseRequest.setAppsecret(DeviceState.fusionAppKey);
        baseRequest.setAccess_token(DeviceState.initResult.getAccessToken());
        baseRequest.setTime(String.valueOf(System.currentTimeMillis()));
        return baseRequest;
    }

    /**
     * Pay-open check on "/sdk/pay/check", otherwise identical to createLoginCheckRequest.
     */
    public static BaseRequest createPayCheckRequest() {
        CheckOpenRequest baseRequest = new CheckOpenRequest();
        baseRequest.setApiUrl("/sdk/pay/check");
        baseRequest.setAppsecret(DeviceState.fusionAppKey);
        baseRequest.setAccess_token(DeviceState.initResult.getAccessToken());
        baseRequest.setTime(String.valueOf(System.currentTimeMillis()));

        return baseRequest;
    }

    /**
     * deviceInfo is forwarded unchanged as device_info. Like the other token-based builders, it
     * needs initResult to be set.
     */
    public static BaseRequest createCheckEmulatorRequest(Context context, String deviceInfo) {
        CheckEmulatorRequest baseRequest = new CheckEmulatorRequest();
        baseRequest.setApiUrl("/sdk/app/checkDeviceIsEmulator");
        baseRequest.setAppsecret(DeviceState.fusionAppKey);
        baseRequest.setAccess_token(DeviceState.initResult.getAccessToken());
        baseRequest.setTime(String.valueOf(System.currentTimeMillis()));
        baseRequest.setDevice_info(deviceInfo);
        return baseRequest;
    }

    /**
     * 请求服务器 sdk初始化参数
     *
     * @param context
     */
    public static BaseRequest createInitRequest(Context context, String oaid, String adverExt, String channelExtData) {
        // Main initialization request: the same device profile as createActivateRequest plus
        // subpackage_name, taken from DeviceUtil.getAppName, and the caller's adverExt and
        // channelExtData strings.
        InitRequest initRequest = new InitRequest();
        initRequest.setApiUrl("/sdk/app/initialize");
        initRequest.setAppid(DeviceState.fusionAppId);
        initRequest.setAppsecret(DeviceState.fusionAppKey);
        initRequest.setDevice(ANDROID_DEVICE);
        initRequest.setIdfa("");
        initRequest.setIdfv("");
        initRequest.setImei(DeviceUtil.getBlankValue(context));
        initRequest.setImsi(DeviceUtil.getSdkVersionName(context));
        initRequest.setMac(DeviceUtil.getSdkBuildId(context));
        initRequest.setModel(DeviceUtil.getDeviceName(context));
        initRequest.setNetwork(DeviceUtil.getNetworkTypeName(context));
        initRequest.setOther(getDeviceOtherInfo(context));
        initRequest.setScreen(DeviceUtil.getScreenHeight(context) + "*" + DeviceUtil.getScreenWidth(context));
        initRequest.setSdkver(SdkSettings.version);
        initRequest.setSerial(DeviceUtil.getSerialNumber(context));
        initRequest.setSysname(DeviceUtil.getAndroidVersionTag(context));
        JSONObject jsonObject = new JSONObject();
        try {
            if (DeviceUtil.isLimitedDevice(context)) {
                jsonObject.put("device_type", "emulator");
            } else {
                jsonObject.put("device_type", "mobile");
            }

            if (DeviceUtil.isRooted()) {
                jsonObject.put("root", "true");
            } else {
                jsonObject.put("root", "false");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Same systeminfo JSON as in createActivateRequest, built the same way.
        initRequest.setSysteminfo(jsonObject.toString());
        initRequest.setTime(String.valueOf(System.currentTimeMillis()));
        initRequest.setUdid("");
        initRequest.setUuid(DeviceUtil.getDeviceId(context));
        initRequest.setForeign_uuid(DeviceUtil.getUuid(context));
        // isLimitedDevice is evaluated again, as in createActivateRequest, giving "1" or "0".
        initRequest.setIs_emulator(DeviceUtil.isLimitedDevice(context) ? "1" : "0");
        initRequest.setUnique_device(DeviceUtil.getAndroidId(context));
        initRequest.setVersion(DeviceUtil.getAndroidRelease(context));
        initRequest.setVer(DeviceState.fusionVersion);
        initRequest.setAdver(DeviceState.fusionAdVersion);
        // Same fallback as in createActivateRequest: officialSdkVersion replaces an empty
        // channelSdkVersion or one that starts with "null".
        initRequest.setChannel_version(StringUtil.isEmpty(DeviceState.channelSdkVersion) || DeviceState.channelSdkVersion.startsWith("null") ? DeviceState.officialSdkVersion : DeviceState.channelSdkVersion);
        initRequest.setPackage_name(context.getPackageName());
        initRequest.setOaid(oaid);
        initRequest.setSubpackage_name(DeviceUtil.getAppName(context));
        initRequest.setAdverExt(adverExt);
        initRequest.setChannelExtData(channelExtData);
        return initRequest;
    }

    public static GetIPv6Request createGetIPv6Request(Context context) {
        GetIPv6Request getIPv6Request = new GetIPv6Request();
        // host from DeviceState is sent as app, and uuid comes from DeviceUtil.getDeviceId.
        getIPv6Request.setApp(DeviceState.host);
        // fusionVersion is sent as package_campaign; this request carries no secret, token or time.
        getIPv6Request.setPackage_campaign(DeviceState.fusionVersion);
        getIPv6Request.setUuid(DeviceUtil.getDeviceId(context));
        return getIPv6Request;
    }

    /**
     * 向服务端请求角色
     *
     * @param uid
     * @param balance
     * @param chanel
     * @param level
     * @param mountt
     * @param partyName
     * @param roleId
     * @param roleName
     * @param serverId
     * @param sex
     * @param sword
     * @param type
     * @param vip
     * @param adverExt
     * @param channelExtData
     */
    public static BaseRequest createCollectRoleRequest(String uid, String balance, String chanel, String level, String mountt, String partyName, String roleId,
                                                       String roleName, String serverId, String sex, String sword, String type, String vip, String adverExt, String channelExtData) {

        // Role report: each argument is copied into the matching field. mountt goes to mount,
        // chanel to channel, partyName to partyname, and serverId to server_id; uid comes from the
        // caller, not from DeviceState.
        CollectRoleRequest baseRequest = new CollectRoleRequest();
        baseRequest.setAccess_token(DeviceState.initResult.getAccessToken());
        baseRequest.setApiUrl("/sdk/role/collect");
        baseRequest.setUid(uid);
        baseRequest.setAppsecret(DeviceState.fusionAppKey);


        baseRequest.setBalance(balance);
        baseRequest.setChannel(chanel);
        baseRequest.setLevel(level);
        baseRequest.setMount(mountt);
        baseRequest.setPartyname(partyName);
        baseRequest.setRoleid(roleId);
        baseRequest.setRolename(roleName);
        baseRequest.setServer_id(serverId);
        baseRequest.setSex(sex);
        baseRequest.setSword(sword);
        // Only this builder's own time is set; the role data carries no timestamp of its own.
        baseRequest.setTime(String.valueOf(System.currentTimeMillis()));
        baseRequest.setType(type);
        baseRequest.setVip(vip);
        baseRequest.setAdverExt(adverExt);
        baseRequest.setChannelExtData(channelExtData);
        return baseRequest;
    }

    /**
     * 向服务端检查是否有红包
     *
     * @param rebateId
     * @param type
     * @param ext
     */
    public static BaseRequest createCheckReBateRequest(String rebateId, String type, String ext) {
        // rebateId is sent as tk. No time field is set here, unlike most builders.
        CheckReBateRequest baseRequest = new CheckReBateRequest();
        baseRequest.setApiUrl("/sdk/app/checkRebateFinish");
        baseRequest.setAppsecret(DeviceState.fusionAppKey);
        baseRequest.setAccess_token(DeviceState.initResult.getAccessToken());
        baseRequest.setTk(rebateId);
        baseRequest.setType(type);
        baseRequest.setExt(ext);
        return baseRequest;
    }


    /**
     * 向服务端领取红包
     */
    public static BaseRequest createRedBateGetRequest(String rebateId, String type) {
        // rebateId is sent as tk, with type alongside. As in createCheckReBateRequest, no time is
        // set.
        RedBateGetRequest baseRequest = new RedBateGetRequest();
        baseRequest.setApiUrl("/sdk/app/getRebateV2");
        baseRequest.setAppsecret(DeviceState.fusionAppKey);

        baseRequest.setTk(rebateId);
        baseRequest.setType(type);
        baseRequest.setAccess_token(DeviceState.initResult.getAccessToken());
        return baseRequest;
    }

    /**
     * 向服务端请求红包活动
     */
    public static BaseRequest createRebateActRequest(GameRoleBean gameRoleBean) {
        // Role details come from gameRoleBean, whose getters are called directly, so it must not
        // be null. The server_id value is sent as server_no, and the server name as server_name.
        RebateActRequest rebateActRequest = new RebateActRequest();
        rebateActRequest.setApiUrl("/sdk/app/getRebateActV2");
        rebateActRequest.setAppsecret(DeviceState.fusionAppKey);
        rebateActRequest.setAccess_token(DeviceState.initResult.getAccessToken());
        rebateActRequest.setLevel(gameRoleBean.getLevel());
        // unionUid is sent as ln_uid.
        rebateActRequest.setLn_uid(DeviceState.unionUid);
        rebateActRequest.setServer_name(gameRoleBean.getServer_name());
        rebateActRequest.setRole_name(gameRoleBean.getRolename());
        rebateActRequest.setRole_id(gameRoleBean.getRoleid());
        rebateActRequest.setServer_no(gameRoleBean.getServer_id());
        rebateActRequest.setTime(String.valueOf(System.currentTimeMillis()));
        return rebateActRequest;
    }


    /**
     * 向服务端请求跳转链接
     */
    public static BaseRequest createRedirectUrlRequest(String appId) {
        // The appId argument is stored as the url field.
        RediretUrlRequest baseRequest = new RediretUrlRequest();
        baseRequest.setApiUrl("/sdk/user/redirect");
        baseRequest.setAppsecret(DeviceState.fusionAppKey);
        baseRequest.setTime(String.valueOf(System.currentTimeMillis()));
        baseRequest.setAccess_token(DeviceState.initResult.getAccessToken());
        baseRequest.setUrl(appId);
        return baseRequest;
    }

    /**
     * 向服务端请求 bug 上传
     *
     * @param context
     * @param time
     * @param msg
     * @param log
     */
    public static BaseRequest createReportBugRequest(Context context, String time, String msg, String log) {
        // Bug report: the time argument becomes accident_time while the time field holds the
        // current millis. msg is stored in network and log in content.
        ReportBugRequest baseRequest = new ReportBugRequest();
        baseRequest.setAccess_token(DeviceState.initResult.getAccessToken());
        baseRequest.setApiUrl("/sdk/report/bug");
        baseRequest.setAppsecret(DeviceState.fusionAppKey);

        baseRequest.setAccident_time(time);
        baseRequest.setDevice(ANDROID_DEVICE);
        baseRequest.setContent(log);
        baseRequest.setNetwork(msg);
        baseRequest.setSdkver(SdkSettings.version);

        baseRequest.setTime(String.valueOf(System.currentTimeMillis()));
        return baseRequest;
    }

    /**
     * 向服务端请求 支付
     *
     * @param amount
     * @param callback_info
     * @param game_param
     * @param subject
     * @param pay_type
     * @param game_order
     * @param game_role
     * @param server
     * @param levl
     * @param fee
     */
    public static OrderRequest createValroVanOrderRequest(String amount, String callback_info, String game_param, String subject, String pay_type, String game_order, String game_role, String server, String levl, String fee) {
        // split_order is pulled out of the callback_info JSON. For example, {"split_order":"A
        // 1\n2"} yields "A12". Invalid JSON or a missing key throws JSONException and leaves it as
        // "". Only newlines and spaces are stripped; tabs and carriage returns stay.
        String split_order = "";
        try {
            JSONObject jsonObject = new JSONObject(callback_info);
            split_order = jsonObject.getString("split_order");
            // The pattern "\\n" is a regex that matches a newline character.
            split_order = split_order.replaceAll("\\n",""); //去除空格换行等符号
            split_order = split_order.replaceAll(" ","");   //去除空格换行等符号
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Arguments map to fields by position, not by name: game_param goes to level, subject to
        // order_id, pay_type to order_name and game_order to roleid. Copy this mapping exactly
        // when adding a new order builder.
        OrderRequest baseRequest = new OrderRequest();
        baseRequest.setAccess_token(DeviceState.initResult.getAccessToken());
        baseRequest.setApiUrl("/sdk/pay/request");
        baseRequest.setAppsecret(DeviceState.fusionAppKey);

        baseRequest.setAmount(amount);
        baseRequest.setExt(callback_info);
        // is_lnpay is "1" only in this builder, while ln_pay_req is "0";
        // createAutoValrovanOrderRequest sends the opposite pair.
        baseRequest.setIs_lnpay("1");
        baseRequest.setLevel(game_param);
        baseRequest.setOrder_id(subject);
        baseRequest.setOrder_name(pay_type);
        baseRequest.setRole(game_role);
        baseRequest.setServer(server);
        baseRequest.setTime(String.valueOf(System.currentTimeMillis()));
        // amount fills both amount and total_fee. The fee argument is not used for total_fee; it
        // goes to flag below.
        baseRequest.setTotal_fee(amount);
        baseRequest.setVer(DeviceState.fusionVersion);
        baseRequest.setRoleid(game_order);
        // Here levl goes to pay_callback and fee to flag, and no channel_adver or json_info is
        // set. The other two order builders use levl for channel_adver instead.
        baseRequest.setPay_callback(levl);
        baseRequest.setFlag(fee);
        baseRequest.setLn_pay_req("0");

        baseRequest.setSplit_order(split_order);
        return baseRequest;

    }

    /**
     * 向服务端请求 支付
     *
     * @param amount
     * @param callback_info
     * @param game_param
     * @param subject
     * @param pay_type
     * @param game_order
     * @param game_role
     * @param server
     * @param levl
     * @param fee
     * @param json_info
     */
    public static OrderRequest createAutoValrovanOrderRequest(String amount, String callback_info, String game_param, String subject, String pay_type, String game_order, String game_role, String server, String levl, String fee, String json_info) {
        // Same split_order extraction as createValroVanOrderRequest: an empty string when
        // callback_info cannot be parsed or lacks the key.
        String split_order = "";
        try {
            JSONObject jsonObject = new JSONObject(callback_info);
            split_order = jsonObject.getString("split_order");
            split_order = split_order.replaceAll("\\n",""); //去除空格换行等符号
            split_order = split_order.replaceAll(" ","");   //去除空格换行等符号
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Mapping for the auto order: levl goes to channel_adver, fee to pay_callback and
        // json_info to flag. The json_info field itself is left unset.
        OrderRequest baseRequest = new OrderRequest();
        baseRequest.setAccess_token(DeviceState.initResult.getAccessToken());
        baseRequest.setApiUrl("/sdk/pay/request");
        baseRequest.setAppsecret(DeviceState.fusionAppKey);

        baseRequest.setAmount(amount);
        baseRequest.setExt(callback_info);
        baseRequest.setIs_lnpay("0");
        baseRequest.setLevel(game_param);
        baseRequest.setOrder_id(subject);
        baseRequest.setOrder_name(pay_type);
        baseRequest.setRole(game_role);
        baseRequest.setServer(server);
        baseRequest.setTime(String.valueOf(System.currentTimeMillis()));
        baseRequest.setTotal_fee(amount);
        baseRequest.setVer(DeviceState.fusionVersion);
        baseRequest.setRoleid(game_order);
        baseRequest.setChannel_adver(levl);
        baseRequest.setPay_callback(fee);
        baseRequest.setFlag(json_info);

        // ln_pay_req is "1" only in this builder, paired with is_lnpay "0".
        baseRequest.setLn_pay_req("1");
        baseRequest.setSplit_order(split_order);
        return baseRequest;

    }


    /**
     * 向服务端请求 支付
     *
     * @param amount
     * @param callback_info
     * @param game_param
     * @param subject
     * @param pay_type
     * @param game_order
     * @param game_role
     * @param server
     * @param levl
     * @param fee
     * @param flag
     * @param json_info
     */
    public static OrderRequest createOrderRequest(String amount, String callback_info, String game_param, String subject, String pay_type, String game_order, String game_role, String server, String levl, String fee, String flag, String json_info) {
        // Same split_order extraction, but the catch below takes any Exception rather than only
        // JSONException. Any failure while parsing or stripping therefore still leaves split_order
        // as "".
        String split_order = "";
        try {
            JSONObject jsonObject = new JSONObject(callback_info);
            split_order = jsonObject.getString("split_order");
            split_order = split_order.replaceAll("\\n",""); //去除空格换行等符号
            split_order = split_order.replaceAll(" ","");   //去除空格换行等符号
        } catch (Exception e) {
            e.printStackTrace();
        }


        OrderRequest baseRequest = new OrderRequest();
        baseRequest.setAccess_token(DeviceState.initResult.getAccessToken());
        baseRequest.setApiUrl("/sdk/pay/request");
        baseRequest.setAppsecret(DeviceState.fusionAppKey);

        baseRequest.setAmount(amount);
        baseRequest.setExt(callback_info);
        // Both is_lnpay and ln_pay_req are "0" in this builder.
        baseRequest.setIs_lnpay("0");
        baseRequest.setLevel(game_param);
        baseRequest.setOrder_id(subject);
        baseRequest.setOrder_name(pay_type);
        baseRequest.setRole(game_role);
        baseRequest.setServer(server);
        baseRequest.setTime(String.valueOf(System.currentTimeMillis()));
        baseRequest.setTotal_fee(amount);
        baseRequest.setVer(DeviceState.fusionVersion);
        baseRequest.setRoleid(game_order);
        // The mapping matches createAutoValrovanOrderRequest for levl and fee. This builder alone
        // fills json_info from json_info and takes flag from its own flag argument.
        baseRequest.setChannel_adver(levl);
        baseRequest.setPay_callback(fee);
        baseRequest.setJson_info(json_info);
        baseRequest.setFlag(flag);
        baseRequest.setLn_pay_req("0");
        baseRequest.setSplit_order(split_order);
        return baseRequest;

    }

    /**
     * 向服务端请求 获取订单状态
     */
    public static BaseRequest createOrderStatusRequest(String orderId, String gameOrderId) {
        // Order status query: the gameOrderId argument is stored through setTime, and no timestamp
        // is set.
        OrderStatusRequest baseRequest = new OrderStatusRequest();
        baseRequest.setApiUrl("/sdk/pay/getOrderPayStatus");
        baseRequest.setAppsecret(DeviceState.fusionAppKey);
        baseRequest.setAccess_token(DeviceState.initResult.getAccessToken());
        baseRequest.setOrder_id(orderId);
        baseRequest.setTime(gameOrderId);
        return baseRequest;
    }

    /**
     * 悬浮窗信息
     */
    public static BaseRequest createPicPopupRequest() {
        // Popup info request: it carries only the token, path and app key, with no time field.
        PicPopupRequest baseRequest = new PicPopupRequest();
        baseRequest.setAccess_token(DeviceState.initResult.getAccessToken());
        baseRequest.setApiUrl("/sdk/popup/sdkPushPopup");
        baseRequest.setAppsecret(DeviceState.fusionAppKey);
        return baseRequest;
    }

    /**
     * 图片悬浮信息
     */
    public static BaseRequest createPicPopupBehaviorRequest(String isClick, String id) {
        // isClick is sent as type and id as rule_id, both unchanged.
        PicPopupBehaviorRequest baseRequest = new PicPopupBehaviorRequest();
        baseRequest.setAccess_token(DeviceState.initResult.getAccessToken());
        baseRequest.setApiUrl("/sdk/popup/recordBehavior");
        baseRequest.setAppsecret(DeviceState.fusionAppKey);
        baseRequest.setType(isClick);
        baseRequest.setRule_id(id);
        return baseRequest;
    }

    /**
     * pc 登录code
     *
     * @param cp_extension 透传参数
     */
    public static BaseRequest createPcLoginCodeRequest(String cp_extension) {
        GetPcLoginCodeRequest baseRequest = new GetPcLoginCodeRequest();
        // This path is under "/cp/" rather than "/sdk/". The SDK login token from DeviceState
        // travels with the caller's cp_extension.
        baseRequest.setApiUrl("/cp/user/getLoginCode");
        baseRequest.setAppsecret(DeviceState.fusionAppKey);
        baseRequest.setAccess_token(DeviceState.initResult.getAccessToken());
        // loginToken is sent as the SDK login token.
        baseRequest.setSdk_login_token(DeviceState.loginToken);
        baseRequest.setCp_extension(cp_extension);
        return baseRequest;
    }


    /**
     * 二维码校验
     *
     * @param qrCoreToken  二维码内容
     * @param cp_extension cp 透传字段
     * @param sdkExtension
     */
    public static BaseRequest createQrCodeVerifyRequest(String qrCoreToken, String cp_extension, JSONObject sdkExtension) {
        // QR check on a "/pc/" path. This request type uses camelCase setters such as
        // setAccessToken, unlike the other request types in this file.
        VerifyQrCodeRequest baseRequest = new VerifyQrCodeRequest();
        baseRequest.setApiUrl("/pc/user/checkQrcode");
        baseRequest.setAppsecret(DeviceState.fusionAppKey);
        baseRequest.setAccessToken(DeviceState.initResult.getAccessToken());

        baseRequest.setCpExtension(cp_extension);
        baseRequest.setQrCoreToken(qrCoreToken);
        baseRequest.setSdkLoginToken(DeviceState.loginToken);

        // sdkExtension is serialized with JSONObject.toString only when given; a null leaves the
        // field unset rather than sending "null".
        if (sdkExtension != null) {
            baseRequest.setSdkExtension(sdkExtension.toString());
        }

        return baseRequest;
    }


}
