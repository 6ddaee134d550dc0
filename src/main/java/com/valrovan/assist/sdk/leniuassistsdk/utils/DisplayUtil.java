/*
 * Detects a display cutout by asking several vendor-specific system hooks and returning true if
 * any one of them reports one. Most probes reach hidden classes through reflection, so on a device
 * without them the lookup throws, the exception is swallowed and that probe gives false. One probe
 * checks a declared package-manager system feature instead. The probes share no state, and
 * hasNotch ORs them with short-circuit, so later probes run only while earlier ones return false.
 */
package com.valrovan.assist.sdk.leniuassistsdk.utils;

import android.content.Context;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class DisplayUtil {

    /**
     * 判断是否有刘海屏
     *
     * @return true 有刘海，false 无刘海
     */
    public static boolean hasNotch(Context context) {
        return hasNotchInHuawei(context) || hasNotchInVivo(context) || hasNotchInOppo(context) || hasNotchInXiaoMi();
    }

    /**
     * Description: 判断Oppo是否有刘海屏
     */
    private static boolean hasNotchInOppo(Context context) {
        return context.getPackageManager()
                .hasSystemFeature("com.oppo.feature.screen.heteromorphism");
    }

    /**
     * Description: 判断vivo是否有刘海屏
     */
    private static boolean hasNotchInVivo(Context context) {
        boolean ret = false;
        try {
            // Loaded through the context's class loader; where this class does not exist, the
            // empty catch below leaves ret false.
            Class FtFeature = context.getClassLoader().loadClass("android.util.FtFeature");
            Method get = FtFeature.getMethod("isFeatureSupport", int.class);
            // The reflective result is cast to boolean, so a null or non-Boolean return throws and
            // is caught the same way, giving false.
            ret = (boolean) get.invoke(FtFeature, 0x00000020);
        } catch (Exception e) {

        }
        return ret;
    }

    /**
     * Description: 判断华为是否有刘海屏
     */
    private static boolean hasNotchInHuawei(Context context) {
        boolean ret = false;
        try {
            ClassLoader cl = context.getClassLoader();
            Class HwNotchSizeUtil = cl.loadClass("com.huawei.android.util.HwNotchSizeUtil");
            Method get = HwNotchSizeUtil.getMethod("hasNotchInScreen");
            // A missing class or method, or a failed invoke, all end in the empty catch with ret
            // still false.
            ret = (boolean) get.invoke(HwNotchSizeUtil);
        } catch (Exception e) {

        }
        return ret;
    }

    private static boolean hasNotchInXiaoMi() {
        boolean result = false;
        try {
            // 利用反射拿到SystemProperties类
            final Class<?> systemPropertiesClass = Class.forName("android.os.SystemProperties");
            // 获取SystemProperties类里面的静态方法getInt(String key,int def)
            final Method getIntMethod = systemPropertiesClass.getMethod("getInt", String.class, int.class);
            // The property is read as an int with default 0, so an absent property gives false,
            // and only the exact value 1 counts as a cutout (2, for example, gives false).
            final int notch = (int) getIntMethod.invoke(null, "ro.miui.notch", 0);
            if(notch == 1){
                result = true;
            }else {
                result = false;
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (Exception e){
            e.printStackTrace();
        }
        return result;
    }
}
