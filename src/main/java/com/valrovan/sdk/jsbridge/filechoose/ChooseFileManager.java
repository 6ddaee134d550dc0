/*
 * Connects a WebView's file-input requests to Android pickers. Each WebChromeClient callback
 * stores the pending ValueCallback and shows a choice dialog. A tapped option asks for a read
 * permission through PermissionHelper, then launches an image or file picker with
 * startActivityForResult. The hosting Activity must forward its onActivityResult here, where the
 * chosen Uri goes to whichever callback is pending and that callback is then cleared. Cancels,
 * permission denials and non-OK results pass null through restoreUploadMsg, so the WebView's
 * request is answered rather than left open.
 */
package com.valrovan.sdk.jsbridge.filechoose;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.Toast;

import com.valrovan.sdk.permission.PermissionHelper;
import com.valrovan.sdk.permission.PermissionRequest;

import java.util.ArrayList;

public class ChooseFileManager implements ReWebChromeClient.WebChromeClientCallBack {

    private static final String TAG = "ImageUtil";
    /**
     * Request codes passed to startActivityForResult and matched again in onActivityResult.
     */
    private static final int REQUEST_CODE_PICK_IMAGE = 0X1;
    private static final int REQUEST_CODE_TAKE_PHOTO = 0X2;
    private static final int REQUEST_CODE_PICK_FILE = 0X3;

    private static final int REQUEST_PERMISSIONS_ALBUM = 0x101;
    private static final int REQUEST_PERMISSIONS_CAMERA = 0x102;
    private static final int REQUEST_PERMISSIONS_FILE = 0x103;
    /**
     * One request code is shared by both permission requests this class makes.
     */
    private static final int REQUEST_PERMISSIONS_CODE = 0x1234;

    private Activity mActivity;
    /**
     * Pending WebView callbacks: mUploadMsg takes a single Uri and comes from
     * openFileChooserCallBack, while mUploadMsgForAndroid5 takes an array and comes from
     * openFileChooserCallBackAndroid5. Each is set to null after it has been invoked once.
     */
    private ValueCallback<Uri> mUploadMsg;
    private ValueCallback<Uri[]> mUploadMsgForAndroid5;

    private Uri imageUri;
    private Uri captureImageUri;
    private Intent mSourceIntent;
    /**
     * The launched image-pick intent is kept so ImageUtil.getPickImageUri can read the result
     * against the same intent.
     */
    private Intent pickImageIntent;

    public ChooseFileManager(Activity act) {
        this.mActivity = act;
    }

    /**
     * Asks for READ_EXTERNAL_STORAGE and, once it is granted, opens a picker for any MIME type. A
     * denial shows a toast and cancels the pending callback.
     */
    private void requestFileImage() {
        final PermissionRequest request = new PermissionRequest();
        PermissionRequest.PermissionItem permissionItem2 = new PermissionRequest.PermissionItem();
        permissionItem2.setPermission(Manifest.permission.READ_EXTERNAL_STORAGE);
        permissionItem2.setDescription("读取外部存储权限（客服上传文件功能需要使用）");
        permissionItem2.setTip("请转到“设置”以启用此应用程序的读取外部存储权限。");
        ArrayList<PermissionRequest.PermissionItem> items = new ArrayList<>();
        items.add(permissionItem2);

        request.setItems(items);
        request.setRequestCode(REQUEST_PERMISSIONS_CODE);
        PermissionHelper.getInstance().requestPermissions(mActivity, request, true, new PermissionHelper.PermissionResultListener() {
            @Override
            public void onPermissionDenied(String[] permissions, Boolean[] grantResults) {
                Toast.makeText(mActivity, "请转到“设置”以启用此应用程序的读取外部存储权限。", Toast.LENGTH_SHORT).show();
                restoreUploadMsg();
            }

            @Override
            public void onPermissionGranted() {
                try {
                    Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                    intent.setType("*/*");
                    intent.addCategory(Intent.CATEGORY_OPENABLE);
                    mActivity.startActivityForResult(intent, REQUEST_CODE_PICK_FILE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Picks the permission by API level: READ_MEDIA_IMAGES on 33 and above, where
     * READ_EXTERNAL_STORAGE no longer grants access to images, and READ_EXTERNAL_STORAGE below
     * that. It then launches the picker built by ImageUtil.choosePicture.
     */
    private void requestPickImage() {
        final PermissionRequest request = new PermissionRequest();
        ArrayList<PermissionRequest.PermissionItem> items = new ArrayList<>();
        if (Build.VERSION.SDK_INT >= 33) {
            PermissionRequest.PermissionItem permissionItem = new PermissionRequest.PermissionItem();
            permissionItem.setPermission(Manifest.permission.READ_MEDIA_IMAGES);
            permissionItem.setDescription("图片媒体文件的访问权限（客服上传图片功能需要使用）");
            permissionItem.setTip("请转到“设置”以启用此应用程序的媒体文件读取权限。");
            items.add(permissionItem);
        } else {
            PermissionRequest.PermissionItem permissionItem2 = new PermissionRequest.PermissionItem();
            permissionItem2.setPermission(Manifest.permission.READ_EXTERNAL_STORAGE);
            permissionItem2.setDescription("媒体文件的访问权限（客服上传图片功能需要使用）");
            permissionItem2.setTip("请转到“设置”以启用此应用程序的媒体文件读取权限。");
            items.add(permissionItem2);
        }
        request.setItems(items);
        request.setRequestCode(REQUEST_PERMISSIONS_CODE);
        PermissionHelper.getInstance().requestPermissions(mActivity, request, true, new PermissionHelper.PermissionResultListener() {
            @Override
            public void onPermissionDenied(String[] permissions, Boolean[] grantResults) {
                Toast.makeText(mActivity, "请转到“设置”以启用此应用程序的媒体文件读取权限。", Toast.LENGTH_SHORT).show();
                restoreUploadMsg();
            }

            @Override
            public void onPermissionGranted() {
                try {
                    // The intent is stored before launching so that onActivityResult can decode
                    // the REQUEST_CODE_PICK_IMAGE result.
                    pickImageIntent = ImageUtil.choosePicture();
                    mActivity.startActivityForResult(pickImageIntent, REQUEST_CODE_PICK_IMAGE);
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.i(TAG, e.getLocalizedMessage());
                    // If the picker cannot be started, the pending callback is cancelled so the
                    // page is not left waiting.
                    restoreUploadMsg();
                }
            }
        });
    }

    /**
     * Sends null, which WebView treats as a cancelled choice, to each pending callback and then
     * clears it. Both fields are checked because either kind of callback may be the pending one.
     */
    private void restoreUploadMsg() {
        if (mUploadMsg != null) {
            mUploadMsg.onReceiveValue(null);
            mUploadMsg = null;
        }
        if (mUploadMsgForAndroid5 != null) {
            mUploadMsgForAndroid5.onReceiveValue(null);
            mUploadMsgForAndroid5 = null;
        }
    }


    /**
     * Any result other than RESULT_OK cancels the pending callback. An OK result is routed by
     * request code, and an unknown code leaves both callbacks untouched.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode != Activity.RESULT_OK) {
            try {
                restoreUploadMsg();
            } catch (Throwable t) {
                t.printStackTrace();
            }
            return;
        }
        switch (requestCode) {
            case REQUEST_CODE_PICK_IMAGE:
                try {
                    // When no Uri can be read from the result, a toast is shown and the callback
                    // gets null instead.
                    Uri pickImageData = ImageUtil.getPickImageUri(data, pickImageIntent);
                    if (pickImageData != null) {
                        // The array callback takes precedence when both are set, and the single
                        // Uri is wrapped in a one-element array for it.
                        if (mUploadMsgForAndroid5 != null) {
                            Uri[] uris = new Uri[1];
                            uris[0] = pickImageData;
                            Log.i(TAG, "mUploadMsgForAndroid5.onReceiveValue");
                            mUploadMsgForAndroid5.onReceiveValue(uris);
                            mUploadMsgForAndroid5 = null;
                        } else if (mUploadMsg != null) {
                            Log.i(TAG, "mUploadMsg.onReceiveValue");
                            mUploadMsg.onReceiveValue(pickImageData);
                            mUploadMsg = null;
                        }
                    } else {
                        Toast.makeText(mActivity, "Failed to get image.", Toast.LENGTH_LONG).show();
                        restoreUploadMsg();
                    }
                    break;
                } catch (Throwable t) {
                    t.printStackTrace();
                }
                break;
            // The array callback always receives captureImageUri. The single-Uri callback receives
            // data.getData() when the result carries an intent, and captureImageUri otherwise.
            case REQUEST_CODE_TAKE_PHOTO:
                try {
                    if (mUploadMsgForAndroid5 != null) {
                        Uri[] uris = new Uri[1];
                        uris[0] = captureImageUri;
                        Log.i(TAG, "mUploadMsgForAndroid5.onReceiveValue");
                        mUploadMsgForAndroid5.onReceiveValue(uris);
                        mUploadMsgForAndroid5 = null;
                    } else if (mUploadMsg != null) {
                        Log.i(TAG, "mUploadMsg.onReceiveValue");
                        if (data == null) {
                            mUploadMsg.onReceiveValue(captureImageUri);
                        } else {
                            mUploadMsg.onReceiveValue(data.getData());
                        }
                        mUploadMsg = null;
                    }
                } catch (Throwable t) {
                    t.printStackTrace();
                }
                break;
            case REQUEST_CODE_PICK_FILE:
                try {
                    // A result without an intent, or an intent without a Uri, cancels the callback
                    // instead of delivering nothing.
                    if (data == null) {
                        restoreUploadMsg();
                        return;
                    }
                    Uri uri = data.getData();
                    if (uri != null) {
                        Log.i(TAG, "Uri path: " + uri.getPath());
                        if (mUploadMsgForAndroid5 != null) {
                            Uri[] results = new Uri[1];
                            results[0] = uri;
                            Log.i(TAG, "mUploadMsgForAndroid5.onReceiveValue");
                            mUploadMsgForAndroid5.onReceiveValue(results);
                            mUploadMsgForAndroid5 = null;
                        } else if (mUploadMsg != null) {
                            Log.i(TAG, "mUploadMsg.onReceiveValue");
                            mUploadMsg.onReceiveValue(uri);
                            mUploadMsg = null;
                        }
                    } else {
                        restoreUploadMsg();
                    }
                } catch (Throwable t) {
                    t.printStackTrace();
                }
                break;
            default:
                break;
        }
    }

    /**
     * JavaScript alerts need no handling here.
     */
    @Override
    public void onJsAlert(String message) {
    }

    /**
     * Saves the single-Uri callback and offers only the file option, whatever acceptType says.
     */
    @Override
    public void openFileChooserCallBack(ValueCallback<Uri> uploadMsg, String acceptType) {
        this.mUploadMsg = uploadMsg;
        try {
            showFileOptions();
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }


    /**
     * Saves the array callback. Mode 0 is FileChooserParams.MODE_OPEN, a single file, which gets
     * the image-or-file dialog; any other mode gets the file-only dialog. Returning true tells
     * WebView that this class will invoke filePathCallback itself.
     */
    @Override
    public boolean openFileChooserCallBackAndroid5(WebView webView,
                                                   ValueCallback<Uri[]> filePathCallback,
                                                   WebChromeClient.FileChooserParams
                                                           fileChooserParams) {
        Log.i(TAG, "openFileChooserCallBackAndroid5");
        this.mUploadMsgForAndroid5 = filePathCallback;
        if (fileChooserParams.getMode() == 0) {
            showPicOptions();
        } else {
            showFileOptions();
        }
        return true;
    }

    /**
     * Shows a one-item dialog. Choosing index 0 starts the file permission flow, and dismissing
     * the dialog cancels the pending callback.
     */
    public void showFileOptions() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        builder.setOnCancelListener(new DialogOnCancelListener());
        builder.setTitle("选择");
        DialogInterface.OnClickListener btnsListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int i) {
                switch (i) {
                    case 0:
                        requestFileImage();
                        break;
                }
            }
        };
        String[] items = new String[]{"文件"};
        builder.setItems(items, btnsListener).show();
    }

    /**
     * Index 0 starts the image flow, and every other index starts the file flow.
     */
    public void showPicOptions() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        builder.setOnCancelListener(new DialogOnCancelListener());
        builder.setTitle("选择");
        DialogInterface.OnClickListener btnsListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int i) {
                switch (i) {
                    case 0:
                        requestPickImage();
                        break;
                    case 1:
                        requestFileImage();
                        break;
                    default:
                        requestFileImage();
                        break;
                }
            }
        };
        String[] items = new String[]{"图片", "文件"};
        builder.setItems(items, btnsListener).show();
    }

    /**
     * Handles a dialog dismissed by back or an outside tap by cancelling the pending callback.
     * Otherwise WebView would keep waiting on it.
     */
    private class DialogOnCancelListener implements DialogInterface.OnCancelListener {
        @Override
        public void onCancel(DialogInterface dialog) {
            restoreUploadMsg();
        }
    }
}
