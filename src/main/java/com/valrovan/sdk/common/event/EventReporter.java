/*
 * Gates and sends analytics events through one process-wide instance. activate asks the server for
 * a status flag, stores it in ConfigCache, and keeps the permitted event names in memory. logEvent
 * checks that flag, the name list, the event name and the JSON properties before wrapping the
 * event in a one-element list and posting it. Nothing is sent until an activate callback has
 * succeeded, because the name list starts null and is only filled there.
 */
package com.valrovan.sdk.common.event;

import android.content.Context;

import com.valrovan.sdk.common.applog.network.params.EventInfoParams;
import com.valrovan.sdk.common.applog.network.response.ActivateResponse;
import com.valrovan.sdk.common.cache.ConfigCache;
import com.valrovan.sdk.common.request.ApiClient;
import com.valrovan.sdk.common.request.base.ApiResult;
import com.valrovan.sdk.common.request.base.ResultCallback;
import com.valrovan.sdk.common.util2.JsonUtils;
import com.valrovan.sdk.common.util2.LogUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class EventReporter {

    /**
     * Null until a successful activate callback; each later success replaces the whole array
     * rather than merging into it.
     */
    private String[] allowedEvents;

    public static EventReporter getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public void activate(Context context) {

        ApiClient.activate(context, new ResultCallback<ActivateResponse>() {
            @Override
            public void onResult(ApiResult<ActivateResponse> result) {
                if (result.isSucceed() && result.getData() != null) {
                    LogUtils.info("activate success:" + result.getData().getStatus());
                    // The status is stored before the event list is read, so it is kept even when
                    // getEvents returns null.
                    ConfigCache.getInstance().setInt(ConfigCache.EVENT_REPORT_ENABLED, result.getData().getStatus());
                    allowedEvents = result.getData().getEvents();
                    LogUtils.info("events:" + Arrays.toString(allowedEvents));
                } else {
                    LogUtils.info("activate failed:" + result.getMessage());
                }
            }
        });
    }

    public void logEvent(Context context, String reporter, String name, String properties) {
        if (!ConfigCache.getInstance().isEventReportEnabled()) {
            LogUtils.warn("logEvent failed, event report is closed");
            return;
        }

        // Covers calls made before activate has finished and an activate that returned no events.
        if (allowedEvents == null || allowedEvents.length == 0) {
            LogUtils.error("logEvent failed, event list is empty");
            return;
        }

        boolean found = false;
        for (String allowedEvent : allowedEvents) {
            // Exact, case-sensitive match.
            if (allowedEvent.equals(name)) {
                found = true;
                break;
            }
        }

        if (!found) {
            LogUtils.warn("logEvent failed, event is not allowed");
            return;
        }

        LogUtils.error("logEvent, name:" + name + ", properties:" + properties);

        // properties must be non-null; an empty string is rejected before JSON validation runs.
        if (properties.isEmpty() || !JsonUtils.getInstance().isValidJson(properties)) {
            LogUtils.error("logEvent failed, properties is not json string");
            return;
        }

        // Epoch milliseconds taken at send time.
        long time = System.currentTimeMillis();

        EventInfoParams eventInfo = new EventInfoParams(name, properties, time);

        // The request body is always a JSON array, here holding exactly one event per call.
        List<EventInfoParams> eventInfoList = new ArrayList<>();

        eventInfoList.add(eventInfo);

        String eventDataJson = JsonUtils.getInstance().toJson(eventInfoList);

        ApiClient.reportEvent(context, reporter, eventDataJson, new ResultCallback<String>() {
            @Override
            public void onResult(ApiResult<String> result) {
                if (result.isSucceed()) {
                    LogUtils.info("logEvent success");
                } else {
                    LogUtils.info("logEvent failed:" + result.getMessage());
                }
            }
        });
    }


    /**
     * Holder idiom: INSTANCE is built on the first getInstance call, and class initialization
     * makes that construction happen once across threads.
     */
    private static class SingletonHolder {
        private static final EventReporter INSTANCE = new EventReporter();
    }
}
