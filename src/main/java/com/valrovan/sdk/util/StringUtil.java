package com.valrovan.sdk.util;

import java.security.SecureRandom;

/**
 * String helpers used across the SDK: the empty check and the random strings used as AES IVs.
 */
public class StringUtil {

    private static final String RANDOM_CHARS = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
    /**
     * One SecureRandom is shared by all calls; it is thread-safe, so randomString needs no lock.
     */
    private static final SecureRandom random = new SecureRandom();

    /**
     * True for null or "". Blank strings such as " " are not empty.
     */
    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    /**
     * Letters and digits only, so the result has as many bytes as chars (AesCipher needs a
     * 16-byte IV from randomString(16)).
     */
    public static String randomString(int length) {
        // A length of 0 gives ""; a negative length throws from the StringBuilder constructor.
        StringBuilder builder = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            builder.append(RANDOM_CHARS.charAt(random.nextInt(RANDOM_CHARS.length())));
        }
        return builder.toString();
    }
}
