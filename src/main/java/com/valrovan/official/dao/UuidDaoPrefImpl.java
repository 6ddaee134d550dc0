/*
 * Keeps one UUID under the fixed key "ln_uuid" in a preferences store named "deviceId", behind a
 * lazily created singleton. Saving overwrites that key, and reading returns an empty string when
 * it is absent.
 */
package com.valrovan.official.dao;

import android.content.Context;

import com.valrovan.official.util.PreferencesHelper;
import com.valrovan.sdk.uuid.UuidStore;

public class UuidDaoPrefImpl implements UuidStore {

	private static UuidStore sInstance = null;
	private Context mContext;
	private PreferencesHelper mPreferencesHelper;
	private String keyUuid = "ln_uuid";

	// 单例，目前只提供一个构造方法
	private UuidDaoPrefImpl(Context context) {
		this.mContext = context;
		mPreferencesHelper = new PreferencesHelper(context, "deviceId");
	}

	public static synchronized UuidStore getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new UuidDaoPrefImpl(context);
		}
		return sInstance;
	}

	@Override
	public boolean delUuid(String uuid) {
		// The uuid argument is not used. The single fixed key is removed whatever value is passed.
		return mPreferencesHelper.removeKey(keyUuid);
	}

	@Override
	public String getUuid() {
		return mPreferencesHelper.getString(keyUuid, "");
	}

	@Override
	public boolean saveOrUpdateUUid(String uuid) {
		return mPreferencesHelper.setString(keyUuid, uuid);
	}
}
