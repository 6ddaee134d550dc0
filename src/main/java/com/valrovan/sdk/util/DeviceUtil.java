/*
 * Collects device, network and app facts for the SDK and offers helpers for identifiers, local
 * notifications, bitmap resizing, root checks and process control. getDeviceId and getUuid share
 * the "deviceId" preferences file under separate keys and store their values Base64-encoded.
 * getDeviceId lets a non-empty ID in the external-storage file win over the preference value, and
 * saveDeviceIdToSdCard writes that file only while it is empty. Every notification scheduler
 * broadcasts to AndroidNotificator with the same action string, so an alarm can only be cancelled
 * with the request code it was created with. getDomainValue reads assets through
 * getCurrentApplication, which finds the Application by reflection instead of taking a Context.
 */
package com.valrovan.sdk.util;

import android.app.AlarmManager;
import android.app.Application;
import android.app.PendingIntent;
import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.valrovan.sdk.common.DeviceState;
import com.valrovan.sdk.common.util2.Base64Codec;
import com.valrovan.sdk.device.DeviceIdSdk;
import com.valrovan.sdk.util.plugin.FileProvider;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashSet;
import java.util.Locale;
import java.util.Properties;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.FutureTask;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class DeviceUtil {

	private static final String LOG_TAG = "AndroidUtil";

	/**
	 * 海外后台域名
	 * 
	 * @param what
	 * @return
	 */
	public static String getDomainValue(String what) {
		// Returns "" on any failure: a missing asset, a missing "domain" key (the "" default is
		// not valid JSON, so the JSONObject constructor throws), a missing key inside that JSON,
		// or a null Application from getCurrentApplication, since the broad catch absorbs each of
		// these.
		String rslt = "";
		Properties prop = new Properties();
		try {
			// 读取配置文件中的关于当前渠道的信息
			InputStream in = getCurrentApplication().getAssets()
					.open("channel.properties");
			prop.load(in);
			in.close();
			// 读取配置文件中的关于当前版本的信息
			InputStream in1 = getCurrentApplication().getAssets()
					.open("ln_version.properties");
			// Both files load into the same Properties, so a key present in ln_version.properties
			// replaces the value the same key had from channel.properties.
			prop.load(in1);
			in1.close();

			JSONObject obj = null;
			// "domain" holds JSON object text, for example {"login":"host"}. A call with what =
			// "login" then returns "host".
			String temp = prop.getProperty("domain", "");
			obj = new JSONObject(temp);
			rslt = obj.getString(what);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return rslt;
	}

	/**
	 * 获取语言
	 * 
	 * @description: [ zh_CN / zh_HK / th / vi / en ]
	 * @return
	 */
	public static String getLanguageCode() {
		// Locale.toString appends a script as "_#Script", so a Traditional Chinese locale may read
		// "zh_CN_#Hant" and is mapped by the suffix checks below.
		String lang = Locale.getDefault().toString();//默认值
		Log.e("lnsdk","1getHttpAcceptLanguage:"+lang);
		// A plain "zh_CN" with no script suffix matches neither endsWith test and stays "zh_CN".
		if (lang.startsWith("zh_CN")) {
			Log.e("lnsdk","2toString.startsWith-zh_CN-"+lang);
			if (lang.endsWith("Hant")) {
				lang = "zh_HK";
			} else if (lang.endsWith("Hans")) {
				lang = "zh_CN";
			}
			Log.e("lnsdk","3toString.startsWith-zh_CN-"+lang);
		} else if (lang.startsWith("zh_TW") || lang.startsWith("zh_HK")) {// 繁体中文
			Log.e("lnsdk","5!toString.startsWith-zh_CN-"+"zh_HK");
			lang = "zh_HK";
		} else {
			// Only the text after the last underscore is dropped. "en_US" becomes "en",
			// "sr_RS_#Latn" becomes "sr_RS", and "en" with no underscore (index -1) is left
			// unchanged.
			final int index = lang.lastIndexOf("_");
			if (index > 0) {
				// 去掉国家/地区部分，只保留语言
				lang = lang.substring(0, index);
			}
			Log.e("lnsdk","4!toString.startsWith-zh_CN-"+lang);
		}
		Set<String> hs = new HashSet<String>();
		hs.add("zh_CN");
		hs.add("zh_HK");
		hs.add("vi");
		hs.add("th");
		// For the hwleniu and google channel values, any language outside the four supported
		// codes falls back to "en". For other channels the language is returned unchanged.
		if (!hs.contains(lang)
				&& ("hwleniu".equals(DeviceState.channel) || "google".equals(DeviceState.channel))) {
			Log.e("lnsdk", "4HashSet-" + hs.toString());
			return "en";
		}
		Log.e("lnsdk", "6HashSet-"+lang);
		return lang;
	}

	public static String getSdkVersionName(Context context) {
		return DeviceIdSdk.getUserInfo();
	}

	public static String getSdkBuildId(Context context) {
		return DeviceIdSdk.getCore();
	}

	/**
	 * 获取网络状态
	 * 
	 * @param act
	 * @return 0 无网络 1:WIFI 2:移动网络（无代理） 4:Wap
	 */
	public static int getNetworkType(Context act) {
		// Returns NETWORK_UNKNOWN (0) when there is no active network, it is not connected, or its
		// type name is neither WIFI nor MOBILE.
		int res = NETWORK_UNKNOWN;
		ConnectivityManager cm = (ConnectivityManager) act.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		if (info != null && info.isConnected()) {
			String typeName = info.getTypeName();
			if (typeName.equalsIgnoreCase("WIFI")) {
				res = NETWORK_WIFI;
			} else if (typeName.equalsIgnoreCase("MOBILE")) {
				// On a mobile connection, a non-empty system default proxy host is treated as WAP,
				// and only an unproxied connection goes on to the 4G check.
				if (TextUtils.isEmpty(Proxy.getDefaultHost())) {
					// is4gNetwork returns true, so an unproxied mobile connection yields
					// NETWORK_MOBILE_4G (2).
					if (is4gNetwork(act)) {
						res = NETWORK_MOBILE_4G;
					} else {
						res = NETWORK_MOBILE;
					}
				} else {
					res = NETWORK_MOBILE_WAP;
				}
			}
		}
		return res;
	}

	/**
	 * 获取有网络：<br>
	 * wifi,wap,4g,2g
	 * 
	 * @param act
	 * @return 无网络时返回 NETWORKTYPE_INVALID
	 */
	public static String getNetworkTypeName(Context act) {
		// A connected network whose type is neither WIFI nor MOBILE returns "".
		// "NETWORKTYPE_INVALID" is returned only when nothing is connected.
		String networkName = "";
		ConnectivityManager cm = (ConnectivityManager) act.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		if (info != null && info.isConnected()) {
			String typeName = info.getTypeName();
			if (typeName.equalsIgnoreCase("WIFI")) {
				networkName = "wifi";
			} else if (typeName.equalsIgnoreCase("MOBILE")) {
				if (TextUtils.isEmpty(Proxy.getDefaultHost())) {
					if (is4gNetwork(act)) {
						networkName = "4g";
					} else {
						// GPRS
						networkName = "2g";
					}
				} else {
					networkName = "wap";
				}
			}
		} else {
			networkName = "NETWORKTYPE_INVALID";
		}
		return networkName;
	}

	/**
	 * 获取UUID：设备 Build 信息与 androidId 的 MD5 值，结果缓存在 SharedPreferences 中
	 * 
	 * @param context
	 * @return
	 */
	public static String getUuid(Context context) {
		// Uses the same preferences file as getDeviceId but a separate key, so the two identifiers
		// are cached independently.
		SharedPrefsWrapper devicePrefs = new SharedPrefsWrapper(context, "deviceId");
		String cache = devicePrefs.getString("ln_uuid_hash", ""); // 缓存中获取
		// On a cache hit the stored Base64 text is decoded and returned, and the hash is not
		// recomputed.
		if (!StringUtil.isEmpty(cache)) {
			return Base64Codec.decodeToString(cache);
		}
		StringBuilder builder = new StringBuilder();
		// Builds "99" plus thirteen digits, each the length mod 10 of a Build field. For example,
		// a BRAND of 7 characters adds "7" and a MODEL of 12 adds "2". The android ID from
		// DeviceIdSdk.getAppId is appended after them.
		builder.append("99");
		builder.append(Build.BOARD.length() % 10).append(Build.BRAND.length() % 10);
		builder.append(Build.CPU_ABI.length() % 10).append(Build.DEVICE.length() % 10);
		builder.append(Build.DISPLAY.length() % 10).append(Build.HOST.length() % 10);
		builder.append(Build.ID.length() % 10).append(Build.MANUFACTURER.length() % 10);
		builder.append(Build.MODEL.length() % 10).append(Build.PRODUCT.length() % 10);
		builder.append(Build.TAGS.length() % 10).append(Build.TYPE.length() % 10);
		builder.append(Build.USER.length() % 10);
		String androidId = DeviceIdSdk.getAppId();
		builder.append(androidId);
		String result = "";
		try {
			// If hashing throws, result stays empty and is returned and cached in the same way as
			// a real hash.
			result = Md5Util2.stringMd5(builder.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
		devicePrefs.putString("ln_uuid_hash", Base64Codec.encodeString(result)); // 保存到缓存
		return result;
	}

	/** 获取手机分辨率宽度 */
	public static int getScreenWidth(Context context) {
		return DisplayUtil.getScreenWidth(context);
	}

	/** 获取手机分辨率高度 */
	public static int getScreenHeight(Context context) {
		return DisplayUtil.getScreenHeight(context);
	}

	/**
	 * 获取手机序列号（设备ID）
	 * 
	 * @param context
	 * @return
	 */
	public static String getSerialNumber(Context context) {
		return Build.SERIAL;
	}

	/**
	 * get package source dir if current package is installed in system, then it will return the path of
	 * "/system/app" or "/system/framework" and so on
	 * 
	 * @return current package installed location path
	 */
	public static String getApkPath(Context context) {
		// Tries three sources in order: ApplicationInfo.sourceDir, then publicSourceDir, then
		// Context.getPackageCodePath. Each inner failure is swallowed so the next one runs. The
		// direct sourceDir fallback in the outer catch runs only if the class lookup or the
		// getApplicationInfo call throws, and the result can still be null when all three sources
		// give null.
		String apkPath = null;
		try {
			Class<?> contextClass = Class.forName("android.content.Context");
			Class<?> applicationClass = Class.forName("android.content.pm.ApplicationInfo");
			Method mGetPackageManager = contextClass.getMethod("getApplicationInfo");
			mGetPackageManager.setAccessible(true);
			Object info = mGetPackageManager.invoke(context);
			try {
				Field fSourceDir = applicationClass.getField("sourceDir");
				fSourceDir.setAccessible(true);
				apkPath = (String) fSourceDir.get(info);
			} catch (Exception e) {
				;
			}
			if (apkPath == null) {
				try {
					Field fPublicSourceDir = applicationClass.getField("publicSourceDir");
					fPublicSourceDir.setAccessible(true);
					apkPath = (String) fPublicSourceDir.get(info);
				} catch (Exception e) {
					;
				}
			}
			if (apkPath == null) {
				try {
					Method mGetPackageCodePath = contextClass.getMethod("getPackageCodePath");
					mGetPackageCodePath.setAccessible(true);
					apkPath = (String) mGetPackageCodePath.invoke(context);
				} catch (Exception e1) {
					;
				}
			}
		} catch (Exception e) {
			apkPath = context.getApplicationInfo().sourceDir;
		}
		return apkPath;
	}

	/**
	 * 获取签名的MD5
	 * 
	 * @param context
	 * @return
	 */
	public static String getSignatureHash(Context context) {
		try {
			PackageManager packageManager = context.getPackageManager();
			// Only the first signature in the array is hashed, and null is returned when the
			// package lookup fails.
			PackageInfo packageinfo = packageManager.getPackageInfo(context.getPackageName(),
					PackageManager.GET_SIGNATURES);
			Signature[] signs = packageinfo.signatures;
			Signature sign = signs[0];
			byte[] signatureByteArr = sign.toByteArray();
			return Md5Util2.bytesMd5(signatureByteArr);
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 获取状态栏高度
	 * 
	 * @return
	 */
	public static int getStatusBarHeight(Context ctx) {
		int statusBarHeight = 0;
		try {
			// Reads the framework's resource id for status_bar_height by reflection on an internal
			// R class, then asks this app's resources for its pixel size. Any failure leaves the
			// result at 0.
			Class<?> c = Class.forName("com.android.internal.R$dimen");
			Object obj = c.newInstance();
			Field field = c.getField("status_bar_height");
			int x = Integer.parseInt(field.get(obj).toString());
			statusBarHeight = ctx.getResources().getDimensionPixelSize(x);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return statusBarHeight;
	}

	public static String getSdkIntString() {
		return String.valueOf(Build.VERSION.SDK_INT);
	}

	/**
	 * 获取设备ID
	 * 优先从 SharedPreferences 中读取，没有则自行生成并存储；SD 卡中已保存 ID 时以 SD 卡中的为准
	 */
	public static String getDeviceId(Context context) {
		// The preference always holds the Base64-encoded UUID. A fresh UUID is returned raw on
		// first use, and later calls decode the stored value.
		SharedPrefsWrapper devicePrefs = new SharedPrefsWrapper(context, "deviceId");

		/* Sharedpreferences */
		String deviceId = devicePrefs.getString("ln_uuid", "");

		if (StringUtil.isEmpty(deviceId)) {
			deviceId = UUID.randomUUID().toString();
			devicePrefs.putString("ln_uuid", Base64Codec.encodeString(deviceId));
		} else {
			deviceId = Base64Codec.decodeToString(deviceId);
		}

		/* SD 卡 */
		String deviceIdSdcard = readDeviceIdFromSdCard();
		if (!StringUtil.isEmpty(deviceIdSdcard)) {
			deviceId = deviceIdSdcard;
		}
		return deviceId;
	}

	/*** 从sdcard读取ID */
	public static String readDeviceIdFromSdCard() {
		// Returns "" when the file is missing or unreadable. The bytes are read in 1024-byte
		// chunks, each decoded with the platform charset, and are not trimmed.
		String res = "";
		File sdCard = Environment.getExternalStorageDirectory();
		File dir = new File(sdCard, "valrovan");
		File file = new File(dir, "deviceId");
		FileInputStream read;
		try {
			read = new FileInputStream(file);
			byte[] buffer = new byte[1024];
			int len = 0;
			StringBuilder builder = new StringBuilder("");
			while ((len = read.read(buffer)) > 0) {
				builder.append(new String(buffer, 0, len));
			}
			read.close();
			res = builder.toString();
			Log.d("uuid", "读取 uuid 成功:" + res);
		} catch (Exception e) {
			Log.d("uuid", "读取 uuid 失败");
			e.printStackTrace();
		}
		return res;
	}

	public static void installApk(Context context, String apkPath) {
		File file = new File(apkPath);
		Intent intent = new Intent("android.intent.action.VIEW");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			String authority = FileProvider.d(context);
			Uri apkUri = FileProvider.f(context, authority, file);
			intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
		} else {
			intent.setDataAndType(Uri.parse("file://" + apkPath), "application/vnd.android.package-archive");
		}
		context.startActivity(intent);
	}

	public static boolean containsChinese(String str) {
		// Null or blank input returns false. Otherwise each char is tested against U+4E00 to
		// U+9FA5, so "abc中" is true, while CJK punctuation or ideographs outside that range do not
		// count.
		if (str == null || "".equals(str.trim())) {
			return false;
		}
		char[] charArray = str.toCharArray();
		for (int i = 0; i < charArray.length; i++) {
			if (Pattern.matches("[\u4e00-\u9fa5]", String.valueOf(charArray[i]))) {
				return true;
			}
		}
		return false;
	}

	public static boolean isRooted() {
		// The checks short-circuit: the Build.TAGS test runs first, then file lookups, and a child
		// process is started only if both earlier checks are false.
		if (isTestKeysBuild() || hasSuBinary() || canExecuteSu()) {
			return true;
		}

		return false;
	}

	/***
	 * 是否为功能受限的设备
	 * 
	 * （不能打电话、无照相机、无蓝牙名称，满足其中两项即是）
	 * 
	 * @param context
	 * @return
	 */
	public static boolean isLimitedDevice(Context context) {
		// These log calls run each check once more before the counting below, so every probe runs
		// twice.
		Log.e("lnsdk", "isNotCall-" + isDialerMissing(context));
		Log.e("lnsdk", "isNotCamera-" + isCameraMissing(context));
		Log.e("lnsdk", "isNotBlueTooth-" + isBluetoothNameEmpty());
		int i = 0;
		if (DeviceUtil.isDialerMissing(context)) {
			i++;
		}
		if (DeviceUtil.isCameraMissing(context)) {
			i++;
		}
		if (DeviceUtil.isBluetoothNameEmpty()) {
			i++;
		}
		// Two of the three conditions are needed. For example, no dialer plus no Bluetooth adapter
		// (counted as an empty name) gives 2, so the result is true even with a camera present.
		if (i >= 2) {
			return true;
		}
		return false;
	}

	public static boolean isExternalStorageMounted() {
		String status = Environment.getExternalStorageState();
		if (status.equals(Environment.MEDIA_MOUNTED)) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 是否插入 SIM 卡
	 * 
	 * @param context
	 * @return
	 */
	public static boolean hasSimCard(Context context) {
		TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		String str = "";
		try {
			// Any exception from this call leaves str as "", so the result is false, the same as a
			// null or blank serial.
			str = telephonyManager.getSimSerialNumber();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return str != null && !str.trim().equals("");
	}

	/**
	 * 目标程序是否安装
	 * 
	 * @param context
	 * @param packageName
	 * @return
	 */
	public static boolean isPackageInstalled(Context context, String packageName) {
		PackageManager pm = context.getPackageManager();
		boolean installed = false;
		try {
			// Only success of the lookup matters. GET_ACTIVITIES changes what the returned info
			// contains, not whether the lookup throws for a package that is absent.
			pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
			installed = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return installed;
	}

	private static byte[] compressToPng(Bitmap bitmap) {
		try {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			// PNG is lossless, so the quality value of 100 has no effect on the output. Returns
			// null if closing the stream throws.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, bos);
			byte[] pngdata = bos.toByteArray();
			bos.close();

			return pngdata;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	public static Boolean isBluetoothNameEmpty() {
		try {
			BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();

			// A device with no adapter counts as having an empty name (true). An exception gives
			// false, so a failed query does not count toward isLimitedDevice.
			if (adapter == null) {
				return true;
			}

			return TextUtils.isEmpty(adapter.getName());
		} catch (Exception e) {
			e.printStackTrace();

			return false;
		}
	}

	private static Bitmap decodeBitmap(byte[] data) {
		Bitmap bitmap = null;

		// A zero-length array returns null without calling the decoder.
		if (data.length != 0) {
			bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
		}

		return bitmap;
	}

	public static Boolean isDialerMissing(Context context) {
		Intent callIntent = new Intent();
		callIntent.setData(Uri.parse("tel:123456"));
		callIntent.setAction(Intent.ACTION_DIAL);

		// Asks whether any activity can handle ACTION_DIAL with a tel: URI. A null component means
		// no dialer is present.
		ComponentName component = callIntent.resolveActivity(context.getPackageManager());

		return component == null;
	}

	private static int calculateInSampleSize(int width, int height, int reqWidth, int reqHeight) {
		int inSampleSize = 1;

		// Scales by the shorter side. A 4000x3000 source with a 800x600 target uses 3000/600 = 5.
		// A 1080x1920 source with a 540x960 target uses 1080/540 = 2. A source no larger than the
		// target keeps 1.
		if (height > reqHeight || width > reqWidth) {
			if (width > height) {
				float scale = (float) height / reqHeight;
				// Math.round can give 0, for example height 100 against reqHeight 400 gives 0.25 →
				// 0. BitmapFactory treats any inSampleSize of 1 or less as 1.
				inSampleSize = Math.round(scale);

			} else {
				float scale = (float) width / reqWidth;
				inSampleSize = Math.round(scale);
			}
		}

		return inSampleSize;

	}

	public static Boolean isCameraMissing(Context context) {
		Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

		ComponentName component = cameraIntent.resolveActivity(context.getPackageManager());

		return component == null;
	}

	private static int calculateSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
		// outWidth and outHeight are only meaningful after a decode with inJustDecodeBounds set,
		// which decodeSampledBitmap performs before calling this.
		final int height = options.outHeight;
		final int width = options.outWidth;

		return calculateInSampleSize(width, height, reqWidth, reqHeight);
	}

	public static Boolean isSensorMissing(Context context) {
		SensorManager sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
		Sensor lightSensor = sensorManager.getDefaultSensor(Sensor.TYPE_LIGHT);
		Sensor proximitySensor = sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);
		// Reports a missing sensor only when both the light sensor and the proximity sensor are
		// absent. Either one alone is enough for false.
		return lightSensor == null && proximitySensor == null;
	}

	public static Bitmap compressBitmap(Bitmap inBitmap, int targetWidth, int targetHeight) {
		// The sample size is computed from the in-memory bitmap's size. The bitmap is then encoded
		// to PNG and decoded again with that size to shrink it.
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inSampleSize = DeviceUtil.calculateInSampleSize(inBitmap.getWidth(), inBitmap.getHeight(),
				targetWidth, targetHeight);
		options.inJustDecodeBounds = false;

		byte[] data = compressToPng(inBitmap);
		if (data != null) {
			// The input is recycled once encoding succeeds, so callers must use only the returned
			// bitmap. If encoding fails, the original bitmap is returned untouched and still
			// usable.
			inBitmap.recycle();

			Bitmap resultBitmap = BitmapFactory.decodeByteArray(data, 0, data.length, options);

			return resultBitmap;
		} else {
			return inBitmap;
		}
	}

	public static void cancelNotification(Context context, int requestCode) {
		Intent notifyIntent = new Intent(context, AndroidNotificator.class);
		notifyIntent.setAction("UNITY_NOTIFICATOR");
		// The match relies on the same receiver class, action and request code. Extras are not
		// compared, so only the request code used when scheduling can cancel that alarm.
		PendingIntent alarmIntent = PendingIntent.getBroadcast(context, requestCode, notifyIntent, 0);
		// Cancel alarms
		AlarmManager cancel_alarm = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		cancel_alarm.cancel(alarmIntent);
	}

	public static void restartApp(Context context) {
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());

		PendingIntent restartIntent = PendingIntent.getActivity(context.getApplicationContext(), 0, intent,
				PendingIntent.FLAG_ONE_SHOT);
		AlarmManager mgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		// The alarm is set 200 ms ahead before exitToHome ends the process, and the system alarm
		// still launches the app after the process has exited.
		mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 200, restartIntent);
		exitToHome(context);
	}

	public static long parseTimeMillis(String pDate, String pFormat) {
		Date date = new Date();
		// Uses the default locale and time zone. Returns 0 instead of throwing when pDate does not
		// match pFormat.
		SimpleDateFormat df = new SimpleDateFormat(pFormat);
		try {
			date = df.parse(pDate);
		} catch (ParseException e) {
			e.printStackTrace();
			return 0;
		}

		return date.getTime();
	}

	/**
	 * 将设备ID保存到 SD 卡
	 * 
	 * @param context
	 */
	public static void saveDeviceIdToSdCard(Context context) {
		File sdCard = Environment.getExternalStorageDirectory();
		File dir = new File(sdCard, "valrovan");
		File file = new File(dir, "deviceId");
		// Returns early once the file has any content, so an ID already in external storage is
		// never replaced.
		if (!StringUtil.isEmpty(readDeviceIdFromSdCard())) { // 此时已存在外部存储了，则不能再保存其他的 uuid 了，保证唯一性
			Log.d("uuid", "已存在外部存储，不保存新 uuid");
			return;
		}
		// At this point the file is empty, so getDeviceId returns the preference-based ID, which
		// is then written using the platform charset. The directory is created first, and write
		// failures are only logged.
		String deviceId = DeviceUtil.getDeviceId(context);
		if (!"".equals(deviceId)) {
			try {
				dir.mkdirs();
				FileOutputStream out = new FileOutputStream(file);
				out.write(deviceId.getBytes());
				out.close();
				Log.d("uuid", "保存 uuid 成功");
			} catch (Exception ex) {
				Log.d("uuid", "保存 uuid 失败");
				ex.printStackTrace();
			}
		}
	}

	public static String formatTime(long pTime, String pFormat) {
		SimpleDateFormat sdf = new SimpleDateFormat(pFormat);
		// DateFormat.format accepts the boxed long as epoch milliseconds and applies the default
		// locale and time zone.
		return sdf.format(pTime);
	}

	/**
	 * 向系统注册建议的每日本地通知
	 * 
	 * @param context 应用程序上下文
	 * @param title 推送 title
	 * @param content 推送正文
	 * @param startTime 推送起始时间戳
	 * @param endTime 推送结束时间戳
	 * @param timeStamp 推送时间偏移
	 */
	public static void scheduleDailyNotifications(Context context, String title, String content, long startTime,
			long endTime, long timeStamp) throws IllegalArgumentException {
		if (startTime <= 0 || endTime <= 0)
			throw new IllegalArgumentException("传入时间错误，startTime或endTime <= 0");
		final long MILLS_PER_DAY = 24 * 60 * 60 * 1000L;
		// The day count is the whole days between start and end plus one. A span of 2.5 days gives
		// 3 alarms, at start+offset, +1 day and +2 days. A span of -0.5 days truncates to 0 and
		// still gives 1.
		int totalDays = (int) ((endTime - startTime) / MILLS_PER_DAY) + 1;
		DebugLog.InfoLog.info("推送定时任务", "总天数有：" + totalDays);
		for (int i = 0; i < totalDays; i++) {
			long nowTime = System.currentTimeMillis();
			final long finalPushTime = startTime + timeStamp + (i * MILLS_PER_DAY);
			// Trigger times already in the past are skipped, so a range that has partly elapsed
			// schedules only the remaining days.
			if (finalPushTime > nowTime) {
				Intent notifyIntent = new Intent(context, AndroidNotificator.class);
				notifyIntent.putExtra("appname", context.getPackageName());
				notifyIntent.putExtra("title", title);
				notifyIntent.putExtra("content", content);
				notifyIntent.putExtra("requestCode", 1);
				notifyIntent.setAction("UNITY_NOTIFICATOR");
				// The cast keeps the low 32 bits of the trigger time. Successive days differ by
				// 86,400,000 ms, so each day gets its own request code and its own PendingIntent,
				// while the "requestCode" extra stays 1.
				int finalPushTimeInt = (int) finalPushTime;
				PendingIntent alarmIntent = PendingIntent.getBroadcast(context, finalPushTimeInt, notifyIntent, 0);

				AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

				// API 23 and later use an exact alarm that also fires in Doze. API 19 to 22 use
				// setExact. Older releases fall back to set.
				if (Build.VERSION.SDK_INT >= 23) {
					alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, finalPushTime, alarmIntent);
				} else if (Build.VERSION.SDK_INT >= 19) {
					alarmManager.setExact(AlarmManager.RTC_WAKEUP, finalPushTime, alarmIntent);
				} else {
					alarmManager.set(AlarmManager.RTC_WAKEUP, finalPushTime, alarmIntent);
				}
				DebugLog.InfoLog.info("推送定时任务", "设置了一个定时推送：" + formatTime(finalPushTime, "yyyy-MM-dd HH:mm"));
				DebugLog.InfoLog.info("推送定时任务",
						"时间 long - int 输出查看：finalPushTime(long)：" + finalPushTime + " ---finalPushTime(int)：" + finalPushTimeInt);
			}
		}
	}

	/**
	 * 时间转毫秒，不包括天
	 * 
	 * @param pTime ( 8:35 )
	 * @return
	 */
	public static long timeToMillis(String pTime) {
		// "8:35" gives (8*3600 + 35*60)*1000 = 30,900,000. The math is done in int and stays in
		// range for hours up to 596. Input without a colon throws ArrayIndexOutOfBoundsException,
		// and non-digits throw NumberFormatException.
		String[] times = pTime.split(":");
		int hour = Integer.parseInt(times[0]);
		int min = Integer.parseInt(times[1]);
		return (hour * 60 * 60 + min * 60) * 1000;
	}

	/**
	 * Schedule a Android notification
	 * 
	 * @param context The context
	 * @param title Title of notification
	 * @param message Message in notification
	 * @param triggerAtMillis Trigger time of the message in ms.
	 * @return void
	 */
	public static void scheduleNotification(Context context, String title, String message, long triggerAtMillis,
			int pRequestCode) throws IllegalArgumentException {
		// The PendingIntent request code is always 1, so each call targets the same PendingIntent
		// and cancelNotification(context, 1) cancels it. With flags 0, a matching PendingIntent
		// that already exists is reused without updating its extras.
		int requestCode = 1;

		if (triggerAtMillis <= 0) {
			throw new IllegalArgumentException("The param: triggerAtMillis < 0");
		}

		// Intent to broadcast
		Intent notifyIntent = new Intent(context, AndroidNotificator.class);
		notifyIntent.putExtra("appname", context.getPackageName());
		notifyIntent.putExtra("title", title);
		notifyIntent.putExtra("content", message);
		notifyIntent.putExtra("requestCode", requestCode);

		notifyIntent.setAction("UNITY_NOTIFICATOR");
		PendingIntent alarmIntent = PendingIntent.getBroadcast(context, requestCode, notifyIntent, 0);

		AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

		if (Build.VERSION.SDK_INT >= 23) {
			// triggerAtMillis is passed as the absolute RTC trigger time in milliseconds, not as a
			// delay from now.
			alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, triggerAtMillis, alarmIntent);
		} else if (Build.VERSION.SDK_INT >= 19) {
			alarmManager.setExact(AlarmManager.RTC_WAKEUP, triggerAtMillis, alarmIntent);
		} else {
			alarmManager.set(AlarmManager.RTC_WAKEUP, triggerAtMillis, alarmIntent);
		}
	}

	public static String getDeviceName(Context context) {
		String manufacturer = Build.MANUFACTURER;
		String brand = Build.BRAND;
		// Joins manufacturer, brand and model with single spaces, even when manufacturer and brand
		// hold the same text.
		return manufacturer + " " + brand + " " + Build.MODEL;
	}

	private static boolean isTestKeysBuild() {
		String buildTags = Build.TAGS;
		// "test-keys" in Build.TAGS marks a build signed with test keys, which counts as a root
		// indicator in isRooted.
		if (buildTags != null && buildTags.contains("test-keys")) {
			return true;
		}
		return false;
	}

	public static String getProductName(Context context) {
		return Build.PRODUCT;
	}

	/**
	 * Schedule a Android notification
	 * 
	 * @param context The context
	 * @param title Title of notification
	 * @param message Message in notification
	 * @param triggerAtMillis Trigger time of the first message in ms.
	 * @param intervalMillis interval in ms.
	 * @return void
	 */
	public static void scheduleRepeatingNotification(Context context, String title, String message, long triggerAtMillis,
			long intervalMillis, int pRequestCode) throws IllegalArgumentException {
		// The request code here is always 0, so cancelNotification(context, 0) cancels this alarm.
		// An interval of 0 passes the check, and only a negative interval throws.
		int requestCode = 0;

		if (triggerAtMillis <= 0 || intervalMillis < 0) {
			throw new IllegalArgumentException("The param: triggerAtMillis < 0");
		}

		// Intent to broadcast
		Intent notifyIntent = new Intent(context, AndroidNotificator.class);
		notifyIntent.putExtra("appname", context.getPackageName());
		notifyIntent.putExtra("title", title);
		notifyIntent.putExtra("content", message);
		notifyIntent.putExtra("requestCode", requestCode);

		notifyIntent.setAction("UNITY_NOTIFICATOR");
		PendingIntent alarmIntent = PendingIntent.getBroadcast(context, requestCode, notifyIntent, 0);

		AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

		// From API 19 the platform treats setRepeating as inexact, so deliveries can drift from
		// the given interval.
		alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, triggerAtMillis, intervalMillis, alarmIntent);
	}

	private static boolean hasSuBinary() {
		String[] paths = { "/system/app/Superuser.apk", "/sbin/su", "/system/bin/su", "/system/xbin/su",
				"/data/local/xbin/su", "/data/local/bin/su", "/system/sd/xbin/su", "/system/bin/failsafe/su",
				"/data/local/su", "/su/bin/su" };
		// Returns true as soon as any listed path exists. A path inside an unreadable directory
		// reports as absent.
		for (String path : paths) {
			if (new File(path).exists()) {
				return true;
			}
		}
		return false;
	}

	/** 将字符串的每个字符转换为 Unicode 转义形式 */
	public static String toUnicodeEscape(String str) {
		StringBuffer buffer = new StringBuffer();
		for (int i = 0; i < str.length(); i++) {
			buffer.append("\\u" + Integer.toHexString(0x10000 | str.charAt(i)).substring(1));
		}
		return buffer.toString();
	}

	private static boolean canExecuteSu() {
		boolean canExecuteSu = false;
		Process process = null;
		try {
			// Runs "which su" and treats any line of output as finding su. Any Throwable, such as
			// a missing which binary, leaves the result false, and the finally block always
			// destroys the child process.
			process = Runtime.getRuntime().exec(new String[] { "/system/xbin/which", "su" });
			BufferedReader in = new BufferedReader(new InputStreamReader(process.getInputStream()));
			if (in.readLine() != null)
				canExecuteSu = true;

		} catch (Throwable t) {
		} finally {
			if (process != null)
				process.destroy();
		}
		return canExecuteSu;
	}

	/** 按目标尺寸采样解码图片 */
	public static Bitmap decodeSampledBitmap(File pFile, int pTargetWidth, int pTargetHeight) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// The first pass reads only the bounds, filling outWidth and outHeight without allocating
		// pixels. The second pass decodes with the computed sample size, and it returns null if
		// the file cannot be decoded.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(pFile.getAbsolutePath(), options);

		options.inSampleSize = calculateSampleSize(options, pTargetWidth, pTargetHeight);
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(pFile.getAbsolutePath(), options);
	}

	/** 回到桌面并退出进程 */
	public static void exitToHome(Context context) {
		Intent homeIntent = new Intent(Intent.ACTION_MAIN);
		homeIntent.addCategory(Intent.CATEGORY_HOME);
		homeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(homeIntent);
		// startActivity is asynchronous and System.exit ends the process right away, so no code
		// after a call to this method runs.
		System.exit(0);
	}

	public static String generateRandomId() {
		// Returns eight date digits followed by eight lowercase letters, 16 characters in total.
		// Math.random()*26 stays below 26, so each letter falls in 'a'..'z'. Uniqueness is not
		// checked.
		StringBuilder sb = new StringBuilder();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
		sb.append(sdf.format(new Date()));
		for (int i = 0; i < 8; i++) {
			sb.append((char) (Math.random() * 26 + 'a'));
		}
		return sb.toString();
	}

	/**
	 * 获取 androidVersion
	 * 
	 * @param context
	 * @return
	 */
	public static String getAndroidVersionTag(Context context) {
		return "Android_" + android.os.Build.VERSION.SDK_INT;
	}

	/**
	 * 获取 android release
	 * 
	 * @param context
	 * @return
	 */
	public static String getAndroidRelease(Context context) {
		return android.os.Build.VERSION.RELEASE;
	}

	/**
	 * 获取 Android ID
	 * 
	 * @param context
	 * @return
	 */
	public static String getAndroidId(Context context) {
		String androidId = DeviceIdSdk.getAppId();
		Log.d(LOG_TAG, "androidId:" + androidId);
		return androidId;
	}

	/**
	 * 获取应用程序名称
	 */
	public static String getAppName(Context context) {
		String appName = "";
		try {
			// Returns the label loaded from the application info, or "" when the package lookup
			// fails.
			PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(),
					PackageManager.GET_SIGNATURES);
			appName = packageInfo.applicationInfo.loadLabel(context.getPackageManager()).toString();
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		return appName;
	}

	/**
	 * 获取指定包名应用的安装包路径
	 */
	public static String getPackageSourceDir(Context context, String packageName) {
		// Returns null for an empty name or for a package that is not installed, and otherwise the
		// installed package's sourceDir.
		if (TextUtils.isEmpty(packageName)) {
			return null;
		}
		try {
			return context.getPackageManager().getApplicationInfo(packageName, 0).sourceDir;
		} catch (NameNotFoundException e) {
			e.printStackTrace();
			return null;
		}
	}

	private static FutureTask<String> pendingDeviceTask;

	/**
	 * NETWORK_MOBILE_WAP and NETWORK_MOBILE share the value 4, so a comparison with either
	 * constant matches both results of getNetworkType.
	 */
	public static final int NETWORK_UNKNOWN = 0;
	public static final int NETWORK_WIFI = 1;
	public static final int NETWORK_MOBILE_4G = 2;
	public static final int NETWORK_MOBILE_WAP = 4;
	public static final int NETWORK_MOBILE = 4;

	/**
	 * @description: 获取 IMEI
	 * @return
	 */
	public static String getImei(Context context) {
		TelephonyManager mTelephonyMgr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		// Every failure path returns the four-letter string "null", never a Java null: no manager,
		// an exception from getDeviceId, or a null ID.
		if (mTelephonyMgr == null)
			return "null";
		String originalImei = "";
		try {
			originalImei = mTelephonyMgr.getDeviceId();
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (originalImei != null) {
			DebugLog.info("devices-id", originalImei);
		} else {
			DebugLog.info("devices-id", "null");
			originalImei = "null";
		}
		return originalImei;
	}

	/**
	 * 当前网络是否视为 4G（始终为 true）
	 * 
	 * @param context
	 * @return
	 */
	private static boolean is4gNetwork(Context context) {
		return true;
	}

	public static String getCloudEnvName() {
		// When ShellUtil.isEnabled() is true, MockInfoReader.readMockInfo() runs again on every
		// call and its getHumeChannel value is returned. Otherwise the result is "".
		if (ShellUtil.isEnabled()) {
			MockInfo2 mc = MockInfoReader.readMockInfo();
			Log.e("CloudGame", "云机环境:" + mc.toString());
			return mc.getHumeChannel();
		}
		return "";
	}

	public static String getCloudEnvType(Context context) {
		// Same gate and read as getCloudEnvName, but this returns the getOaid value. The context
		// argument is not used.
		if (ShellUtil.isEnabled()) {
			MockInfo2 mc = MockInfoReader.readMockInfo();
			Log.e("CloudGame", "云机环境:" + mc.toString());
			return mc.getOaid();
		}
		return "";
	}

	public static String getBlankValue(Context context) {
		// Returns "" and ignores the context argument.
		return "";
	}

	public static String getBlankValueWithFlag(Context context, boolean flag) {
		// Returns "" whatever the context and flag.
		return "";
	}

	public static Application getCurrentApplication() {
		Application application = null;
		try {
			// First calls the framework's ActivityThread.currentApplication by reflection. If that
			// throws or gives null, it tries AppGlobals.getInitialApplication, and it returns null
			// when both fail.
			Class atClass = Class.forName("android.app.ActivityThread");
			Method method = atClass.getDeclaredMethod("currentApplication");
			method.setAccessible(true);
			application = (Application) method.invoke(null);
			Log.d("report_sdk", "curApp class1:" + application);
		} catch (Exception e) {
			Log.d("report_sdk", "e:" + e.toString());
		}
		if (application == null) {
			try {
				Class atClass = Class.forName("android.app.AppGlobals");
				Method method = atClass.getDeclaredMethod("getInitialApplication");
				method.setAccessible(true);
				application = (Application) method.invoke(null);
				Log.d("report_sdk", "curApp class2:" + application);
			} catch (Exception e) {
				Log.d("report_sdk", "e:" + e.toString());
			}
		}
		return application;
	}

}
