/*
 * Looks up the host app's resources by type and name instead of through generated fields,
 * resolving each name against the context's own package. Each typed getter returns a fallback when
 * the name is not found (false, 0, null or an empty string), so a misspelled name yields the
 * fallback rather than an exception.
 */
package com.valrovan.sdk.tracecheck.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;

public class ResourceUtil {

    public static boolean getBool(Context ctx, String key){
        int id = getResourceId(ctx, "bool", key);
        if(id != 0){
            return ctx.getResources().getBoolean(id);
        }
        return false;
    }

    public static int getColor(Context ctx, String color){
        int id = getResourceId(ctx, "color", color);
        if(id != 0){
            // Uses the single-argument getColor, which does not take a theme.
            return ctx.getResources().getColor(id);
        }
        // A missing colour returns 0, which is fully transparent black.
        return 0;
    }

    public static int getDimensionPixelSize(Context ctx, String dimen){
        int id = getResourceId(ctx, "dimen", dimen);
        if(id != 0){
            return ctx.getResources().getDimensionPixelSize(id);
        }
        return 0;
    }

    public static Drawable getDrawable(Context ctx, String drawable){
        int id = getResourceId(ctx, "drawable", drawable);
        if(id != 0){
            return ctx.getResources().getDrawable(id);
        }
        return null;
    }

    public static int getInteger(Context ctx, String integer){
        int id = getResourceId(ctx, "integer", integer);
        if(id != 0){
            return ctx.getResources().getInteger(id);
        }
        return 0;
    }

    public static int getResourceId(Context ctx, String type, String key){
        Resources r = ctx.getResources();
        // getIdentifier returns 0 when that package has no resource of that type and name, and
        // every getter here treats 0 as not found.
        return r.getIdentifier(key, type, ctx.getPackageName());
    }

    public static String getString(Context ctx, String key){
        int id = getResourceId(ctx, "string", key);
        if(id != 0){
            return ctx.getResources().getString(id);
        }
        return "";
    }
}
