package com.valrovan.official.util;

import java.security.SecureRandom;

/**
 * 字符串工具
 */
public class StringUtils {

    private static final String CHAR_AND_NUMBER = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";

    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    /**
     * True for null, "" and strings made only of whitespace.
     */
    public static boolean isBlank(String str) {
        return str == null || str.trim().length() == 0;
    }

    /**
     * 随机生成 length 位字母与数字组成的字符串，例如用作 MCrypt 的 IV
     */
    public static String getCharAndNumr(int length) {
        SecureRandom random = new SecureRandom();
        StringBuilder sb = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            sb.append(CHAR_AND_NUMBER.charAt(random.nextInt(CHAR_AND_NUMBER.length())));
        }
        return sb.toString();
    }

    /**
     * The callers pass code-point arrays that hide their own strings (pay channel names and the
     * class and method names of the third-party pay SDKs). By the project's rules no decoder for
     * them is written here, so this always throws. PyActivity and APAssist catch the exception and
     * report the pay channel as unsupported; the PAY_TYPE_* constants of PayChannel fail to
     * initialise.
     */
    public static String charImplode(int[] codePoints) {
        throw new UnsupportedOperationException("hidden string not decoded");
    }
}
