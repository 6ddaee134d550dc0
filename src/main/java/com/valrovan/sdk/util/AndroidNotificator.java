/*
 * Turns a scheduled broadcast into a posted notification: onReceive filters on the action, reads
 * the text and id from the extras, builds the notification (on a channel from Android 8.0 on) and
 * attaches a tap intent that launches the named app.
 */
package com.valrovan.sdk.util;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

/**
 * Receives the "UNITY_NOTIFICATOR" alarms that DeviceUtil schedules and posts them as local
 * notifications. Extras: appname (the package to open on tap), title, content, requestCode (the
 * notification id). Must be declared as a receiver in the manifest.
 */
public class AndroidNotificator extends BroadcastReceiver {

    private static final String TAG = "AndroidNotificator";
    private static final String ACTION = "UNITY_NOTIFICATOR";
    private static final String CHANNEL_ID = "valrovan_local_notification";

    @Override
    public void onReceive(Context context, Intent intent) {
        // A null intent or any other action is ignored before any extra is read.
        if (intent == null || !ACTION.equals(intent.getAction())) {
            return;
        }
        String appName = intent.getStringExtra("appname");
        String title = intent.getStringExtra("title");
        String content = intent.getStringExtra("content");
        // A missing requestCode becomes 0, so all such broadcasts share notification id 0 and each
        // new one replaces the previous.
        int requestCode = intent.getIntExtra("requestCode", 0);
        DebugLog.InfoLog.info(TAG, "onReceive, title=" + title + ", requestCode=" + requestCode);

        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager == null) {
            return;
        }
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating a channel whose id already exists only updates its name, so this can run on
            // every broadcast; the app label becomes the channel name.
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID,
                    context.getApplicationInfo().loadLabel(context.getPackageManager()),
                    NotificationManager.IMPORTANCE_DEFAULT);
            manager.createNotificationChannel(channel);
            builder = new Notification.Builder(context, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(context);
        }
        // The app's own icon serves as the small icon, and auto-cancel removes the notification
        // once it is tapped.
        builder.setSmallIcon(context.getApplicationInfo().icon)
                .setContentTitle(title)
                .setContentText(content)
                .setAutoCancel(true)
                .setWhen(System.currentTimeMillis());

        // Without appname the app opens itself; when the package has no launch intent the
        // notification is still posted, just with no tap action.
        String packageName = appName != null ? appName : context.getPackageName();
        Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (launchIntent != null) {
            // With FLAG_UPDATE_CURRENT, a later broadcast with the same requestCode rewrites the
            // extras of the existing PendingIntent; FLAG_IMMUTABLE is added from API 23, where it
            // exists.
            int flags = PendingIntent.FLAG_UPDATE_CURRENT;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                flags |= PendingIntent.FLAG_IMMUTABLE;
            }
            builder.setContentIntent(PendingIntent.getActivity(context, requestCode, launchIntent, flags));
        }
        manager.notify(requestCode, builder.build());
    }
}
