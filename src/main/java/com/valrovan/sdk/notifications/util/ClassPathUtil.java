/*
 * Builds a dotted name from a class's package name plus each argument that is not null or empty.
 * For example, package a.b with "x", "", "y" gives "a.b.x.y". A class with no package gives "".
 */
package com.valrovan.sdk.notifications.util;

public class ClassPathUtil {

    public static String buildPath(Class<?> clazz, String... args) {
        if (clazz.getPackage() == null) {
            return "";
        }

        String basePath = clazz.getPackage().getName();
        StringBuilder path = new StringBuilder(basePath);

        if (args == null || args.length == 0) {
            return path.toString();
        }

        for (String arg : args) {
            if (arg != null && !arg.isEmpty()) {
                path.append(".").append(arg);
            }
        }
        return path.toString();
    }
}
