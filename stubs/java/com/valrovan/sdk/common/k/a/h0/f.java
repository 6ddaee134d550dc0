/*
 * Stand-in for IOUtils of the renamed NoHttp library (com.valrovan.sdk.common.k.a), which no
 * registry serves. Only the bytes-to-text call the callers use.
 */
package com.valrovan.sdk.common.k.a.h0;

import java.nio.charset.Charset;

public class f {

    /**
     * Decodes the bytes with the named charset, or with UTF-8 when the name is empty or unknown.
     */
    public static String R(byte[] bytes, String charsetName) {
        Charset charset = Charset.forName("UTF-8");
        if (charsetName != null && charsetName.length() > 0) {
            try {
                charset = Charset.forName(charsetName);
            } catch (Exception e) {
                // unknown name: keep UTF-8
            }
        }
        return new String(bytes, charset);
    }
}
