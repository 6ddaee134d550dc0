package com.valrovan.sdk.tracecheck.model;

import android.content.Context;

/**
 * TraceConfig 类的用于配置跟踪功能的行为。
 * 该类通过内部的 Builder 类进行构造。
 *
 */
public class TraceConfig {

    /**
     * Every flag defaults to false, so a config built without setters disables tracing and the
     * float ball.
     */
    private boolean floatBallEnabled = false;   // 是否启用悬浮球
    private boolean traceEnabled = false;       // 是否启用跟踪日志
    private boolean debugEnabled = false;       // 是否开启调试模式
    // 必传  如果没有虚浮球则传application
    private final Context context;              // 上下文对象
    /**
     * 构造方法，通过 Builder 进行构造。
     *
     */
    private TraceConfig(Builder builder) {
        this.context = builder.context;
        this.floatBallEnabled = builder.floatBallEnabled;
        this.traceEnabled = builder.traceEnabled;
        this.debugEnabled = builder.debugEnabled;
    }
    public Context getContext() {
        return context;
    }

    public boolean isTraceEnabled() {
        return traceEnabled;
    }

    public boolean isDebugEnabled() {
        return debugEnabled;
    }
    public boolean isFloatBallEnabled() {
        return floatBallEnabled;
    }

    /**
     * 构造器类，用于构建 TraceConfig 实例。
     */
    public static class Builder {
        private boolean floatBallEnabled = false;
        private boolean traceEnabled = false;
        private boolean debugEnabled = false;
        private Context context;

        public Builder() {
        }

        /**
         * build copies the Builder's current values. Changing the Builder afterwards does not
         * affect a TraceConfig that was already built.
         */
        public TraceConfig build() {
            return new TraceConfig(this);
        }


        /**
         * 设置是否启用跟踪日志。
         *
         * @param traceEnabled 是否启用跟踪日志
         * @return 当前 Builder 实例
         */
        public Builder setTraceEnabled(boolean traceEnabled) {
            this.traceEnabled = traceEnabled;
            return this;
        }

        /**
         * 设置是否启用悬浮球。
         *
         * @param floatBallEnabled 是否启用悬浮球
         * @return 当前 Builder 实例
         */
        public Builder setFloatBallEnabled(boolean floatBallEnabled) {
            this.floatBallEnabled = floatBallEnabled;
            return this;
        }

        /**
         * 设置是否开启调试模式。
         *
         * @param debugEnabled 是否开启调试模式
         * @return 当前 Builder 实例
         */
        public Builder setDebugEnabled(boolean debugEnabled) {
            this.debugEnabled = debugEnabled;
            return this;
        }

        /**
         * 设置上下文对象。
         *
         * @param context 上下文对象
         * @return 当前 Builder 实例
         */
        public Builder setContext(Context context) {
            // No check is made here, so a null context only fails later when init is called.
            this.context = context;
            return this;
        }
    }
}
