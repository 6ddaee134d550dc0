/*
 * Reports whether the screen has a notch by asking four vendor-specific sources in turn: two
 * classes loaded by reflection, a package-manager system feature, and a system property read
 * through reflection. Each probe turns a missing API into false, so hasNotch is true only when
 * some probe answers true.
 */
package com.valrovan.sdk.agent;

import android.content.Context;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class NotchDetector {

    /**
     * 判断刘海屏
     *
     * @return boolean true表示该设备使用了刘海屏; false表示该设备没有使用刘海屏
     */
    public static boolean hasNotch(Context activity) {
        boolean ret = false;
        // The || operator short-circuits, so probes after the first true answer are never called.
        if (hasHuaweiNotch(activity) ||
                hasFtFeatureNotch(activity) ||
                hasOppoNotch(activity) ||
                hasMiuiNotch()
                ) {
            ret = true;
        }

        return ret;
    }

    /**
     * 华为手机刘海屏的判断
     *
     * @return boolean
     */
    private static boolean hasHuaweiNotch(Context activity) {
        boolean hasNotch = false;
        try {

            ClassLoader cl = activity.getClassLoader();
            Class HwNotchSizeUtil = cl.loadClass("com.huawei.android.util.HwNotchSizeUtil");
            Method get = HwNotchSizeUtil.getMethod("hasNotchInScreen");
            // For a static method, Method.invoke ignores its receiver, so passing the Class object
            // works. A missing class or method is swallowed and the result stays false.
            hasNotch = (boolean) get.invoke(HwNotchSizeUtil);
        } catch (Exception e) {

        }
        return hasNotch;
    }

    /**
     * oppo手机刘海屏的判断
     *
     * @return boolean
     */
    private static boolean hasOppoNotch(Context activity) {
        // A plain PackageManager query with no reflection, so a missing feature just returns false
        // without throwing.
        return activity.getPackageManager().hasSystemFeature("com.oppo.feature.screen.heteromorphism");
    }

    /**
     * 通过FtFeature->isFeatureSupport判断刘海屏
     */

    private static boolean hasFtFeatureNotch(Context activity) {
        boolean hasFeatureNotch = false;
        try {
            ClassLoader cl = activity.getClassLoader();
            Class FtFeatureNotch = cl.loadClass("android.util.FtFeature");
            Method method = FtFeatureNotch.getMethod("isFeatureSupport",int.class);
            hasFeatureNotch = (boolean) method.invoke(FtFeatureNotch, 0x00000020);
        }catch (Exception e){

        }
        return hasFeatureNotch;
    }

    /**
     * 小米手机刘海屏的判断
     *
     * @return boolean
     */
    private static boolean hasMiuiNotch() {
        boolean ret = false;
        try {
            Class<?> c = Class.forName("android.os.SystemProperties");
            Method get = c.getMethod("getInt", String.class, int.class);
            // getInt returns the default 0 when the property is absent, and only exactly 1 counts
            // as a notch, so a value such as 2 gives false.
            int result = (int) get.invoke(null, "ro.miui.notch", 0);
            if (result == 1) {
                ret = true;
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }

        return ret;
    }
}
