/*
 * Handles red-dot messages. For the "float_red_dot" action, onRedDotAction decodes the message
 * data as FloatRedDotContent and passes its show flag to RedDotManager.setRedDotVisible. Any other
 * action is ignored.
 */
package com.valrovan.sdk.notifications.dialog;

import com.valrovan.sdk.notifications.websocket.impl.GsonMessageCodec;
import com.valrovan.sdk.notifications.websocket.response.AnnounceContent;
import com.valrovan.sdk.notifications.websocket.response.FloatRedDotContent;

/**
 * 小红点处理类
 * 
 * 该类负责处理服务器推送的小红点相关消息，包括更新小红点显示状态等功能。
 * 实现了单例模式，确保小红点处理器的唯一性。
 * 
 */
public class RedDotHandler {

    /**
     * 更新小红点状态
     * 
     * @param str 小红点消息内容，包含小红点的显示状态等信息
     */
    private void updateRedDot(String str) {
        GsonMessageCodec<FloatRedDotContent> codec = GsonMessageCodec.forType(FloatRedDotContent.class);
        FloatRedDotContent floatRedDotContent = codec.deserialize(str);
        // 更新小红点状态
        RedDotManager.getInstance().setRedDotVisible(floatRedDotContent.isShow());
    }


    /**
     * 私有构造函数，实现单例模式
     */
    private RedDotHandler() {
    }
    
    /**
     * 单例实例
     */
    private static volatile RedDotHandler instance;
    
    /**
     * 获取RedDotHandler单例实例
     * 
     * @return RedDotHandler实例
     */
    public static RedDotHandler getInstance() {
        if (instance == null) {
            synchronized (RedDotHandler.class) {
                if (instance == null) {
                    instance = new RedDotHandler();
                }
            }
        }
        return instance;
    }

    /**
     * 处理收到的小红点相关消息
     * 
     * @param response 服务器响应对象，包含小红点的操作类型和数据
     */
    public void onRedDotAction(AnnounceContent response) {
        // response and its action must be non-null, because the switch on a null String throws
        // NullPointerException.
        String action = response.getAction();
        switch (action) {
            case "float_red_dot":
                // 更新小红点状态
                updateRedDot(response.getData());
                break;
            default:
                // 未知操作，忽略
                break;
        }
    }

}
