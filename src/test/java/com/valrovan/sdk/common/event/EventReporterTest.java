/*
 * Drives event reporting end to end against StandInServer: ConfigCache is seeded with the server's
 * base URL and a device identity, an event is sent before activation, the device is activated
 * through EventReporter, and then one allowed and one unallowed event are logged. Each step waits
 * for a server log line, counted by Game.count, while awaitTrue pumps the main looper. The checks
 * therefore follow the order of the server's responses rather than any return value.
 */
package com.valrovan.sdk.common.event;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.valrovan.Game;
import com.valrovan.host.StandInServer;
import com.valrovan.sdk.common.cache.ConfigCache;
import com.valrovan.sdk.common.report.ReportParams;
import com.valrovan.sdk.common.request.ApiClient;
import com.valrovan.sdk.common.request.base.ApiResult;
import com.valrovan.sdk.common.request.base.RequestManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EventReporterTest {

    /**
     * Prefix of the server's log line for the report endpoint; the test appends the result code
     * and message to form each line it waits for.
     */
    private static final String REPORT = "stand-in: /api/v1/event_log/report -> code ";

    @Test
    public void onlyTheEventsTheActivationAllowedAreLogged() throws Exception {
        StandInServer.start();
        Game.listen();
        Application app = Game.onWifi();
        RequestManager.getInstance().submitRequest(new ReportParams(app, 5000, 5000));
        ConfigCache cache = ConfigCache.getInstance();
        cache.setString(ConfigCache.APP_KEY, StandInServer.BASE_URL);
        cache.setString(ConfigCache.APP_ID, "1001");
        cache.setString(ConfigCache.GAME_ID, "3001");
        cache.setString(ConfigCache.DEVICE_UUID, "device-event-log");

        // a device not activated yet: the stand-in refuses its events
        ApiResult<?>[] result = new ApiResult<?>[1];
        // A one-slot array lets the lambda store the result, since a captured local must be
        // effectively final.
        ApiClient.reportEvent(app, "game", "[{\"name\":\"login\",\"properties\":\"{}\",\"time\":1}]", r -> result[0] = r);
        await(REPORT + "142 device not activated");

        EventReporter.getInstance().activate(app);
        await("stand-in: /api/v1/activation/activate -> code 0 success");
        // The enabled flag may be set after the activation line is logged, so it is polled rather
        // than checked once.
        awaitTrue(() -> cache.isEventReportEnabled());
        EventReporter.getInstance().logEvent(app, "game", "level_up", "{\"level\":5}");
        await(REPORT + "0 logged 1 event(s)");

        // an event the activation did not name goes nowhere; sent anyway, the stand-in refuses it
        EventReporter.getInstance().logEvent(app, "game", "open_chest", "{\"chest\":1}");
        // Cleared so the wait below sees only the callback of this second direct report, not the
        // first refused one.
        result[0] = null;
        ApiClient.reportEvent(app, "game", "[{\"name\":\"open_chest\",\"properties\":\"{}\",\"time\":1}]", r -> result[0] = r);
        await(REPORT + "143 event not allowed: open_chest");
        awaitTrue(() -> result[0] != null && !result[0].isSucceed());
        assertEquals("event not allowed: open_chest", result[0].getMessage());
        // The count for code 143 is 1 only if logEvent for open_chest sent nothing, because a
        // report from it would also have been refused and counted.
        assertEquals("open_chest was sent once, by the test", 1, Game.count(REPORT + "143"));
    }

    interface Condition {
        boolean holds();
    }

    /**
     * Checks the condition every 10 ms for up to 5 s, idling the Robolectric main looper each
     * round so posted callbacks run; it throws AssertionError when the time runs out.
     */
    private static void awaitTrue(Condition condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        while (!condition.holds()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /**
     * Waits until the given server log line has appeared at least once.
     */
    private static void await(String line) throws InterruptedException {
        awaitTrue(() -> Game.count(line) >= 1);
    }
}
