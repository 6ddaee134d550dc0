/*
 * Parses animation notification JSON, plays it through LNNotificationsAnimationActivity, and when
 * playback finishes puts the attached scene data back into DialogQueueManager before releasing the
 * queue. When the queue calls show, the listener is the queue's own dismiss listener. Each path
 * here calls it once, either after a failed parse or after the animation ends. Without that call
 * the queue would stay marked as showing.
 */
package com.valrovan.sdk.notifications.dialog;

import android.app.Activity;

import com.valrovan.sdk.notifications.activity.LNNotificationsAnimationActivity;
import com.valrovan.sdk.notifications.websocket.impl.GsonMessageCodec;
import com.valrovan.sdk.notifications.util.Logger;
import com.valrovan.sdk.notifications.websocket.response.AnimationContent;
import com.valrovan.sdk.notifications.websocket.response.AnnounceContent;

import java.util.List;

/**
 * 动画弹窗类
 * 
 * 该类解析动画通知内容并启动动画页面，页面关闭后把场景数据重新放入弹窗队列。
 * 实现了单例模式。
 * 
 */
public class AnimationDialog {
    /**
     * 获取AnimationDialog单例实例
     * 
     * @return 返回AnimationDialog的单例实例
     */
    public static AnimationDialog getInstance() {
        // Holder idiom: the JVM initializes SingletonHolder on the first call, which gives lazy,
        // thread-safe creation without explicit locks.
        return SingletonHolder.INSTANCE;
    }
    
    /**
     * 单例实例持有者
     */
    private static class SingletonHolder {
        /**
         * 单例实例
         */
        private static final AnimationDialog INSTANCE = new AnimationDialog();
    }

    public void show(Activity activity, String str, DialogQueueManager.OnDismissListener listener) {
        // 解析通知内容
        GsonMessageCodec<AnimationContent> codec = GsonMessageCodec.forType(AnimationContent.class);
        AnimationContent animationContent = codec.deserialize(str);
        if (animationContent == null || animationContent.getAnimationData() == null) {
            Logger.error("解析失败: animationContent=" + animationContent);
            // Nothing to play: the queue moves on.
            if (listener != null) {
                listener.onDismiss();
            }
            return;
        }
        List<AnimationContent.AnimationData> animationData = animationContent.getAnimationData();
        // Scene data may be null. The callback captures it and reads it only when the animation
        // finishes.
        AnnounceContent announce = animationContent.getSceneData();

        LNNotificationsAnimationActivity.show(activity, animationData, new LNNotificationsAnimationActivity.AnimationFinishCallback() {
            @Override
            public void onFinish() {
                Logger.info("## onActivityClosed="+(announce != null ? announce.getScene() : null));
                // On close, the scene data is queued again with priority 0, the highest
                // non-negative priority. A missing scene_data queues nothing.
                DialogQueueManager.getInstance().enqueueWithPriority(announce, 0);
                // 执行额外的dismiss回调
                if (listener != null) {
                    // When the queue drives this, the scene is enqueued while the queue still
                    // counts as showing, so the showNext inside enqueueWithPriority returns early.
                    // onDismiss then clears the flag, and the showNext that runs 500 ms later
                    // picks the re-queued scene unless an earlier priority-0 entry is waiting.
                    listener.onDismiss();
                }
            }
        });
    }
}
