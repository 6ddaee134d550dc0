/*
 * Thin static pass-through that starts a stack of activities with an options Bundle by delegating
 * to Context.startActivities. The constructor is package-private.
 */
package com.valrovan.sdk.context;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class ActivityLauncher {
    ActivityLauncher() {
    }

    public static void startActivitiesWithOptions(Context context, Intent[] intents, Bundle options) {
        context.startActivities(intents, options);
    }
}
