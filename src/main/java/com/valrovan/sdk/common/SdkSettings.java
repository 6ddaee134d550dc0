/*
 * Gathers SDK configuration into three static groups. The first is localized message texts pulled
 * from the app's resources through ResourceHelper. The second is fixed names for local storage.
 * The third is request paths together with host selection. The string fields stay null until
 * StringResources.loadStrings runs, so it has to be called once resources are available and before
 * any message is shown. The host selectors read DeviceState.host on every call and fall back to
 * the CN lists when that value is not a known key. Changing DeviceState.host therefore redirects
 * later calls without further setup.
 */
package com.valrovan.sdk.common;

import android.content.res.Resources;

import com.valrovan.sdk.util.ResourceHelper;

import java.util.List;

public class SdkSettings {
   public static boolean isEnabled = true;
   /**
    * Filled from a resource in loadStrings rather than fixed at compile time, so it is null until
    * then.
    */
   public static String version;
   /**
    * Each message field stays null until loadStrings runs, and code that reads one earlier gets
    * null rather than text.
    */
   public static final class StringResources {
      public static String orderFailMessage = null;
      public static String notInitMessage = null;
      public static String platformInitFail = null;
      public static String platformLoginFail = null;
      public static String platformPayFail = null;
      public static String defaultAppName = null;
      public static String updateCheckFail = null;
      public static String updateVerifyFail = null;
      public static String updatePatching = null;
      public static String updatePatchFail = null;
      public static String initNoAppSecret = null;
      public static String initNoAppSecretTips = null;
      public static String initNoAppId = null;
      public static String initNoAppIdTips = null;
      public static String initNoAd = null;
      public static String initNoAdTips = null;
      public static String initNoAdVersion = null;
      public static String initNoAdVersionTips = null;
      public static String forceUpdate = null;
      public static String globalNotice = null;
      public static String payRequestFail = null;
      public static String autoLoginFail = null;
      public static String noPayment = null;
      public static String httpError = null;
      public static String httpParseError = null;
      public static String httpCancel = null;
      public static String httpJsonError = null;
      public static String httpUnknownError = null;
      public static String httpDownloadError = null;
      public static String httpStatusError = null;
      public static String httpConnectError = null;
      public static String httpServerError = null;
      public static String httpTipsTitle = null;
      public static String httpTipsMessage = null;
      public static String httpTipsRetry = null;
      public static String httpTipsCancel = null;
      public static String mcryptNullError = null;
      public static String mcryptEncryptError = null;
      public static String mcryptDecryptError = null;
      private static Resources resources;

      /**
       * Caches the Resources first because every lookupString call reads that field. The fields
       * are then filled one by one in order, so an exception partway through leaves the earlier
       * ones set and the rest at their prior values. Calling it again re-reads every value from
       * the Resources that ResourceHelper currently returns.
       */
      public static void loadStrings() {
         resources = ResourceHelper.getInstance().getResources();
         SdkSettings.version = lookupString("lnfusion_version");
         orderFailMessage = lookupString("lnfusion_order_fail");
         notInitMessage = lookupString("lnfusion_not_init");
         platformInitFail = lookupString("lnfusion_platform_init_fail");
         platformLoginFail = lookupString("lnfusion_platform_login_fail");
         platformPayFail = lookupString("lnfusion_platform_pay_fail");
         defaultAppName = lookupString("lnfusion_default_appname");
         updateCheckFail = lookupString("lnfusion_update_check_fail");
         updateVerifyFail = lookupString("lnfusion_update_verify_fail");
         updatePatching = lookupString("lnfusion_update_patching");
         updatePatchFail = lookupString("lnfusion_update_patch_fail");
         initNoAppSecret = lookupString("lnfusion_init_no_appsecret");
         initNoAppSecretTips = lookupString("lnfusion_init_no_appsecret_tips");
         initNoAppId = lookupString("lnfusion_init_no_appid");
         initNoAppIdTips = lookupString("lnfusion_init_no_appid_tips");
         initNoAd = lookupString("lnfusion_init_no_ad");
         initNoAdTips = lookupString("lnfusion_init_no_ad_tips");
         initNoAdVersion = lookupString("lnfusion_init_no_adversion");
         initNoAdVersionTips = lookupString("lnfusion_init_no_adversion_tips");
         forceUpdate = lookupString("lnfusion_force_update");
         globalNotice = lookupString("lnfusion_global_notice");
         payRequestFail = lookupString("lnfusion_pay_request_fail");
         autoLoginFail = lookupString("lnfusion_auto_login_fail");
         noPayment = lookupString("lnfusion_no_payment");
         httpError = lookupString("lnsdk_http_error");
         httpParseError = lookupString("lnsdk_http_parse_error");
         httpCancel = lookupString("lnsdk_http_cancel");
         httpJsonError = lookupString("lnsdk_http_json_error");
         httpUnknownError = lookupString("lnsdk_http_unknow_error");
         httpDownloadError = lookupString("lnsdk_http_download_error");
         httpStatusError = lookupString("lnsdk_http_status_error");
         httpConnectError = lookupString("lnsdk_http_connect_error");
         httpServerError = lookupString("lnsdk_http_server_error");
         httpTipsTitle = lookupString("lnsdk_http_tips_title");
         httpTipsMessage = lookupString("lnsdk_http_tips_message");
         httpTipsRetry = lookupString("lnsdk_http_tips_retry");
         httpTipsCancel = lookupString("lnsdk_http_tips_cancel");
         mcryptNullError = lookupString("lnsdk_mcrypt_null_error");
         mcryptEncryptError = lookupString("lnsdk_mcrypt_encrypt_error");
         mcryptDecryptError = lookupString("lnsdk_mcrypt_decrypt_error");
      }

      /**
       * Resolves in two steps: ResourceHelper turns the key name into a string resource id, then
       * the cached Resources turns that id into text. An id that matches no string makes
       * Resources.getString throw NotFoundException. The method relies on resources having been
       * set by loadStrings first.
       */
      private static String lookupString(String key) {
         return resources.getString(ResourceHelper.getInstance().getStringId(key));
      }
   }

   /**
    * Fixed names for a local database, its tables and columns, and keys for stored values. Code
    * that writes and code that reads must use the same constants, because renaming one makes it
    * point at a different name than the one used by data already stored.
    */
   public static final class DatabaseKeys {
      public static final String databaseName = "valrovan.db";
      public static final String errorLogTable = "fusion_error_log";
      public static final String errorMessageColumn = "fusion_error_msg";
      public static final String timeRecordTable = "time_record";
      public static final String firstOpenTable = "is_first_open";
      public static final String firstOpenKey = "is_first_open_key";
      public static final String deviceIdKey = "deviceId";
      public static final String lnUuidKey = "ln_uuid";
      public static final String sdkName = "valrovan";
      public static final String protocolKey = "protocol";
      public static final String oaidKey = "oaid";
      public static final String lnOaidKey = "ln_oaid";
   }

   /**
    * Request paths are relative and begin with a slash, leaving the host to the selectors at the
    * end of this class. Those selectors read DeviceState.host each time they run.
    */
   public static final class ApiPaths {
      public static final String logoPath = "/sdk/app/logo";
      public static final String initPath = "/sdk/app/initialize";
      public static final String loginPath = "/sdk/user/login";
      public static final String payRequestPath = "/sdk/pay/request";
      public static final String ysdkNotifyPath = "/sdk/ysdk/notify";
      public static final String googleNotifyPath = "/sdk/google/notify";
      public static final String userCheckPath = "/sdk/user/check";
      public static final String payCheckPath = "/sdk/pay/check";
      public static final String userOnlinePath = "/sdk/user/online";
      public static final String qrcodeCheckPath = "/pc/user/checkQrcode";
      public static final String loginCodePath = "/cp/user/getLoginCode";
      public static final String roleCollectPath = "/sdk/role/collect";
      public static final String userRedirectPath = "/sdk/user/redirect";
      public static final String bugReportPath = "/sdk/report/bug";
      public static final String checkUpdatePath = "/sdk/check/update";
      public static final String checkDiffPath = "/sdk/check/diff";
      public static final String checkCompatUpdatePath = "/sdk/check/compatupdate";
      public static final String forcedUpdatePopupPath = "/sdk/check/forcedUpdatePopup";
      public static final String pushPopupPath = "/sdk/popup/sdkPushPopup";
      public static final String rebateActPath = "/sdk/app/getRebateActV2";
      public static final String orderPayStatusPath = "/sdk/pay/getOrderPayStatus";
      public static final String rebateFinishPath = "/sdk/app/checkRebateFinish";
      public static final String rebateV2Path = "/sdk/app/getRebateV2";
      /**
       * The only absolute address in this group carries its own scheme and host, so it does not
       * follow the DeviceState.host selection.
       */
      public static final String countDownCoverUrl = "http://ucash.sdkvendor.example/api/App/countDownCover";
      public static final String encodedConstant = "vavSlt6Z7KOH/E70Dryl/w==";
      public static final String recordBehaviorPath = "/sdk/popup/recordBehavior";
      public static final String emulatorCheckPath = "/sdk/app/checkDeviceIsEmulator";
      public static final String ipLookupPath = "/getip";
      public static final String websocketPath = "/ws";

      /**
       * Returns the host group stored under DeviceState.host. A value that is not a key, for
       * example "xyz" when ServerHosts.hostGroups has no such entry, falls back to getCnHosts. The
       * returned list is the one held by the map or by the fallback, and no copy is made here.
       */
      public static List<ServerHosts.HostEntry> getRouteList() {
         if (ServerHosts.hostGroups.containsKey(DeviceState.host)) {
            return ServerHosts.hostGroups.get(DeviceState.host);
         } else {
            return ServerHosts.getCnHosts();
         }
      }

      /**
       * Uses the same selection as getRouteList, but over ApiHosts.hostsByChannel, with
       * ApiHosts.getCnHosts as the fallback.
       */
      public static List<ApiHosts.ApiEndpoint> getApiHosts() {
         if (ApiHosts.hostsByChannel.containsKey(DeviceState.host)) {
            return ApiHosts.hostsByChannel.get(DeviceState.host);
         } else {
            return ApiHosts.getCnHosts();
         }
      }

      /**
       * Ignores DeviceState.host and always delegates to the single protocol list.
       */
      public static List<ApiHosts.ApiEndpoint> getProtocolHosts() {
         return ApiHosts.getProtocolHosts();
      }

      /**
       * Yields one websocket endpoint rather than a list. It is chosen from
       * WsEndpoints.endpointsByChannel by DeviceState.host, with getCnEndpoint used when that host
       * is not a key.
       */
      public static WsEndpoints.WsEndpoint getWsEndpoint() {
         if (WsEndpoints.endpointsByChannel.containsKey(DeviceState.host)) {
            return WsEndpoints.endpointsByChannel.get(DeviceState.host);
         } else {
            return WsEndpoints.getCnEndpoint();
         }
      }
   }
}
