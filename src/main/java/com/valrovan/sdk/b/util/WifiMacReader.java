/*
 * Returns the Wi-Fi MAC address as text, choosing a read method by Android version after checking
 * ACCESS_WIFI_STATE. Below API 23 it asks WifiManager, on API 23 it reads the wlan0 sysfs file,
 * and from API 24 on it scans the network interfaces for wlan0. On failure most paths fall back to
 * the fixed string "02:00:00:00:00:00", though some return null or an empty string instead.
 */
package com.valrovan.sdk.b.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.text.TextUtils;

import com.valrovan.sdk.context.PermissionChecker;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class WifiMacReader {

    public static String getWifiMacAddress( Context context) {
        if (PermissionChecker.checkPermission(context, Manifest.permission.ACCESS_WIFI_STATE) != PackageManager.PERMISSION_GRANTED) {
            return "02:00:00:00:00:00";
        }
        int sdkVersion = Build.VERSION.SDK_INT;
        if (sdkVersion < Build.VERSION_CODES.M) {
            return readMacFromWifiInfo(context);
        } else if (sdkVersion < Build.VERSION_CODES.N) {
            return readMacFromSysFile();
        } else if (sdkVersion >= Build.VERSION_CODES.N) {
            return readMacFromInterfaces();
        }

        return "02:00:00:00:00:00";
    }

    /**
     * Returns the first line of the wlan0 address file. An IOException gives the fallback string,
     * and an empty file gives null from readLine.
     */
    private static String readMacFromSysFile() {
        String wlan0Mac = "";
        try {
            BufferedReader br = new BufferedReader(new FileReader(new File("/sys/class/net/wlan0/address")));
            wlan0Mac = br.readLine();
        } catch (IOException e) {
            wlan0Mac = "02:00:00:00:00:00";
            e.printStackTrace();
        }
        return wlan0Mac;
    }

    private static String readMacFromWifiInfo( Context context) {
        final WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (wifi == null) {
            return "02:00:00:00:00:00";
        }
        WifiInfo info = null;
        try {
            info = wifi.getConnectionInfo();
        } catch (Exception e) {
        }
        // A missing or failed connection info returns null rather than the fallback string, so
        // callers must handle both values.
        if (info == null) {
            return null;
        }
        String result = info.getMacAddress();
        if (!TextUtils.isEmpty(result)) {
            result = result.toUpperCase(Locale.ENGLISH);
        }
        return result;
    }

    /**
     * Only the interface named wlan0, matched ignoring case, is used. If none exists or
     * enumeration throws, the fallback string is returned, and a wlan0 with no hardware address
     * gives an empty string.
     */
    private static String readMacFromInterfaces() {
        try {
            List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface intf : interfaces) {
                if (!intf.getName().equalsIgnoreCase("wlan0")) continue;
                byte[] mac = intf.getHardwareAddress();
                if (mac == null) {
                    return "";
                }
                StringBuilder buf = new StringBuilder();
                for (byte aMac : mac) {
                    // %02X prints each byte as two uppercase hex digits and treats negative bytes
                    // as unsigned. For example, bytes 0x1A and 0xF0 give "1A:F0:", and the
                    // trailing colon is then removed to give "1A:F0".
                    buf.append(String.format("%02X:", aMac));
                }
                if (buf.length() > 0) {
                    buf.deleteCharAt(buf.length() - 1);
                }
                return buf.toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "02:00:00:00:00:00";
    }

}
