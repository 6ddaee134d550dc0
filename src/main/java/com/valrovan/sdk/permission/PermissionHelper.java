/*
 * A shared helper that runs runtime permission requests for an activity. requestPermissions stores
 * the listener under the request code and reports a grant at once when every permission is already
 * held. Otherwise it either asks the system directly or posts a PermissionRequestTask to the main
 * looper, which shows a rationale dialog first. The host must forward onRequestPermissionsResult,
 * which finds the stored listener and reports a grant or the denied names. addDefaultPermissions
 * can first add entries read from the assets file permissions.json, and
 * showDocsView/dismissDocsView manage an overlay view in the activity's window.
 */
package com.valrovan.sdk.permission;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.valrovan.sdk.util.ResourceHelper;
import com.valrovan.sdk.view.NiceDialog;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PermissionHelper {
    private PermissionDocsView docsView;
    /**
     * Activity from the latest requestPermissions call. onRequestPermissionsResult uses it for the
     * never-ask-again test and skips that test once reset() has set it to null.
     */
    private Activity activity;
    private final static int PERMISSION_REQUEST_CODE=10096;
    /**
     * Maps request code to listener. Entries are never removed, so a reused code replaces the
     * earlier listener. reset() empties it.
     */
    private HashMap<Integer,PermissionResultListener> pendingListeners=new HashMap<>();
    private static PermissionHelper instance;
    private static final String TAG = "a";
    /**
     * Rationale dialog last built by showRationaleDialog. Its button handlers dismiss it through
     * this field, not through the dialog they were bound with.
     */
    private NiceDialog dialog;

    /**
     * parse a JSON array of strings
     * @return the parsed list, or null if parsing fails
     */
    private List<String> parseStringList(String permission){
        List<String> permissions=null;
        try {
            permissions=new Gson().fromJson(permission, new TypeToken<List<String>>() {}.getType());
        }catch (Exception e){
            e.printStackTrace();
        }
        return permissions;
    }
    /**
     * Creates the instance on the first call. Every later caller shares its listener map,
     * activity, dialog and overlay fields.
     */
    public static PermissionHelper getInstance(){
        if(instance==null){
            instance=new PermissionHelper();
        }
        return instance;
    }
    public static boolean hasPermission(Context context, String permission){
        // Below API 23, runtime permissions are granted at install, so the check returns true
        // there without asking.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Reads and parses permissions.json on a new thread. Because the call is in the finally block,
     * the listener is called even when opening or parsing throws, and then it gets the empty list
     * created first. The listener runs on that background thread, not on the UI thread.
     */
    private void loadPermissionsAsync(final Activity activity ,final PermissionListLoadListener listener){
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<String> permissions=new ArrayList<>();
                try {
                   String permissionDatas=readStreamAsString(activity.getResources().getAssets().open("permissions.json"),"UTF-8");
                    permissions=new Gson().fromJson(permissionDatas, new TypeToken<List<String>>() {}.getType());
                }catch (Exception e){
                    e.printStackTrace();
                }finally {
                    listener.onPermissionsLoaded(permissions);
                }
            }
        }).start();

    }
    /**
     * Lists the description of each item as an indented bullet line under a fixed heading. It
     * shows this in a non-cancelable NiceDialog at 60% of the screen width. Both buttons dismiss
     * the dialog before calling cancel or onConfirm on the listener.
     */
    final void showRationaleDialog(Activity activity,PermissionRequest request,PermissionDialogListener listener){
        StringBuilder builder=new StringBuilder();
        builder.append("您需要允许我们访问以下权限：\r\n");
        for (PermissionRequest.PermissionItem item : request.getItems()) {
           // Items with a null or empty description get no line, so the dialog can list fewer
           // entries than there are requested permissions.
           if(item.getDescription()!=null&&!"".equals(item.getDescription())){
               builder.append("\t\t·\t");
               builder.append(item.getDescription());
               builder.append("\r\n");
           }
        }
        dialog=new NiceDialog(activity)
                .setScreenWidthPercent(0.6f)
                .setLayoutRes(ResourceHelper.getInstance(activity).getLayoutId("ln_permission_docs_dialog"))
                .setBackgroundRes(ResourceHelper.getInstance(activity).getDrawableId("bg_circle_view"))
                .setCancel(false)
                .setDialogViewListener(new NiceDialog.DialogViewListener() {
                    @Override
                    public void bindViewListener(final NiceDialog dialog) {
                        TextView docsTV = (TextView) dialog.findViewById(ResourceHelper.getInstance(activity).getViewId("tv_permission_docs"));
                        docsTV.setText(builder.toString());
                        Button cancel = (Button) dialog.findViewById(ResourceHelper.getInstance(activity).getViewId("btn_permission_docs_cancel"));
                        cancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if(PermissionHelper.this.dialog!=null){
                                    PermissionHelper.this.dialog.dismiss();
                                }
                                listener.cancel();
                            }
                        });
                        Button submit = (Button) dialog.findViewById(ResourceHelper.getInstance(activity).getViewId("btn_permission_docs_confirm"));
                        submit.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if(PermissionHelper.this.dialog!=null){
                                    PermissionHelper.this.dialog.dismiss();
                                }
                                listener.onConfirm();
                            }
                        });
                    }
                });
        if(dialog!=null){
            dialog.show();
        }
    }
    /**
     * show the dialog of permission when a rationale should be shown
     */
    public void showRationaleAlert(Activity activity, final String permission, String title, String message, DialogInterface.OnClickListener ok){
        // Shows nothing unless the system reports that a rationale is due, which needs API 23 or
        // higher and an earlier denial. The negative button has no handler and only closes the
        // dialog.
        if (shouldShowRationale(activity, permission)) {
            new AlertDialog.Builder(activity)
            .setTitle(title)
            .setMessage(message)
            .setPositiveButton("确定", ok)
            .setNegativeButton("取消", null)
            .create()
            .show();
        }
    }


    /**
     * Clears state, including the listener map, which is left empty for the next request.
     */
    public void reset(){
        this.docsView=null;
        this.dialog=null;
        this.activity=null;
        this.pendingListeners=new HashMap<>();
    }
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults){
        // A result code with no registered listener, such as one from another request in the
        // activity, is ignored.
        if (!pendingListeners.containsKey(requestCode)){
            return;
        }
        PermissionHelper.PermissionResultListener currentListener = pendingListeners.get(requestCode);
        boolean allGranted = true;
        // An empty grantResults array leaves allGranted true, so that case takes the granted
        // branch.
        for (int result : grantResults) {
            allGranted = allGranted && (result == PackageManager.PERMISSION_GRANTED);
        }
        if (!allGranted) {
            List<String> deniedPermissions = new ArrayList<>();
            List<Boolean> neverAskAgain = new ArrayList<>();
            // neverAskAgain gets one entry for every requested permission, granted ones included.
            // deniedPermissions gets only the denied ones, so positions in the two arrays differ
            // whenever some permissions are granted. With no activity, neverAskAgain stays empty.
            for (int index = 0; index < permissions.length; ++index) {
                String permission = permissions[index];
                if(this.activity!=null){
                    // After a denial, a false rationale answer marks the permission as not to be
                    // asked again. For example, CAMERA denied with never-ask-again checked gives
                    // shouldShowRationale false, so true is added here.
                    neverAskAgain.add(!shouldShowRationale(this.activity, permission));
                }
                if (grantResults[index] != PackageManager.PERMISSION_GRANTED) {
                    deniedPermissions.add(permission);
                }
            }
            if(currentListener!=null)
            currentListener.onPermissionDenied(deniedPermissions.toArray(new String[deniedPermissions.size()]),neverAskAgain.toArray(new Boolean[neverAskAgain.size()]));
        } else {
            if(currentListener!=null)
            currentListener.onPermissionGranted();
        }
    }
    /**
     * Reads permissions.json synchronously on the calling thread and matches by substring. A query
     * of android.permission.CAMERA therefore matches the entry android.permission.CAMERA:Camera.
     * Returns false when no entry contains the name or no list is parsed.
     */
    public boolean isPermissionDeclared(Activity activity, String permission){
        String permissionDatas="";
        try {
            permissionDatas=readStreamAsString(activity.getResources().getAssets().open("permissions.json"),"UTF-8");
        } catch ( Exception e ) {
            e.printStackTrace();
        }
        List<String> permissions=parseStringList(permissionDatas);
        if(permissions!=null){
            for (String data : permissions) {
                if(data!=null&&permission!=null)
                if(data.contains(permission)){
                    return true;
                }
            }
        }
        return false;
    }
    /**
     * read the input stream as string, joining lines with "\r\n"
     * @return String
     */
    public  String readStreamAsString(InputStream input
            , String charsetName) {
        StringBuilder sb = new StringBuilder();
        BufferedReader reader = null;
        String line = null;
        try {
            reader = new BufferedReader(new InputStreamReader(input
                    , charsetName));
            while ((line = reader.readLine()) != null) {
                // The separator goes before a line only when the builder is not empty. Lines a and
                // b give a\r\nb with no trailing separator, and leading empty lines add nothing.
                if (!"".equals(sb.toString())) {
                    sb.append("\r\n");
                }
                sb.append(line);
            }
        } catch (IOException e) {
            throw new RuntimeException("IOException occurred. ", e);
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    throw new RuntimeException("IOException occurred. ", e);
                }
            }
        }
        return sb.toString();
    }
    /**
     * Removes the overlay through the window manager of the activity it was built with. Failures,
     * such as a view no longer attached, are printed and swallowed.
     */
    public void dismissDocsView(){
        try {
            if(docsView!=null){
                docsView.getActivity().getWindowManager().removeView(docsView);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Registers the listener first. It then reports a grant synchronously when the request is
     * empty or every permission is already held. Otherwise it asks the system directly, or, with
     * isShowDocsDialog, posts a task that shows the rationale dialog and asks only on confirm.
     */
    public void requestPermissions(final Activity activity, final PermissionRequest permissionRequest, final boolean isShowDocsDialog, final PermissionResultListener listener){
        Log.d(TAG,"requestPermissions:"+permissionRequest.getItems().toString());
        Log.d(TAG,"isShowDocsDialog:"+isShowDocsDialog+",");
        this.activity=activity;
        final List<String> permissions=new ArrayList<>();
        int requestCode = permissionRequest.getRequestCode();
        pendingListeners.put(requestCode,listener);
        for (PermissionRequest.PermissionItem item : permissionRequest.getItems()) {
            permissions.add(item.getPermission());
        }

        if (permissions.isEmpty()) {
            listener.onPermissionGranted();
            return;
        }
        boolean hasPermissions=true;
        for (String permission : permissions) {
            // ANDs the result over all permissions. With CAMERA held and RECORD_AUDIO not,
            // hasPermissions ends false and the request goes on.
            hasPermissions=(hasPermissions&&PermissionHelper.hasPermission(activity, permission));
        }
        if (hasPermissions) {
            listener.onPermissionGranted();
            return;
        }
       if(!isShowDocsDialog){
           ActivityCompat.requestPermissions(activity, permissions.toArray(new String[]{}), requestCode);
           return;
       }
        // Posting to the main looper keeps dialog creation on the UI thread, even when this method
        // runs on the background thread of loadPermissionsAsync.
        Handler mainHandler = new Handler(Looper.getMainLooper());
        PermissionRequestTask permissionTask = new PermissionRequestTask(this, activity, permissionRequest, permissions, requestCode, listener);
        mainHandler.post(permissionTask);

    }
    /**
     * With addDefaults, appends every entry of permissions.json to the request's items and then
     * calls requestPermissions from the loader thread. Otherwise it requests at once on the
     * caller's thread.
     */
    public void addDefaultPermissions(final Activity activity,final PermissionRequest permissionRequest,final boolean addDefaults,final boolean isShowDocsDialog,final PermissionResultListener listener){
        Log.d(TAG,"addDefaultPermissions:"+addDefaults);
        if(addDefaults){
            loadPermissionsAsync(activity, new PermissionListLoadListener() {
                @Override
                public void onPermissionsLoaded(List<String> permissions) {
                   // each entry is "permission:description"
                   for (String permission : permissions) {
                        PermissionRequest.PermissionItem item=new PermissionRequest.PermissionItem();
                        // Entries are split on colons. android.permission.CAMERA:Camera gives the
                        // permission android.permission.CAMERA and the description Camera. Any
                        // text after a second colon is dropped.
                        item.setPermission(permission.split(":")[0]);
                        item.setDescription(permission.split(":")[1]);;
                        item.setTip("请转到“设置”以启用此应用程序的权限。");
                        permissionRequest.getItems().add(item);
                   }
                    PermissionHelper.this.requestPermissions(activity,permissionRequest, isShowDocsDialog, listener);
                }
            });
        }else {
            requestPermissions(activity,permissionRequest, isShowDocsDialog, listener);
        }

    }
    public boolean shouldShowRationale(Activity context, String permission) {
        // Always false below API 23, where there is no runtime prompt.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && ActivityCompat.shouldShowRequestPermissionRationale(context, permission);
    }
    /**
     * show the view of Permission instructions
     * @param context current activity
     */
    public void showDocsView(final Activity context, String title, String docs, PermissionDocsView.CloseListener listener){
        Log.d(TAG,"showPermissionDocsView:"+title);
        if(docsView!=null){
            dismissDocsView();
        }
        final WindowManager.LayoutParams layoutParams =new WindowManager.LayoutParams();
        layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION;
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE|WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                |WindowManager.LayoutParams.FLAG_FULLSCREEN|WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH;
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
        layoutParams.width=WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.height=WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.format= PixelFormat.RGBA_8888;
        context.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        this.docsView =new PermissionDocsView(context,title, docs, layoutParams);
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                context.getWindowManager().addView(docsView, layoutParams);
            }
        });
    }


    /**
     * Gets the outcome of a request from one of three places: directly from requestPermissions,
     * from onRequestPermissionsResult, or from the dialog's cancel button.
     */
    public interface PermissionResultListener {

        void onPermissionGranted();
        void onPermissionDenied(String[] deniedPermissions, Boolean[] neverAskAgain);

    }
   interface PermissionDialogListener {

        void onConfirm();
        void cancel();

    }
    /**
     * Called on the loader thread with the list read from permissions.json.
     */
    interface PermissionListLoadListener
    {
        void onPermissionsLoaded(List<String> permissions);
    }
}
