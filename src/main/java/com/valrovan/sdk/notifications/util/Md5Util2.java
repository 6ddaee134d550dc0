/*
 * Returns the MD5 digest of the string's bytes, taken in the platform default charset, as 32
 * lowercase hex characters. Single-digit bytes get a leading '0', so byte 0x0a becomes "0a" rather
 * than "a". Returns "" if MD5 is unavailable.
 */
package com.valrovan.sdk.notifications.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Util2 {

    /**
     * 获取String 的 MD5 码的 方法
     */
    public static String md5(String text) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] result = digest.digest(text.getBytes());
            StringBuilder sb = new StringBuilder();
            for (byte b : result) {
                int number = (b & 0xff);
                String str = Integer.toHexString(number);
                if (str.length() == 1) {
                    sb.append("0");
                }
                sb.append(str);
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            return "";
        }
    }
}
