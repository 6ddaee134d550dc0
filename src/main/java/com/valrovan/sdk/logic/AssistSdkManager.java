/*
 * Keeps a registry of ThirdAssistPlatform objects keyed by name and forwards each lifecycle or
 * game event to every one of them. Constructing with a Context fills the registry from the
 * application's manifest meta-data; the no-argument constructor leaves it empty for setWrapper to
 * fill. Each dispatch method first logs the event through TraceCheckSdk and then walks the HashMap
 * values, so the order in which platforms are called is not defined. A runtime exception thrown by
 * one platform leaves the platforms after it in that walk uncalled. getInstance lazily creates one
 * shared instance.
 */
package com.valrovan.sdk.logic;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.valrovan.sdk.common.DeviceState;
import com.valrovan.sdk.common.ThirdAssistPlatform;
import com.valrovan.sdk.common.ThirdAssistPlatformWrapper;
import com.valrovan.sdk.tracecheck.TraceCheckSdk;
import com.valrovan.sdk.tracecheck.model.LogType;

import dalvik.system.DexFile;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import org.json.JSONObject;

public class AssistSdkManager {


    /**
     * Prefix that a meta-data key must start with to count as a platform entry; the value stored
     * under such a key is a class name.
     */
    private static final String ASSIST_PACKAGE = "ln_assist_sdk.";

    private static final String TAG = "AssistSdkManager";

    /**
     * Created on the first getInstance call and returned unchanged afterwards.
     */
    private static AssistSdkManager sInstance;

    /**
     * Keys come from each platform's getTag() or from the name given to setWrapper. A put with an
     * existing key replaces the earlier platform, so two loaded classes with the same tag leave
     * only the one loaded last.
     */
    private Map<String, ThirdAssistPlatform> mPlatforms = new HashMap<>();

    /**
     * Registry starts empty, so every dispatch method only logs until setWrapper adds entries.
     */
    public AssistSdkManager() {
    }

    public AssistSdkManager(Context context) {
        load(context);
    }


    private List<Class<?>> getAssistClasses(Context context) throws IOException {
        List<Class<?>> classes = new ArrayList<>();
        @SuppressWarnings("deprecation") DexFile dexFile = new DexFile(context.getPackageCodePath());
        for (Enumeration<String> entries = dexFile.entries(); entries.hasMoreElements(); ) {
            String className = entries.nextElement();
            if (!className.startsWith(ASSIST_PACKAGE)) {
                continue;
            }
            try {
                Class<?> aClass = Class.forName(className);
                if (ThirdAssistPlatform.class.isAssignableFrom(aClass)) {
                    classes.add(aClass);
                }
            } catch (Exception e) {
                continue;
            }
        }
        return classes;
    }

    /**
     * Logs every call, including calls that return the existing instance.
     */
    public static AssistSdkManager getInstance(Context context) {
        Log.e(TAG, "getInstance");
        // Only the first caller's Context is used for loading; the Context passed on later calls
        // is ignored.
        if (sInstance == null) {
            sInstance = new AssistSdkManager(context);
        }
        return sInstance;
    }

    // Instantiates every platform class named by a meta-data entry whose key starts with ASSIST_PACKAGE
    private void load(Context context) {
        try {
            // Without GET_META_DATA the returned ApplicationInfo carries no metaData bundle, and
            // nothing would be loaded.
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // An application with no meta-data at all leaves the registry empty without error.
            if (info.metaData == null) {
                return;
            }
            Set<String> keys = info.metaData.keySet();
            for (String key : keys) {
                if (!key.startsWith(ASSIST_PACKAGE)) {
                    continue;
                }
                // The value must be a fully qualified class name. An unknown name raises
                // ClassNotFoundException, which jumps to the catch below and ends the loop.
                // Platforms registered before that stay, and later keys are not read.
                String value = info.metaData.getString(key);
                Class<?> aClass = Class.forName(value);

                Log.e(TAG, info.metaData.getString(key));
                // A named class that does not implement ThirdAssistPlatform is skipped without a
                // log entry.
                if (ThirdAssistPlatform.class.isAssignableFrom(aClass)) {
                    // Needs an accessible no-argument constructor; otherwise the
                    // IllegalAccessException or InstantiationException ends loading in the same
                    // way as an unknown class name.
                    ThirdAssistPlatform assistPlatform = (ThirdAssistPlatform) aClass.newInstance();

                    mPlatforms.put(assistPlatform.getTag(), assistPlatform);
                }

            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        }
    }

    public boolean containsPlatform(String platform) {
        return mPlatforms.containsKey(platform);
    }

    /**
     * Returns null when no platform is registered under that name.
     */
    public ThirdAssistPlatform getPlatform(String platform) {
        return mPlatforms.get(platform);
    }

    /**
     * Every platform receives the same activity and the same Properties object.
     */
    public void init(Activity activity, final Properties properties) {
        TraceCheckSdk.logEvent(activity, LogType.STAT_SDK_LOG, "init","初始化");
        Collection<ThirdAssistPlatform> platforms = mPlatforms.values();
        for (ThirdAssistPlatform platform : platforms) {
            platform.init(activity, properties);
        }
    }

    /**
     * The call goes to every registered platform, not only to one that recognises the method name;
     * method and params are passed on as given.
     */
    public void invokeMethod(Activity activity, String method, String params) {
        TraceCheckSdk.logEvent(activity, LogType.STAT_SDK_LOG, "invokeMethod","执行第三方SDK方法-->method:" + method + ",params:" + params);
        Collection<ThirdAssistPlatform> platforms = mPlatforms.values();
        for (ThirdAssistPlatform platform : platforms) {
            platform.invokeMethod(activity, method, params);
        }
    }

    /**
     * Has no Activity parameter, so the log entry uses DeviceState.currentActivity.
     */
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        TraceCheckSdk.logEvent(DeviceState.currentActivity, LogType.STAT_SDK_LOG, "onActivityResult","");
        Collection<ThirdAssistPlatform> platforms = mPlatforms.values();
        for (ThirdAssistPlatform platform : platforms) {
            platform.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * param must be non-null: its toString() is built into the log message before any platform is
     * called.
     */
    public void onCollectData(Activity activity, final JSONObject param) {
        TraceCheckSdk.logEvent(activity, LogType.STAT_SDK_LOG, "onCollectData","收集游戏角色信息：" + param.toString());
        Collection<ThirdAssistPlatform> platforms = mPlatforms.values();
        for (ThirdAssistPlatform platform : platforms) {
            platform.onCollectData(activity, param);
        }
    }

    public void onCreate(Activity activity) {
        TraceCheckSdk.logEvent(activity, LogType.STAT_SDK_LOG, "onCreate","");
        Collection<ThirdAssistPlatform> platforms = mPlatforms.values();
        for (ThirdAssistPlatform platform : platforms) {
            platform.onCreate(activity);
        }
    }

    public void onDestroy(Activity activity) {
        TraceCheckSdk.logEvent(activity, LogType.STAT_SDK_LOG, "onDestroy","");
        Collection<ThirdAssistPlatform> platforms = mPlatforms.values();
        for (ThirdAssistPlatform platform : platforms) {
            platform.onDestroy(activity);
        }
    }

    public void onExit(Activity activity) {
        TraceCheckSdk.logEvent(activity, LogType.STAT_SDK_LOG, "onExit","退出游戏");
        Collection<ThirdAssistPlatform> platforms = mPlatforms.values();
        for (ThirdAssistPlatform platform : platforms) {
            platform.onExit(activity);
        }
    }

    /**
     * The varargs array is passed through unchanged. Arrays.toString prints a null array as
     * "null", so the log step does not throw for null.
     */
    public void onLogin(Activity activity, String... params) {
        TraceCheckSdk.logEvent(activity, LogType.STAT_SDK_LOG, "onLogin", "登录成功：" + Arrays.toString(params));
        Collection<ThirdAssistPlatform> platforms = mPlatforms.values();
        for (ThirdAssistPlatform platform : platforms) {
            platform.onLogin(activity, params);
        }
    }

    /**
     * Uses the same varargs handling as onLogin: the array goes to each platform as is.
     */
    public void onLogout(Activity activity, String... params) {
        TraceCheckSdk.logEvent(activity, LogType.STAT_SDK_LOG, "onLogout","退出账号：" + Arrays.toString(params));
        Collection<ThirdAssistPlatform> platforms = mPlatforms.values();
        for (ThirdAssistPlatform platform : platforms) {
            platform.onLogout(activity, params);
        }
    }

    /**
     * Logged against DeviceState.currentActivity because only the Intent is supplied.
     */
    public void onNewIntent(final Intent intent) {
        TraceCheckSdk.logEvent(DeviceState.currentActivity, LogType.STAT_SDK_LOG, "onNewIntent","");
        Collection<ThirdAssistPlatform> platforms = mPlatforms.values();
        for (ThirdAssistPlatform platform : platforms) {
            platform.onNewIntent(intent);
        }
    }

    public void onPause(Activity activity) {
        TraceCheckSdk.logEvent(activity, LogType.STAT_SDK_LOG, "onPause","");
        Collection<ThirdAssistPlatform> platforms = mPlatforms.values();
        for (ThirdAssistPlatform platform : platforms) {
            platform.onPause(activity);
        }
    }

    /**
     * As with onCollectData, a null param fails while building the log message, before any
     * platform sees the payment.
     */
    public void onPay(Activity activity, final JSONObject param) {
        TraceCheckSdk.logEvent(activity, LogType.STAT_SDK_LOG, "onPay","支付成功：" + param.toString());
        Collection<ThirdAssistPlatform> platforms = mPlatforms.values();
        for (ThirdAssistPlatform platform : platforms) {
            platform.onPay(activity, param);
        }
    }

    /**
     * The permission and result arrays are forwarded unchanged to every platform, and the log uses
     * DeviceState.currentActivity.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        TraceCheckSdk.logEvent(DeviceState.currentActivity, LogType.STAT_SDK_LOG,
                "onRequestPermissionsResult", "");

        Collection<ThirdAssistPlatform> platforms = mPlatforms.values();
        for (ThirdAssistPlatform platform : platforms) {
            platform.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    public void onRestart(Activity activity) {
        TraceCheckSdk.logEvent(activity, LogType.STAT_SDK_LOG, "onRestart","");
        Collection<ThirdAssistPlatform> platforms = mPlatforms.values();
        for (ThirdAssistPlatform platform : platforms) {
            platform.onRestart(activity);
        }
    }

    public void onResume(Activity activity) {
        TraceCheckSdk.logEvent(activity, LogType.STAT_SDK_LOG, "onResume","");
        Collection<ThirdAssistPlatform> platforms = mPlatforms.values();
        for (ThirdAssistPlatform platform : platforms) {
            platform.onResume(activity);
        }
    }

    public void onStart(Activity activity) {
        TraceCheckSdk.logEvent(activity, LogType.STAT_SDK_LOG, "onStart","");
        Collection<ThirdAssistPlatform> platforms = mPlatforms.values();
        for (ThirdAssistPlatform platform : platforms) {
            platform.onStart(activity);
        }
    }

    public void onStop(Activity activity) {
        TraceCheckSdk.logEvent(activity, LogType.STAT_SDK_LOG, "onStop","");
        Collection<ThirdAssistPlatform> platforms = mPlatforms.values();
        for (ThirdAssistPlatform platform : platforms) {
            platform.onStop(activity);
        }
    }

    /**
     * Forwarded to every platform with the method name and params as given; only the log message
     * differs from invokeMethod.
     */
    public void reportMethod(Activity activity, String method, String params) {
        TraceCheckSdk.logEvent(activity, LogType.STAT_SDK_LOG, "reportMethod","星河事件上报统计SDK-->method:" + method + ",params:" + params);
        Collection<ThirdAssistPlatform> platforms = mPlatforms.values();
        for (ThirdAssistPlatform platform : platforms) {
            platform.reportMethod(activity, method, params);
        }
    }

    /**
     * Stores the wrapper under the given name rather than its getTag(). Any platform already under
     * that name, including one loaded from meta-data, is replaced.
     */
    public void setWrapper(String platform, ThirdAssistPlatformWrapper wrapper) {
        mPlatforms.put(platform, wrapper);
    }
}
