/*
 * Routes SDK events to host listeners held in static fields and then runs follow-up work.
 * compatCallback wraps a call in a JSON envelope and returns whatever the compat listener returns.
 * Login success notifies the user listener, opens the push connection and informs
 * AssistSdkManager. Logout notifies the listener, destroys the push connection and, when a
 * unionUid is known, informs AssistSdkManager. These side effects run whether or not a listener is
 * set, and every push event is reported through PicPopupDialogManager.reportBehavior.
 */
package com.valrovan.sdk.agent;

import android.app.Activity;
import android.text.TextUtils;

import com.valrovan.sdk.common.DeviceState;
import com.valrovan.sdk.common.SdkSettings;
import com.valrovan.sdk.logic.AssistSdkManager;
import com.valrovan.sdk.logic.PicPopupDialogManager;
import com.valrovan.sdk.logic.PopupReportManager;
import com.valrovan.sdk.logic.RebateDialogManager;
import com.valrovan.sdk.logic.RebateManager;
import com.valrovan.sdk.notifications.NotificationsManager;
import com.valrovan.sdk.notifications.connection.listener.WebSocketListener;
import com.valrovan.sdk.notifications.connection.model.ConnectionConfig;
import com.valrovan.sdk.notifications.connection.model.WebSocketInfo;
import com.valrovan.sdk.open.CallbackHandler;
import com.valrovan.sdk.util.DebugLog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class CallbackDispatcher {

    private static final String TAG = "CallbackHandler";

    /**
     * Shared by all callers: each set call replaces the previous listener, and null only stops
     * host notifications.
     */
    private static CallbackHandler.OnUserListener userListener;
    private static CallbackHandler.ValroVanCompatListener compatListener;

    public static Object compatCallback(String channel, String interfaceType, String methodName,
                                          JSONObject dataJson) {
        // Stays null when no compat listener is set or when building or invoking throws, so
        // callers must handle null.
        Object result = null;
        if (compatListener != null) {
            try {
                // On Android, JSONObject.put with a null value removes that key, so a null
                // argument is left out of the envelope rather than failing.
                JSONObject jsonNode = new JSONObject();
                jsonNode.put("channel", channel);
                jsonNode.put("interface", interfaceType);
                jsonNode.put("methodName", methodName);
                jsonNode.put("data", dataJson);
                DebugLog.DataLog.infoPair(TAG, "compatCallback", jsonNode.toString());
                // The listener receives the serialized string, such as
                // {"channel":"c","interface":"i","methodName":"m","data":{...}}, not the
                // JSONObject.
                result = compatListener.callback(jsonNode.toString());
            } catch(Exception e) {
                e.printStackTrace();
            }
        } else {
            DebugLog.InfoLog.info(TAG, "compatCallback, compatListener == null");
        }
        return result;
    }

    public static void dispatchLoginFailure(int errorCode, String errorMsg) {
        if (userListener != null) {
            userListener.onLoginFailure(errorCode, errorMsg);
        }
        DebugLog.InfoLog.info(TAG, "onLoginFailure");
        DebugLog.DataLog.info(TAG, "errorCode=" + errorCode + ", errorMsg=" + errorMsg);
    }

    public static void dispatchLoginSuccess(String account, String uid, String loginToken) {
        if (userListener != null) {
            userListener.onLoginSuccess(account, uid, loginToken);
        }
        // The push connection and the assist manager use whatever activity DeviceState last
        // recorded.
        Activity activity = DeviceState.currentActivity;
        //启动ws连接
        CallbackDispatcher.connectNotifications(activity);
        // AssistSdkManager receives the account name, not the uid.
        AssistSdkManager.getInstance(activity).onLogin(activity, account);
        DebugLog.InfoLog.info(TAG, "onLoginSuccess");
        // The map is built only when data logging is on, and the uid is logged under the key
        // "uuid".
        if (DebugLog.DataLog.dataDebug) {
            Map<String, String> map = new HashMap<>();
            map.put("account", account);
            map.put("uuid", uid);
            map.put("login_token", loginToken);
            DebugLog.DataLog.infoMap(TAG, "user", map);
        }
    }

    public static void dispatchLogout() {
        if (userListener != null) {
            userListener.onLogout();
        }

        // The push connection is torn down on every logout, even without a prior login.
        NotificationsManager.getInstance().destroy(DeviceState.currentActivity);
        // Uses the stored unionUid rather than any argument; an empty or null value skips the
        // assist-manager logout.
        if(!TextUtils.isEmpty(DeviceState.unionUid)) {
            Activity activity = DeviceState.currentActivity;
            AssistSdkManager.getInstance(activity).onLogout(activity, DeviceState.unionUid);
        }
        DebugLog.InfoLog.info(TAG, "onLogoutSuccess");
    }

    private static void reportLoginStatus(Activity activity, String status, int showType) {
        // showType becomes text by concatenation, so 5 becomes "5".
        PicPopupDialogManager.getInstance().reportBehavior(activity, status, showType + "");
    }

    public static void setUserListener(CallbackHandler.OnUserListener listener) {
        userListener = listener;
    }

    public static void setCompatListener(CallbackHandler.ValroVanCompatListener listener){
        compatListener = listener;
    }

    private static void connectNotifications(Activity activity) {

        // The appId field is given the stored fusionAppId value.
        String presentUUID = DeviceState.fusionAppId;
        // initResult is dereferenced directly, so it must be set before login success or this
        // throws NullPointerException.
        String accessToken = DeviceState.initResult.getAccessToken();
        // The push user id is the stored unionUid, not the uid passed to dispatchLoginSuccess, so
        // it must already be set.
        String userId = DeviceState.unionUid;
        WebSocketInfo wsInfo = new WebSocketInfo();
        // Appends "/ws" to the endpoint url, e.g. "host" becomes "host/ws".
        wsInfo.setUrl(SdkSettings.ApiPaths.getWsEndpoint().url + "/ws");

        NotificationsManager.getInstance().showNotification(activity,
                new ConnectionConfig.Builder()
                        .setUserId(userId).setWebSocketInfo(wsInfo) //设置推送连接相关信息
                        .setAppId(presentUUID)
                        .setAppKey(DeviceState.fusionAppKey)
                        .setAccessToken(accessToken)
                        .setListener(new WebSocketListener() { //设置推送消息监听
                            @Override
                            public void onConnected() {
                                // Every callback below uses the activity captured when the
                                // connection was configured.
                                RebateDialogManager.getInstance().openRebateWebPage(activity);
                            }

                            // messageBuilder becomes the reported status and time becomes the show
                            // type. For example, isShow false, test false and time 7 report ("3",
                            // "7"), while isShow true with test false reports nothing.
                            @Override
                            public void onMessageReceived(String messageBuilder, int time, boolean isShow, boolean test) {
                                // isShow为true时只上报test为true的消息，否则未通过test的上报为"3"
                                if (isShow) {
                                    if (test) {
                                        reportLoginStatus(activity, messageBuilder, time);
                                    }

                                } else {
                                    if (test) {
                                        reportLoginStatus(activity, messageBuilder, time);
                                    } else {
                                        reportLoginStatus(activity, "3", time);
                                    }
                                }
                            }

                            @Override
                            public void onClosed(int closeCode) {
                                // A close reports status "0" with the close code as the show type,
                                // then records a click.
                                reportLoginStatus(activity, "0", closeCode);
                                PopupReportManager.getInstance().reportClick(activity);
                            }

                            @Override
                            public void onConnectionChanged(boolean connected) {
                                RebateManager.getInstance().displayRedTips(connected);
                            }

                            @Override
                            public void onError(int errorCode) {
                                // An error reports status "4" with the error code as the show
                                // type, then records a browse.
                                reportLoginStatus(activity, "4", errorCode);
                                PopupReportManager.getInstance().reportBrowse(activity);
                            }

                        }).build());
    }
}
