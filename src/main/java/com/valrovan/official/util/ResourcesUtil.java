/*
 * Lazily created singleton that resolves resource ids by name and type in this app's package
 * through Resources.getIdentifier. It can also switch those resources to the SDK's language. The
 * context is fixed on first use, so later changes to ValroVanContext.context do not reach an
 * existing instance. The typed getters differ only in the type string they pass.
 */
package com.valrovan.official.util;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import com.valrovan.official.common.ValroVanContext;

import java.util.Locale;

/**
 * 按名称查找资源 id（本应用包名下），并按 ValroVanContext.language 设置资源语言
 */
public class ResourcesUtil {

    private static ResourcesUtil sInstance;

    private Context mContext;
    private String mPackageName;

    private ResourcesUtil(Context context) {
        // Prefers the application context so the cached singleton holds no activity; falls back to
        // the given context when that is null.
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        mPackageName = mContext.getPackageName();
    }

    /**
     * The context is taken from ValroVanContext.context once init has stored it, otherwise from the
     * current Application.
     */
    public static synchronized ResourcesUtil get() {
        if (sInstance == null) {
            Context context = ValroVanContext.context != null ? ValroVanContext.context : AndroidUtil.getCurApplication();
            sInstance = new ResourcesUtil(context);
        }
        return sInstance;
    }

    public Resources getResources() {
        return mContext.getResources();
    }

    /**
     * Applies the SDK language (e.g. "en", "zh_CN" or "zh-TW") to these resources; an empty language
     * keeps the system locale.
     */
    public void setupLocale() {
        String language = ValroVanContext.language;
        if (StringUtils.isBlank(language)) {
            return;
        }
        // Splits on '_' or '-': "zh_CN" gives Locale("zh", "CN"), "en" gives Locale("en"); parts
        // beyond the second are ignored.
        String[] parts = language.trim().split("[_-]");
        Locale locale = parts.length > 1 ? new Locale(parts[0], parts[1]) : new Locale(parts[0]);
        Resources resources = getResources();
        Configuration config = resources.getConfiguration();
        config.setLocale(locale);
        // Updates these Resources in place, so later lookups through them use the new locale.
        resources.updateConfiguration(config, resources.getDisplayMetrics());
    }

    private int getIdentifier(String name, String type) {
        // Returns 0 when no resource of that name and type exists in the package.
        return getResources().getIdentifier(name, type, mPackageName);
    }

    public int getAnim(String name) {
        return getIdentifier(name, "anim");
    }

    public int getColor(String name) {
        return getIdentifier(name, "color");
    }

    public int getDrawable(String name) {
        return getIdentifier(name, "drawable");
    }

    public int getId(String name) {
        return getIdentifier(name, "id");
    }

    public int getLayout(String name) {
        return getIdentifier(name, "layout");
    }

    public int getRaw(String name) {
        return getIdentifier(name, "raw");
    }

    public int getString(String name) {
        return getIdentifier(name, "string");
    }

    public int getStyle(String name) {
        return getIdentifier(name, "style");
    }
}
