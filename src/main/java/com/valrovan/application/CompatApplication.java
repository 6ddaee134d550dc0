/*
 * Acts as the process Application and forwards its lifecycle to other Application objects named in
 * the manifest meta-data. While the base context is attached, it reads the class names, creates
 * each delegate reflectively and gives it the same base context. onCreate first sets up
 * configuration, tracing, LeakCanary and the device-id library, then forwards the call. onCreate,
 * configuration, low-memory and terminate calls go to the game, SDK, official and assist
 * delegates, in that order. The four delegate fields are filled once, in attachBaseContext, and
 * only read after that.
 */
package com.valrovan.application;

import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;

import com.valrovan.sdk.common.util.config.ConfigWrapper;
import com.valrovan.sdk.device.DeviceIdSdk;
import com.valrovan.sdk.logic.TraceCheckManager;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class CompatApplication extends Application {

    private static final String TAG = "ln-CompatApplication";

    /**
     * Meta-data keys whose values are fully qualified Application class names; the assist key
     * holds a comma-separated list of them.
     */
    private static final String GAME_APPLICATION_KEY = "LN_GAME_APPLICATION";
    private static final String SDK_APPLICATION_KEY = "LN_SDK_APPLICATION";
    private static final String OFFICIAL_APPLICATION_KEY = "LN_OFFICIAL_APPLICATION";
    private static final String ASSIST_APPLICATION_KEY = "LN_ASSIST_APPLICATION";

    /**
     * Each single delegate stays null when its key is absent or its class cannot be loaded or
     * created, so every dispatch checks for null first.
     */
    private Application gameApplication = null;
    private Application sdkApplication = null;
    private Application officialApplication = null;
    /**
     * Kept in the order listed in the meta-data; a class that fails to load is skipped, so
     * positions can differ from the configured list.
     */
    private List<Application> assistApplications = new ArrayList<>();

    /**
     * 通过反射加载LeakCanary进行内存泄漏检测。如果工程中没有导入LeakCanary，则没有任何影响。
     */
    private void installLeakCanary() {
        Class<?> leakCanaryClass = null;
        try {
            leakCanaryClass = Class.forName("com.squareup.leakcanary.LeakCanary");
            if (leakCanaryClass == null) {
                return;
            }
            // install is looked up as a static method taking an Application and invoked with a
            // null receiver, passing this Application.
            Method installMethod = leakCanaryClass.getDeclaredMethod("install", Application.class);
            installMethod.invoke(null, this);
            Log.i(TAG, "LeakCanary installed");
        } catch (ClassNotFoundException ignored) {
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void attachBaseContextTo(Application application, Context base) {
        try {
            // attachBaseContext is protected on ContextWrapper, so it is reached by reflection
            // with setAccessible; a failure is only printed and leaves that delegate without a
            // base context.
            Method attachMethod = ContextWrapper.class.getDeclaredMethod("attachBaseContext", Context.class);
            attachMethod.setAccessible(true);
            attachMethod.invoke(application, base);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void dispatchConfigurationChanged(Application application, Configuration newConfig) {
        application.onConfigurationChanged(newConfig);
    }

    private void dispatchCreate(Application application) {
        application.onCreate();
    }

    private void dispatchLowMemory(Application application) {
        application.onLowMemory();
    }

    private void dispatchTerminate(Application application) {
        application.onTerminate();
    }

    /**
     * Each key is tried separately, so one bad class name does not stop the others from loading;
     * delegates are built with their no-argument constructor.
     */
    private void loadApplicationMeta() {
        try {
            ApplicationInfo applicationInfo = this.getPackageManager().getApplicationInfo(this.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metadata = applicationInfo.metaData;

            if (metadata == null) {
                Log.i(TAG, "No meta data");
                return;
            }

            if (metadata.containsKey(GAME_APPLICATION_KEY)) {
                // 游戏自己的Application
                try {
                    Class appClass = Class.forName(metadata.getString(GAME_APPLICATION_KEY));
                    gameApplication = (Application) appClass.newInstance();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            if (metadata.containsKey(SDK_APPLICATION_KEY)) {
                // SDK的Application
                try {
                    Class appClass = Class.forName(metadata.getString(SDK_APPLICATION_KEY));
                    sdkApplication = (Application) appClass.newInstance();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            if (metadata.containsKey(OFFICIAL_APPLICATION_KEY)) {
                // 官方的Application
                try {
                    Class appClass = Class.forName(metadata.getString(OFFICIAL_APPLICATION_KEY));
                    officialApplication = (Application) appClass.newInstance();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            if (metadata.containsKey(ASSIST_APPLICATION_KEY)) {
                // 辅助Application列表
                String apps = metadata.getString(ASSIST_APPLICATION_KEY);
                // Entries are trimmed, so "a.B, c.D" yields two classes; an empty entry fails in
                // Class.forName and is skipped.
                String[] appKeys = apps.split(",");
                for (String appKey : appKeys) {
                    try {
                        Class appClass = Class.forName(appKey.trim());
                        assistApplications.add((Application) appClass.newInstance());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            // Logs which delegates were created as JSON, using "null" for missing ones; each
            // assist name is appended with a leading comma that substring(1) drops, so assists A
            // and B log as "A,B".
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("gameApp", gameApplication == null ? "null" : gameApplication.getClass().getSimpleName());
            jsonObject.put("sdkApp", sdkApplication == null ? "null" : sdkApplication.getClass().getSimpleName());
            jsonObject.put("officialApp", officialApplication == null ? "null" : officialApplication.getClass().getSimpleName());
            StringBuffer buffer = new StringBuffer();
            for (Application app : assistApplications) {
                buffer.append(",");
                buffer.append(app.getClass().getSimpleName());
            }
            jsonObject.put("assistApps", buffer.length() == 0 ? "" : buffer.substring(1));
            Log.i(TAG, "Application=" + jsonObject.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void attachBaseContext(Context base) {
        // super must run first because loadApplicationMeta uses getPackageManager and
        // getPackageName, which need the base context attached here.
        super.attachBaseContext(base);
        // 加载配置信息
        loadApplicationMeta();
        // Delegates get the same base context as this Application, in the same fixed order used by
        // every dispatch below.
        if (gameApplication != null) {
            attachBaseContextTo(gameApplication, base);
        }
        if (sdkApplication != null) {
            attachBaseContextTo(sdkApplication, base);
        }
        if (officialApplication != null) {
            attachBaseContextTo(officialApplication, base);
        }
        for (Application app : assistApplications) {
            attachBaseContextTo(app, base);
        }
    }

    @Override
    public Resources.Theme getTheme() {
        // Each call builds a new Theme copied from the base theme, so changes a caller makes to it
        // do not alter the theme held by super.
        Resources.Theme theme = this.getResources().newTheme();
        theme.setTo(super.getTheme());
        return theme;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (gameApplication != null) {
            dispatchConfigurationChanged(gameApplication, newConfig);
        }
        if (sdkApplication != null) {
            dispatchConfigurationChanged(sdkApplication, newConfig);
        }
        if (officialApplication != null) {
            dispatchConfigurationChanged(officialApplication, newConfig);
        }
        for (Application app : assistApplications) {
            dispatchConfigurationChanged(app, newConfig);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // These helpers are set up before any delegate's onCreate runs; the delegates were already
        // created and attached in attachBaseContext.
        ConfigWrapper.getInstance().init(this);
        TraceCheckManager.init(this);
        installLeakCanary();
        DeviceIdSdk.setDebugMode(true);
        DeviceIdSdk.initWithApplication(this);
        // Forwarded in game, SDK, official, then assist order, matching attachBaseContext.
        if (gameApplication != null) dispatchCreate(gameApplication);
        if (sdkApplication != null) dispatchCreate(sdkApplication);
        if (officialApplication != null) dispatchCreate(officialApplication);
        for (Application app : assistApplications) {
            dispatchCreate(app);
        }
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        if (gameApplication != null) dispatchLowMemory(gameApplication);
        if (sdkApplication != null) dispatchLowMemory(sdkApplication);
        if (officialApplication != null) dispatchLowMemory(officialApplication);
        for (Application app : assistApplications) {
            dispatchLowMemory(app);
        }
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        if (gameApplication != null) dispatchTerminate(gameApplication);
        if (sdkApplication != null) dispatchTerminate(sdkApplication);
        if (officialApplication != null) dispatchTerminate(officialApplication);
        for (Application app : assistApplications) {
            dispatchTerminate(app);
        }
    }

}
