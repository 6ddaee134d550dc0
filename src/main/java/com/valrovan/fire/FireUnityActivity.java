/*
 * Extends the Unity-hosting SDK activity with device queries and actions: cutout geometry,
 * clipboard writes, app restart, opening a crop screen, reading packaged assets, CPU name lookup
 * and foldable-device detection. onCreate fills static cutout fields from the fit callback, and
 * the Get accessors only read those fields, so they return false or 0 until a cutout has been
 * reported. onResume reads a manifest meta-data value to decide whether to push a focus-gained
 * call to the player. isFoldable ORs several separate vendor probes, and each probe returns false
 * when its hook is absent.
 */
package com.valrovan.fire;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import com.valrovan.unityplugins.ValroVanSdkUnityActivity;
import com.wcl.notchfit.NotchFit;
import com.wcl.notchfit.args.NotchProperty;
import com.wcl.notchfit.args.NotchScreenType;
import com.wcl.notchfit.core.OnNotchCallBack;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;

public class FireUnityActivity extends ValroVanSdkUnityActivity {
    protected AssetManager assetManager;
    private Context context;
    /**
     * These are static, so every instance shares them and the values last for the life of the
     * process.
     */
    public static boolean notchIsEnable;
    public static int notchWidth;
    public static int notchHeight;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.w("Unity","FireUnityActivity Start");
        // The application context is kept for the clipboard service lookup in CopyTextToClipboard.
        context = getApplicationContext();
        super.onCreate(savedInstanceState);
        // Stored so ReadApkFile can open files packaged in the APK's assets.
        assetManager = getAssets();
        NotchFit.fit(this, NotchScreenType.FULL_SCREEN, new OnNotchCallBack() {
                    @Override
                    public void onNotchReady(NotchProperty notchProperty) {
                        // The fields are written only when a cutout exists, so a no-cutout result
                        // leaves any earlier values in place rather than resetting them.
                        if(notchProperty.isNotchEnable())
                        {
                            notchIsEnable = notchProperty.isNotchEnable();
                            notchWidth = notchProperty.getNotchWidth();
                            notchHeight = notchProperty.getNotchHeight();
                        }
                    }
        });
    }

    protected void onResume() {
        Log.d("JVM", "onResume");
        super.onResume();
        try {
            // 获取 ApplicationInfo 对象
            ApplicationInfo appInfo = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);

            // 读取清单文件数据
            String myString = appInfo.metaData.getString("Region");
            Log.d("JVM", "myString:" + myString);
            // Putting the constant first means a missing Region entry just yields false. Only the
            // exact value foreign forces the Unity player to receive a focus-gained call.
            if ("foreign".equals(myString)) {
                this.mUnityPlayer.windowFocusChanged(true);
                Log.d("JVM", "windowFocusChanged");
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    public boolean GetNotchIsEnable()
    {
        return notchIsEnable;
    }

    public int GetNotchWidth()
    {
        return notchWidth;
    }

    public int GetNotchHeight()
    {
        return notchHeight;
    }

    public void RestartApp(){
        Log.d("Unity", "RestartApp");
        // The activity is finished, the package's launch intent is started with CLEAR_TOP, and
        // then the current process is killed. The next launch therefore rebuilds static state such
        // as the cutout fields.
        finish();
        Intent intent = getBaseContext().getPackageManager()
        .getLaunchIntentForPackage(getBaseContext().getPackageName());
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    public static ClipboardManager clipboard;

    public void CopyTextToClipboard(String text)
    {
        // The clipboard write is posted to the UI thread, so this method returns before the text
        // is actually copied.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                clipboard = (ClipboardManager) context.getSystemService(CLIPBOARD_SERVICE);
                // "data" is only the clip's label; the text itself goes in as plain text.
                ClipData clip = ClipData.newPlainText("data", text);
                clipboard.setPrimaryClip(clip);
            }
        });
    }

    /**
     * 裁剪图片
     * @param cut_size
     */
    public void CutPhoto(int cut_size){
        // The crop size reaches the new activity through a static field on CutPhoto, so it must be
        // set before startActivity.
        CutPhoto.cut_size = cut_size;
        Intent intent = new Intent(FireUnityActivity.this, CutPhoto.class);
        startActivity(intent);
    }



    /**
     * Drains the stream into memory in 1024-byte chunks. On an IOException it returns whatever was
     * buffered before the failure.
     */
    private byte[] readtextbytes(InputStream inputStream)
    {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] b = new byte[1024];
        int len = -1;
        try
        {
            while ((len = inputStream.read(b)) != -1) {
                bos.write(b, 0, len);
            }
            bos.close();
            inputStream.close();
        } catch (IOException io) {
        }
        return bos.toByteArray();
    }

    public byte[] ReadApkFile(String sss)
    {
        InputStream iS = null;
        try {
            // The name is a path relative to the assets folder. A missing asset logs the message
            // and returns null rather than throwing.
            iS = assetManager.open(sss);
        }
        catch (IOException e)
        {
            Log.v("unity",e.getMessage());
            return null;
        }
        return readtextbytes(iS);

    }
    public String getCPUName(){
        FileReader fr = null;
        try {
            fr = new FileReader("/proc/cpuinfo");
            BufferedReader br = new BufferedReader(fr);
            String text = "";
            String lastLine = "";
            // Only the final line of /proc/cpuinfo is kept.
            while ((text = br.readLine()) != null) {
                lastLine = text;
            }
            // Example: a last line "Hardware\t: ABC123", split on a colon plus whitespace with a
            // limit of 2, gives "ABC123". Otherwise, or when the file cannot be read,
            // Build.HARDWARE is returned.
            if(lastLine.contains("Hardware")){
                return lastLine.split(":\\s+", 2)[1];
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return Build.HARDWARE;
    }

    /**
     * oppo折叠屏
     * @return
     */
    public static boolean isOppoFold(){
        boolean isTablet = false;
        try {
            // Each reflective step (class, singleton getter, feature query) can fail on other
            // devices, and any failure ends in the catch with false.
            Class<?> cls = Class.forName("com.oplus.content.OplusFeatureConfigManager");
            Log.d("JVM", "cls:" + cls);
            Method method = cls.getMethod("getInstance");
            Object configManager = method.invoke(null);
            Log.d("JVM", "configManager:" + configManager);
            Object isTabletMethod = cls.getDeclaredMethod("hasFeature", String.class).invoke(configManager, "oplus.hardware.type.fold");
            // The instanceof check guards the cast, so a null or non-Boolean answer leaves
            // isTablet false.
            if (isTabletMethod instanceof Boolean) {
                isTablet = (Boolean) isTabletMethod;
                Log.d("JVM", "isTablet:" + isTablet);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isTablet;
    }

    /**
     * 华为折叠平板
     * @param context
     * @return
     */
    public boolean isHuaweiFold(Activity context) {
        try {
            // An exception from the feature query is caught, and the method falls through to
            // false.
            return context.getPackageManager().hasSystemFeature("com.huawei.hardware.sensor.posture");
        }catch(Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 荣耀折叠平板
     * @param context
     * @return
     */
    private boolean isHonorFold(Activity context){
        // The manufacturer check comes first, so other brands never query the package manager. One
        // listed device code matches directly; the rest rely on a system feature.
        if(!Build.MANUFACTURER.equalsIgnoreCase("HONOR")) {
            return false;
        }
        if(Build.DEVICE.equalsIgnoreCase("HNMGI")) {
            return true;
        }
        return context.getPackageManager().hasSystemFeature("com.hihonor.hardware.sensor.posture");
    }

    /**
     * vivo折叠平板
     * @return
     */
    private static boolean isVivoFold(){
        try {
            Class<?> deviceClass = Class.forName("android.util.FtDeviceInfo");
            Method getDeviceTypeMethod = deviceClass.getMethod("getDeviceType");
            Object deviceType = getDeviceTypeMethod.invoke(deviceClass);
            Log.d("JVM", "getDeviceType=" + deviceType);
            // Only the exact string "foldable" counts; any other value, or a reflective failure,
            // gives false.
            return "foldable".equals(deviceType);
        }catch (Exception e){
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 小米折叠平板
     * @return
     */
    public static boolean isXiaomiFold(){
        try {
            Class<?> classType = Class.forName("android.os.SystemProperties");
            Method getMethod = classType.getMethod("getInt", String.class, int.class);
            Object propertiesValue = getMethod.invoke(null, "persist.sys.muiltdisplay_type", 0);
            int deviceType = (int) propertiesValue;
            // The property is read with default 0, and only the value 2 counts as foldable, so an
            // absent property gives false.
            if (deviceType == 2) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public boolean isFoldable(Activity context){
        // The chain stops at the first true, so the reflective probes later in it are skipped once
        // an earlier one matches.
        return isHuaweiFold(context) || isHonorFold(context) || isOppoFold() || isVivoFold() || isXiaomiFold();
    }
}
