/*
 * Connects a Unity game to the native SDK. Unity calls these static methods, some with JSON text;
 * each method unpacks its input and calls the matching ValroVanSdk method on
 * UnityPlayer.currentActivity. Results go back through UnityPlayer.UnitySendMessage to
 * onValroVanMessageCallback on the GameObject ValroVanSdkCallback, always as a JSON string. In
 * that string, action_code names the operation and result_code is "0" for success or "-1" for
 * failure; a failure also carries error_code and error_msg. init installs the user and compat
 * listeners, which are the route by which login, logout and compat events reach Unity. Of the
 * methods that read JSON input, only pay reports a parse failure to Unity; the others only print
 * it.
 */
package com.valrovan.unityplugins;

import com.valrovan.push.ValroVanPush;
import com.valrovan.sdk.open.CallbackHandler;
import com.valrovan.sdk.open.ValroVanSdk;
import com.valrovan.sdk.vo.AppInfo;
import com.valrovan.sdk.vo.GameRoleBean;
import com.valrovan.sdk.vo.PayResult;
import com.unity3d.player.UnityPlayer;

import org.json.JSONException;
import org.json.JSONObject;

public class ValroVanSdkBridge {

    /**
     * Action codes are sent as strings, for example INIT as "1" and UUID as "16". Each outgoing
     * message carries one of them under action_code.
     */
    public static final String INIT = String.valueOf(1);
    public static final String LOGIN = String.valueOf(2);
    public static final String LOGOUT = String.valueOf(3);
    public static final String PAY = String.valueOf(4);
    public static final String EXIT = String.valueOf(5);
    public static final String PUSH = String.valueOf(6);
    public static final String COMPAT_CALLBACK = String.valueOf(7);
    public static final String BACK = String.valueOf(8);
    public static final String UUID = String.valueOf(16);

    /**
     * UnitySendMessage finds the GameObject named by GAME_OBJ_NAME and calls the method named here
     * with one string argument. Renaming either one on only one side stops every callback from
     * arriving.
     */
    public static final String CALLBACK_FUNC = "onValroVanMessageCallback";
    /**
     * These strings are the JSON keys shared with the Unity side. Changing one here needs the same
     * change in the Unity code that reads or writes it.
     */
    public static final String ACTION_CODE_KEY = "action_code";
    public static final String ERROR_CODE_KEY = "error_code";
    public static final String ERROR_MSG_KEY = "error_msg";
    public static final String RET_CODE_KEY = "result_code";
    public static final String UNION_ID_KEY = "union_id";
    public static final String ACCOUNT_KEY = "account";
    public static final String TOKEN_KEY = "token";
    public static final String ROLE_LEVEL_KEY = "role_level";
    public static final String GOOD_NAME_KEY = "good_name";
    public static final String AMOUNT_KEY = "amount";
    public static final String ROLE_ID_KEY = "role_id";
    public static final String ROLE_NAME_KEY = "role_name";
    public static final String SERVER_ID_KEY = "server_id";
    public static final String SERVER_NAME_KEY = "server_name";
    public static final String BALANCE_KEY = "balance";
    public static final String ORDER_ID_KEY = "order_id";
    public static final String EXTENSION_KEY = "extension";
    public static final String COMPAT_CALLBACK_KEY = "campat_callback_key";
    public static final String PUSH_TOKEN = "push_token";
    public static final String ROLE_CREATE_TIME = "role_create_time";
    public static final String EXIT_TYPE_KEY = "exit_type";
    /**
     * exit_type is put into the JSON as a number, unlike the action and result codes, which are
     * strings.
     */
    public static final int EXIT_TYPE_GAME = 1;
    public static final int EXIT_TYPE_CHANNEL = 2;
    public static final String UUID_KEY = "uuid";
    public static final String COLLECT_TYPE = "type";
    public static final String VIP = "vip";
    public static final String SWORD = "sword";
    public static final String FLAG = "flag";
    public static final String P_CALLBACK = "p_callback";
    public static final String CHANNEL = "channel";

    public static final String GAME_OBJ_NAME = "ValroVanSdkCallback";

    /**
     * 初始化
     */
    public static void init(final String jsonData) {
        // appInfo is created before the keys are read. If jsonData is not valid JSON it stays
        // null; if appId or appSecret is missing, the caught exception leaves a partly filled
        // AppInfo. Either way, the init call below still runs with it.
        AppInfo appInfo = null;
        try {
            JSONObject jsonObject = new JSONObject(jsonData);
            appInfo = new AppInfo();
            appInfo.setAppId(jsonObject.getString("appId"));
            appInfo.setAppSeceret(jsonObject.getString("appSecret"));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Both init success and init failure are reported to Unity with action code INIT.
        ValroVanSdk.getInstance(UnityPlayer.currentActivity).
                valroVanInit(UnityPlayer.currentActivity, appInfo, new CallbackHandler.OnInitListener() {
                    @Override
                    public void onSuccess() {
                        JSONObject jsonObject = null;
                        try {
                            jsonObject = new JSONObject();
                            jsonObject.put(ACTION_CODE_KEY, INIT);
                            // result_code is the string "0", matching the string "-1" that
                            // unitySendErrorMessage uses for errors.
                            jsonObject.put(RET_CODE_KEY, String.valueOf(0));
                            UnityPlayer.UnitySendMessage(GAME_OBJ_NAME, CALLBACK_FUNC, jsonObject.toString());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(int errCode, String errMsg) {
                        unitySendErrorMessage(INIT, errCode, errMsg);
                    }
                });

        // This listener is set through a static CallbackHandler method and is not passed to
        // login(). Login results and logouts reach Unity only through it, so init has to run
        // before their results can be delivered.
        CallbackHandler.setOnUserListener(new CallbackHandler.OnUserListener() {
            @Override
            public void onLoginSuccess(String account, String uid, String token) {
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject();
                    jsonObject.put(ACTION_CODE_KEY, LOGIN);
                    jsonObject.put(RET_CODE_KEY, String.valueOf(0));
                    // uid is sent under the key union_id, with the token and account alongside it.
                    jsonObject.put(UNION_ID_KEY, uid);
                    jsonObject.put(TOKEN_KEY, token);
                    jsonObject.put(ACCOUNT_KEY, account);
                    UnityPlayer.UnitySendMessage(GAME_OBJ_NAME, CALLBACK_FUNC, jsonObject.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onLoginFailure(int errCode, String errMsg) {
                unitySendErrorMessage(LOGIN, errCode, errMsg);
            }

            @Override
            public void onLogout() {
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject();
                    jsonObject.put(ACTION_CODE_KEY, LOGOUT);
                    jsonObject.put(RET_CODE_KEY, String.valueOf(0));
                    UnityPlayer.UnitySendMessage(GAME_OBJ_NAME, CALLBACK_FUNC, jsonObject.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

        // Forwards each compat key to Unity and returns null to the SDK, so the SDK gets no value
        // back from the game on this path.
        CallbackHandler.setCompatListener(new CallbackHandler.ValroVanCompatListener() {
            @Override
            public Object callback(String key) {
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject();
                    jsonObject.put(ACTION_CODE_KEY, COMPAT_CALLBACK);
                    jsonObject.put(RET_CODE_KEY, String.valueOf(0));
                    jsonObject.put(COMPAT_CALLBACK_KEY, key);
                    UnityPlayer.UnitySendMessage(GAME_OBJ_NAME, CALLBACK_FUNC, jsonObject.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return null;
            }
        });

    }

    /**
     * 登录
     */
    public static void login() {
        // Nothing is returned here. The result reaches Unity through the OnUserListener that init
        // installs.
        ValroVanSdk.getInstance(UnityPlayer.currentActivity).valroVanLogin(UnityPlayer.currentActivity);
    }

    /**
     * 注销
     */
    public static void logout() {
        // Completion reaches Unity through onLogout in the listener that init installs.
        ValroVanSdk.getInstance(UnityPlayer.currentActivity).valroVanLogout(UnityPlayer.currentActivity);
    }

    /**
     * 游戏退出
     */
    public static void exit() {
        // The two exit paths send the same message except for exit_type: 1 from onGameExit and 2
        // from onChannelExit.
        ValroVanSdk.getInstance(UnityPlayer.currentActivity).ValroVanExit(UnityPlayer.currentActivity, new CallbackHandler.OnExitListener() {
            @Override
            public void onGameExit() {
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject();
                    jsonObject.put(ACTION_CODE_KEY, EXIT);
                    jsonObject.put(RET_CODE_KEY, String.valueOf(0));
                    jsonObject.put(EXIT_TYPE_KEY, EXIT_TYPE_GAME);
                    UnityPlayer.UnitySendMessage(GAME_OBJ_NAME, CALLBACK_FUNC, jsonObject.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onChannelExit() {
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject();
                    jsonObject.put(ACTION_CODE_KEY, EXIT);
                    jsonObject.put(RET_CODE_KEY, String.valueOf(0));
                    jsonObject.put(EXIT_TYPE_KEY, EXIT_TYPE_CHANNEL);
                    UnityPlayer.UnitySendMessage(GAME_OBJ_NAME, CALLBACK_FUNC, jsonObject.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 设置角色相关信息
     */
    public static void setRoleData(String jsonData) {
        // type and role_create_time are read with getString. If either is missing, the
        // JSONException skips the SDK call and is only printed, so neither the SDK nor Unity hears
        // anything. Every other key falls back to an empty string. For example, {"type":"2"} with
        // no role_create_time sends nothing.
        try {
            JSONObject dataJson = new JSONObject(jsonData);
            GameRoleBean gameRole = new GameRoleBean();
            gameRole.setBalance(dataJson.optString(BALANCE_KEY, ""));
            gameRole.setLevel(dataJson.optString(ROLE_LEVEL_KEY, ""));
            // mount, party name and sex are not read from the JSON: mount and party name are
            // always empty, and sex is always "0". uId and ext are never set here and stay null.
            gameRole.setMount("");
            gameRole.setPartyname("");
            gameRole.setRoleid(dataJson.optString(ROLE_ID_KEY, ""));
            gameRole.setRolename(dataJson.optString(ROLE_NAME_KEY, ""));
            gameRole.setServer_id(dataJson.optString(SERVER_ID_KEY, ""));
            gameRole.setServer_name(dataJson.optString(SERVER_NAME_KEY, ""));
            gameRole.setSex("0");
            gameRole.setSword(dataJson.optString(SWORD, ""));
            gameRole.setType(dataJson.getString(COLLECT_TYPE));
            // Without a default, optString still gives an empty string when vip is absent, the
            // same as the explicit "" defaults above.
            gameRole.setVip(dataJson.optString(VIP));
            gameRole.setRoleCreateTime(dataJson.getString(ROLE_CREATE_TIME));
            gameRole.setChannel(dataJson.optString(CHANNEL, ""));
            ValroVanSdk.getInstance(UnityPlayer.currentActivity).setRoleData(UnityPlayer.currentActivity, gameRole);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 支付
     */
    public static void pay(String jsonData) {
        // All fields except flag and p_callback are required. If any is absent, or amount is not a
        // number, Unity receives the pay failure.
        try {
            JSONObject dataJson = new JSONObject(jsonData);
            String orderId = dataJson.getString(ORDER_ID_KEY);
            String goodName = dataJson.getString(GOOD_NAME_KEY);
            // getLong also converts a numeric string such as "600". The value is passed on as
            // given, with no unit change.
            long amount = dataJson.getLong(AMOUNT_KEY);
            String serverId = dataJson.getString(SERVER_ID_KEY);
            String rolename = dataJson.getString(ROLE_NAME_KEY);
            String roleLevel = dataJson.getString(ROLE_LEVEL_KEY);
            String extension = dataJson.getString(EXTENSION_KEY);
            // flag and p_callback are the only optional keys, and they default to empty strings.
            String flag = dataJson.optString(FLAG, "");
            String callback = dataJson.optString(P_CALLBACK, "");
            // Every charge from Unity passes the same literal true argument; the JSON cannot
            // change it.
            ValroVanSdk.getInstance(UnityPlayer.currentActivity).valroVanCharge(UnityPlayer.currentActivity, orderId,
                    goodName, amount, serverId, rolename, roleLevel, true, extension, flag, callback, new CallbackHandler.OnChargeListener() {
                        @Override
                        public void onSuccess(PayResult payResult) {
                            // On success, Unity receives only the action and result codes; nothing
                            // from payResult is forwarded.
                            JSONObject jsonObject = null;
                            try {
                                jsonObject = new JSONObject();
                                jsonObject.put(ACTION_CODE_KEY, PAY);
                                jsonObject.put(RET_CODE_KEY, String.valueOf(0));
                                UnityPlayer.UnitySendMessage(GAME_OBJ_NAME, CALLBACK_FUNC, jsonObject.toString());
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFailure(int errCode, String errMsg) {
                            unitySendErrorMessage(PAY, errCode, errMsg);
                        }
                    });
        } catch (JSONException e) {
            e.printStackTrace();
            // A parse failure is reported with error code -106 and the exception message. Unity
            // therefore sees a pay failure even though the SDK was never called.
            unitySendErrorMessage(PAY, -106, e.getMessage());
        }
    }

    /**
     * 获取推送token
     */
    public static void getPushToken() {
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject();
            jsonObject.put(ACTION_CODE_KEY, PUSH);
            jsonObject.put(RET_CODE_KEY, String.valueOf(0));
            // The push id is read synchronously and sent to Unity at once. The method returns
            // nothing to its caller.
            jsonObject.put(PUSH_TOKEN, ValroVanPush.getPushId(UnityPlayer.currentActivity));
            UnityPlayer.UnitySendMessage(GAME_OBJ_NAME, CALLBACK_FUNC, jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 扫码机制
     */
    public static void scan(String data) {
        // Same as calling valrovanInvokeMethod with the method name "scan"; the SDK's return value
        // is dropped.
        ValroVanSdk.getInstance(UnityPlayer.currentActivity).valroVanInvokeMethod(UnityPlayer.currentActivity, "scan", data);
    }

    /**
     * 通用方法
     */
    public static void valrovanInvokeMethod(String method, String params) {
        // Any value the SDK returns is discarded. getUuid, isEmulator and isRoot are the wrappers
        // that return a result.
        ValroVanSdk.getInstance(UnityPlayer.currentActivity).valroVanInvokeMethod(UnityPlayer.currentActivity, method, params);
    }

    /**
     * 获取uuid
     */
    public static String getUuid() {
        // A null result becomes "unknown". The string is both sent to Unity under uuid and
        // returned to the caller.
        Object obj = ValroVanSdk.getInstance(UnityPlayer.currentActivity).valroVanInvokeMethod(UnityPlayer.currentActivity, "getDeviceUUIDSpec", "");
        String s = null;
        if (obj != null) {
            s = (String) obj;
        } else {
            s = "unknown";
        }
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject();
            jsonObject.put(ACTION_CODE_KEY, UUID);
            jsonObject.put(RET_CODE_KEY, String.valueOf(0));
            jsonObject.put(UUID_KEY, s);
            UnityPlayer.UnitySendMessage(GAME_OBJ_NAME, CALLBACK_FUNC, jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return s;
    }

    /**
     * 是否是模拟器
     */
    public static boolean isEmulator() {
        // A null result from the SDK is treated as false.
        Object obj = ValroVanSdk.getInstance(UnityPlayer.currentActivity).valroVanInvokeMethod(UnityPlayer.currentActivity, "isEmulatorSpec", "");
        boolean emulator = false;
        if (obj != null) {
            emulator = (boolean) obj;
        }
        return emulator;
    }

    /**
     * 是否Root
     */
    public static boolean isRoot() {
        // As with isEmulator, a null result is treated as false.
        Object obj = ValroVanSdk.getInstance(UnityPlayer.currentActivity).valroVanInvokeMethod(UnityPlayer.currentActivity, "isRoot", "");
        boolean rooted = false;
        if (obj != null) {
            rooted = (boolean) obj;
        }
        return rooted;
    }

    /**
     * Builds the shared failure message: result_code "-1" plus the numeric error code and the
     * message. For example, PAY with code -106 sends action_code "4", result_code "-1" and
     * error_code -106.
     */
    private static void unitySendErrorMessage(String actionCode, int errorCode, String errorMsg) {
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject();
            jsonObject.put(ACTION_CODE_KEY, actionCode);
            jsonObject.put(RET_CODE_KEY, "-1");
            jsonObject.put(ERROR_CODE_KEY, errorCode);
            jsonObject.put(ERROR_MSG_KEY, errorMsg);
            UnityPlayer.UnitySendMessage(GAME_OBJ_NAME, CALLBACK_FUNC, jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
