/*
 * Looks up resources by name at run time. getResourceId asks Resources.getIdentifier for the name
 * under the context's package and the type string from ResourceType. Each typed getter resolves an
 * ID through getResourceId and then reads the value. An ID of 0 means bad arguments or not found;
 * the getters then return false, 0, null or "" instead of throwing, and the cause is logged
 * through Logger.error even when logging is disabled. getLayoutId returns the raw ID, so its
 * callers must handle 0 themselves.
 */
package com.valrovan.sdk.notifications.util;

import android.content.Context;
import android.graphics.drawable.Drawable;

public class ResourceUtil {

    public enum ResourceType {
        DRAWABLE("drawable"),
        STRING("string"),
        COLOR("color"),
        DIMEN("dimen"),
        INTEGER("integer"),
        BOOL("bool"),
        ID("id"),
        LAYOUT("layout");

        /**
         * typeName is the defType string that getIdentifier expects, such as "drawable".
         */
        private final String typeName;

        ResourceType(String typeName) {
            this.typeName = typeName;
        }

        public String getTypeName() {
            return typeName;
        }
    }

    /**
     * 获取布尔类型资源的值
     */
    public static boolean getBooleanRes(Context context, String resourceName) {
        int resId = ResourceUtil.getResourceId(context, ResourceType.BOOL, resourceName);
        // 校验ID有效性
        if (resId == 0) {
            // ID为0表示资源不存在，返回默认值false
            return false;
        }
        return context.getResources().getBoolean(resId);
    }

    /**
     * 获取颜色类型资源的值
     */
    public static int getColorRes(Context context, String resourceName) {
        int resId = ResourceUtil.getResourceId(context, ResourceType.COLOR, resourceName);
        // 校验ID有效性
        if (resId == 0) {
            // ID为0表示资源不存在，返回默认值0
            return 0;
        }
        return context.getResources().getColor(resId);
    }

    /**
     * 获取尺寸类型资源的像素值
     */
    public static int getDimenRes(Context context, String resourceName) {
        int resId = ResourceUtil.getResourceId(context, ResourceType.DIMEN, resourceName);
        // 校验ID有效性
        if (resId == 0) {
            // ID为0表示资源不存在，返回默认值0
            return 0;
        }
        // getDimensionPixelSize converts to whole pixels for the current density. For example,
        // 10dp at density 2.0 gives 20 px.
        return context.getResources().getDimensionPixelSize(resId);
    }

    /**
     * 获取Drawable类型资源
     */
    public static Drawable getDrawableRes(Context context, String resourceName) {
        int resId = ResourceUtil.getResourceId(context, ResourceType.DRAWABLE, resourceName);
        // 校验ID有效性
        if (resId == 0) {
            // ID为0表示资源不存在，返回null
            return null;
        }
        return context.getResources().getDrawable(resId);
    }

    /**
     * 获取整型资源的值
     */
    public static int getIntegerRes(Context context, String resourceName) {
        int resId = ResourceUtil.getResourceId(context, ResourceType.INTEGER, resourceName);
        // 校验ID有效性
        if (resId == 0) {
            // ID为0表示资源不存在，返回默认值0
            return 0;
        }
        return context.getResources().getInteger(resId);
    }

    public static int getLayoutId(Context context, String resourceName) {
        return ResourceUtil.getResourceId(context, ResourceType.LAYOUT, resourceName);
    }

    /**
     * 统一获取不同类型资源ID的通用方法
     *
     * @param context      上下文对象
     * @param resourceType 资源类型（如drawable、layout）
     * @param resourceName 资源名称
     * @return 资源ID，未找到返回0
     */
    public static int getResourceId(Context context, ResourceType resourceType, String resourceName) {
        // Bad arguments return 0 before Resources is touched, the same value as not-found, so
        // callers can only tell the two apart from the log.
        if (context == null || resourceType == null || resourceName == null || resourceName.isEmpty()) {
            Logger.error("Invalid parameters: context=" + context + ", resourceType=" + resourceType + ", resourceName=" + resourceName);
            return 0;
        }

        // The context's own package name is passed as the default package for the lookup.
        int resId = context.getResources().getIdentifier(
                resourceName,
                resourceType.getTypeName(),
                context.getPackageName()
        );

        if (resId == 0) {
            Logger.error("Resource not found: type=" + resourceType + ", name=" + resourceName);
        }

        return resId;
    }

    /**
     * 获取字符串类型资源的值
     */
    public static String getStringRes(Context context, String resourceName) {
        int id = ResourceUtil.getResourceId(context, ResourceType.STRING, resourceName);
        // A missing string maps to "", so callers cannot tell it apart from a string resource that
        // is really empty.
        if (id != 0) {
            return context.getResources().getString(id);
        }
        return "";  // 默认返回值
    }
}
