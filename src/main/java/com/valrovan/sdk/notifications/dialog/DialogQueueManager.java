/*
 * Serializes notification popups. Entries are queued with a priority, and the isShowing flag marks
 * that one popup is currently out. enqueueWithPriority adds an entry and tries showNext. showNext
 * picks an entry, and showDialog routes it by scene to ProtoDialog, NotificationDialogManager,
 * PictureDialog or AnimationDialog, each given dismissListener. When that listener fires, the flag
 * is cleared and showNext runs again 500 ms later on the main looper. Entries stay queued while
 * WebSocketManager has no activity.
 */
package com.valrovan.sdk.notifications.dialog;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.valrovan.sdk.notifications.connection.WebSocketManager;
import com.valrovan.sdk.notifications.util.Logger;
import com.valrovan.sdk.notifications.websocket.response.AnnounceContent;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicBoolean;

public class DialogQueueManager {
    private static final String TAG = "DialogQueueManager";

    /**
     * Created eagerly when the class loads, so getInstance needs no locking.
     */
    private static final DialogQueueManager INSTANCE = new DialogQueueManager();

    public static DialogQueueManager getInstance() {
        return INSTANCE;
    }

    private DialogQueueManager() {
    }

    /**
     * The queue is concurrent, but selection and removal also run under synchronized(this), so the
     * pick-then-remove in showNext cannot interleave with enqueue or clear.
     */
    private Queue<QueuedDialog> queue = new ConcurrentLinkedQueue<>();
    /**
     * Set when an entry is handed to showDialog. Cleared by onDialogDismissed or by the
     * no-activity branch of showDialog. While it is set, showNext does nothing.
     */
    private final AtomicBoolean isShowing = new AtomicBoolean(false);
    /**
     * Bound to the main looper, so the delayed showNext always runs on the UI thread, whichever
     * thread reported the dismiss.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    // 弹窗关闭监听器
    private final OnDismissListener dismissListener = new OnDismissListener() {
        @Override
        public void onDismiss() {
            onDialogDismissed();
        }
    };

    // 弹窗关闭监听器接口
    public interface OnDismissListener {
        void onDismiss();
    }

    // 弹窗关闭后的回调
    private void onDialogDismissed() {
        if (handler == null) {
            return;
        }
        isShowing.set(false);
        // 延迟处理下一个弹窗
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                showNext();
            }
        }, 500);
    }

    // 显示下一个弹窗（根据优先级）
    private void showNext() {
        if (isShowing.get())
            return;
        synchronized (this) {
            if (queue.isEmpty())
                return;
            // 没有可用的 Activity 时保留队列，等待下次处理
            if (WebSocketManager.getInstance().getActivity() == null) {
                Logger.error("Activity is null, keeping dialogs queued");
                return;
            }
            // 查找最高优先级的 QueuedDialog（priority 值最小）
            QueuedDialog highestPriorityDialog = null;
            // Iterates over a snapshot copy and skips entries with priority below zero. The strict
            // comparison keeps the earliest-queued entry among equal priorities. Example: a queue
            // of [A(-1), B(3), C(0), D(0)] selects C.
            for (QueuedDialog queuedDialog : new ConcurrentLinkedQueue<>(queue)) {
                // 忽略无优先等级的
                if (queuedDialog.priority < 0) {
                    continue;
                }
                if (highestPriorityDialog == null
                        || queuedDialog.priority < highestPriorityDialog.priority) {
                    highestPriorityDialog = queuedDialog;
                }
            }
            if (highestPriorityDialog != null) {
                queue.remove(highestPriorityDialog);
                isShowing.set(true);
                // 显示选中的弹窗
                showDialog(highestPriorityDialog.response);
            } else {
                // 没有带优先级的弹窗，按 FIFO 顺序
                QueuedDialog next = queue.poll();
                if (next != null) {
                    isShowing.set(true);
                    // 显示对话框
                    showDialog(next.response);
                }
            }
        }
    }

    // 内部弹窗，存储弹窗内容和优先级
    private static class QueuedDialog {
        // 弹窗内容数据
        final AnnounceContent response;
        // 弹窗优先级，值越小优先级越高
        final int priority;

        QueuedDialog(AnnounceContent response, int priority) {
            this.response = response;
            this.priority = priority;
        }

        QueuedDialog(AnnounceContent response) {
            this(response, -1);
        }
    }

    // 核心方法：根据类型显示弹窗
    private void showDialog(AnnounceContent announce) {
        // 获取当前Activity
        Activity activity = WebSocketManager.getInstance().getActivity();
        if (activity == null) {
            // With no activity, this entry is dropped; showNext then finds no activity and
            // keeps the remaining entries queued until an activity exists.
            Logger.error("Activity is null, cannot show dialog");
            isShowing.set(false);
            // 尝试处理下一个
            showNext();
            return;
        }


        // The scene selects the popup type, and the data string is passed on unparsed. Each dialog
        // class decodes it into its own content type.
        String scene = announce.getScene();
        String content = announce.getData();
        if ("proto".equals(scene)) {
            Logger.info("Native dialog.action:"+announce.getAction());
            ProtoDialog.getInstance().show(activity, announce.getAction(), content, dismissListener);
        } else if ("webview".equals(announce.getScene())) {
            Logger.info("Webview dialog.action:"+announce.getAction());
            NotificationDialogManager.getInstance().showNotificationDialog(activity, announce.getAction(), content, dismissListener);
        } else if ("picture".equals(announce.getScene())) {
            Logger.info("Picture dialog.action:"+announce.getAction());
            PictureDialog.getInstance().show(activity, content, dismissListener);
        } else if ("animation".equals(scene)) {
            Logger.info("Animation dialog");
            AnimationDialog.getInstance().show(activity, content, dismissListener);
        } else {
            Logger.error("Unknown dialog scene: " + scene);
            // An unknown scene releases the queue just as a closed popup would: the entry is
            // dropped, and the next one follows after the delay.
            onDialogDismissed();
        }
    }

    // 清空队列
    public void clear() {
        synchronized (this) {
            queue.clear();
            Logger.info("Dialog queue cleared");
        }
    }

    // 判断某类型的弹窗是否在队列中
    public boolean containsType(String scene) {
        // Matches on scene only, ignoring priority. The popup on screen is not counted, because
        // shown entries are already removed from the queue.
        if (scene == null) {
            return false;
        }
        synchronized (this) {
            for (QueuedDialog queuedDialog : queue) {
                if (scene.equals(queuedDialog.response.getScene())) {
                    return true;
                }
            }
            return false;
        }
    }

    /**
     * Counts only waiting entries, not the popup currently shown.
     */
    public int size() {
        return queue.size();
    }

    // 入队方法：不带优先级入队
    public void enqueue(AnnounceContent announce) {
        // Priority -1 marks the entry as non-prioritized, so it waits behind every entry with
        // priority 0 or more.
        enqueueWithPriority(announce, -1);
    }

    // 支持优先级的入队方法
    public void enqueueWithPriority(AnnounceContent announce, int priority) {
        // A null announce is ignored: nothing is queued and showNext is not triggered.
        if (announce == null) {
            return;
        }
        synchronized (this) {
            queue.offer(new QueuedDialog(announce, priority));
            // Runs on the caller's thread while holding the lock. showNext takes the same monitor
            // again, which works because Java monitors are reentrant.
            showNext();
        }
    }
}
