/*
 * Gathers device identifiers behind one lazily created singleton. String-keyed IdProvider
 * instances, built once in the constructor, supply IDs such as Android ID, IMEI, IMSI, MAC address
 * and OAID, and the ID getters turn a missing value into an empty string. Values read from
 * PhoneInfo are kept in an int-keyed SparseArray guarded by the instance lock. OAID comes from one
 * of two providers chosen by the LN_DEVICE_INFO_OAID_TYPE config value. Callers either read it
 * synchronously with getOaid or register a listener with setOaidListener, and start the matching
 * provider with startDuOaid or startMsaOaid.
 */
package com.valrovan.sdk.b.core;

import android.app.Application;
import android.content.Context;
import android.util.SparseArray;

import com.valrovan.sdk.device.DeviceIdSdk.ResultListener;
import com.valrovan.sdk.deviceinfo.provider.AndroidIdProvider;
import com.valrovan.sdk.deviceinfo.provider.DeviceUniqueIdOverseaProvider;
import com.valrovan.sdk.deviceinfo.provider.DeviceUniqueIdProvider;
import com.valrovan.sdk.deviceinfo.provider.DuOaidProvider;
import com.valrovan.sdk.deviceinfo.provider.IdProvider;
import com.valrovan.sdk.deviceinfo.provider.ImeiProvider;
import com.valrovan.sdk.deviceinfo.provider.ImsiProvider;
import com.valrovan.sdk.deviceinfo.provider.MacAddressProvider;
import com.valrovan.sdk.deviceinfo.provider.MsaOaidProvider;
import com.valrovan.sdk.b.util.AppContextHolder;
import com.valrovan.sdk.b.util.ConfigUtils;
import com.valrovan.sdk.b.util.Logger;
import com.valrovan.sdk.b.util.PhoneInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * 设备信息
 */
public class DeviceInfo {

	/**
	 * Keys into the providers map; getFromProvider returns null for any string not listed here.
	 */
	public final static String KEY_ANDROID_ID = "androidId";
	public final static String KEY_OAID = "oaid";
	public final static String KEY_OAID_DU = "oaidDu";
	public final static String KEY_IMEI = "imei";
	public final static String KEY_MAC_ADDRESS = "macAddress";
	public final static String KEY_IMSI = "imsi";
	public final static String KEY_DEVICE_UNIQUE_ID = "deviceUniqueId";
	public final static String KEY_DEVICE_UNIQUE_ID_OVERSEA = "deviceUniqueIdOversea";

	/**
	 * Integer keys for the SparseArray cache; each cached getter stores its first computed value
	 * under one of these and returns it on later calls.
	 */
	public final static int CACHE_KEY_DEVICE_ID = 1001;
	public final static int CACHE_KEY_SERIAL = 1002;
	public final static int CACHE_KEY_BASEBAND = 1003;
	public final static int CACHE_KEY_SYSTEM_INFO = 1004;
	public final static int CACHE_KEY_AD_TRACKING = 1005;

	/**
	 * SparseArray has no internal locking, so every access goes through getCachedValue and
	 * putCachedValue, which synchronize on this instance.
	 */
	private SparseArray<String> cache = new SparseArray<>();

	//获取OAID回调
	private ResultListener oaidListener;

	//oaid获取方式：du/msa
	private String oaidType;
	/**
	 * Filled only in the constructor and read afterwards without a lock.
	 */
	private Map<String, IdProvider> providers = new HashMap<>();

	/**
	 * A missing config value means du. Elsewhere only "msa" (any case) selects the MSA provider,
	 * so any other value behaves like du in getOaid but starts nothing in startDuOaid, which needs
	 * exactly "du".
	 */
	private DeviceInfo() {
		oaidType = ConfigUtils.getConfig(AppContextHolder.getContext(), "LN_DEVICE_INFO_OAID_TYPE");
		if (oaidType == null) {
			oaidType = "du";
		}
		Logger.debug("获取OAID方式："+oaidType);

		// msaProvider and duProvider are field initializers, which Java runs before the
		// constructor body whatever their textual position, so both are non-null here.
		providers.put(KEY_OAID, msaProvider);
		providers.put(KEY_OAID_DU, duProvider);
		providers.put(KEY_ANDROID_ID, new AndroidIdProvider());
		providers.put(KEY_IMEI, new ImeiProvider());
		providers.put(KEY_MAC_ADDRESS, new MacAddressProvider());
		providers.put(KEY_IMSI, new ImsiProvider());
		providers.put(KEY_DEVICE_UNIQUE_ID, new DeviceUniqueIdProvider());
		providers.put(KEY_DEVICE_UNIQUE_ID_OVERSEA, new DeviceUniqueIdOverseaProvider());
	}

	public static DeviceInfo getInstance() {
		return InstanceHolder.instance;
	}

	/**
	 * The holder class is loaded on the first getInstance call, so the constructor and its config
	 * read run lazily and once, with the JVM's class-initialization lock making that thread-safe.
	 */
	private static class InstanceHolder {
		private static final DeviceInfo instance = new DeviceInfo();
	}

	public String getCachedValue(int key) {
		synchronized (this) {
			return cache.get(key);
		}
	}

	public void putCachedValue(int key, String value) {
		synchronized (this) {
			cache.put(key, value);
		}
	}

	public String getAndroidId() {
		String androidId = getFromProvider(KEY_ANDROID_ID, AppContextHolder.getContext());
		return androidId != null ? androidId : "";
	}

	/**
	 * Caches PhoneInfo.getBrand() under CACHE_KEY_DEVICE_ID; a null brand is stored as null, so
	 * the lookup is repeated on the next call.
	 */
	public String getDeviceId() {
		String deviceId = getCachedValue(CACHE_KEY_DEVICE_ID);
		if (deviceId == null) {
			deviceId = PhoneInfo.getBrand();
			putCachedValue(CACHE_KEY_DEVICE_ID, deviceId);
		}
		return deviceId;
	}

	/**
	 * Returns null for an unknown key, otherwise whatever the provider returns, which the getters
	 * map from null to "".
	 */
	public String getFromProvider(String key, Context context) {
		IdProvider provider = providers.get(key);
		if (provider != null) {
			return provider.getId(context);
		}
		return null;
	}

	public String getCachedSerial() {
		String serial = getCachedValue(CACHE_KEY_SERIAL);
		if (serial == null) {
			serial = PhoneInfo.getModel();
			putCachedValue(CACHE_KEY_SERIAL, serial);
		}
		return serial;
	}

	public String getCachedBaseband() {
		String baseband = getCachedValue(CACHE_KEY_SYSTEM_INFO);
		if (baseband == null) {
			baseband = PhoneInfo.getFullModel();
			putCachedValue(CACHE_KEY_SYSTEM_INFO, baseband);
		}
		return baseband;
	}

	public String getCachedDeviceKey() {
		String deviceKey = getCachedValue(CACHE_KEY_BASEBAND);
		if (deviceKey == null) {
			deviceKey = PhoneInfo.getProduct();
			putCachedValue(CACHE_KEY_BASEBAND, deviceKey);
		}
		return deviceKey;
	}

	public String getDeviceUniqueId() {
		String deviceUniqueId = getFromProvider(KEY_DEVICE_UNIQUE_ID, AppContextHolder.getContext());
		return deviceUniqueId != null ? deviceUniqueId : "";
	}

	public String getDeviceUniqueIdOversea() {
		String deviceUniqueIdOversea = getFromProvider(KEY_DEVICE_UNIQUE_ID_OVERSEA, AppContextHolder.getContext());
		return deviceUniqueIdOversea != null ? deviceUniqueIdOversea : "";
	}

	public String getSystemInfo() {
		return PhoneInfo.getNetworkType(AppContextHolder.getContext());
	}

	/**
	 * Puts the selected provider into sync mode before the read, where setOaidListener sets it to
	 * async; a null provider and a null result both yield "".
	 */
	public String getOaid() {
		String oaid;
		if (isMsaOaidType()) {
			if (msaProvider == null) {
				return "";
			}
			msaProvider.setSync(true);
			oaid = getFromProvider(KEY_OAID, AppContextHolder.getContext());
		}else {
			if (duProvider == null) {
				return "";
			}
			duProvider.setSync(true);
			oaid = getFromProvider(KEY_OAID_DU, AppContextHolder.getContext());
		}
		return oaid != null ? oaid : "";
	}

	/**
	 * Null clears the listener and issues no request. Otherwise the provider is set to async and
	 * read once, and the result arrives later through the provider callbacks at the bottom, which
	 * forward to whatever listener is set at that moment.
	 */
	public void setOaidListener(ResultListener listener) {
		this.oaidListener = listener;
		if (oaidListener == null) {
			return;
		}
		if (isMsaOaidType()) {
			msaProvider.setSync(false);
			getFromProvider(KEY_OAID, AppContextHolder.getContext());
		}else {
			duProvider.setSync(false);
			getFromProvider(KEY_OAID_DU, AppContextHolder.getContext());
		}
	}

	public String getImei() {
		String imei = getFromProvider(KEY_IMEI, AppContextHolder.getContext());
		return imei != null ? imei : "";
	}

	public String getImsi() {
		String imsi = getFromProvider(KEY_IMSI, AppContextHolder.getContext());
		return imsi != null ? imsi : "";
	}


	/**
	 * Computed once: "true" when PhoneInfo.isEmulator reports an emulator, else "false". The
	 * string is cached and compared back to a boolean on every call.
	 */
	public boolean isLimitedAdTracking() {
		String isAdTracking = getCachedValue(CACHE_KEY_AD_TRACKING);
		if (isAdTracking == null) {
			if (PhoneInfo.isEmulator(AppContextHolder.getContext())) {
				isAdTracking = "true";
			}
			else {
				isAdTracking = "false";
			}
			putCachedValue(CACHE_KEY_AD_TRACKING, isAdTracking);
		}
		return "true".equals(isAdTracking);
	}

	public String getMacAddress() {
		String macAddress = getFromProvider(KEY_MAC_ADDRESS, AppContextHolder.getContext());
		return macAddress != null ? macAddress : "";
	}

	/**
	 * The context argument is not used; AppContextHolder's context is passed instead, and nothing
	 * starts unless oaidType is "du".
	 */
	public void startDuOaid(Context context) {
		if (isDuOaidType()) {
			if (duProvider != null) {
				duProvider.start(AppContextHolder.getContext());
			}
		}
	}

	/**
	 * The application argument is not used; AppContextHolder's context is passed, and nothing
	 * starts unless oaidType is "msa".
	 */
	public void startMsaOaid(Application application) {
		if (isMsaOaidType()) {
			if (msaProvider != null) {
				msaProvider.start(AppContextHolder.getContext());
			}
		}
	}

	private boolean isDuOaidType() {
		return "du".equalsIgnoreCase(oaidType);
	}

	private boolean isMsaOaidType() {
		return "msa".equalsIgnoreCase(oaidType);
	}

	/**
	 * Both provider callbacks turn null into "" and drop the result when no listener is set.
	 */
	private MsaOaidProvider msaProvider = new MsaOaidProvider(new MsaOaidProvider.Callback() {
		@Override
		public void onResult(String oaid) {
			if (oaid == null) {
				oaid = "";
			}
			if (oaidListener != null) {
				oaidListener.onResult(oaid);
			}
		}
	});

	private DuOaidProvider duProvider = new DuOaidProvider(new DuOaidProvider.Callback() {
		@Override
		public void onResult(String oaid) {
			if (oaid == null) {
				oaid = "";
			}
			if (oaidListener != null) {
				oaidListener.onResult(oaid);
			}
		}
	});

}
