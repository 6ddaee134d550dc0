// Stand-in for the DU device-id SDK's entry class cn.shuzilm.core.w (an obfuscated vendor AAR that
// no registry serves). It keeps the app key and the collection switches it is given; there is no
// id service behind it, so every id request is answered at once with an empty id.
package cn.shuzilm.core;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class w {

    private static String appKey;
    private static final Map<String, String> config = new HashMap<>();

    /**
     * Initialises the SDK with its app key.
     */
    public static void m(Context context, String key, boolean debug) {
        appKey = key;
    }

    /**
     * Sets one collection switch, e.g. ("imei", "1").
     */
    public static void p(String name, String value) {
        config.put(name, value);
    }

    /**
     * Asks for the device id with extra channel data; answered through the listener.
     */
    public static void h(Context context, String channel, String message, boolean async, v listener) {
        if (listener != null) {
            listener.a("");
        }
    }

    /**
     * Asks for the OAID; answered through the listener.
     */
    public static void d(Context context, v listener) {
        if (listener != null) {
            listener.a("");
        }
    }
}
