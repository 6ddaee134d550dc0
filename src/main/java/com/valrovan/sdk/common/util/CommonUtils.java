/*
 * Holds no members; its private constructor blocks instances and final blocks subclasses.
 */
package com.valrovan.sdk.common.util;

public final class CommonUtils {

    private CommonUtils() {

    }

}
