/*
 * String helpers: the MD5 hex of UTF-8 text, checks for digit-only strings and 11-digit mobile
 * numbers, and masking the middle of such a number.
 */
package com.valrovan.sdk.common.util2;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 字符串扩展操作类
 */
public class StringUtils2 {
    /**
     * Matches eleven digits that start with 1. matches() requires the whole string to fit.
     */
    private static final String PHONE_PATTERN = "1\\d{10}";

    public static String md5(String string){
        String result = "";
        try {
            // A new MessageDigest is made on each call, so no shared state or lock is involved. On
            // a caught checked exception the result stays empty.
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.update(string.getBytes("UTF-8"));
            byte[] byteArray = digest.digest();
            StringBuilder hexValue = new StringBuilder();
            for (byte b : byteArray) {
                int val = ((int) b) & 0xff;
                if (Integer.toHexString(val).length() == 1) {
                    hexValue.append("0");
                    hexValue.append(Integer.toHexString(val));
                } else {
                    hexValue.append(Integer.toHexString(val));
                }
            }
            result = hexValue.toString();
        } catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
        }
        return result;
    }

    public static boolean isPhone(String string) {
        Pattern pattern = Pattern.compile(PHONE_PATTERN);
        Matcher matcher = pattern.matcher(string);

        return matcher.matches();
    }

    public static boolean isDigits(String string) {
        // The * quantifier lets an empty string count as digits.
        Pattern pattern = Pattern.compile("[0-9]*");
        Matcher matcher = pattern.matcher(string);

        return matcher.matches();
    }

    public static String maskPhone(String phone) {
        String result = phone;

        // Only 11-character inputs are masked: '12345678901' becomes '123****8901'. Other lengths,
        // and 11-character strings that are not all digits, come back unchanged.
        if (phone.length() == 11) {
            result =
                    result.replaceAll("(\\d{3})\\d{4}(\\d{4})",
                            "$1****$2");
        }

        return result;
    }
}
