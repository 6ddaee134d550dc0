/*
 * Stand-in for HeaderUtils of the renamed NoHttp library (com.valrovan.sdk.common.k.a), which no
 * registry serves. Only the parameter lookup the callers use.
 */
package com.valrovan.sdk.common.k.a.h0;

public class e {

    /**
     * Value of one parameter of a header value, e.g. f("text/html; charset=utf-8", "charset", "")
     * gives "utf-8". Quotes around the value are dropped; def when the header or the parameter
     * is missing.
     */
    public static String f(String headValue, String key, String def) {
        if (headValue == null || key == null) {
            return def;
        }
        String[] parts = headValue.split(";");
        for (String part : parts) {
            int index = part.indexOf('=');
            if (index > 0 && part.substring(0, index).trim().equalsIgnoreCase(key)) {
                String value = part.substring(index + 1).trim();
                if (value.length() >= 2 && value.startsWith("\"") && value.endsWith("\"")) {
                    value = value.substring(1, value.length() - 1);
                }
                return value;
            }
        }
        return def;
    }
}
