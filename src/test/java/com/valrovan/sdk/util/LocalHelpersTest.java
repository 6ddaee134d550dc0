package com.valrovan.sdk.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Movie;
import android.os.Looper;

import com.valrovan.host.StandInServer;
import com.valrovan.sdk.logic.ImageCacheManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LocalHelpersTest {

    @Test
    public void anImageIsDownloadedOnceThenServedFromTheCache() throws Exception {
        StandInServer.start();
        Application app = RuntimeEnvironment.getApplication();
        String url = StandInServer.BASE_URL + "/popup/picture.png";
        List<String> events = new ArrayList<>();
        // Each callback appends one entry (start, the decoded bitmap as widthxheight, or the error
        // text), so the list keeps the order of events.
        NetworkImageLoader.ImageLoadCallback callback = new NetworkImageLoader.ImageLoadCallback() {
            public void onStart() {
                events.add("start");
            }

            public void onSuccess(Bitmap bitmap, Movie gifMovie, boolean isGif) {
                events.add(bitmap.getWidth() + "x" + bitmap.getHeight());
            }

            public void onError(String error) {
                events.add(error);
            }
        };
        NetworkImageLoader loader = NetworkImageLoader.getInstance(app);
        loader.loadImage(url, callback);
        // awaitSize returns after five seconds even when fewer events came, and the assertions
        // then report the shortfall.
        awaitSize(events, 2);
        String size = events.get(1);
        // Any positive width and height pass. An error text in place of the size fails here, with
        // the text as the message.
        assertTrue(size, size.matches("[1-9][0-9]*x[1-9][0-9]*"));
        // The cache is keyed by the full URL.
        assertNotNull(ImageCacheManager.getInstance(app).get(url));
        loader.loadImage(url, callback);
        awaitSize(events, 3);
        // The second load adds only a success of the same size and no start, so the list has
        // exactly three entries.
        assertEquals("from the cache, without a new start", "[start, " + size + ", " + size + "]", events.toString());
    }

    @Test
    public void aScheduledNotificationIsPostedWhenItsAlarmGoesOff() {
        Application app = RuntimeEnvironment.getApplication();
        // the time is the moment it is due (RTC, in ms)
        long due = System.currentTimeMillis() + 60_000;
        // The last argument, 1, is the notification id read back from NotificationManager below.
        DeviceUtil.scheduleNotification(app, "Energy full", "Come back and play", due, 1);
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        assertNotNull(alarm);
        // The alarm fires at the due time itself, with no offset added.
        assertEquals(due, alarm.getTriggerAtMs());
        // the alarm's broadcast reaches AndroidNotificator, which posts the notification
        app.sendBroadcast(shadowOf(alarm.operation).getSavedIntent());
        // The receiver runs only when the main looper is idled, so the notification exists only
        // after this line.
        shadowOf(Looper.getMainLooper()).idle();
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(manager).getNotification(1);
        assertNotNull(notification);
        assertEquals("Energy full", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Come back and play", notification.extras.getString(Notification.EXTRA_TEXT));
    }

    /**
     * Waits until the list has size entries or five seconds pass, idling the main looper every 10
     * ms so callbacks posted to it can run. It never fails on its own.
     */
    private static void awaitSize(List<String> events, int size) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        while (events.size() < size && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }
}
