/*
 * Builds random strings of letters and digits from one shared SecureRandom.
 */
package com.valrovan.sdk.common.util2;

import java.security.SecureRandom;

public class RandomUtils {
    private static final String CHARS = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
    private static final SecureRandom random = new SecureRandom();

    /**
     * Letters and digits, e.g. the 32-char request id of BaseRequest2.
     */
    public static String randomString(int length) {
        StringBuilder builder = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            // Each character is drawn uniformly from the 62 entries of CHARS. A length of 0
            // returns "", and a negative length makes the StringBuilder constructor throw.
            builder.append(CHARS.charAt(random.nextInt(CHARS.length())));
        }
        return builder.toString();
    }
}
