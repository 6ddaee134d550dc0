/*
 * Bridges a game's calls into the SDK. The constructor loads channel and version properties from
 * assets into DeviceState, and builds one or two ThridPartyPlatform instances named in the
 * manifest meta-data. The static repackaged flag is set only when both property assets load, and
 * it decides most routes. Repackaged builds go through InitManager, OrderManager and the
 * third-party platform, while other builds call mValroVanPlatform directly. Activity lifecycle
 * callbacks are forwarded to the platforms and helper managers, and invokeMethod dispatches
 * string-named commands. InitCallback coordinates the two platform inits through shared volatile
 * flags that login later reads, and ChargeCallback routes each created order to one platform by
 * its check_pay field.
 */
package com.valrovan.sdk.agent;

import static com.valrovan.sdk.tracecheck.TraceCheckSdk.logEvent;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.provider.Settings;
import android.util.Log;
import android.widget.Toast;

import com.google.gson.JsonObject;
import com.valrovan.activity.FloatWebViewActivity;
import com.valrovan.activity.FusionNoticeDialogActivity;
import com.valrovan.activity.ValroVanUpdateActivity;
import com.valrovan.sdk.common.DeviceState;
import com.valrovan.sdk.common.RequestCallback;
import com.valrovan.sdk.common.ThridPartyPlatform;
import com.valrovan.sdk.common.SdkSettings.StringResources;
import com.valrovan.sdk.dto.CheckReBateResponse;
import com.valrovan.sdk.dto.OrderResponse;
import com.valrovan.sdk.dto.RediretUrlResponse;
import com.valrovan.sdk.exception.ValroVanFusionException;
import com.valrovan.sdk.jsbridge.filechoose.ChooseFileManager;
import com.valrovan.sdk.jsbridge.reactive.RxUtil;
import com.valrovan.sdk.logic.AppUpdateManager;
import com.valrovan.sdk.logic.AssistSdkManager;
import com.valrovan.sdk.logic.EmulatorChecker;
import com.valrovan.sdk.logic.InitManager;
import com.valrovan.sdk.logic.LoginGuard;
import com.valrovan.sdk.logic.OrderManager;
import com.valrovan.sdk.logic.PicPopupDialogManager;
import com.valrovan.sdk.logic.PopupReportManager;
import com.valrovan.sdk.logic.ProtocolManager;
import com.valrovan.sdk.logic.RebateManager;
import com.valrovan.sdk.logic.RoleReporter;
import com.valrovan.sdk.logic.TraceCheckManager;
import com.valrovan.sdk.logic.UploadTimerTask;
import com.valrovan.sdk.notifications.NotificationsManager;
import com.valrovan.sdk.notifications.connection.model.PushPayload;
import com.valrovan.sdk.oknet.NetMsgHandler;
import com.valrovan.sdk.oknet.OkHttpAsyncTask;
import com.valrovan.sdk.open.CallbackHandler;
import com.valrovan.sdk.open.ValroVanSdk;
import com.valrovan.sdk.permission.PermissionHelper;
import com.valrovan.sdk.device.DeviceIdSdk;
import com.valrovan.sdk.tracecheck.TraceCheckSdk;
import com.valrovan.sdk.tracecheck.model.LogType;
import com.valrovan.sdk.util.DebugLog.DataLog;
import com.valrovan.sdk.util.DebugLog.InfoLog;
import com.valrovan.sdk.util.DeviceUtil;
import com.valrovan.sdk.util.IconSwitcher;
import com.valrovan.sdk.util.ResourceHelper;
import com.valrovan.sdk.util.SharedPrefsWrapper;
import com.valrovan.sdk.util.ShellUtil;
import com.valrovan.sdk.util.StringUtil;
import com.valrovan.sdk.view.RedBateGetDialog;
import com.valrovan.sdk.vo.AppInfo;
import com.valrovan.sdk.vo.GameRoleBean;
import com.valrovan.sdk.vo.InitResult;
import com.valrovan.sdk.vo.PayResult;

import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class SdkAgent {
    private static final String DEFAULT_PLATFORM_KEY = "ln_platform_sdk.default_platform";
    private static final String THIRDPARTY_PLATFORM_KEY = "ln_platform_sdk.thirdparty_platform";
    private static final String TAG = "ValroVanSdk";
    /**
     * Static, so every SdkAgent instance and the static isRepackaged() share one value. Each
     * constructor overwrites it with the outcome of its own asset load.
     */
    private static boolean repackaged;
    Properties mProperties;
    private ThridPartyPlatform mValroVanPlatform;
    private ThridPartyPlatform mThridPartyPlatform;
    private ChooseFileManager mChooseFileManager;
    /**
     * These five flags are written by InitCallback and read together in login. mIsInit and
     * mLoginSdkFlag start true, so login waits on both mSdkInitOk and mPayInitOk until
     * handleInitResult clears one of them for a setup that runs a single platform. mIniting marks
     * an init in flight.
     */
    private volatile boolean mSdkInitOk = false;
    private volatile boolean mPayInitOk = false;
    private volatile boolean mIsInit = true;
    private volatile boolean mLoginSdkFlag = true;
    private volatile boolean mIniting = false;
    /**
     * Server id from the most recent setRoleData. charge prefers it over its own serverNo argument
     * when it is not blank.
     */
    private String serverId = "";
    private GameRoleBean gameRoleBean;
    /**
     * uid and roleId are set by invokeMethod's sendValrovanUid. roleId starts null, so before that
     * call no role passed to setRoleData matches and no uid is attached.
     */
    private String uid = "";
    private String roleId;
    /**
     * The Activity given to the constructor. setRoleData and logout hand this one to RebateManager
     * and PicPopupDialogManager rather than the context passed to them.
     */
    private Activity activity;
    /**
     * Set once isPowerSaveMode has registered BatteryModeReceiver, so repeated queries register it
     * just once per SdkAgent.
     */
    private boolean isRegisterReceiver = false;

    /**
     * The steps run in a fixed order. The trace and assist managers are set up from the activity
     * first, then the asset properties are loaded and DeviceState is filled from them, and only
     * then are the platforms instantiated.
     */
    public SdkAgent(Activity activity) {
        this.mProperties = new Properties();

        TraceCheckManager.init(activity);
        AssistSdkManager.getInstance(activity);

        DeviceState.currentActivity = activity;
        this.activity = activity;
        // The build counts as repackaged only if both channel.properties and ln_version.properties
        // load. A missing asset leaves repackaged false, and every branch then uses mValroVanPlatform
        // alone.
        try {
            InputStream is = activity.getAssets().open("channel.properties");
            this.mProperties.load(is);
            is.close();
            // Both assets load into the same Properties, so a key present in both files ends with
            // its ln_version.properties value. If channel.properties is missing, this second file
            // is never opened.
            InputStream is2 = activity.getAssets().open("ln_version.properties");
            this.mProperties.load(is2);
            is2.close();
            repackaged = true;
        } catch (IOException e) {
            e.printStackTrace();
            repackaged = false;
        }
        // ln_fusion_ver is replaced by ChannelResolver's result before DeviceState.fusionVersion is
        // read from it below. The two lines must stay in this order.
        this.mProperties.put("ln_fusion_ver", ChannelResolver.resolveChannel(activity, this.mProperties.getProperty("ln_fusion_ver", "")));

        // Each getProperty falls back to the default in its call when the key was not loaded. A
        // build whose channel.properties is missing therefore gets host "cn", channel "valrovan"
        // and cloudGame "0", with empty strings for most of the rest.
        DeviceState.host = this.mProperties.getProperty("ln_host", "cn");
        DeviceState.lang = this.mProperties.getProperty("ln_lang", "");
        DeviceState.channel = this.mProperties.getProperty("ln_channel", "valrovan");
        DeviceState.source = this.mProperties.getProperty("ln_source", "");
        DeviceState.fusionAppKey = this.mProperties.getProperty("ln_fusion_appkey", "");
        DeviceState.fusionAppId = this.mProperties.getProperty("ln_fusion_appid", "");
        DeviceState.officialAppId = this.mProperties.getProperty("ln_appid", "");
        DeviceState.fusionVersion = this.mProperties.getProperty("ln_fusion_ver", "");
        DeviceState.fusionAdVersion = this.mProperties.getProperty("ln_fusion_ad_ver", "");
        DeviceState.gameId = this.mProperties.getProperty("game_id", "");
        DeviceState.serverId = this.mProperties.getProperty("serverId", "");
        DeviceState.gameVersion = this.mProperties.getProperty("ln_ver_game", "");
        DeviceState.fusionSdkVersion = this.mProperties.getProperty("ln_ver_fusion", "");
        DeviceState.officialSdkVersion = this.mProperties.getProperty("ln_ver_official", "");
        DeviceState.pushSdkVersion = this.mProperties.getProperty("ln_ver_push", "");
        DeviceState.channelSdkVersion = this.mProperties.getProperty("ln_ver_channel", "");
        // packageTime joins the date and time values with no separator. For a date value D and a
        // time value T it becomes "DT", and it is empty when both are missing. patchTime is built
        // the same way but trimmed.
        DeviceState.packageTime = String.format("%s%s", this.mProperties.getProperty("ln_ver_package_date", ""), this.mProperties.getProperty("ln_ver_package_time", ""));
        DeviceState.patchTime = String.format("%s%s", this.mProperties.getProperty("ln_ver_patch_date", ""), this.mProperties.getProperty("ln_ver_patch_time", "")).trim();
        DeviceState.sourceMd5 = this.mProperties.getProperty("ln_source_md5", "");
        DeviceState.cloudGame = this.mProperties.getProperty("clound_game","0");
        StringResources.loadStrings();
        initPlatforms(activity);
    }

    /**
     * Reads the application's manifest meta-data and creates each platform by reflection from the
     * class name stored under its key, matched case-insensitively. An exception from a lookup or
     * an instantiation stops the loop and is only printed. It also skips the fallback below,
     * leaving the fields as assigned so far.
     */
    private void initPlatforms(Context context) {
        PackageManager packageManager = context.getPackageManager();
        try {
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Set<String> keys = applicationInfo.metaData.keySet();
            for (String key : keys) {
                if (key.equalsIgnoreCase(DEFAULT_PLATFORM_KEY)) {
                    String clsStr = applicationInfo.metaData.getString(key);
                    // The named class must implement ThridPartyPlatform and have a no-argument
                    // constructor that newInstance can call. A class of another type fails the
                    // cast with a ClassCastException.
                    Class clazz = Class.forName(clsStr);
                    this.mValroVanPlatform = (ThridPartyPlatform) clazz.newInstance();
                }
                if (key.equalsIgnoreCase(THIRDPARTY_PLATFORM_KEY)) {
                    String clsStr2 = applicationInfo.metaData.getString(key);
                    Class clazz2 = Class.forName(clsStr2);
                    this.mThridPartyPlatform = (ThridPartyPlatform) clazz2.newInstance();
                }
            }
            // With no third-party entry, both fields point at the same platform instance.
            // The lifecycle forwarding skips the second call when both fields hold that instance.
            if (this.mThridPartyPlatform == null) {
                this.mThridPartyPlatform = this.mValroVanPlatform;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e2) {
            e2.printStackTrace();
        } catch (IllegalAccessException e3) {
            e3.printStackTrace();
        } catch (InstantiationException e4) {
            e4.printStackTrace();
        }
    }

    /**
     * Starts login once any login notice from the init result has been shown. A non-empty notice
     * opens a dialog, and login waits for that dialog to close; an empty notice logs in at once.
     * In both paths isOpenLogin picks mThridPartyPlatform when true and mValroVanPlatform when
     * false. DeviceState.initResult is read directly, so init must have produced a result first.
     */
    private void loginWithNotice(final Activity activity){

        if(!StringUtil.isEmpty(DeviceState.initResult.getLoginNotice())){
            FusionNoticeDialogActivity.show(activity, StringResources.globalNotice, DeviceState.initResult.getLoginNotice(), new FusionNoticeDialogActivity.OnCloseListener() {
                @Override
                public void onClose() {
                    //调用登入接口
                    if(DeviceState.initResult.isOpenLogin()){
                        mThridPartyPlatform.login(activity);
                    }
                    else{
                        mValroVanPlatform.login(activity);
                    }
                }
            });
        }
        else{
            if(DeviceState.initResult.isOpenLogin()){
                mThridPartyPlatform.login(activity);
            }
            else{
                this.mValroVanPlatform.login(activity);
            }
        }
    }
    /**
     * Queues a local notification. setRoleData passes the role id as title, the server id as
     * content and the level as type, so the level must parse as an int. Level "35" gives type 35,
     * while a non-numeric level throws NumberFormatException.
     */
    private void pushRoleNotification(String title, String content, String type){
        PushPayload payload = new PushPayload();
        payload.setTitle(title);
        payload.setContent(content);
        payload.setType(Integer.parseInt(type));
        NotificationsManager.getInstance().addNotification(payload);
    }

    /**
     * For repackaged builds appinfo is not read, because the init data comes from the third-party
     * platform's ad extension and channel data. The non-repackaged path needs a non-null appinfo.
     */
    private void initSdk(final Activity activity, AppInfo appinfo, CallbackHandler.OnInitListener listener) {
        DeviceState.currentActivity = activity;
        // A repackaged build sends its init through InitManager, whose result reaches
        // InitCallback. Otherwise the app id and secret from AppInfo go straight to
        // mValroVanPlatform.
        if (repackaged) {

            // With ShellUtil enabled, DeviceUtil.getCloudEnvName() goes in the slot where the
            // other branch passes getAdverExt(). The channel data and the callback are the same in
            // both branches.
            if (ShellUtil.isEnabled()) {
                Log.e(TAG, "云机状态-valroVanInit");
                InitManager.getInstance(activity).init(activity, DeviceUtil.getCloudEnvName(), this.mThridPartyPlatform.channelExtData(activity), new InitCallback(activity, listener));
            } else {
                Log.e(TAG, "非云机状态-valroVanInit");
                InitManager.getInstance(activity).init(activity, this.mThridPartyPlatform.getAdverExt(), this.mThridPartyPlatform.channelExtData(activity), new InitCallback(activity, listener));
            }



        } else {
            //融合SDK渠道
            this.mProperties.put("ln_appid", appinfo.getAppId());
            this.mProperties.put("ln_appkey", appinfo.getAppSeceret());
            // ln_fusion_ver is blanked for non-repackaged builds, after the constructor already
            // copied it into DeviceState.fusionVersion.
            this.mProperties.put("ln_fusion_ver", "");
            this.mValroVanPlatform.init(activity, this.mProperties, listener);
        }
        // Notifications and AssistSdkManager are initialized after either branch. AssistSdkManager
        // therefore sees mProperties with any ln_appid, ln_appkey and ln_fusion_ver values just
        // put there.
        NotificationsManager.getInstance().init(activity, true);
        AssistSdkManager.getInstance(activity).init(activity, mProperties);

        // The rebate countdown request is posted to the UI thread. It uses DeviceState.fusionAppId as
        // loaded in the constructor.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                RebateManager.getInstance().requestCountDownCover(activity, DeviceState.fusionAppId);
            }
        });
    }

    public static boolean isRepackaged() {
        return repackaged;
    }

    /**
     * login uses this variant when the platforms are not ready. Unlike initSdk it has no ShellUtil
     * branch and does not set DeviceState.currentActivity. It also skips the notification init and
     * the rebate countdown request. login passes a null appinfo, which is read only on the
     * non-repackaged path.
     */
    private void initWithLoadingUi(Activity activity, AppInfo appinfo, CallbackHandler.OnInitListener listener) {
        InfoLog.info(TAG, "valroVanInitWithLoadingUi");
        if (repackaged) {
            InitManager.getInstance(activity).initWithLoadingUi(activity, this.mThridPartyPlatform.getAdverExt(), this.mThridPartyPlatform.channelExtData(activity), new InitCallback(activity, listener));
        } else {
            //融合SDK渠道
            this.mProperties.put("ln_appid", appinfo.getAppId());
            this.mProperties.put("ln_appkey", appinfo.getAppSeceret());
            this.mProperties.put("ln_fusion_ver", "");
            this.mValroVanPlatform.init(activity, this.mProperties, listener);
        }
        AssistSdkManager.getInstance(activity).init(activity, mProperties);
    }

    /**
     * Forwards a named event with its raw params string to AssistSdkManager.reportMethod, after
     * logging it. Any exception from the report is printed and swallowed, so callers such as
     * invokeMethod and InitCallback carry on.
     */
    public void reportEvent(Activity activity, String method, String param){
        logEvent(activity, LogType.GAME_LOG, "valroVanReportMethod", "研发调用leNiuReportMethod-->method:" + method+",params:"+param);
        try {
            AssistSdkManager.getInstance(activity).reportMethod(activity, method, param);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    public void verifyMobile(Context context, CallbackHandler.OnVerifiMobileListener listener) {
        logEvent(context, LogType.GAME_LOG, "valroVanVerifiMobile", "研发调用leNiuVerifiMobile");
        try {
            if (repackaged) {
                this.mThridPartyPlatform.verifiMobile(context, listener);
            } else {
                this.mValroVanPlatform.verifiMobile(context, listener);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens url in FloatWebViewActivity. Only a repackaged build that has finished init first asks
     * the server to resolve the url; every other case opens the url as given.
     */
    public void openWeb(final Activity activity, final String url) {
        logEvent(activity, LogType.GAME_LOG, "valrovanOpenWeb", "研发调用leniuOpenWeb:" + url);
        if (repackaged) {
            if (DeviceState.isInitialized()) {
                OkHttpAsyncTask okHttpAsyncTask = new OkHttpAsyncTask<RediretUrlResponse>(new RequestCallback<RediretUrlResponse>() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onComplete(RediretUrlResponse result) {
                        // The page opened is the one from the redirect response, not the url
                        // passed in.
                        FloatWebViewActivity.start(activity, result.data.getUrl());
                    }

                    @Override
                    public void onError(ValroVanFusionException e) {
                        // On a request failure the user sees a short connection-error toast, and
                        // the url passed in is opened anyway, so the web view opens in both
                        // outcomes.
                        Toast.makeText(activity, StringResources.httpConnectError, Toast.LENGTH_SHORT).show();
                        FloatWebViewActivity.start(activity, url);
                    }
                }, RediretUrlResponse.class, activity);
                okHttpAsyncTask.execute(NetMsgHandler.createRedirectUrlRequest(url));
                return;
            }
            FloatWebViewActivity.start(activity, url);
        } else {
            FloatWebViewActivity.start(activity, url);
        }
    }


    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        InfoLog.info(TAG, "onActivityResult");
        logEvent(DeviceState.currentActivity, LogType.GAME_LOG, "onActivityResult", "研发调用onActivityResult");
        // A repackaged build forwards each lifecycle event to both platforms, ValroVan first, and
        // only once when they are the same instance. Otherwise only mValroVanPlatform receives it.
        if (repackaged) {
            this.mValroVanPlatform.onActivityResult(requestCode, resultCode, data);
            if (this.mThridPartyPlatform != this.mValroVanPlatform) this.mThridPartyPlatform.onActivityResult(requestCode, resultCode, data);
        } else {
            this.mValroVanPlatform.onActivityResult(requestCode, resultCode, data);
        }
        AssistSdkManager.getInstance(DeviceState.currentActivity).onActivityResult(requestCode, resultCode, data);

        // mChooseFileManager exists only after onCreate, so results that arrive earlier are not
        // passed to it.
        if (mChooseFileManager != null) {
            mChooseFileManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * On repackaged builds only mThridPartyPlatform is told of the change; that is
     * mValroVanPlatform itself when no third-party class is configured. Non-repackaged builds pass
     * it to no platform. RebateManager is told in every case, and any exception from it is
     * ignored.
     */
    public void onConfigurationChanged(Configuration newConfig) {
        logEvent(DeviceState.currentActivity, LogType.GAME_LOG, "onConfigurationChanged", "研发调用onConfigurationChanged");
        if (repackaged) {
            this.mThridPartyPlatform.onConfigurationChanged(newConfig);
        }

        try{
            RebateManager.getInstance().onConfigChanged();
        } catch (Exception ignored){
        }

    }

    /**
     * onActivityResult passes results to mChooseFileManager only once it exists, and it is created
     * here. The log store and DeviceIdSdk are started before the platforms get onCreate.
     */
    public void onCreate(final Activity activity) {
        logEvent(activity, LogType.GAME_LOG, "onCreate", "研发调用onCreate");
        TraceCheckSdk.initLogStore(activity);
        DeviceIdSdk.setDebugMode(true);
        DeviceIdSdk.init(activity);

        // RxUtil gets the same instance that onActivityResult feeds, so both sides work on one
        // ChooseFileManager.
        mChooseFileManager = new ChooseFileManager(activity);
        RxUtil.get().setChooseManager(mChooseFileManager);
        PicPopupDialogManager.getInstance().initHandler();

        InfoLog.info(TAG, "onCreate");
        if (repackaged) {
            this.mValroVanPlatform.onCreate(activity);
            if (this.mThridPartyPlatform != this.mValroVanPlatform) this.mThridPartyPlatform.onCreate(activity);

        } else {
            this.mValroVanPlatform.onCreate(activity);
        }
        AssistSdkManager.getInstance(activity).onCreate(activity);
        DeviceState.registerBatteryReceiver(activity);

        // The first-launch flag lives in the "is_first_open" preferences under
        // "is_first_open_key". It stays empty until the activation report below writes "1". Every
        // launch therefore counts as first until a DeviceIdSdk result has arrived once.
        final SharedPrefsWrapper isFirstOpen = new SharedPrefsWrapper(activity, "is_first_open");
        String flag = isFirstOpen.getString("is_first_open_key", "");

        boolean is_first_open = flag.isEmpty() || "".equals(flag);

        if (!is_first_open) {
            Log.e(TAG, "非首次启动，不上报统计sdk激活接口");
        } else {
            try {
                // Activation is reported from the DeviceIdSdk result callback, not right away, and
                // the flag is written only after that report. If the process ends before a result
                // arrives, the next launch registers the listener again.
                DeviceIdSdk.setListener(new DeviceIdSdk.ResultListener() {
                    @Override
                    public void onResult(String result) {
                        //激活结果
                        Log.e(TAG, "首次启动，上报统计sdk激活接口");
                        reportEvent(activity, "activate", "");
                        isFirstOpen.putString("is_first_open_key", "1");
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Tears down in a fixed order. The union uid is cleared and the platforms are destroyed first.
     * Then come notifications, the upload timer, AssistSdkManager (onDestroy, then onExit), the
     * battery receiver, rebate, popups and permission state.
     */
    public void onDestroy(Activity activity) {
        InfoLog.info(TAG, "onDestroy");

        DeviceState.unionUid = null;
        if (repackaged) {
            this.mValroVanPlatform.onDestroy(activity);
            if (this.mThridPartyPlatform != this.mValroVanPlatform) this.mThridPartyPlatform.onDestroy(activity);
        } else {
            this.mValroVanPlatform.onDestroy(activity);
        }
        NotificationsManager.getInstance().destroy(activity);
        UploadTimerTask.stop();
        AssistSdkManager.getInstance(activity).onDestroy(activity);
        AssistSdkManager.getInstance(activity).onExit(activity);
        DeviceState.unregisterBatteryReceiver(activity);
        RebateManager.getInstance().release( activity);
        PicPopupDialogManager.getInstance().cancelPopup();
        PermissionHelper.getInstance().reset();

        // This event is logged before TraceCheckSdk.release, the last step, while the log store
        // opened in onCreate is still in place.
        logEvent(activity, LogType.GAME_LOG, "onDestroy", "游戏调用onDestroy方法");
        TraceCheckSdk.release();
    }

    public void onNewIntent(Intent intent) {
        InfoLog.info(TAG, "onNewIntent");
        logEvent(DeviceState.currentActivity, LogType.GAME_LOG, "onNewIntent", "研发调用onNewIntent");
        if (repackaged) {
            this.mValroVanPlatform.onNewIntent(intent);
            if (this.mThridPartyPlatform != this.mValroVanPlatform) this.mThridPartyPlatform.onNewIntent(intent);
        } else {
            this.mValroVanPlatform.onNewIntent(intent);
        }
        AssistSdkManager.getInstance(DeviceState.currentActivity).onNewIntent(intent);
    }

    public void onPause(Activity activity) {
        InfoLog.info(TAG, "onPause");
        logEvent(activity, LogType.GAME_LOG, "onPause", "研发调用onPause");
        if (repackaged) {
            this.mValroVanPlatform.onPause(activity);
            if (this.mThridPartyPlatform != this.mValroVanPlatform) this.mThridPartyPlatform.onPause(activity);
        } else {
            this.mValroVanPlatform.onPause(activity);
        }
        AssistSdkManager.getInstance(activity).onPause(activity);
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        InfoLog.info(TAG, "onRequestPermissionsResult");
        logEvent(DeviceState.currentActivity, LogType.GAME_LOG, "onRequestPermissionsResult", "研发调用onRequestPermissionsResult");
        if (repackaged) {
            this.mValroVanPlatform.onRequestPermissionsResult(requestCode, permissions, grantResults);
            if (this.mThridPartyPlatform != this.mValroVanPlatform) this.mThridPartyPlatform.onRequestPermissionsResult(requestCode, permissions, grantResults);
        } else {
            this.mValroVanPlatform.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
        AssistSdkManager.getInstance(DeviceState.currentActivity).onRequestPermissionsResult(requestCode, permissions, grantResults);
        // PermissionHelper gets the result after the platforms and AssistSdkManager. Then the docs
        // view opened by the showPermissionDocs command is dismissed.
        PermissionHelper.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionHelper.getInstance().dismissDocsView();
    }

    public void onRestart(Activity activity) {
        InfoLog.info(TAG, "onRestart");
        logEvent(activity, LogType.GAME_LOG, "onRestart", "研发调用onRestart");
        if (repackaged) {
            this.mValroVanPlatform.onRestart(activity);
            if (this.mThridPartyPlatform != this.mValroVanPlatform) this.mThridPartyPlatform.onRestart(activity);
        } else {
            this.mValroVanPlatform.onRestart(activity);
        }
        AssistSdkManager.getInstance(activity).onRestart(activity);

    }

    public void onResume(Activity activity) {
        InfoLog.info(TAG, "onResume");
        logEvent(activity, LogType.GAME_LOG, "onResume", "研发调用onResume");
        if (repackaged) {
            this.mValroVanPlatform.onResume(activity);
            if (this.mThridPartyPlatform != this.mValroVanPlatform) this.mThridPartyPlatform.onResume(activity);
        } else {
            this.mValroVanPlatform.onResume(activity);
        }
        NotificationsManager.getInstance().onActivityResume(activity);
        AssistSdkManager.getInstance(activity).onResume(activity);
    }

    public void onSaveInstanceState(Bundle outState) {
        logEvent(DeviceState.currentActivity, LogType.GAME_LOG, "onSaveInstanceState", "研发调用onSaveInstanceState");
        if (repackaged) {
            this.mThridPartyPlatform.onSaveInstanceState(outState);
        }
    }

    public void onStart(Activity activity) {
        InfoLog.info(TAG, "onStart");
        logEvent(activity, LogType.GAME_LOG, "onStart", "研发调用onStart");
        if (repackaged) {
            this.mValroVanPlatform.onStart(activity);
            if (this.mThridPartyPlatform != this.mValroVanPlatform) this.mThridPartyPlatform.onStart(activity);
        } else {
            this.mValroVanPlatform.onStart(activity);
        }
        // The upload timer runs between onStart and onStop. It is resumed here, paused in onStop,
        // and stopped in onDestroy and logout.
        UploadTimerTask.resume();
        AssistSdkManager.getInstance(activity).onStart(activity);
    }

    public void onStop(Activity activity) {
        InfoLog.info(TAG, "onStop");
        logEvent(activity, LogType.GAME_LOG, "onStop", "研发调用onStop");
        if (repackaged) {
            this.mValroVanPlatform.onStop(activity);
            if (this.mThridPartyPlatform != this.mValroVanPlatform) this.mThridPartyPlatform.onStop(activity);
        } else {
            this.mValroVanPlatform.onStop(activity);
        }
        // Pending OkHttpAsyncTask requests are stopped whenever the activity stops, before the
        // upload timer is paused.
        OkHttpAsyncTask.stopAllHttpTask();
        UploadTimerTask.pause();
        AssistSdkManager.getInstance(activity).onStop(activity);
    }

    /**
     * Stores the role and its server id before the init check, so charge can use the server id
     * even when this call returns early. Type "3" starts the rebate request and the picture popup
     * on repackaged builds. On every build, type "3" also feeds PopupReportManager and queues a
     * role notification.
     */
    public void setRoleData(Context context, GameRoleBean data) {
        InfoLog.info(TAG, "setRoleData, type = " + data.getType());
        logEvent(context, LogType.GAME_LOG, "setRoleData", "游戏调用setRoleData方法:" + data.toString());

        if(data != null){
            this.serverId = data.getServer_id();
        }
        this.gameRoleBean = data;
        // A repackaged build without an init result reports a login failure with code -104. It
        // then stops before any reporting or platform call.
        if (DeviceState.initResult == null && repackaged) {
            CallbackHandler.onLoginFailure(-104, StringResources.notInitMessage);
            return;
        }
        // The uid from the sendValrovanUid call is attached only when the role id matches the one
        // sent there.
        if(data.getRoleid().equals(roleId)){
            data.setuId(uid);
        }
        if (repackaged) {

            // RoleReporter gets the role together with the third-party platform's ad extension and
            // channel data, with null for its last argument.
            RoleReporter.getInstance().reportRoleInfo(context, data,mThridPartyPlatform.getAdverExt(),mThridPartyPlatform.channelExtData(context),null);


            if ("3".equals(data.getType())) {

                try {
                    // Each type "3" step sits in its own try, so a failing rebate request does not
                    // stop the popup or the platform's setRoleData.
                    RebateManager.getInstance().requestRebateAct(this.activity, data);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    PicPopupDialogManager.getInstance().showPicPopupDialog(this.activity, new PicPopupDialogManager.PopupCloseListener() {
                        @Override
                        public void close() {
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
            this.mThridPartyPlatform.setRoleData(context, data);

        } else {
            this.mValroVanPlatform.setRoleData(context, data);
        }

        if ("3".equals(data.getType())) {
            PopupReportManager.getInstance().setRoleInfo(data);
            pushRoleNotification(data.getRoleid(), data.getServer_id(), data.getLevel());
        }
        try {
            // Every role report, whatever its type, is also sent to AssistSdkManager as JSON, with
            // the type in "event". The cast needs context to be an Activity; otherwise the
            // ClassCastException is caught and only this step is skipped.
            JSONObject object = new JSONObject();
            object.put("event", data.getType());
            object.put("roleid", data.getRoleid());
            object.put("level", data.getLevel());
            object.put("server_id", data.getServer_id());
            object.put("roleCreateTime", data.getRoleCreateTime());
            object.put("ext", data.getExt());

            AssistSdkManager.getInstance(context).onCollectData((Activity)context, object);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public String getChannelLabel(Activity activity) {
        String channelLabel;
        if (repackaged) {
            // The channel label comes from ln_channel on repackaged builds. Otherwise it is always
            // "valrovan".
            channelLabel = DeviceState.channel;
        } else {
            channelLabel = "valrovan";
        }

        logEvent(activity, LogType.GAME_LOG, "getChannelLabel", "研发调用getChannelLabel:" + channelLabel);
        return channelLabel;
    }

    /**
     * Returns an empty string until an init result exists; getVerifyKey and isVerify fall back the
     * same way to "" and false.
     */
    public String getH5Url() {
        logEvent(DeviceState.currentActivity, LogType.GAME_LOG, "getH5Url", "研发调用getH5Url:" + (DeviceState.initResult == null ? "" : DeviceState.initResult.getH5Url()));
        return DeviceState.initResult != null ? DeviceState.initResult.getH5Url() : "";
    }

    public String getVerifyKey() {
        logEvent(DeviceState.currentActivity, LogType.GAME_LOG, "getVerifyKey", "研发调用getVerifyKey:" + (DeviceState.initResult == null ? "" : DeviceState.initResult.getVertifyKey()));
        return DeviceState.initResult != null ? DeviceState.initResult.getVertifyKey() : "";
    }

    public boolean isEmulator(Activity activity) {
        // DeviceUtil.isLimitedDevice is evaluated twice, once for the log message and once for the
        // return value.
        logEvent(activity, LogType.GAME_LOG, "isEmulator", "研发调用isEmulator:" + DeviceUtil.isLimitedDevice(activity));
        return DeviceUtil.isLimitedDevice(activity);
    }

    public boolean isNotchScreen(Activity activity) {
        logEvent(activity, LogType.GAME_LOG, "isNotchScreen", "研发调用isNotchScreen:" + NotchDetector.hasNotch(activity));
        return NotchDetector.hasNotch(activity);
    }

    public boolean isVerify() {
        logEvent(DeviceState.currentActivity, LogType.GAME_LOG, "isVerify", "研发调用isVerify:" + (DeviceState.initResult != null && DeviceState.initResult.isVertify()));
        return DeviceState.initResult != null && DeviceState.initResult.isVertify();
    }

    /**
     * Acts only on repackaged builds that have a union uid. The bind page then goes through
     * openWeb, so the server resolves it once init has finished.
     */
    public void bindPhone(Activity activity) {
        logEvent(activity, LogType.GAME_LOG, "valroVanBindPhone", "研发调用leNiuBindPhone");
        if (repackaged) {
            if (DeviceState.unionUid == null) {
                InfoLog.info(TAG, "Invalid login token");
                return;
            }
            openWeb(activity, "lnSdkUrl://uc/user/bind");
        }

    }


    /**
     * Starts a payment. Repackaged builds need an init result, create a server order through
     * OrderManager, and let ChargeCallback pick the platform that pays. Other builds pass a
     * locally built JSON order straight to mValroVanPlatform.orderAndPay. All parameters are
     * logged first.
     */
    public void charge(final Context context, final String orderId, final String goodName, final long amount, final String serverNo, final String roleName, final String roleLevel, final boolean isFixed, final String extension, final String flag, final String notifyUrl, CallbackHandler.OnChargeListener listener) {
        InfoLog.info(TAG, "valrovanCharge");
        Map<String, String> map = new HashMap<>();
        map.put("orderId", orderId);
        map.put("goodName", goodName);
        map.put("amount", String.valueOf(amount));
        map.put("serverNo", serverNo);
        map.put("roleName", roleName);
        map.put("roleLevel", roleLevel);
        map.put("isFixed", String.valueOf(isFixed));
        map.put("extension", extension);
        map.put("notifyUrl", notifyUrl);
        map.put("flag", flag);
        DataLog.infoMap(TAG, "charge", map);
        InfoLog.info(TAG, map.toString());
        InfoLog.info(TAG, "" + amount);

        logEvent(context, LogType.GAME_LOG, "valroVanCharge", "游戏调用leNiuCharge方法:" + map.toString());
        // Without an init result, a repackaged build fails with -104 and notInitMessage. listener
        // may be null here, and the call is then skipped.
        if (DeviceState.initResult == null && repackaged) {
            if (listener != null) {
                listener.onFailure(-104, StringResources.notInitMessage);
            }
            //请走正常的 SDK 初始化，参数校验，登录，调起支付 步骤
            InfoLog.info(TAG, "FusionSdkContext.initResult == null && mIsRepackage");
            return;
        }

        if (repackaged) {
            try {
                if (context instanceof Activity) {
                    // 已上报过角色区服时，下单使用该区服
                    final String orderServerNo = this.serverId != null && !"".equals(this.serverId.trim()) ? this.serverId : serverNo;
                    // With serverId "12" from setRoleData and serverNo "7", the order goes to
                    // server "12"; a null or blank serverId uses "7". ChargeCallback still
                    // receives the caller's serverNo, so cp_serverNo is "7" either way. roleId
                    // here shadows the field and comes from the last setRoleData, or is empty.
                    String roleId = gameRoleBean == null ? "":gameRoleBean.getRoleid();
                    final String channelAdver = this.mThridPartyPlatform.getChannelAdver();
                    final String jsonInfo = this.mThridPartyPlatform.getJsonInfo();
                    // The ad channel and JSON info are read first. The order is then created
                    // inside the platform's isRealNameAndCanCharge callback, so it starts only
                    // when the platform calls back.
                    this.mThridPartyPlatform.isRealNameAndCanCharge(new ThridPartyPlatform.ICanCharge(){
                        @Override
                        public void isRealNameAndCanCharge(boolean canCharge) {
                            OrderManager.getInstance(context).createOrder( context,amount,extension,  roleLevel,orderId, goodName,roleId, roleName, orderServerNo,  notifyUrl, flag, new ChargeCallback(context,orderId, goodName, amount, serverNo, roleName, roleLevel, isFixed, extension,listener), DeviceState.initialized,channelAdver,jsonInfo);
                        }
                    });
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Exceptions thrown while setting up the order land here and fail the charge with
                // code -106 and the exception's message.
                ValroVanFusionException exception = new ValroVanFusionException(-106, StringResources.payRequestFail, "valroVanCharge, orderId = " + orderId + ", goodName = " + goodName + ", amount = " + amount + ", serverNo = " + serverNo + ", roleName = " + roleName + ", roleLevel = " + roleLevel + ", isFixed = " + isFixed + ", extendsion = " + extension + ", notifyUrl = " + notifyUrl, e);
                if (listener != null) {
                    listener.onFailure(exception.getErrorCode(), exception.getMessage());
                }
            }
        } else {
            // Non-repackaged builds build the order locally and turn null strings into empty ones.
            // amount is sent both as cp_amount and as gold, so amount 600 gives cp_amount 600 and
            // gold 600. orderId fills both cp_orderId and order_id.
            JsonObject data = new JsonObject();
            data.addProperty("cp_orderId", orderId == null ? "" : orderId);
            data.addProperty("cp_goodName", goodName == null ? "" : goodName);
            data.addProperty("cp_amount", amount);
            data.addProperty("cp_serverNo", serverNo == null ? "" : serverNo);
            data.addProperty("cp_roleName", roleName == null ? "" : roleName);
            data.addProperty("cp_rolelevel", roleLevel == null ? "" : roleLevel);
            data.addProperty("cp_isFixed", isFixed);
            data.addProperty("gold", amount);
            data.addProperty("ext", extension == null ? "" : extension);
            data.addProperty("order_id", orderId == null ? "" : orderId);
            mValroVanPlatform.orderAndPay(context, data, listener);
        }
    }

    /**
     * Repackaged builds exit through mThridPartyPlatform, which is mValroVanPlatform when no
     * third-party class is configured.
     */
    public void exit(Activity activity, CallbackHandler.OnExitListener listener) {
        InfoLog.info(TAG, "ValroVanExit");
        logEvent(activity, LogType.GAME_LOG, "valroVanExit", "研发调用leNiuExit");
        if (repackaged) {
            this.mThridPartyPlatform.exit(activity, listener);
        } else {
            this.mValroVanPlatform.exit(activity, listener);
        }
    }

    public void init(Activity activity, AppInfo appInfo, CallbackHandler.OnInitListener listener) {

        InfoLog.info(TAG, "valroVanInit");
        logEvent(activity, LogType.GAME_LOG, "valroVanInit", "游戏调用leNiuInit");
        SharedPrefsWrapper sharedPrefsWrapper = new SharedPrefsWrapper(activity, "deviceId");
        sharedPrefsWrapper.getInt("permission_times", 0);

        this.initSdk(activity, appInfo, listener);
    }

    /**
     * Dispatches a named command. Most commands answer through CallbackHandler.compatCallback and
     * then, unless their branch returns, go on to the shared tail. The tail forwards the call to
     * AssistSdkManager and then to the active platform, whose result is returned. AssistSdkManager
     * and the platform never see commands whose branch returns early, such as getChannelLabel,
     * isVertify or getAccessToken. An unknown name goes straight to the tail.
     */
    public Object invokeMethod(Activity activity, String method, String params) {
        InfoLog.info(TAG, "invokeMethod=" + method);
        DataLog.info(TAG, "invokeMethodParam=" + params);
        logEvent(activity, LogType.GAME_LOG, "valroVanInvokeMethod", "游戏调用leNiuInvokeMethod方法-->methodName:" + method + ",params:" + params);
        // sendValrovanUid only stores uid and role_id for setRoleData, then falls through to the
        // tail. Bad JSON leaves both values as they were. A missing role_id leaves roleId
        // unchanged after uid has already been updated.
        if ("sendValrovanUid".equals(method)) {
            InfoLog.info(TAG, "params=" + params);
            JSONObject jsonObject = null;
            try {
                jsonObject = new JSONObject(params);
                this.uid = String.valueOf(jsonObject.get("uid"));
                this.roleId = String.valueOf(jsonObject.get("role_id"));
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
        // getRecord is a separate if, not part of the else-if chain below. After its callback it
        // matches nothing there and continues to the tail.
        if ("getRecord".equals(method)) {
            JSONObject jsonObject = new JSONObject();
            try {
                // getRecord, isSupportPc and getAccessToken read DeviceState.initResult. Before
                // init that is null, and the exception is caught for the first two.
                // getAccessToken's return after the try gives an empty string then.
                jsonObject.put("record_number", DeviceState.initResult.getRecord_number());
                jsonObject.put("record_number_url", DeviceState.initResult.getRecord_number_url());
                CallbackHandler.compatCallback(getChannelLabel(activity), "SdkAgent", method, jsonObject);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // getChannelLabel answers with a null payload and returns the label without reaching the
        // tail; the label is computed twice, and each computation logs.
        if ("getChannelLabel".equals(method)) {
            CallbackHandler.compatCallback(getChannelLabel(activity), "SdkAgent", method, null);
            return getChannelLabel(activity);
        } else if ("getVertifyKey".equals(method)) {
            DataLog.info(TAG, "getVertifyKey=" + getVerifyKey());
            return getVerifyKey();
        } else if ("isVertify".equals(method)) {
            DataLog.info(TAG, "isVertify=" + isVerify());
            return isVerify();
        } else if ("getH5Url".equals(method)) {
            return getH5Url();
        } else if ("bindPhone".equals(method)) {
            bindPhone(activity);
        } else if ("isNotchScreen".equals(method)) {
            return Boolean.valueOf(isNotchScreen(activity));
        } else if ("isEmulator".equals(method)) {
            // isEmulator both calls back with the result and returns it. isEmulatorSpec below
            // returns it without a callback, and isNotchScreen above answers only through its
            // return value.
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("isEmulator", isEmulator(activity));
                CallbackHandler.compatCallback(getChannelLabel(activity), "SdkAgent", method, jsonObject);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return Boolean.valueOf(isEmulator(activity));
        } else if ("isEmulatorSpec".equals(method)) {
            return Boolean.valueOf(isEmulator(activity));
        } else if ("getAdId".equals(method)) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("getAdId", DeviceState.fusionVersion);
                CallbackHandler.compatCallback(getChannelLabel(activity), "SdkAgent", method, jsonObject);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return DeviceState.fusionVersion;
        }
        else if ("setNotification".equals(method)) {
            //发送本地消息推送

            InfoLog.info(TAG, "本地消息推送---时间段定点推送");
            //解析json
            JSONObject jsonObjectPush = null;
            try {
                // setNotification needs title, content, startTime, endTime and pushTime in params.
                // A missing key or bad JSON is logged, and nothing is scheduled. startTime and
                // endTime are parsed with the pattern yyyy-MM-dd and pushTime by
                // DeviceUtil.timeToMillis. The three millisecond values then go to
                // scheduleDailyNotifications.
                jsonObjectPush = new JSONObject(params);
                String titlePush = String.valueOf(jsonObjectPush.get("title"));
                String contentPush = String.valueOf(jsonObjectPush.get("content"));

                String startTime = String.valueOf(jsonObjectPush.get("startTime"));
                String endTime = String.valueOf(jsonObjectPush.get("endTime"));
                String pushTime = String.valueOf(jsonObjectPush.get("pushTime"));


                InfoLog.info(TAG, "本地消息推送---json获取成功---" + "title：" + titlePush +
                        "/content：" + contentPush +  "/startTime：" + startTime + "timeChange->" + DeviceUtil.parseTimeMillis(startTime,"yyyy-MM-dd") +
                        "/endTime：" + endTime + "timeChange->" + DeviceUtil.parseTimeMillis(endTime,"yyyy-MM-dd") +
                        "/pushTime：" + pushTime + "timeChange->" + DeviceUtil.timeToMillis(pushTime));
                long startMillis = DeviceUtil.parseTimeMillis(startTime,"yyyy-MM-dd");
                long endMillis = DeviceUtil.parseTimeMillis(endTime,"yyyy-MM-dd");
                long pushTimeMillis = DeviceUtil.timeToMillis(pushTime);
                DeviceUtil.scheduleDailyNotifications(activity, titlePush, contentPush, startMillis, endMillis, pushTimeMillis);
            } catch (JSONException e) {
                e.printStackTrace();
                InfoLog.info(TAG, "本地消息推送---json转化错误---" + e.toString());
            }
        } else if ("getPermissionState".equals(method)) {
            // getPermissionState calls back with an empty JSON object.
            JSONObject jsonObject = new JSONObject();
            try {
                CallbackHandler.compatCallback(getChannelLabel(activity), "SdkAgent", method, jsonObject);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if ("toSetting".equals(method)) {
        } else if ("getAndroid_ID".equals(method)) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("androidId", DeviceUtil.getAndroidId(activity));
                CallbackHandler.compatCallback(getChannelLabel(activity), "SdkAgent", method, jsonObject);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if ("isSupportPc".equals(method)) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("isSupport", DeviceState.initResult.getIsScan());
                CallbackHandler.compatCallback(getChannelLabel(activity), "SdkAgent", method, jsonObject);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if ("getChannelParm".equals(method)) {
            try {
                // getChannelParm reloads channel.properties into the shared mProperties, so every
                // key in that file replaces the value put there since construction. This includes
                // ln_fusion_ver and ln_appid, and it happens before the seven keys are read. A key
                // absent from mProperties is left out of the JSON, since org.json's put removes a
                // key given a null value.
                InputStream is = activity.getAssets().open("channel.properties");
                mProperties.load(is);
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("ln_fusion_ad_ver", mProperties.getProperty("ln_fusion_ad_ver"));
                    jsonObject.put("ln_appid", mProperties.getProperty("ln_appid"));
                    jsonObject.put("ln_fusion_ver", mProperties.getProperty("ln_fusion_ver"));
                    jsonObject.put("ln_fusion_appkey", mProperties.getProperty("ln_fusion_appkey"));
                    jsonObject.put("ln_appkey", mProperties.getProperty("ln_appkey"));
                    jsonObject.put("ln_fusion_appid", mProperties.getProperty("ln_fusion_appid"));
                    jsonObject.put("ln_channel", mProperties.getProperty("ln_channel"));
                    InfoLog.info(TAG, "LogUtil.Info.i" + jsonObject.toString());
                    CallbackHandler.compatCallback(getChannelLabel(activity), "SdkAgent", method, jsonObject);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else if ("getDeviceUUID".equals(method)) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("uuid", DeviceUtil.getDeviceId(activity));
                CallbackHandler.compatCallback(getChannelLabel(activity), "SdkAgent", method, jsonObject);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if ("getDeviceUUIDSpec".equals(method)) {
            // getDeviceUUIDSpec returns the device id directly, while getDeviceUUID above only
            // calls back with it under "uuid".
            return DeviceUtil.getDeviceId(activity);
        } else if ("isRoot".equals(method)) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("is_root", DeviceUtil.isRooted());
                CallbackHandler.compatCallback(getChannelLabel(activity), "SdkAgent", method, jsonObject);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // isRoot both calls back and returns the boolean from DeviceUtil.isRooted, which is
            // evaluated twice.
            return DeviceUtil.isRooted();
        } else if ("getAccessToken".equals(method)) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("access_token", DeviceState.initResult.getAccessToken());
                CallbackHandler.compatCallback(getChannelLabel(activity), "SdkAgent", method, jsonObject);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return DeviceState.initResult != null ? DeviceState.initResult.getAccessToken() : "";
        } else if ("isPowerSaveMode".equals(method)) {
            // The power-save state is read per manufacturer. Two manufacturer names read a system
            // setting, and every other device asks PowerManager. Below API 21 nothing is read, and
            // the answer is "0".
            PowerManager pm = (PowerManager) activity.getSystemService(Context.POWER_SERVICE);
            boolean isPowerSaving = false;
            Log.e(TAG, "当前设备--" + Build.MANUFACTURER);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                if(Build.MANUFACTURER.equalsIgnoreCase("Xiaomi")){//当设备为小米的时候
                    Log.e(TAG, "Xiaomi");
                    try {
                        // This branch counts power saving as on only when the POWER_SAVE_MODE_OPEN
                        // system setting equals 1. If the setting does not exist, the error is
                        // logged and the answer stays "0".
                        if (Settings.System.getInt(activity.getContentResolver(), "POWER_SAVE_MODE_OPEN") == 1) {
                            isPowerSaving = true;
                        } else {
                            isPowerSaving = false;
                        }
                        Log.e(TAG, "Xiaomi-----" + isPowerSaving);
                    } catch (Settings.SettingNotFoundException e2) {
                        Log.e(TAG, "Error");
                    }
                } else if(Build.MANUFACTURER.equalsIgnoreCase("Huawei")){//当设备为华为的时候
                    Log.e(TAG, "Huawei");
                    try {
                        // Only a SmartModeStatus value of 4 counts as power saving here. Any other
                        // value, or a missing setting, gives "0".
                        int value = Settings.System.getInt(activity.getContentResolver(), "SmartModeStatus");
                        Log.e(TAG, "Huawei--value:" +value);
                        if(value == 4  ){
                            isPowerSaving = true;
                        }else{
                            isPowerSaving = false;
                        }
                        Log.e(TAG, "Huawei-----" + isPowerSaving);
                    } catch (Settings.SettingNotFoundException e2) {
                        Log.e(TAG, "Error");
                    }
                }else{
                    isPowerSaving = pm.isPowerSaveMode();
                    Log.e(TAG,"isPowerSaving:"+isPowerSaving);
                }
            }
            // The state is answered as the string "1" or "0", both in the callback's saveMode
            // field and as the return value.
            String powersavechange =  isPowerSaving ? "1" : "0";
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("saveMode", powersavechange);
                CallbackHandler.compatCallback(getChannelLabel(activity), "SdkAgent", method, jsonObject);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The first query registers a BatteryModeReceiver on the activity for the three
            // power-mode actions, plus the battery-optimization settings action from API 23. Later
            // changes then reach the game through the same isPowerSaveMode callback.
            if(!isRegisterReceiver){
                Log.e("SdkAgent","register battery mode receiver");
                IntentFilter  powerSaveModeIntentFilter = new IntentFilter();
                powerSaveModeIntentFilter.addAction("android.os.action.POWER_SAVE_MODE_CHANGED");
                powerSaveModeIntentFilter.addAction("huawei.intent.action.POWER_MODE_CHANGED_ACTION");
                powerSaveModeIntentFilter.addAction("miui.intent.action.POWER_SAVE_MODE_CHANGED");

                if (Build.VERSION.SDK_INT >= 23) {
                    powerSaveModeIntentFilter.addAction(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS);
                }
                activity.registerReceiver(new BatteryModeReceiver(),powerSaveModeIntentFilter);
                isRegisterReceiver = true;
            }
            return powersavechange;
        }else if ("is_show_redbate".equals(method)) {
            Log.e(TAG, "is_show_redbate-is_show_yf:" + DeviceState.currentPayChannel);
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("is_show_redbate", DeviceState.currentPayChannel);
                CallbackHandler.compatCallback(getChannelLabel(activity), "SdkAgent", method, jsonObject);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }else if ("show_redbate".equals(method)) {
            Log.e(TAG, "研发调用-show_redbate-展开红包界面");
            // The rebate web view is shown from the UI thread, whichever thread invokeMethod was
            // called on.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    RebateManager.getInstance().showWebView();
                }
            });
        }else if ("checkRebateFinish".equals(method)) {
            //接入透传参数查询红包相关接口
            Log.e(TAG, "研发调用-checkRebateFinish-提供研发查询是否有可领取的奖励-" + params + "-" + System.currentTimeMillis());
            //先关闭对话框
            RedBateGetDialog.disRedBateDialogs();
            try {
                // checkRebateFinish has already closed any open rebate dialogs before this point,
                // and it needs a type in params. Types "1" and "2" also need ext; a missing ext
                // throws inside the try, so no request is sent. Other types send an empty ext. The
                // request carries DeviceState.cpOrderId together with type and ext.
                JSONObject jsonObject_ext = new JSONObject(params);
                String type = String.valueOf(jsonObject_ext.get("type"));
                String ext = "";
                if (type.equals("1") || type.equals("2")) {
                    Log.e(TAG, "当前上报类型需获取透传参数，为等级或累充");
                    ext = String.valueOf(jsonObject_ext.get("ext"));
                } else {
                    Log.e(TAG, "当前上报类型需获取透传参数，为非等级或累充");
                }
                OkHttpAsyncTask<CheckReBateResponse> okHttptask = new OkHttpAsyncTask<>(new RequestCallback<CheckReBateResponse>() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onComplete(CheckReBateResponse result) {
                        //返回数据中提取关键数据是否红包
                        if (result.data.getCode().equals("0") || result.data.getCode() == "0") {
                            Log.e("lnsdk", "1getIs_finish-" + result.data.getIs_finish());
                            if (result.data.getIs_finish().equals("1") || result.data.getIs_finish() == "1") {
                                Log.e("lnsdk", "2getIs_finish-" + result.data.getIs_finish());
                                List<CheckReBateResponse.RedContent> arr = result.data.getContent();
                                // Collections.reverse reorders the response's own list in place.
                                // For a content list [a, b, c], the dialogs are therefore created
                                // and shown in the order c, b, a. Each dialog is non-cancelable
                                // and is registered through redBateGetDialogList.
                                Collections.reverse(arr);
                                Log.e("lnsdk", "红包数组长度-" + arr.size());
                                for (int i = 0; i < arr.size(); i++) {
                                    Log.e("lnsdk", "当前数组下标-" + i + "红包数组id-" + arr.get(i).getId() + "-红包数组内容-" + arr.get(i).getDesc());
                                    RedBateGetDialog redBateGetDialog = new RedBateGetDialog(activity, arr.get(i).getDesc(), RebateManager.getInstance().getFloatView(),arr.get(i).getTk(),result.data.getType(),ResourceHelper.getInstance().getStyleId("MyDialogStyle"));
                                    redBateGetDialog.show();
                                    redBateGetDialog.setCancelable(false);
                                    RedBateGetDialog.redBateGetDialogList(redBateGetDialog);
                                }
                            } else {
                                Log.e("lnsdk", "getIs_finish为0");
                            }
                        } else {
                            Log.e("lnsdk", "判断是否可领取红包接口访问未成功");

                        }

                    }

                    @Override
                    public void onError(ValroVanFusionException e) {
                        Log.e("lnsdk", e.getMessage());
                    }


                }, CheckReBateResponse.class, activity);
                okHttptask.setCancelAble(false);
                okHttptask.execute(NetMsgHandler.createCheckReBateRequest(DeviceState.cpOrderId, type, ext));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }else if ("getLnUnionUid".equals(method)) {
            Log.e(TAG, "研发调用-getLnUnionUid-小游戏相关接口");
            JSONObject jsonObject = new JSONObject();
            // getLnUnionUid calls back with fixed channel and class arguments, unlike the other
            // commands. It then returns the JSON object and skips the tail. A null union uid, as
            // after logout or onDestroy, leaves ln_union_uid out of the object, because org.json's
            // put removes a key given a null value.
            try {
                jsonObject.put("ln_union_uid", DeviceState.unionUid);
                jsonObject.put("ln_fusion_appid", DeviceState.fusionAppId);
                jsonObject.put("ln_fusion_uid", DeviceState.fuUid);
                CallbackHandler.compatCallback("valrovan", "ValroVanPlatform", "getLnUnionUid",jsonObject);

                return jsonObject;

            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        else if ("isSupportOneTapPay".equals(method)) {
            JSONObject jsonObject = new JSONObject();
            // isSupportOneTapPay reads is_support_onetap_pay from the loaded properties and
            // answers "false" when the key is absent.
            String isSupport = mProperties.getProperty("is_support_onetap_pay","false");
            try {
                jsonObject.put("isSupportOneTapPay", isSupport);
                CallbackHandler.compatCallback(getChannelLabel(activity), "SdkAgent", method, jsonObject);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }else if ("showPermissionDocs".equals(method)) {
            try {
                // showPermissionDocs needs both title and docs in params. If either is missing,
                // getString throws, so no view is shown and no callback is sent.
                // onRequestPermissionsResult dismisses the view later.
                JSONObject docsJson = new JSONObject(params);
                PermissionHelper.getInstance().showDocsView(activity, docsJson.getString("title"), docsJson.getString("docs"), null);
                JSONObject jsonObject = new JSONObject();

                jsonObject.put("is_show","true");
                CallbackHandler.compatCallback(getChannelLabel(activity), "SdkAgent", method, jsonObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }else if ("getIpInfo".equals(method)) {
            Log.i(TAG, "研发调用-getIpInfo");
            JSONObject jsonObject = new JSONObject();
            try {
                // A null DeviceState.ipInfo is answered as an empty string.
                jsonObject.put("ip_info", DeviceState.ipInfo == null ? "" : DeviceState.ipInfo);
                CallbackHandler.compatCallback(getChannelLabel(activity), "SdkAgent", method, jsonObject);

            } catch (Exception e) {
                e.printStackTrace();
            }

        }else if ("sendGameZoneId".equals(method)) {
            // The named game events from sendGameZoneId to gameLoadReportEvent go to
            // AssistSdkManager.reportMethod. Through the tail they then reach
            // AssistSdkManager.invokeMethod and the platform under the same name.
            reportEvent(activity,"sendGameZoneId",params);
        }
        else if ("clientEvent".equals(method)) {
            reportEvent(activity,"clientEvent",params);
        }
        else if ("roleCeatePage".equals(method)) {
            reportEvent(activity,"roleCeatePage",params);
        }
        else if ("initialize".equals(method)) {
            reportEvent(activity,"initialize",params);
        }
        else if ("selectServer".equals(method)) {
            reportEvent(activity,"selectServer",params);
        }else if ("finishServer".equals(method)) {
            reportEvent(activity,"finishServer",params);
        }else if ("clearCacheReport".equals(method)) {
            reportEvent(activity,"clearCacheReport",params);
        }else if ("gameCert".equals(method)) {
            reportEvent(activity,"gameCert",params);
        }else if ("enterGame".equals(method)) {
            reportEvent(activity,"enterGame",params);
        }else if ("gameLoadReportEvent".equals(method)) {
            reportEvent(activity,"gameLoadReportEvent",params);
        }else if ("tutorial_finish".equals(method)) {
            // tutorial_finish is reported under the gameLoadReportEvent name, and then forwarded
            // again through ValroVanSdk as gdt_tutorial_finish.
            reportEvent(activity,"gameLoadReportEvent",params);
            ValroVanSdk.getInstance(activity).valroVanInvokeMethod(activity,"gdt_tutorial_finish",params);
        }else if ("setIconName".equals(method)) {
            try {
                // setIconName passes params straight to IconSwitcher.switchIcon and reports its
                // boolean as success.
                boolean isShow = IconSwitcher.switchIcon(activity,params);
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("success", isShow);
                CallbackHandler.compatCallback(getChannelLabel(activity), "SdkAgent", method, jsonObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // Shared tail for every command whose branch did not return. AssistSdkManager gets the
        // call first, and the platform's return value becomes this method's result. Any exception
        // from either one gives null.
        try{
            AssistSdkManager.getInstance(activity).invokeMethod(activity, method, params);
            if (repackaged) {
                return this.mThridPartyPlatform.invokeMethod(activity, method, params);
            } else {
                return this.mValroVanPlatform.invokeMethod(activity, method, params);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;

    }

    /**
     * Starts login, and a blocked login returns at once. Login goes ahead when the platforms are
     * ready, an init is in flight, or the build is not repackaged. Otherwise init runs first with
     * a loading UI, and login is called again on success.
     */
    public void login(final Activity activity) {
        InfoLog.info(TAG, "valroVanLogin-mIniting");
        logEvent(activity, LogType.GAME_LOG, "valroVanLogin", "研发调用leNiuLogin");
        if (DeviceState.loginBlocked) {
            return;
        }
        // && binds tighter than ||, so this reads as (initialized and login-ready and SDK-ready)
        // or not repackaged or mIniting. With both switches off, handleInitResult sets
        // mLoginSdkFlag false, so the first group needs only mSdkInitOk. With both on, mIsInit is
        // false and only mPayInitOk matters. With mixed switches, both flags must be true.
        if (DeviceState.isInitialized() && (!mLoginSdkFlag || mPayInitOk) && (!mIsInit || mSdkInitOk) || !repackaged || mIniting) {
            if (repackaged) {
                //先检查更新，无需更新时再登录
                AppUpdateManager.getInstance().checkUpdate(activity, new AppUpdateManager.UpdateCheckListener() {
                    @Override
                    public void onResult(boolean needUpdate, String updateVersion, String updateContent, String updateUrl) {
                        // needUpdate opens the update screen and stops there. Otherwise LoginGuard
                        // must allow the login before loginWithNotice runs.
                        if (needUpdate) {
                            ValroVanUpdateActivity.start(activity, updateVersion, updateContent, updateUrl);
                        } else if (LoginGuard.getInstance().canLogin(activity)) {
                            loginWithNotice(activity);
                        }
                    }
                });
            } else {
                this.mValroVanPlatform.login(activity);
            }
            return;
        }
        //未完成初始化时先初始化，成功后重新登录
        initWithLoadingUi(activity, null, new CallbackHandler.OnInitListener() {
            @Override
            public void onFailure(int code, String msg) {
                CallbackHandler.onLoginFailure(-104, StringResources.notInitMessage + "(" + msg + ")");
            }

            @Override
            public void onSuccess() {
                login(activity);
            }
        });
    }

    public void logout(Activity activity) {
        InfoLog.info(TAG, "valroVanLogout");
        logEvent(activity, LogType.GAME_LOG, "valroVanLogout", "研发调用leNiuLogout");
        // A repackaged build that has not finished init returns before touching any platform. The
        // && below keeps DeviceState.initResult from being read on non-repackaged builds.
        if (repackaged && !DeviceState.isInitialized()) {
            return;
        }
        RebateManager.getInstance().onLogout(this.activity);
        if (repackaged && DeviceState.initResult.isOpenLogin()) {
            this.mThridPartyPlatform.logout(activity);
        } else {
            this.mValroVanPlatform.logout(activity);
        }
        // The union uid, the upload timer and the popups are cleared only after the platform
        // logout call.
        DeviceState.unionUid = null;
        UploadTimerTask.stop();
        PicPopupDialogManager.getInstance().cancelPopup();
    }

    /**
     * Turns power-mode broadcasts into isPowerSaveMode callbacks with saveMode "1" or "0". The two
     * vendor actions are read from their extras, and the standard action from PowerManager. Any
     * other action, such as the battery-optimization settings action in the filter, sends nothing.
     */
    public class BatteryModeReceiver extends BroadcastReceiver {


        @Override
        public void onReceive(Context context, Intent intent) {
            Log.e(TAG, intent.getAction());
            String powersavechange = "0";
            // For this action saveMode follows the int extra state: 1 gives "1", and any other
            // value gives "0". Without the extra, no callback is sent.
            if (intent.getAction().equals("huawei.intent.action.POWER_MODE_CHANGED_ACTION")) {
                if (intent.getExtras() != null && intent.getExtras().containsKey("state")) {
                    if ((intent.getExtras().getInt("state") ==1)) {
                        powersavechange = "1";
                    } else {
                        powersavechange = "0";
                    }
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("saveMode", powersavechange);
                        CallbackHandler.compatCallback("valrovan", "SdkAgent", "isPowerSaveMode", jsonObject);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                Log.e(TAG, "华为省电模式开启：" + intent.getIntExtra("state", 0));
            }else if (intent.getAction().equals("miui.intent.action.POWER_SAVE_MODE_CHANGED")) {
                // Here saveMode follows the boolean extra POWER_SAVE_MODE_OPEN, and without that
                // extra nothing is sent.
                if (intent.getExtras() != null && intent.getExtras().containsKey("POWER_SAVE_MODE_OPEN")) {
                    if ((intent.getExtras().getBoolean("POWER_SAVE_MODE_OPEN"))) {
                        powersavechange = "1";
                    } else {
                        powersavechange = "0";
                    }
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("saveMode", powersavechange);
                        CallbackHandler.compatCallback("valrovan", "SdkAgent", "isPowerSaveMode", jsonObject);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                Log.e(TAG, "小米省电模式开启：" + intent.getBooleanExtra("POWER_SAVE_MODE_OPEN", false));
            }else {
                PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
                String action = intent.getAction();
                Log.e("SdkAgent", "onReceive action : " + action);

                // The standard action is answered by asking PowerManager, and only from API 21.
                if ("android.os.action.POWER_SAVE_MODE_CHANGED".equals(action)) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        if ((pm.isPowerSaveMode())) {
                            powersavechange = "1";
                        } else {
                            powersavechange = "0";
                        }
                        JSONObject jsonObject = new JSONObject();
                        try {
                            jsonObject.put("saveMode", powersavechange);
                            CallbackHandler.compatCallback("valrovan", "SdkAgent", "isPowerSaveMode", jsonObject);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
            Log.e(TAG, "powersavechange:isPowerSaveMode- " + powersavechange);
        }

    }

    /**
     * Receives the repackaged init result from InitManager and starts the platform inits it calls
     * for. Its own fields and the outer volatile flags are shared by the two platform callbacks,
     * so whichever callback finishes last reports to listener.
     */
    private class InitCallback implements RequestCallback<InitResult> {
        Activity activity;
        CallbackHandler.OnInitListener listener;
        /**
         * initDone marks that the mValroVanPlatform side has finished, and valrovanFlag that the
         * mThridPartyPlatform side has. Either one is pre-set when its side will not run.
         */
        private volatile boolean initDone = false;
        private volatile boolean valrovanFlag = false;
        /**
         * There is one shared error slot. When both inits fail, the code and message of the later
         * failure are the ones reported.
         */
        private int errorCode;
        private String errorMessage;


        public InitCallback(Activity activity, CallbackHandler.OnInitListener listener) {
            this.activity = activity;
            this.listener = listener;

        }

        @Override
        public void onStart() {
        }

        /**
         * The result's isOpenLogin and isOpenPay switches choose which platforms get initialized.
         * Both false: only mValroVanPlatform. Both true: only mThridPartyPlatform. Mixed: both run,
         * and whichever finishes second reports to the listener.
         */
        private void handleInitResult(InitResult result) {
            // mIniting is raised before either init starts, and each completion callback lowers
            // it, so login lets calls through while an init is in flight.
            mIniting = true;
            // Take isOpenLogin true and isOpenPay false: both blocks run and neither pre-set
            // applies. If mValroVanPlatform succeeds first, valrovanFlag is still false, so
            // nothing is reported yet. When the third party then succeeds, initDone and mSdkInitOk
            // are true, and listener.onSuccess fires once.
            if (!result.isOpenLogin() || !result.isOpenPay()) {

                // When both switches are false, no third-party init runs. Its flags are pre-set
                // here so the ValroVan onSuccess below can report success by itself.
                if (!result.isOpenLogin() && !result.isOpenPay()) {
                    mPayInitOk = true;
                    valrovanFlag = true;
                    mLoginSdkFlag = false;
                }
                mValroVanPlatform.init(activity, mProperties, new CallbackHandler.OnInitListener() {

                    @Override
                    public void onSuccess() {
                        mIniting = false;
                        initDone = true;
                        mSdkInitOk = true;

                        // valrovanFlag means the third-party side has already finished, or was never
                        // needed. If that side failed, its stored error is reported even though
                        // this init succeeded.
                        if (valrovanFlag && mPayInitOk) {
                            listener.onSuccess();
                        } else if (valrovanFlag && !mPayInitOk) {
                            listener.onFailure(errorCode, errorMessage);
                        }

                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        // This failure is reported now only if the third-party side is done or not
                        // needed. Otherwise the third-party onSuccess reports it later from the
                        // stored code and message.
                        errorCode = code;
                        errorMessage = msg;
                        mSdkInitOk = false;
                        initDone = true;
                        mIniting = false;

                        if (valrovanFlag) {
                            listener.onFailure(errorCode, errorMessage);
                        }

                    }
                });

            }

            if (result.isOpenLogin() || result.isOpenPay()) {

                // When both switches are true, the ValroVan init is skipped. The SDK-side flags are
                // pre-set so the third-party callback alone decides the outcome.
                if (result.isOpenLogin() && result.isOpenPay()) {
                    mSdkInitOk = true;
                    initDone = true;
                    mIsInit = false;
                }

                mThridPartyPlatform.init(activity, mProperties, new CallbackHandler.OnInitListener() {

                    @Override
                    public void onSuccess() {
                        mIniting = false;
                        mPayInitOk = true;
                        valrovanFlag = true;
                        // The listener fires here only when the ValroVan side has finished
                        // (initDone). Otherwise the ValroVan callback reports later, using valrovanFlag.
                        if (initDone && mSdkInitOk) {
                            listener.onSuccess();
                        } else if (initDone && !mSdkInitOk) {
                            listener.onFailure(errorCode, errorMessage);
                        }

                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        mIniting = false;
                        errorCode = code;
                        errorMessage = msg;
                        mPayInitOk = false;
                        valrovanFlag = true;
                        // Before the ValroVan side finishes, this failure is only recorded. The ValroVan
                        // onSuccess sees mPayInitOk false and reports this stored code and
                        // message.
                        if (initDone) {
                            listener.onFailure(errorCode, errorMessage);
                        }

                    }
                });
            }
            // The device info report runs once the inits have been started, without waiting for
            // them. Its exceptions do not affect the init outcome.
            try {
                EmulatorChecker.getInstance().reportDeviceInfo(activity);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        @Override
        public void onComplete(final InitResult result) {
            // The success event is reported first. The protocol version and url are then saved on
            // the UI thread, before handleInitResult starts the platform inits there.
            reportEvent(activity,"clientEvent","{\"event\":\"fusion_sdk_init_succ\", \"data\":{\"level\":\"0\", \"power\": \"0\"}}");

            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ProtocolManager.getInstance().saveProtocol(activity,result.getProtocal_version(),result.getProtocal_url());
                    handleInitResult(result);
                }
            });
        }

        @Override
        public void onError(ValroVanFusionException e) {

            // After a failed server init, no platform init starts; listener gets the exception's
            // code and message.
            reportEvent(activity,"clientEvent","{\"event\":\"fusion_sdk_init_fail\", \"data\":{\"level\":\"0\", \"power\": \"0\"}}");
            if (listener != null) {
                listener.onFailure(e.getErrorCode(), e.getMessage());
            }
        }
    }

    /**
     * Receives the order created by OrderManager and adds the game's parameters to it. It wraps
     * listener so that successful payments are also reported, then chooses which platform pays.
     */
    private class ChargeCallback implements RequestCallback<OrderResponse> {
        Context context;
        CallbackHandler.OnChargeListener listener;
        String orderId;
        String goodName;
        String roleName;
        String roleLevel;
        long amount;
        String serverNo;
        boolean fixedPrice;
        String extension;

        public ChargeCallback(Context context, String orderId, String goodName, long amount, String serverNo, String roleName, String roleLevel, boolean fixedPrice, String extension, CallbackHandler.OnChargeListener listener) {
            this.context = context;
            this.orderId = orderId;
            this.goodName = goodName;
            this.amount = amount;
            this.serverNo = serverNo;
            this.roleName = roleName;
            this.roleLevel = roleLevel;
            this.fixedPrice = fixedPrice;
            this.extension = extension;
            this.listener = listener;
        }

        @Override
        public void onStart() {
        }

        @Override
        public void onError(ValroVanFusionException e) {
            if (listener != null) {
                listener.onFailure(e.getErrorCode(), e.getMessage());
            }
        }

        @Override
        public void onComplete(OrderResponse response) {
            // The cp_ fields are added to the server's own JSON object, so the platform receives
            // the server fields plus these. Unlike the non-repackaged charge, the extension goes
            // to cp_extension.
            final JsonObject orderData = response.getData();
            orderData.addProperty("cp_orderId", orderId == null ? "" : orderId);
            orderData.addProperty("cp_goodName", goodName == null ? "" : goodName);
            orderData.addProperty("cp_amount", amount);
            orderData.addProperty("cp_serverNo", serverNo == null ? "" : serverNo);
            orderData.addProperty("cp_roleName", roleName == null ? "" : roleName);
            orderData.addProperty("cp_rolelevel", roleLevel == null ? "" : roleLevel);
            orderData.addProperty("cp_isFixed", fixedPrice);
            orderData.addProperty("cp_extension", extension == null ? "" : extension);
            // check_pay "1" routes payment to mThridPartyPlatform, and any other value routes it
            // to mValroVanPlatform. If the field is missing, orderData.get returns null and the
            // call throws.
            boolean checkPay = "1".equals(orderData.get("check_pay").getAsString());
            // The listener field is replaced by the wrapper, so every later use in this callback
            // goes through it, including the init callbacks below. On success the game's listener
            // hears first. Then AssistSdkManager.onPay gets order_id and cp_amount as strings,
            // e.g. amount 600 as "600"; a missing order_id only skips that report.
            final CallbackHandler.OnChargeListener userListener = listener;
            listener = new CallbackHandler.OnChargeListener() {

                @Override
                public void onSuccess(PayResult result) {
                    if (userListener != null) {
                        userListener.onSuccess(result);
                    }

                    try {
                        JSONObject object = new JSONObject();
                        object.put("order_id", orderData.get("order_id").getAsString());
                        object.put("amount", orderData.get("cp_amount").getAsString());

                        AssistSdkManager.getInstance(context).onPay((Activity)context, object);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(int code, String msg) {
                    if (userListener != null) {
                        userListener.onFailure(code, msg);
                    }
                }

            };

            // check_pay "1" pays through mThridPartyPlatform. It initializes that platform first
            // only when both switches are off, since handleInitResult then never ran its init. Any
            // other check_pay pays through mValroVanPlatform, which is initialized first only when
            // both switches are on, the case where its init was skipped.
            if (checkPay && (DeviceState.initResult.isOpenLogin() || DeviceState.initResult.isOpenPay())) {
                InfoLog.info(TAG, "mThridPartyPlatform.charge");
                mThridPartyPlatform.orderAndPay(context, orderData, listener);
            } else if (checkPay && !DeviceState.initResult.isOpenLogin() && !DeviceState.initResult.isOpenPay()) {
                InfoLog.info(TAG, "mThridPartyPlatform.init and charge");
                // A failure of this late init is passed to the wrapped listener, and no payment
                // starts.
                mThridPartyPlatform.init((Activity)context, mProperties, new CallbackHandler.OnInitListener() {
                    @Override
                    public void onSuccess() {
                        mThridPartyPlatform.orderAndPay(context, orderData, listener);
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        if (listener != null) {
                            listener.onFailure(code, msg);
                        }
                    }
                });
            } else if (!checkPay && (!DeviceState.initResult.isOpenLogin() || !DeviceState.initResult.isOpenPay())) {
                InfoLog.info(TAG, "mValroVanPlatform.charge");
                mValroVanPlatform.orderAndPay(context, orderData, listener);
            } else if (!checkPay && DeviceState.initResult.isOpenLogin() && DeviceState.initResult.isOpenPay()) {
                InfoLog.info(TAG, "mValroVanPlatform.init and charge");
                mValroVanPlatform.init((Activity)context, mProperties, new CallbackHandler.OnInitListener() {
                    @Override
                    public void onSuccess() {
                        mValroVanPlatform.orderAndPay(context, orderData, listener);
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        if (listener != null) {
                            listener.onFailure(code, msg);
                        }
                    }
                });
            } else {
                InfoLog.info(TAG, StringResources.noPayment);
                if (listener != null) {
                    listener.onFailure(-103, StringResources.noPayment);
                }
            }

        }
    }
}
