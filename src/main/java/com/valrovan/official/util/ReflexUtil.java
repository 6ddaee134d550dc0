/*
 * Forwards a named event and its JSON to a report manager found by class name at run time, so this
 * module needs no compile-time link to it. getInstance builds a new wrapper around the activity on
 * each call. reportMethod looks up the manager's static getInstance(Context) and its
 * reportMethod(Activity, String, String), invokes both, and logs success or the reason for
 * failure.
 */
package com.valrovan.official.util;

import android.app.Activity;
import android.content.Context;

import java.lang.reflect.Method;

/**
 * 通过反射把事件交给融合层的上报管理（com.valrovan.sdk.logic.AssistSdkManager）；
 * 单独使用官方 SDK、没有融合层时只记录日志
 */
public class ReflexUtil {

    private static final String TAG = "ReflexUtil";
    private static final String REPORT_MANAGER = "com.valrovan.sdk.logic.AssistSdkManager";

    private Activity mActivity;

    private ReflexUtil(Activity activity) {
        mActivity = activity;
    }

    public static ReflexUtil getInstance(Activity activity) {
        return new ReflexUtil(activity);
    }

    /**
     * Calls AssistSdkManager.getInstance(activity).reportMethod(activity, name, json). Any failure
     * is logged and swallowed, so reporting never breaks the login flow.
     */
    public void reportMethod(String name, String json) {
        try {
            Class<?> managerClass = Class.forName(REPORT_MANAGER);
            Method getInstance = managerClass.getMethod("getInstance", Context.class);
            // A null target is used because getInstance is static; the activity serves as its
            // Context argument.
            Object manager = getInstance.invoke(null, mActivity);
            Method reportMethod = managerClass.getMethod("reportMethod", Activity.class, String.class, String.class);
            reportMethod.invoke(manager, mActivity, name, json);
            LogUtil.Info.i(TAG, "reportMethod " + name + " " + json);
        } catch (Exception e) {
            // Also catches ClassNotFoundException when the manager class is absent, and
            // InvocationTargetException wrapping errors thrown by the manager.
            LogUtil.Info.w(TAG, "reportMethod " + name + " not reported: " + e);
        }
    }
}
