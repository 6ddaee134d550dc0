/*
 * Decides whether to show a user-protocol dialog, and remembers the protocol version and URL in
 * the "protocol" SharedPreferences file. saveProtocol records a new version and flags it as
 * updated when it differs from a previously saved non-default one. showProtocolDialog reads that
 * flag and the saved version to choose between the bundled asset page, the saved remote URL, or no
 * dialog at all.
 */
package com.valrovan.sdk.logic;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.valrovan.sdk.common.DeviceState;
import com.valrovan.sdk.util.ResourceHelper;
import com.valrovan.sdk.util.SharedPrefsWrapper;
import com.valrovan.sdk.view.ProtocolDialog;

public class ProtocolManager {
    // store in sharedPreference
    private static final String KEY_UPDATE_PROTOCOL = "update_protocol";
    private static final String KEY_PROTOCOL_VERSION = "protocol_version";
    private static final String KEY_PROTOCOL_URL = "protocol_url";
    private static final String DEFAULT_PROTOCOL_URL = "file:///android_asset/protocol.html";
    private static final String DEFAULT_VERSION = "default";
    private static ProtocolManager instance;
    private ProtocolDialog dialog;

    public static synchronized ProtocolManager getInstance() {
        if (instance == null) {
            instance = new ProtocolManager();
        }
        return instance;
    }

    public boolean isProtocolUpdated(Context context) {
        // False until saveProtocol has stored an updated flag.
        return new SharedPrefsWrapper(context, "protocol").getBoolean(KEY_UPDATE_PROTOCOL, false);
    }

    public String getSavedVersion(Context context) {
        return new SharedPrefsWrapper(context, "protocol").getString(KEY_PROTOCOL_VERSION, DEFAULT_VERSION);
    }

    public String getSavedUrl(Context context) {
        return new SharedPrefsWrapper(context, "protocol").getString(KEY_PROTOCOL_URL, DEFAULT_PROTOCOL_URL);
    }

    public void saveProtocol(Context context, String version, String url) {
        SharedPrefsWrapper sharedPrefsWrapper = new SharedPrefsWrapper(context, "protocol");
        // The first save after the default never counts as an update. With "default" stored,
        // saving "2" stores false; saving "3" afterwards stores true, and saving "3" again stores
        // false.
        boolean updated = !(version.equals(getSavedVersion(context)) || DEFAULT_VERSION.equals(getSavedVersion(context)));
        sharedPrefsWrapper.putBoolean(KEY_UPDATE_PROTOCOL, updated);
        sharedPrefsWrapper.putString(KEY_PROTOCOL_VERSION, version);
        sharedPrefsWrapper.putString(KEY_PROTOCOL_URL, url);
    }

    public void showProtocolDialog(final Activity activity, String appId,
                                   String pf, final ProtocolListener listener) {
        boolean isUserProtocol = false;

        // Without manifest meta-data, metaData is null and the exception is caught, leaving
        // isUserProtocol false so the listener is told to agree at once.
        try {
            ApplicationInfo appInfo = activity.getPackageManager()
                .getApplicationInfo(activity.getPackageName(), PackageManager.GET_META_DATA);
            isUserProtocol = appInfo.metaData.getBoolean("is_user_protocol", false);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (isUserProtocol) {

            // The dialog is shown while no version has ever been saved, or after an update; a
            // saved, unchanged version skips it and calls onAgree.
            if (isProtocolUpdated(activity) || DEFAULT_VERSION.equals(getSavedVersion(activity))) {

                String url = DEFAULT_PROTOCOL_URL;
                if (isProtocolUpdated(activity)) {
                    // An updated protocol is loaded from the saved URL with appid and ad query
                    // values appended; otherwise the bundled asset page is shown.
                    url = getSavedUrl(activity) + "?appid=" + appId + "&ad=" + pf;
                }

                // The field keeps only the latest dialog; each call replaces it.
                dialog = new ProtocolDialog(activity, url,
                    ResourceHelper.getInstance().getResources().getString(ResourceHelper.getInstance().getStringId("lnsdk_agree_protocol")),
                    ResourceHelper.getInstance().getResources().getString(ResourceHelper.getInstance().getStringId("lnsdk_no_protocol")), new ProtocolDialog.OnCloseListener() {

                    @Override
                    public void onAgree() {
                        listener.onAgree();
                    }

                    @Override
                    public void onClose() {
                        listener.onClose();
                    }
                });
                dialog.show();
            } else {
                listener.onAgree();
            }
        } else {
            listener.onAgree();
        }
    }

    public interface ProtocolListener {

        void onAgree();

        void onClose();
    }
}
