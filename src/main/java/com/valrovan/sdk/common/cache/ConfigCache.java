/*
 * Keeps configuration and session values as strings in one int-keyed SparseArray, reached through
 * a lazily built singleton. Every read and write locks on the instance, so a value set on one
 * thread is seen by readers on other threads. Typed setters turn ints and booleans into strings,
 * with booleans stored as "1" or "0". Typed getters parse them back and fall back to an empty
 * string, "0", 0 or false when a key is unset or empty. ApiClient reads these getters to fill
 * request parameters.
 */
package com.valrovan.sdk.common.cache;

import android.text.TextUtils;
import android.util.SparseArray;

import com.valrovan.sdk.common.util2.NumberUtils;
import com.valrovan.sdk.common.util2.StringUtils2;

public class ConfigCache {

    /**
     * Keys for the values array; the getters below read several of them, while the setters accept
     * any int key.
     */
    public static final int APP_KEY = 1;
    public static final int SDK_ENABLED = 2;
    public static final int APP_ID = 3;
    public static final int GAME_ID = 4;
    public static final int CAMPAIGN = 5;
    public static final int PACKAGE_VERSION = 6;
    public static final int DEVICE_UUID = 7;

    public static final int LN_UID = 8;
    public static final int FU_UID = 9;
    public static final int ROLE_ID = 10;
    public static final int ROLE_NAME = 11;
    public static final int SERVER_ID = 12;
    public static final int SERVER_NAME = 13;

    public static final int EVENT_REPORT_ENABLED = 16;
    public static final int CONFIG_KEY_17 = 17;
    public static final int CONFIG_KEY_18 = 18;
    public static final int CONFIG_KEY_20 = 20;
    public static final int CONFIG_KEY_21 = 21;
    public static final int CONFIG_KEY_22 = 22;
    public static final int CONFIG_KEY_30 = 30;
    public static final int CONFIG_KEY_31 = 31;
    public static final int CONFIG_KEY_32 = 32;
    public static final int CONFIG_KEY_33 = 33;
    public static final int CONFIG_KEY_41 = 41;
    public static final int CONFIG_KEY_42 = 42;
    public static final int CONFIG_KEY_43_A = 43;
    public static final int CONFIG_KEY_43_B = 43;
    public static final int CONFIG_KEY_240 = 240;
    /**
     * Holds every value as a string; a key that was never set reads back as null from get.
     */
    private final SparseArray<String> values;

    public static ConfigCache getInstance() {
        return ConfigCache.SingletonHolder.INSTANCE;
    }

    /**
     * Returns the raw stored string, or null when the key is unset; the typed getters below add
     * their fallbacks on top of this.
     */
    public String getValue(int key) {
        String value;
        synchronized (this) {
            value = values.get(key);
        }

        return value;
    }

    /**
     * The stored string goes through NumberUtils.convertToNumber with 0 as its second argument;
     * getGameId and getPackageVersion read their keys the same way.
     */
    public int getAppId() {
        return NumberUtils.convertToNumber(getValue(APP_ID), 0);
    }

    public String getCampaign() {
        String value = getValue(CAMPAIGN);
        if (TextUtils.isEmpty(value)) {
            return "";
        } else {
            return value;
        }
    }

    /**
     * An unset or empty user id reads as "0", as in getLnUid, while the role, server and device
     * uuid getters fall back to an empty string.
     */
    public String getFuUid() {
        String value = getValue(FU_UID);
        if (TextUtils.isEmpty(value)) {
            return "0";
        } else {
            return value;
        }
    }

    public int getGameId() {
        return NumberUtils.convertToNumber(getValue(GAME_ID), 0);
    }

    /**
     * There is no fallback here, so an unset key returns null; ApiClient.getEndpointUrl uses this
     * value as the base of every request URL.
     */
    public String getAppKey() {
        return getValue(APP_KEY);
    }

    /**
     * Only a non-empty, all-digit value other than zero counts as enabled: "1" gives true, "0"
     * gives false, and "yes" gives false because the digit check fails before parseInt runs.
     * isEventReportEnabled applies the same test to its own key.
     */
    public boolean isSdkEnabled() {
        String value = getValue(SDK_ENABLED);

        if (TextUtils.isEmpty(value)) {
            return false;
        } else if (!StringUtils2.isDigits(value)) {
            return false;
        } else {
            return Integer.parseInt(value) != 0;
        }
    }

    public String getLnUid() {
        String value = getValue(LN_UID);
        if (TextUtils.isEmpty(value)) {
            return "0";
        } else {
            return value;
        }
    }

    public int getPackageVersion() {
        return NumberUtils.convertToNumber(getValue(PACKAGE_VERSION), 0);
    }

    public String getRoleId() {
        String value = getValue(ROLE_ID);
        if (!TextUtils.isEmpty(value)) {
            return value;
        } else {
            return "";
        }
    }

    public String getRoleName() {
        String value = getValue(ROLE_NAME);
        if (!TextUtils.isEmpty(value)) {
            return value;
        } else {
            return "";
        }
    }

    public String getServerId() {
        String value = getValue(SERVER_ID);
        if (!TextUtils.isEmpty(value)) {
            return value;
        } else {
            return "";
        }
    }

    public String getServerName() {
        String value = getValue(SERVER_NAME);
        if (!TextUtils.isEmpty(value)) {
            return value;
        } else {
            return "";
        }
    }

    public String getDeviceUuid() {
        String uuid = getValue(DEVICE_UUID);

        if (!TextUtils.isEmpty(uuid)) {
            return uuid;
        } else {
            return "";
        }
    }

    public boolean isEventReportEnabled() {
        String value = getValue(EVENT_REPORT_ENABLED);
        if (TextUtils.isEmpty(value)) {
            return false;
        } else if (!StringUtils2.isDigits(value)) {
            return false;
        } else {
            return Integer.parseInt(value) != 0;
        }
    }

    /**
     * Stores the decimal text, so setInt(APP_ID, 42) stores "42" for getAppId to parse back.
     */
    public void setInt(int key, int value) {
        synchronized (this) {
            values.put(key, value + "");
        }
    }

    /**
     * Null and empty both become "", so after this call getValue returns "" rather than null for
     * the key.
     */
    public void setString(int key, String value) {
        synchronized (this) {
            if (TextUtils.isEmpty(value)) {
                values.put(key, "");
            } else {
                values.put(key, value);
            }
        }
    }

    /**
     * Writes "1" or "0", the digit forms that isSdkEnabled and isEventReportEnabled read as true
     * and false.
     */
    public void setBoolean(int key, boolean value) {
        synchronized (this) {
            values.put(key, value ? "1" : "0");
        }
    }

    public void setSdkEnabled(boolean value) {
        setBoolean(SDK_ENABLED, value);
    }

    /**
     * Private, so instances come only from SingletonHolder; the SDK starts out enabled until
     * setSdkEnabled(false) is called.
     */
    private ConfigCache() {
        values = new SparseArray<>();
        setSdkEnabled(true);
    }

    /**
     * The holder class is loaded on the first getInstance call, which builds the instance then;
     * JVM class initialization makes that creation happen once.
     */
    private static class SingletonHolder {
        private static final ConfigCache INSTANCE = new ConfigCache();
    }
}
