/*
 * Looks up resources of the current package by name at runtime. Each typed getter passes a
 * resource type string to getIdentifier, which asks Resources for the identifier and logs an error
 * when it is 0. The value getters then load the color, drawable or string, or return a fallback
 * when no identifier was found.
 */
package com.valrovan.sdk.common.util2;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;

public class ResourceUtil {
    private static final String TAG = "n";


    public static int getAnimId(final Context context, final String key) {
        return getIdentifier(context, key, "anim");
    }


    public static int getAttrId(final Context context, final String key) {
        return getIdentifier(context, key, "attr");
    }


    public static int getColorId(final Context context, final String key) {
        return getIdentifier(context, key, "color");
    }


    public static int getDimenId(final Context context, final String key) {
        return getIdentifier(context, key, "dimen");
    }


    public static int getDrawableId(final Context context, final String key) {
        return getIdentifier(context, key, "drawable");
    }


    public static int getColor(final Context context, final String key) {
        final Resources resource = context.getResources();
        final int id = getColorId(context, key);
        // A missing color returns 0, which equals a fully transparent black color, so callers
        // cannot tell the two apart.
        return (id != 0) ? resource.getColor(id) : 0;
    }


    public static Drawable getDrawable(final Context context, final String key) {
        final Resources resource = context.getResources();
        final int id = getDrawableId(context, key);
        return (id != 0) ? resource.getDrawable(id) : null;
    }

    private static int getIdentifier(final Context context, final String name, final String type) {
        // The name is the bare entry name, such as "icon" for type "drawable"; Resources returns 0
        // when no such resource exists in this package.
        final int id = context.getResources().getIdentifier(name, type, context.getPackageName());
        return checkResId(name, type, id);
    }

    /**
     * Only logs; the 0 is still returned, so callers must check for it before using the
     * identifier.
     */
    private static int checkResId(final String name, final String type, final int id) {
        if (id == 0) {
            LogUtils.error("", "resource " + name + ", type " + type + ", undefined.", null);
        }
        return id;
    }


    public static String getStringValue(final Context context, final String key) {
        final Resources resource = context.getResources();
        final int id = getStringId(context, key);
        // Returns null instead of throwing when the string resource is absent.
        return (id != 0) ? resource.getString(id) : null;
    }


    public static int getIdResId(final Context context, final String key) {
        return getIdentifier(context, key, "id");
    }


    public static int getLayoutId(final Context context, final String key) {
        return getIdentifier(context, key, "layout");
    }


    public static int getRawId(final Context context, final String key) {
        return getIdentifier(context, key, "raw");
    }


    public static int getStringId(final Context context, final String key) {
        return getIdentifier(context, key, "string");
    }


    public static int getStyleId(final Context context, final String key) {
        return getIdentifier(context, key, "style");
    }


}
