/*
 * Gives page JavaScript three native operations, each marked with ValroVanJavascriptInterface:
 * open a web dialog, open a URL, or save an image. Saving an image is the longest path. It asks
 * for storage permissions and, once they are granted, downloads the image with OkHttp on a
 * background thread. It then writes the image into MediaStore as a JPEG and shows a toast on the
 * UI thread. mActivity, set in the constructor, serves dialogs, intents and permission prompts,
 * while the gallery write goes through DeviceState.currentActivity.
 */
package com.valrovan.sdk.jsbridge.logic;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;
import android.widget.Toast;

import com.valrovan.sdk.common.DeviceState;
import com.valrovan.sdk.jsbridge.reactive.annotation.ValroVanJavascriptInterface;
import com.valrovan.sdk.logic.RebateDialogManager;
import com.valrovan.sdk.logic.WebViewDialogManager;
import com.valrovan.sdk.permission.PermissionHelper;
import com.valrovan.sdk.permission.PermissionRequest;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;

public class SdkApiAdapter {
    protected static final String TAG = "js.method";
    protected Activity mActivity;


    public SdkApiAdapter(Activity context) {
        this.mActivity = context;
    }

    private void downloadImage(final String imgUrl) {
        Log.d(TAG, "downloadImage");
        // A new thread is used because execute() is a blocking network call; a failed response or
        // any exception ends silently, so the page gets no result.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Response response = new OkHttpClient().newCall(new Request.Builder()
                            .url(imgUrl)
                            .build()
                    ).execute();
                    if (!response.isSuccessful()) {
                        return;
                    }

                    byte[] imgBytes = response.body().bytes();
                    // The gallery write and its toast use DeviceState.currentActivity, not
                    // mActivity.
                    saveImageToGallery(DeviceState.currentActivity, imgBytes);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();

    }

    private static PermissionRequest getRequestPermissionInfo() {
        // Asks for write and read external storage together, each with a description shown to the
        // user; request code 10015 tags this request for PermissionHelper.
        PermissionRequest permissionRequest = new PermissionRequest();
        ArrayList<PermissionRequest.PermissionItem> permissionItems = new ArrayList<>();
        PermissionRequest.PermissionItem permissionItem = new PermissionRequest.PermissionItem();
        permissionItem.setPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        permissionItem.setDescription("写入外部存储，用于保存vip客服二维码到本地。");
        permissionItems.add(permissionItem);

        PermissionRequest.PermissionItem permissionItem2 = new PermissionRequest.PermissionItem();
        permissionItem2.setPermission(Manifest.permission.READ_EXTERNAL_STORAGE);
        permissionItem2.setDescription("读取外部存储。");
        permissionItems.add(permissionItem2);

        permissionRequest.setItems(permissionItems);
        permissionRequest.setRequestCode(10015);
        return permissionRequest;
    }

    private void saveImageToGallery(final Activity activity, byte[] imgBytes) {
        Log.d(TAG, "saveImageToGallery");
        // The downloaded bytes are decoded and re-encoded as JPEG at quality 100, whatever format
        // the server sent.
        Bitmap image = BitmapFactory.decodeByteArray(imgBytes, 0, imgBytes.length);
        ContentResolver mContentResolver = activity.getContentResolver();
        String fileName = "ln_vip.jpg";
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.ImageColumns.DISPLAY_NAME, fileName);
        values.put(MediaStore.Images.ImageColumns.MIME_TYPE, "image/jpeg");
        // MediaStore dates are in seconds, so milliseconds are divided by 1000: 5000 ms becomes 5.
        values.put(MediaStore.Images.ImageColumns.DATE_ADDED, System.currentTimeMillis() / 1000);
        values.put(MediaStore.Images.ImageColumns.DATE_MODIFIED, System.currentTimeMillis() / 1000);
        // Every save inserts a new row with the same display name, ln_vip.jpg, rather than
        // replacing an earlier one.
        Uri uri = mContentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        try {
            OutputStream os = mContentResolver.openOutputStream(uri);
            image.compress(Bitmap.CompressFormat.JPEG, 100, os);
            os.flush();
            os.close();
            // This runs on the download thread, so the toast is posted to the UI thread.
            activity.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    Toast.makeText(activity, "二维码已保存到相册中,请使用微信扫一扫添加客服。", Toast.LENGTH_LONG).show();
                }
            });
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * h5打开h5页面
     */
    @ValroVanJavascriptInterface
    public void openCenterWebView(final String url) {
        Log.d(TAG, "openCenterWebView");
        if (mActivity != null) {
            // Dialog work is moved to the UI thread because the thread a bridge call arrives on is
            // not guaranteed.
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    RebateDialogManager.getInstance().showDialog(mActivity, url, new RebateDialogManager.DialogCallback() {
                        @Override
                        public void show() {

                        }

                        @Override
                        public void dismiss() {
                            // Nothing is done on show; when the rebate dialog closes,
                            // WebViewDialogManager rebinds to mActivity.
                            WebViewDialogManager.getInstance().rebindAdapter(mActivity);
                        }
                    });
                }
            });
        }
    }


    /**
     * 打开url
     */
    @ValroVanJavascriptInterface
    public void openUrl(String url) {
        // A VIEW intent lets the system pick a handler for the URL; if none exists, the failure is
        // logged instead of crashing.
        Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
        try {
            mActivity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Log.w(TAG, "openUrl: no activity to handle url", e);
        }
    }

    /**
     * 保存图片
     */
    @ValroVanJavascriptInterface
    public void saveImg(final String imgUrl) {
        Log.d(TAG, "saveImg:" + imgUrl);
        PermissionRequest permissionRequest = getRequestPermissionInfo();
        // 申请权限
        PermissionHelper.getInstance().requestPermissions(mActivity, permissionRequest, true,
                new PermissionHelper.PermissionResultListener() {
                    @Override
                    public void onPermissionGranted() {
                        // On grant the download starts; on denial a toast appears only when the
                        // first entry of prohibit is true.
                        downloadImage(imgUrl);
                    }

                    @Override
                    public void onPermissionDenied(String[] deniedPermissions, Boolean[] prohibit) {
                        // 给用户开启权限提示
                        if (prohibit[0]) {
                            Toast.makeText(mActivity, "您还尚未授予存储权限，无法获取专属客服二维码，您可以在【设置】-【隐私】-【权限管理】-【存储】应用列表中选择该应用并打开存储权限。"
                                    , Toast.LENGTH_LONG).show();
                        }
                    }
                });
    }
}
