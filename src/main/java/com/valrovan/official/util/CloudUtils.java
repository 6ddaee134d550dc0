package com.valrovan.official.util;

import android.app.Application;

/**
 * 云手机判断
 */
public class CloudUtils {

    /* 云手机上运行的消息服务所在的包（与 MsgManager 绑定的服务相同） */
    private static final String CLOUD_SERVICE_PACKAGE = "com.kptech.cloudservice";

    /**
     * True when the cloud-phone service package is installed on this device.
     */
    public static boolean isCloudPhone() {
        Application application = AndroidUtil.getCurApplication();
        if (application == null) {
            return false;
        }
        try {
            // Throws NameNotFoundException when the package is absent. On Android 11 and later the
            // package also looks absent unless the manifest lists it in <queries>.
            application.getPackageManager().getPackageInfo(CLOUD_SERVICE_PACKAGE, 0);
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
