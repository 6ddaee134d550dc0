package com.valrovan.sdk.logic;

import android.app.Activity;
import android.content.Context;

import com.valrovan.sdk.common.util.config.ConfigWrapper;
import com.valrovan.sdk.common.util.parse.StringParser;
import com.valrovan.sdk.tracecheck.TraceCheckSdk;
import com.valrovan.sdk.tracecheck.model.TraceConfig;

/**
 * Starts the trace-check tool from the settings (assets channel.properties / ln_version.properties):
 * ln_trace_enabled turns tracing on, ln_trace_float_ball sets the float-ball flag and
 * ln_trace_debug the tool's own log. All default to off ("0").
 */
public class TraceCheckManager {

    private static final String KEY_TRACE_ENABLED = "ln_trace_enabled";
    private static final String KEY_FLOAT_BALL = "ln_trace_float_ball";
    private static final String KEY_DEBUG = "ln_trace_debug";

    private TraceCheckManager() {
    }

    /**
     * Only the first call configures the tool (TraceCheckSdk ignores repeated init calls). Given an
     * Activity, it also shows the float ball, which TraceCheckSdk does only while tracing is on.
     */
    public static void init(Context context) {
        // With no context nothing is configured and no float ball is shown.
        if (context == null) {
            return;
        }
        ConfigWrapper config = ConfigWrapper.getInstance();
        // Loads the properties before any key is read; a key that is missing falls back to "0".
        config.init(context);
        TraceConfig traceConfig = new TraceConfig.Builder()
                .setContext(context.getApplicationContext())
                .setTraceEnabled(StringParser.isOn(config.get(KEY_TRACE_ENABLED, "0")))
                .setFloatBallEnabled(StringParser.isOn(config.get(KEY_FLOAT_BALL, "0")))
                .setDebugEnabled(StringParser.isOn(config.get(KEY_DEBUG, "0")))
                .build();
        TraceCheckSdk.init(traceConfig);
        // Only an Activity can host the float ball. With an application context the tool is
        // configured but no ball appears.
        if (context instanceof Activity) {
            TraceCheckSdk.showFloatBall((Activity) context);
        }
    }
}
