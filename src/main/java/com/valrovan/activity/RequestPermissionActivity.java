/*
 * Opens a QR scanner and passes its text result back to whoever started this activity. onCreate
 * sets up PermissionHelper, which onDestroy releases, and then starts the scan once. When both the
 * device and the app's target SDK are 23 or higher, the camera permission is requested first: on a
 * grant the scanner starts, and on a denial a dialog offers to quit or to open the app's settings.
 * onRequestPermissionsResult forwards the grant results to PermissionHelper so its callbacks can
 * fire. Any result that comes back, from the scanner or from settings, finishes this activity.
 * Only a scan that yields text sets result code 1005.
 */
package com.valrovan.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.google.zxing.ln.client.CaptureActivity;
import com.valrovan.sdk.util.PermissionHelper;
import com.valrovan.sdk.util.ResourceHelper;
import com.valrovan.sdk.view.NiceDialog;

import java.util.ArrayList;

public class RequestPermissionActivity extends Activity {
    /**
     * The request code that marks a scanner result in onActivityResult; only this code can produce
     * a result for the caller.
     */
    private static final int scanRequestCode = 10014;
    private static final int settingsRequestCode = 10015;
    /**
     * The default 23 stays when the package lookup fails, so devices on 23 or higher still take
     * the runtime-permission path.
     */
    private int targetSdkVersion = 23;
    private void requestCameraPermission(String[] permission) {
        // Only onAllGranted and onAllDenied act; onPermissionResult does nothing.
        PermissionHelper.getInstance().requestPermissionsSafely(
                permission,
                new PermissionHelper.PermissionCallback() {
                    @Override
                    public void onPermissionResult(ArrayList<String> granted, ArrayList<String> denied) {

                    }

                    @Override
                    public void onAllGranted() {
                        startActivityForResult(new Intent(RequestPermissionActivity.this, CaptureActivity.class), scanRequestCode);
                    }

                    @Override
                    public void onAllDenied() {
                        // The dialog is 60% of the screen width, and its layout and background
                        // come from resources looked up by name.
                        final NiceDialog mNiceDialog = new NiceDialog(RequestPermissionActivity.this);
                        mNiceDialog.setScreenWidthPercent(0.6f)
                                .setLayoutRes(ResourceHelper.getInstance(RequestPermissionActivity.this).getLayoutId("ln_permission_view"))
                                .setBackgroundRes(ResourceHelper.getInstance(RequestPermissionActivity.this).getDrawableId("bg_circle_view"))
                                .setCancel(false)
                                .setDialogViewListener(new NiceDialog.DialogViewListener() {
                                    @Override
                                    public void bindViewListener(final NiceDialog dialog) {
                                        TextView tvTitle = (TextView) dialog.findViewById(ResourceHelper.getInstance(RequestPermissionActivity.this).getViewId("tv_per_content"));
                                        tvTitle.setText("扫描二维码需要您开启相机权限");

                                        Button btnQuit = (Button) dialog.findViewById(ResourceHelper.getInstance(RequestPermissionActivity.this).getViewId("btn_per_quit"));
                                        btnQuit.setText("返回");
                                        btnQuit.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                dialog.dismiss();
                                                // Quitting dismisses the dialog and finishes without
                                                // setting a result.
                                                finish();
                                            }
                                        });

                                        Button btnSetting = (Button) dialog.findViewById(ResourceHelper.getInstance(RequestPermissionActivity.this).getViewId("btn_per_setting"));
                                        btnSetting.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                dialog.dismiss();
                                                Intent mIntent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                                Uri uri = Uri.parse("package:" + getApplicationInfo().packageName);
                                                mIntent.setData(uri);
                                                // When the user returns from the settings screen,
                                                // onActivityResult gets settingsRequestCode and
                                                // finishes this activity without trying the scan
                                                // again.
                                                startActivityForResult(mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK), settingsRequestCode);
                                            }
                                        });
                                    }
                                })
                                .show();
                    }
                });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(getResources().getIdentifier("ln_splash_activity", "layout", getPackageName()));
        // PermissionHelper must be initialized before startScan, because the permission request
        // goes through it.
        PermissionHelper.getInstance().initializeWithDialog(this, false);
        startScan();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        PermissionHelper.getInstance().release();
    }

    /**
     * Runs once, from onCreate. Returning from the scanner or from settings must not start another
     * scan, since onActivityResult then finishes this activity.
     */
    private void startScan() {
        try {
            PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            targetSdkVersion = packageInfo.applicationInfo.targetSdkVersion;

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Both values must be at least 23. For example, an app targeting 22 on a device running 30
        // skips the request and opens the scanner directly.
        if (targetSdkVersion >= 23 && Build.VERSION.SDK_INT >= 23) {
            requestCameraPermission(new String[] { Manifest.permission.CAMERA });
        } else{
            startActivityForResult(new Intent(this, CaptureActivity.class), scanRequestCode);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == scanRequestCode) {
            Intent resultData = new Intent();
            // A cancelled scan or one without "scan_result" leaves the activity's default result,
            // which the caller sees as cancelled.
            if (data != null) {
                String mString = data.getStringExtra("scan_result");
                if (mString != null) {
                    resultData.putExtra("scan_result", mString);
                    setResult(1005, resultData);
                }
            }
        }
        finish();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Forwarding is what makes PermissionHelper call onAllGranted or onAllDenied.
        PermissionHelper.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);

    }
}
