/*
 * Forwards the OBB directory lookup and the multi-activity start to the given Context.
 * startActivities is visible only inside this package.
 */
package com.valrovan.sdk.context;

import android.content.Context;
import android.content.Intent;

import java.io.File;

public class ContextHelper {
    ContextHelper() {
    }

    public static File getObbDir(Context context) {
        return context.getObbDir();
    }

    static void startActivities(Context con, Intent[] intentArr) {
        con.startActivities(intentArr);
    }
}
