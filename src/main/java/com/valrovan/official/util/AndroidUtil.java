/*
 * A set of static Android helpers covering bitmap downsampling, device, network and screen
 * queries, app-identity lookups, APK install, process restart or kill, and small string utilities.
 * Most methods stand alone. The only shared state is sMd5Task, the cached background MD5 of the
 * app's own package file. Several lookups go through reflection and fall back to a second route
 * when the first fails. Many swallow exceptions and return a default ("", null, 0 or false)
 * instead of throwing.
 */
package com.valrovan.official.util;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;

import com.valrovan.official.util.plugin.FileProvider;
import com.valrovan.sdk.common.util2.Base64Codec;
import com.valrovan.sdk.device.DeviceIdSdk;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Properties;
import java.util.UUID;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class AndroidUtil {
    /**
     * Codes returned by getNetWork, where 0 means no connected network.
     */
    public static final int NETWORKTYPE_2G =  4;
    public static final int NETWORKTYPE_3G = 2;
    public static final int NETWORKTYPE_INVALID = 0;
    public static final int NETWORKTYPE_WAP =  4;
    public static final int NETWORKTYPE_WIFI = 1;
    /**
     * Created by the first getSourceMd5 call and then kept for the life of the process, so later
     * calls share its single result.
     */
    private static FutureTask<String> sMd5Task = null;

    /**
     * PNG is lossless, so the quality argument has no effect. An IOException yields null, and
     * decodeSampledBitmapFromBitmap then keeps the original bitmap.
     */
    private static byte[] bitmap2Bytes(Bitmap bitmap) {
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
            byte[] bytes = baos.toByteArray();
            baos.close();
            return bytes;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * An empty array gives null without decoding, and a null array throws NullPointerException.
     */
    private static Bitmap bytes2Bimap(byte[] b) {
        if (b.length != 0) {
            return BitmapFactory.decodeByteArray(b, 0, b.length);
        }
        return null;
    }

    private static int calculateInSampleSize(BitmapFactory.Options options,
                                             int reqWidth, int reqHeight) {
        int height = options.outHeight;
        int width = options.outWidth;
        return calculateInSampleSize(width, height, reqWidth, reqHeight);
    }

    /**
     * Only when a side exceeds its request, the factor comes from the shorter side against its
     * requested size. For example, 4000x3000 with 1000x1000 requested takes the width > height
     * branch and gives round(3000/1000) = 3. If neither side exceeds its request, the factor is 1.
     */
    private static int calculateInSampleSize(int width, int height, int reqWidth,
                                             int reqHeight) {
        int inSampleSize = 1;

        if (height > reqHeight || width > reqWidth) {
            if (width > height) {
                inSampleSize = Math.round((float) height / (float) reqHeight);
            } else {
                inSampleSize = Math.round((float) width / (float) reqWidth);
            }
        }

        return inSampleSize;
    }

    /**
     * The bitmap is round-tripped through PNG bytes so that BitmapFactory can apply inSampleSize.
     * When encoding succeeds, the input bitmap is recycled, so callers must switch to the returned
     * bitmap. When encoding fails, the original is returned unchanged.
     */
    public static Bitmap decodeSampledBitmapFromBitmap(Bitmap bitmap,
                                                       int reqWidth, int reqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = calculateInSampleSize(bitmap.getWidth(), bitmap.getHeight(), reqWidth, reqHeight);
        options.inJustDecodeBounds = false;
        byte[] bytes = bitmap2Bytes(bitmap);
        if (bytes != null) {
            bitmap.recycle();
            return BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
        }
        return bitmap;
    }

    public static Bitmap decodeSampledBitmapFromFile(File file, int reqWidth,
                                                     int reqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass only fills outWidth and outHeight without allocating pixels. The second
        // pass then decodes at the sample size chosen from them.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getAbsolutePath(), options);
        options.inSampleSize = calculateInSampleSize(options, reqWidth,
                reqHeight);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(file.getAbsolutePath(), options);
    }

    /**
     * Ends the process immediately, so nothing after the call runs. restartSelf therefore sets its
     * alarm before calling this.
     */
    public static void exitApp(Context context) {
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    /**
     * Produces 16 characters: the 8-digit date followed by eight random letters. Since 97 +
     * random*26 stays below 123, each cast gives 'a' through 'z'.
     */
    public static String generateRequestId() {
        String requestId = "";

        SimpleDateFormat localSimpleDateFormat = new SimpleDateFormat(
                "yyyyMMdd");

        requestId += localSimpleDateFormat.format(new Date());

        for (int i = 0; i < 8; i++) {
            requestId += (char) (97 + Math.random() * 26.0D);
        }
        return requestId;
    }

    public static String getAndroidApiLevel(Context context) {
        return "Android_" + Build.VERSION.SDK_INT;
    }

    public static String getAndroidVersion(Context context) {
        return Build.VERSION.RELEASE;
    }

    /**
     * Returns the installed package's APK path. An empty name, or a package that is not installed,
     * gives null.
     */
    public static String getApkSource(Context context, String packageName) {
        String path = null;
        try {
            if (TextUtils.isEmpty(packageName)) {
                return null;
            } else {
                PackageManager pm = context.getPackageManager();
                ApplicationInfo info = pm.getApplicationInfo(packageName, 0);
                path = info.sourceDir;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return path;
    }
    /**
     * Calls hidden framework methods by reflection: ActivityThread.currentApplication first, then
     * AppGlobals.getInitialApplication if that yields null or fails. When both fail the result is
     * null, and getDomain then throws inside its own catch and returns "".
     */
    public static Application getCurApplication() {
        Application curApp = null;
        try {
            Class<?> activityThreadClass = Class.forName("android.app.ActivityThread");
            Method method = activityThreadClass.getDeclaredMethod("currentApplication");
            method.setAccessible(true);
            curApp = (Application) method.invoke(null);
            Log.d("report_sdk",  "curApp class1:" + curApp);
        } catch (Exception e) {
            Log.d("report_sdk",  "e:" + e.toString());
        }
        if (curApp == null) {
            try {
                Class<?> activityThreadClass = Class.forName("android.app.AppGlobals");
                Method method = activityThreadClass.getDeclaredMethod("getInitialApplication");
                method.setAccessible(true);
                curApp = (Application) method.invoke(null);
                Log.d("report_sdk",  "curApp class2:" + curApp);
            } catch (Exception e) {
                Log.d("report_sdk",  "e:" + e.toString());
            }
        }
        return curApp;
    }
    /**
     * Returns the literal string "null" when there is no telephony service or no ID. Returns ""
     * when the call throws, for example a SecurityException without phone-state permission.
     */
    public static String getDeviceId(Context paramContext) {
        String deviceId;
        String fallback = "";
        TelephonyManager telephonyManager = (TelephonyManager) paramContext.getSystemService("phone");
        if (telephonyManager == null)
            return "null";
        try {
            deviceId = telephonyManager.getDeviceId();
        } catch (Exception localException) {
            localException.printStackTrace();
            deviceId = fallback;
        }
        if (deviceId == null)
            deviceId = "null";
        return deviceId;
    }

    public static String getDeviceName(Context paramContext) {
        return Build.MANUFACTURER + " " + Build.BRAND + " " + Build.MODEL;
    }

    public static String getDeviceProduct(Context paramContext) {
        return Build.PRODUCT;
    }

    /**
     * Both asset files load into one Properties object, so a key in ln_version.properties
     * overrides the same key from channel.properties. The "domain" value must be a JSON object,
     * and the string under key is returned from it. A missing file, invalid JSON or an absent key
     * gives "".
     */
    public static String getDomain(String key) {
        String result = "";
        Properties pro = new Properties();
        try {
            InputStream in = getCurApplication().getAssets().open("channel.properties");
            pro.load(in);
            in.close();
            in = getCurApplication().getAssets().open("ln_version.properties");
            pro.load(in);
            in.close();
            String jsonString = pro.getProperty("domain", "");
            result = new JSONObject(jsonString).getString(key);
        } catch (Exception e) {e.printStackTrace();}
        return result;
    }

    public static String getIMEI(Context paramContext) {
        return DeviceIdSdk.getDeviceInfo();
    }

    public static String getIMSI(Context paramContext) {
        return DeviceIdSdk.getUserInfo();
    }

    public static String getMacAddress(Context paramContext) {
        return DeviceIdSdk.getCore();
    }

    /**
     * A connected Wi-Fi network gives NETWORKTYPE_WIFI. A mobile network gives NETWORKTYPE_WAP
     * when a default proxy host is set, and otherwise NETWORKTYPE_3G, since isFastMobileNetwork
     * returns true. Any other type, or no connection, gives NETWORKTYPE_INVALID.
     */
    public static int getNetWork(Context paramContext) {
        int networkType = NETWORKTYPE_INVALID;
        NetworkInfo networkInfo = ((ConnectivityManager) paramContext.getSystemService("connectivity")).getActiveNetworkInfo();
        if ((networkInfo != null) && (networkInfo.isConnected())) {
            String typeName = networkInfo.getTypeName();
            if (typeName.equalsIgnoreCase("WIFI")) {
                networkType = NETWORKTYPE_WIFI;
            } else if (typeName.equalsIgnoreCase("MOBILE")) {
                if (!TextUtils.isEmpty(Proxy.getDefaultHost()))
                    networkType = NETWORKTYPE_WAP;
                else if (isFastMobileNetwork(paramContext))
                    networkType = NETWORKTYPE_3G;
                else
                    networkType = NETWORKTYPE_2G;
            }
        }
        return networkType;
    }

    /**
     * Follows the same decisions as getNetWork but returns text: "wifi", "wap" or "4g". Other
     * connected types give "", and no connection gives the string "NETWORKTYPE_INVALID".
     */
    public static String getNetWorkType(Context paramContext) {
        NetworkInfo networkInfo = ((ConnectivityManager) paramContext.getSystemService("connectivity")).getActiveNetworkInfo();
        String networkType;
        if ((networkInfo != null) && (networkInfo.isConnected())) {
            networkType = networkInfo.getTypeName();
            if (networkType.equalsIgnoreCase("WIFI")) {
                networkType = "wifi";
            } else if (networkType.equalsIgnoreCase("MOBILE")) {
                if (TextUtils.isEmpty(Proxy.getDefaultHost())) {
                    if (isFastMobileNetwork(paramContext)) {
                        networkType = "4g";
                    } else {
                        networkType = "2g";
                    }
                } else {
                    networkType = "wap";
                }
            } else {
                networkType = "";
            }
        } else {
            networkType = "NETWORKTYPE_INVALID";
        }
        return networkType;
    }

    /**
     * An Activity with a window manager reports its default display's metrics. Any other context,
     * or an Activity without one, uses the resources' display metrics. getScreenPixWidth follows
     * the same fallback for width.
     */
    public static int getScreenPixHeight(Context paramContext) {
        DisplayMetrics localDisplayMetrics = new DisplayMetrics();
        int height = 0;
        if (!(paramContext instanceof Activity))
            height = paramContext.getResources().getDisplayMetrics().heightPixels;
        else {
            Activity  activity = (Activity)paramContext;
            WindowManager wm = activity.getWindowManager();
            if (wm == null) {
                height = paramContext.getResources().getDisplayMetrics().heightPixels;
            } else {
                wm.getDefaultDisplay().getMetrics(localDisplayMetrics);
                height = localDisplayMetrics.heightPixels;
            }
        }
        return height;
    }

    public static int getScreenPixWidth(Context context) {
        DisplayMetrics localDisplayMetrics = new DisplayMetrics();

        int width = 0;


        if (!(context instanceof Activity))
            width = context.getResources().getDisplayMetrics().widthPixels;
        else {
            Activity activity = (Activity) context;
            WindowManager wm = activity.getWindowManager();
            if (wm == null) {
                width = context.getResources().getDisplayMetrics().widthPixels;
            } else {
                wm.getDefaultDisplay().getMetrics(localDisplayMetrics);
                width = localDisplayMetrics.widthPixels;
            }
        }
        return width;
    }

    public static String getSerial(Context paramContext) {
        return Build.SERIAL;
    }

    /**
     * Tries three routes in turn, each only while the path is still null:
     * ApplicationInfo.sourceDir, then publicSourceDir, then getPackageCodePath(). A failing route
     * is silently skipped. The outer catch runs only when the reflective class or
     * getApplicationInfo lookup itself fails.
     */
    public static String getSourceDir(Context context) {
        String sourceDir = null;
        try {
            Class contextClass = Class.forName("android.content.Context");
            Class applicationInfoClass = Class.forName("android.content.pm.ApplicationInfo");
            Method getApplicationInfo = contextClass.getMethod("getApplicationInfo");
            getApplicationInfo.setAccessible(true);
            Object applicationInfoObj = getApplicationInfo.invoke(context);
            try {
                Field sourceDirField = applicationInfoClass.getField("sourceDir");
                sourceDirField.setAccessible(true);
                sourceDir = (String) sourceDirField.get(applicationInfoObj);
            } catch (Exception e1) {
            }

            if (sourceDir == null) {
                try {
                    Field publicSourceDirField = applicationInfoClass.getField("publicSourceDir");
                    publicSourceDirField.setAccessible(true);
                    sourceDir = (String) publicSourceDirField.get(applicationInfoObj);
                } catch (Exception e2) {
                }
            }

            if (sourceDir == null) {
                try {
                    Method getPackageCodePathMethod = contextClass.getMethod("getPackageCodePath");
                    getPackageCodePathMethod.setAccessible(true);
                    sourceDir = (String) getPackageCodePathMethod.invoke(context);
                } catch (Exception e2) {
                }
            }
        } catch (Exception e) {
            // 如果抛了异常，默认获取sourceDir
            return context.getApplicationInfo().sourceDir;
        }
        return sourceDir;
    }

    /**
     * The first call starts one background thread that hashes the file from getSourceDir, using
     * that call's context. Later calls reuse the same task, so the hash is computed once per
     * process. With paramBoolean false the method returns "" at once. With true it blocks until
     * the hash is ready, and returns "" if hashing threw.
     */
    public static String getSourceMd5(final Context context, boolean paramBoolean) {
        if (sMd5Task == null) {
            sMd5Task = new FutureTask(new Callable<String>() {
                @Override
                public String call() throws Exception {
                    return Md5Util.getMd5(new File(AndroidUtil.getSourceDir(context)));
                }
            });
            new Thread(sMd5Task).start();
        }
        String md5 = "";
        if (paramBoolean) {
            try {
                md5 = sMd5Task.get();
            } catch (Exception localException) {
            }
        }
        return md5;
    }

    /**
     * Hashes the first signing certificate's bytes with Md5Util. Returns null only when the
     * package lookup throws NameNotFoundException.
     */
    public static String getSourceSignature(Context paramContext) {
        try {
            return Md5Util.getMd5(paramContext.getPackageManager().getPackageInfo(paramContext.getPackageName(), PackageManager.GET_SIGNATURES).signatures[0].toByteArray());
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Reads the resource id of the internal status_bar_height dimension by reflection and converts
     * it to pixels. If any step fails, the result is 0.
     */
    public static int getStatusBarHeight(Context paramContext) {
        int i = 0;
        try {
            Class localClass = Class.forName("com.android.internal.R$dimen");
            Object localObject = localClass.newInstance();
            Field localField = localClass.getField("status_bar_height");
            int j = Integer.parseInt(localField.get(localObject).toString());
            i = paramContext.getResources().getDimensionPixelSize(j);
        } catch (Exception localException) {
            localException.printStackTrace();
        }
        return i;
    }

    public static String getSysversion() {
        return String.valueOf(Build.VERSION.SDK_INT);
    }

    /**
     * A UUID stored Base64-encoded under "ln_uuid" in the "deviceId" preferences is reused, or
     * else a new one is generated and stored there. A non-blank external deviceId file overrides
     * either without being written back. The result can therefore change between calls if that
     * file appears or changes.
     */
    public static String getUniqueID(Context paramContext) {
        String uuid = null;
        PreferencesHelper localPreferencesHelper = new PreferencesHelper(paramContext, "deviceId");
        String storedUuid = localPreferencesHelper.getString("ln_uuid", "");
        if (!(StringUtils.isBlank(storedUuid))) {
            uuid = Base64Codec.decodeToString(storedUuid);
        } else {
            uuid = UUID.randomUUID().toString();
            localPreferencesHelper.setString("ln_uuid", Base64Codec.encodeString(uuid));
        }
        String fileUuid = getUniqueIDByFile();
        if (!(StringUtils.isBlank(fileUuid))) {
            uuid = fileUuid;
        }
        return uuid;
    }

    /**
     * Reads the whole valrovan/deviceId file under external storage in 1 KB chunks as
     * default-charset text, returned as is. A missing file or denied access gives "".
     */
    public static String getUniqueIDByFile() {
        String uuid = "";
        File localFile = new File(Environment.getExternalStorageDirectory(), "valrovan");
        localFile = new File(localFile, "deviceId");
        try {
            FileInputStream localFileInputStream = new FileInputStream(localFile);
            byte[] arrayOfByte = new byte[1024];
            StringBuilder localStringBuilder = new StringBuilder("");
            while (true) {
                int i = localFileInputStream.read(arrayOfByte);
                if (i <= 0)
                    break;
                localStringBuilder.append(new String(arrayOfByte, 0, i));
            }
            localFileInputStream.close();
            uuid = localStringBuilder.toString();
            Log.d("uuid", "ln 读取 uuid 成功:" + uuid);
        } catch (Exception localException) {
            Log.d("uuid", "ln 读取 uuid 失败");
            localException.printStackTrace();
        }
        return uuid;
    }

    public static void installApk(Context paramContext, String paramString) {
        Intent localIntent = new Intent("android.intent.action.VIEW");
        File localFile = new File(paramString);
        localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Uri apkUri = FileProvider.getUriForFile(paramContext, FileProvider.getAuthorities(paramContext), localFile);
            localIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            localIntent.setDataAndType(apkUri, "application/vnd.android.package-archive");
        } else {
            localIntent.setDataAndType(Uri.parse("file://" + paramString), "application/vnd.android.package-archive");
        }
        paramContext.startActivity(localIntent);
    }

    /**
     * Returns true as soon as one character falls in the range 一 through 龥. Null, empty or
     * whitespace-only input gives false.
     */
    public static boolean isChinese(String paramString) {
        boolean result = false;
        if ((paramString != null) && (!("".equals(paramString.trim())))) {
            char[] chars = paramString.toCharArray();
            for (int i = 0; i < chars.length; i++) {
                if (Pattern.matches("[一-龥]",
                        String.valueOf(chars[i]))) {
                    result = true;
                    break;
                }
            }

        }
        return result;
    }

    public static boolean isExistSDCard() {
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            return true;
        } else
            return false;
    }

    /**
     * Any non-blank SIM serial counts as a SIM present. A missing telephony service or any
     * exception, such as absent permission, ends up as false.
     */
    public static boolean isHaveSim(Context paramContext) {
        boolean hasSim = false;
        String imsi;
        TelephonyManager tm = (TelephonyManager) paramContext.getSystemService(Context.TELEPHONY_SERVICE);
        try {
            imsi = tm.getSimSerialNumber();
        } catch (Exception e) {
            e.printStackTrace();
            imsi = "";
        }
        if ((imsi != null) && (!(imsi.trim().equals(""))))
            hasSim = true;
        return hasSim;
    }

    private static boolean isFastMobileNetwork(Context paramContext) {
        return true;
    }

    /**
     * Any exception from getPackageInfo, including NameNotFoundException, is read as not
     * installed.
     */
    public static boolean isInstalled(Context paramContext,
                                      String packageName) {
        boolean installed = true;
        PackageManager localPackageManager = paramContext.getPackageManager();
        try {
            localPackageManager.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
        } catch (Exception e) {
            installed = false;
            e.printStackTrace();
        }
        return installed;
    }

    /**
     * Clearing bit 0x400 leaves the flags unchanged only when that bit was unset. For example,
     * flags 0x400 give j = 0, so the result is false.
     */
    public static boolean isStatusBarShown(Activity paramActivity) {
        int i = paramActivity.getWindow().getAttributes().flags;
        // 未设置全屏标志 (0x400) 时状态栏可见
        int j = i & ~0x400;
        return i == j;
    }

    /**
     * Schedules a one-shot RTC alarm 200 ms ahead that fires the app's launch intent, then kills
     * the process. The alarm must be set first because nothing runs after exitApp.
     */
    public static void restartSelf(Context context) {
        Intent i = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        PendingIntent pi = PendingIntent.getActivity(context.getApplicationContext(), 0, i, PendingIntent.FLAG_ONE_SHOT);
        AlarmManager localAlarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        localAlarmManager.set(AlarmManager.RTC, System.currentTimeMillis() + 200, pi);
        exitApp(context);
    }

    /**
     * OR-ing with 0x10000 forces a five-digit hex string, so substring(1) keeps exactly four
     * zero-padded digits. For example, 'A' (0x41) gives "10041", trimmed to "0041" behind the
     * backslash-u prefix. Every char is escaped, ASCII included.
     */
    public static String string2Unicode(String paramString) {
        StringBuffer localStringBuffer = new StringBuffer();
        for (int i = 0; ; i++) {
            if (i >= paramString.length())
                return localStringBuffer.toString();
            localStringBuffer.append("\\u" + Integer.toHexString(0x10000 | paramString.charAt(i)).substring(1));
        }
    }
}
