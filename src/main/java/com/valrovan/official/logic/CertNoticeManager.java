/*
 * Decides which real-name certification notice text to show and opens the dialog for it.
 * saveRemoteVersion stores the server's notice version in the "cert" preferences and sets an
 * update flag when that version differs from one saved earlier. showCertNotice reads that flag
 * through getIsUpdate and picks either the update text or the plain certification text from the
 * current login response. The flag it sees is whatever the latest saveRemoteVersion stored. The
 * dialog's close and agree events are passed straight to the caller's OnCloseListener.
 */
package com.valrovan.official.logic;

import android.app.Activity;
import android.content.Context;

import com.valrovan.official.activity.CertNoticeDialogActivity;
import com.valrovan.official.common.ValroVanContext;
import com.valrovan.official.util.PreferencesHelper;
import com.valrovan.official.util.ResourcesUtil;

/**
 * 实名认证通知管理类
 *
 */

public class CertNoticeManager {

    /**
     * 线程安全的懒汉单例
     */
    private static CertNoticeManager sInstance;
    public synchronized static CertNoticeManager getInstance() {
        if (sInstance == null) {
            sInstance = new CertNoticeManager();
        }
        return sInstance;
    }

    private static final String CERT_NOTICE_VERSION = "cert_notice_version";
    private static final String UPDATE_CERT = "update_cert";
    private static final String DEFAULT = "default";

    public boolean getIsUpdate(Context context){
        return new PreferencesHelper(context, "cert").getBoolean(UPDATE_CERT, false);
    }

    public String getOldVersion(Context context){
        return new PreferencesHelper(context,"cert").getString(CERT_NOTICE_VERSION, DEFAULT);
    }

    public void saveRemoteVersion(Context context, String newVersion){
        PreferencesHelper helper = new PreferencesHelper(context,"cert");
        // The flag is true only when a version was saved before and the new one differs. Stored
        // "default" (nothing saved yet) with new "3" gives false; stored "3" with new "4" gives
        // true; stored "4" with new "4" gives false. The old version is read before the next line
        // overwrites it.
        helper.setBoolean(UPDATE_CERT, !newVersion.equals(getOldVersion(context)) && !DEFAULT.equals(getOldVersion(context)));
        helper.setString(CERT_NOTICE_VERSION, newVersion);
    }

    /**
     * 显示实名认证通知对话框
     */
    public void showCertNotice(Activity activity, final OnCloseListener onCloseListener) {
        // Needs a finished login: loginResponse and its data are read without null checks.
        String real_name_cert = ValroVanContext.loginResponse.data.getReal_name_cert();

        // The dialog text comes from the update field when the flag is set, otherwise from the
        // real-name field. The protocol label is looked up through the resource id ResourcesUtil
        // returns for "lnsdk_agree_protocol".
        CertNoticeDialogActivity.showCertNoticeDialog(activity,
                getIsUpdate(activity)?ValroVanContext.loginResponse.data.getCert_update(): real_name_cert,
                ResourcesUtil.get().getResources().getString(ResourcesUtil.get().getString("lnsdk_agree_protocol")),
                "",
                new CertNoticeDialogActivity.OnCloseListener() {

                    @Override
                    public void onClose() {
                        // onCloseListener is called without a null check, so callers must pass
                        // one.
                        onCloseListener.onClose();
                    }

                    @Override
                    public void onAgree() {
                        onCloseListener.onAgree();
                    }
                });
    }

    /**
     * onClose and onAgree are forwarded one-to-one from the dialog's own listener.
     */
    public interface OnCloseListener {
        void onClose();
        void onAgree();
    }
}
