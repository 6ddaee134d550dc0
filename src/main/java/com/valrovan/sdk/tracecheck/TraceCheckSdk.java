/*
 * Collects trace events from the host app, shows each one as a toast on the last recorded
 * Activity, and saves it through a TraceInfoStore. It can also attach a float ball that opens the
 * result screen. init must run first: it stores the config, turns TraceLog on or off, and creates
 * the thread pool and the store. logEvent and showFloatBall return early while config is null. All
 * state lives in static volatile fields shared by these methods, and release tears that state down
 * and clears config.
 */
package com.valrovan.sdk.tracecheck;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import com.valrovan.sdk.tracecheck.model.LogEntry;
import com.valrovan.sdk.tracecheck.model.LogType;
import com.valrovan.sdk.tracecheck.model.TraceConfig;
import com.valrovan.sdk.tracecheck.floatball.FloatBallView;
import com.valrovan.sdk.tracecheck.store.TraceInfoStore;
import com.valrovan.sdk.tracecheck.ui.activity.LNTraceCheckResultActivity;
import com.valrovan.sdk.tracecheck.util.ResourceUtil;
import com.valrovan.sdk.tracecheck.util.TraceLog;

import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 日志追踪
 */
public class TraceCheckSdk {
    private TraceCheckSdk() {
    }

    // 线程池大小
    private static final int threadPoolSize = 5;
    // FloatBallView 悬浮球
    @SuppressLint("StaticFieldLeak") private static volatile FloatBallView floatBall;
    // 日志存储
    private static volatile TraceInfoStore logStore;
    // 线程池
    private static volatile ExecutorService executor;
    // 当前 activity
    @SuppressLint("StaticFieldLeak") private static volatile Activity currentActivity;
    // 配置对象
    @SuppressLint("StaticFieldLeak") private static volatile TraceConfig config;
    // 是否已经初始化
    private static volatile boolean initialized;

    /**
     * Work on the caller's thread is done before returning: the checks, Activity tracking and the
     * onCreate mismatch note. Toasting and storing are handed to the pool, so the caller never
     * waits on them. A null context falls back to the config's context.
     */
    public static void logEvent(Context context,LogType logType,String method, String sbString) {
        if (config == null) {
            TraceLog.error("LNTraceCheckSDK has not been initialized,config is null");
            return;
        }
        if (!config.isTraceEnabled()) return;
        Context ctx = context != null ? context : config.getContext();
        // Only an Activity context updates currentActivity; an Application context leaves the last
        // recorded Activity in place, so toasts keep going to it.
        if (ctx instanceof Activity activity) {
            // Example: Splash was recorded, and a later "onCreate" call passes GameActivity; the
            // detail then gains a line naming both classes. Any other method name, or the same
            // Activity, leaves the detail unchanged.
            if (currentActivity != null && currentActivity != activity && "onCreate".equals(method)) {
                sbString = String.format(Locale.getDefault(),"%s;\n研发 多次调用 onCreate 传入的 activity 不一致【第一次传入activity = %s , 第二次传入activity = %s】",sbString,currentActivity.getClass().getName(),activity.getClass().getName());
            }
            currentActivity = activity;
        }
        // sbString may be reassigned above, so it is not effectively final; this copy is the value
        // the lambdas capture.
        String detail = sbString;
        // 放到并发处理中
        executor.execute(() -> {
            // 有activity的 才进行log_toast
            runOnUiThread(currentActivity, () -> {
                // Read again on the UI thread because the field can change between posting and
                // running; this local shadows the static field.
                Activity currentActivity = TraceCheckSdk.currentActivity;
                if (currentActivity == null) return;
                // Each case only picks which string resource prefixes the toast; the text is
                // always prefix【method】detail.
                switch (logType) {
                    case GAME_LOG: {
                        Toast.makeText(currentActivity,String.format("%s【%s】%s", ResourceUtil.getString(currentActivity,"ln_trackcheck_string_sdk_method"),method,detail), Toast.LENGTH_SHORT).show();
                        break;
                    }
                    case SDK_LOG: {
                        Toast.makeText(currentActivity,String.format("%s【%s】%s",ResourceUtil.getString(currentActivity,"ln_trackcheck_string_sdk_interface"),method,detail), Toast.LENGTH_SHORT).show();
                        break;
                    }
                    case AF_LOG: {
                        Toast.makeText(currentActivity,String.format("%s【%s】%s",ResourceUtil.getString(currentActivity,"ln_trackcheck_string_trace_event_for_af"),method,detail), Toast.LENGTH_SHORT).show();
                        break;
                    }
                    case STAT_SDK_LOG: {
                        Toast.makeText(currentActivity,String.format("%s【%s】%s",ResourceUtil.getString(currentActivity,"ln_trackcheck_string_trace_event_for_stat_sdk"),method,detail), Toast.LENGTH_SHORT).show();
                        break;
                    }
                    default: {
                        Toast.makeText(currentActivity,String.format("%s【%s】%s",ResourceUtil.getString(currentActivity,"ln_trackcheck_string_trace_event_for_unknown_type"),method,detail), Toast.LENGTH_SHORT).show();
                        break;
                    }
                }
            });
            // The timestamp is taken on the pool thread, so it marks when the task ran, not when
            // logEvent was called. The entry's type is the enum's label, not its name.
            LogEntry logEntry = new LogEntry(logType.getLabel(), method, detail, System.currentTimeMillis());
            // A local copy, so a concurrent release that nulls logStore cannot turn the insert
            // into a null dereference after the check.
            TraceInfoStore store = logStore;
            if (store != null) {
                store.insert(logEntry);
            }
        });
    }
    /**
    * @describe 释放资源
    */
    public static void release() {
        // Resources are released in this order: float ball, store, then pool. shutdown still lets
        // queued tasks run, and those tasks read logStore through the null-checked local copy.
        if(floatBall != null) {
            floatBall.release();
            floatBall = null;
        }
        if(logStore != null) {
            logStore.close();
            logStore = null;
        }
        if(executor != null){
            executor.shutdown();
            executor = null;
        }
        currentActivity = null;
        // With config cleared, later logEvent and showFloatBall calls log an error and return.
        config = null;
    }
    /**
     * 初始化日志存储
     *
     */
    public static void initLogStore(Context context) {
        // Double-checked locking on the class lock; volatile makes the published store visible to
        // other threads. A second call with a different context keeps the first store.
        if (logStore == null) {
            synchronized (TraceCheckSdk.class) {
                if (logStore == null) {
                    logStore = new TraceInfoStore(context);
                }
            }
        }
    }

    /**
     * 初始化 TraceCheckSDK
     * @param config 配置对象
     */
    public static void init(TraceConfig config) {
        // 防止重复初始化
        if (initialized) {
            TraceLog.warn("LNTraceCheckSDK has already been initialized. Ignoring repeated init call.");
            return;
        }
        if (config == null) {
            TraceLog.error("LNTraceCheckSDK Config cannot be null");
            return;
        }
        if (config.getContext() == null) {
            TraceLog.error("LNTraceCheckSDK Context cannot be null");
            return;
        }
        // The flag is set only after all three checks pass, so a rejected config (null, or with a
        // null context) can be retried with another init call.
        initialized = true;
        TraceCheckSdk.config = config;
        TraceLog.setEnabled(config.isDebugEnabled());
        // The pool is created here, before any logEvent can pass the config check and submit work
        // to it.
        initExecutor();
        initLogStore(config.getContext());
    }

    /**
     * 初始化线程池
     */
    private static void initExecutor() {
        // Same double-checked pattern as initLogStore. The pool has threadPoolSize (5) workers, so
        // queued log tasks can run in parallel, and their toasts and inserts may finish out of
        // call order.
        if (executor == null) {
            synchronized (TraceCheckSdk.class) {
                if (executor == null) {
                    // 创建固定大小的线程池
                    executor = Executors.newFixedThreadPool(threadPoolSize);
                }
            }
        }
    }

    /**
     * 确保悬浮球只被创建一次
     *
     * @param activity 当前 Activity
     */
    private static void ensureFloatBall(Activity activity,boolean isOversea) {
        // A ball goes with its Activity, so another Activity (the game's after the splash) gets
        // its own.
        if (floatBall == null || !floatBall.isShownOn(activity)) {
            // The check is repeated under the lock so that two concurrent calls for the same
            // Activity create only one ball.
            synchronized (TraceCheckSdk.class) {
                if (floatBall == null || !floatBall.isShownOn(activity)) {
                    // The float ball is bound to the Activity passed in, and later calls with that
                    // Activity reuse it. The isOversea flag is the config's floatBallEnabled value
                    // and is passed on to the result screen.
                    floatBall = new FloatBallView(activity, () -> LNTraceCheckResultActivity.start(activity,isOversea));
                    floatBall.addFloatView();
                }
            }
        }
    }

    /**
     * 在主线程中执行给定的操作
     * @param activity 当前 Activity
     * @param action 要执行的操作
     */
    private static void runOnUiThread(Activity activity,Runnable action) {
        // With a null activity the action is dropped, not run on another thread.
        if (activity!= null) {
            activity.runOnUiThread(action);
        }
    }

    /**
     * 显示悬浮球
     *
     * 该方法会在悬浮球尚未创建时进行创建
     *
     * @param activity 当前 Activity
     */
    public static void showFloatBall(Activity activity) {
        if(config == null) {
            TraceLog.error("LNTraceCheckSDK has not been initialized,config is null");
            return;
        }
        // When tracing is off no ball is shown, whatever floatBallEnabled says.
        if (!config.isTraceEnabled()) {
            TraceLog.info("未开启跟踪日志收集,不展示悬浮球");
            return;
        }
        ensureFloatBall(activity,config.isFloatBallEnabled());
    }
}
