/*
 * Turns device readings into JSON text and pushes it to Unity with UnityPlayer.UnitySendMessage,
 * always to the same object and method. Each sender puts its own action code ("1" for keyboard
 * height, "2" for signal strength) and result_code "0", so one Unity handler can tell the messages
 * apart by action_code.
 */
package com.valrovan.assist.sdk.leniuassistsdk.utils;

import com.unity3d.player.UnityPlayer;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds JSON messages and delivers them to the Unity object ValroVanAssistSdkCallback through one
 * callback method, so every message shares action_code and result_code keys.
 */
public class AssistSdkUnityUtil {

    /**
     * The object and method names must exactly match a Unity scene object and its method, or the
     * message has nowhere to go.
     */
    private static final String GAME_OBJ_NAME = "ValroVanAssistSdkCallback";

    // unity回调方法名
    private static final String CALLBACK_FUNC = "onAssistSdkMessageCallback";

    //有行为返回时定义的常量名称
    private static final String ACTION_CODE_KEY = "action_code";
    private static final String RET_CODE_KEY = "result_code";
    private static final String ERROR_CODE_KEY = "error_code";
    private static final String ERROR_MSG_KEY = "error_msg";

    /**
     * 获取SoftKeyBoard的高度
     */
    private static final String GET_SOFTKEYBOARD_HEIGHT = String.valueOf(1);
    private static final String SOFT_KEYBOARD_HEIGHT = "height";

    public static void sendKeyBoardHeight(int height) {

        try {
            JSONObject obj = new JSONObject();
            // The action code is stored as a string, but the value is a bare int; for height 840
            // the payload holds action_code "1", result_code "0" and height 840.
            obj.put(ACTION_CODE_KEY, GET_SOFTKEYBOARD_HEIGHT);
            obj.put(RET_CODE_KEY, "0");
            obj.put(SOFT_KEYBOARD_HEIGHT, height);
            // 目前不设置错误码(ERROR_CODE_KEY)和错误信息(ERROR_MSG_KEY)
            UnityPlayer.UnitySendMessage(GAME_OBJ_NAME, CALLBACK_FUNC, obj.toString());
        } catch (JSONException e) {
            // If building the JSON fails, nothing reaches Unity and only a stack trace is printed.
            e.printStackTrace();
        }

    }

    /**
     * Code "2" keeps signal messages apart from keyboard-height messages, which use "1" in the
     * same callback.
     */
    private static final String GET_SIGNAL_STRENGTH = String.valueOf(2);
    private static final String SIGNAL_STRENGTH = "signal_strength";

    /**
     * 发送信号强度
     * @param signalstrength 信号强度
     */
    public static void sendSignalStrength(int signalstrength){
        try {
            JSONObject obj = new JSONObject();
            // The message is built the same way as the keyboard one, with only the action code and
            // value key changed.
            obj.put(ACTION_CODE_KEY, GET_SIGNAL_STRENGTH);
            obj.put(RET_CODE_KEY, "0");
            obj.put(SIGNAL_STRENGTH, signalstrength);
            // 目前不设置错误码(ERROR_CODE_KEY)和错误信息(ERROR_MSG_KEY)
            UnityPlayer.UnitySendMessage(GAME_OBJ_NAME, CALLBACK_FUNC, obj.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
