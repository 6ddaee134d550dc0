package com.valrovan.sdk.common.util2;

import java.io.Closeable;
import java.io.IOException;

public class IoUtils {

    /**
     * Closes the stream if it is not null and ignores the IOException of close.
     */
    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                // The error is only printed, and the caller never sees it.
                e.printStackTrace();
            }
        }
    }
}
