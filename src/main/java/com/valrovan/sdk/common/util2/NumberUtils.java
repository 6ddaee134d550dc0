/*
 * Thin static helpers: the convertToNumber overloads pass the string and fallback to StringParser,
 * and nextBytes fills arrays from one shared SecureRandom.
 */
package com.valrovan.sdk.common.util2;

import java.security.SecureRandom;

import com.valrovan.sdk.common.util.parse.StringParser;
import com.valrovan.sdk.common.util.parse.annotation.ModuleAnnotation;

public class NumberUtils {
    private static SecureRandom random = new SecureRandom();
    private static final String TAG = "i";

    /**
     * The overload is chosen by the type of def, so convertToNumber(s, 0L) parses a long and
     * convertToNumber(s, 0f) parses a float.
     */
    @ModuleAnnotation
    public static int convertToNumber(String str, int def) {

        return StringParser.parseInt(str, def);
    }


    @ModuleAnnotation
    public static void nextBytes(byte[] bytes) {
        random.nextBytes(bytes);
    }


    @ModuleAnnotation
    public static long convertToNumber(String str, long def) {

        return StringParser.parseLong(str, def);
    }


    @ModuleAnnotation
    public static float convertToNumber(String str, float def) {
        return StringParser.parseFloat(str, def);
    }
}
