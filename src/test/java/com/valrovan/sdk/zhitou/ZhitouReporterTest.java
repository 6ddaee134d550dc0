package com.valrovan.sdk.zhitou;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.valrovan.Game;
import com.valrovan.host.StandInServer;
import com.valrovan.sdk.zhitou.model.AppInfo2;
import com.valrovan.sdk.zhitou.order.TaskScheduler;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ZhitouReporterTest {

    private static final String JUDGE = "stand-in: /api/sdk/JudgeIsUploadByZhiTou.php -> code ";
    /**
     * Entries written by the resolver, each in the form orderId amount label.
     */
    private final List<String> resolved = new ArrayList<>();

    @After
    public void release() {
        ZhitouReporter.getInstance().release();
        forget();
    }

    @Test
    public void aPurchaseIsJudgedAndItsStepsReported() throws Exception {
        Activity game = Game.start();
        ZhitouReporter reporter = ZhitouReporter.getInstance();
        // Init takes the judge URL and a ticket. The second test shows that a wrong ticket is
        // answered with a sign error.
        reporter.init(StandInServer.BASE_URL + "/api/sdk/JudgeIsUploadByZhiTou.php", "zt-1001-4e8a2c71", true);

        // the first purchase of the user is uploaded whole: event 4 with its amount, then the amount callback (20)
        reporter.reportPurchase(game, info("Z1", 600, "u-1"), "adv-1");
        // The wait for event 5 comes before completing on purpose: the second test shows that a
        // completion before the report is judged as not reported yet.
        await("stand-in: /api/stat/event -> ret 0 recorded event 5 of order Z1", 1);
        reporter.completePurchase(game, info("Z1", 600, "u-1"), "adv-1", resolver());
        await(JUDGE + "0 uploaded", 1);
        await("recorded event 4 of order Z1", 1);
        await("recorded event 20 of order Z1", 1);
        // The resolver ran once with the order's id, amount and ext label.
        assertEquals("[Z1 600 purchase]", resolved.toString());

        // the same order again is not submitted twice (19); a later purchase of the user is not uploaded (14)
        reporter.completePurchase(game, info("Z1", 600, "u-1"), "adv-1", resolver());
        // A repeat completion of Z1 records event 19.
        await("recorded event 19 of order Z1", 1);
        reporter.reportPurchase(game, info("Z2", 300, "u-1"), "adv-1");
        await("recorded event 5 of order Z2", 1);
        reporter.completePurchase(game, info("Z2", 300, "u-1"), "adv-1", resolver());
        // Z2 is the same user's second purchase, so the judge answers code 0 but not uploaded, and
        // event 14 is recorded.
        await(JUDGE + "0 not uploaded", 1);
        await("recorded event 14 of order Z2", 1);
    }

    @Test
    public void anUnreportedPurchaseIsAskedAgainEveryTenSecondsAndABadTicketEndsIt() throws Exception {
        Activity game = Game.start();
        ZhitouReporter reporter = ZhitouReporter.getInstance();
        reporter.init(StandInServer.BASE_URL + "/api/sdk/JudgeIsUploadByZhiTou.php", "zt-1001-4e8a2c71", false);
        reporter.completePurchase(game, info("Z3", 100, "u-3"), "adv-2", resolver());
        // Here completion comes before reportPurchase. The judge answers 100001 and event 17 is
        // recorded, which leaves the purchase to be asked about again.
        await(JUDGE + "100001 purchase Z3 not reported yet", 1);
        await("recorded event 17 of order Z3", 1);
        reporter.reportPurchase(game, info("Z3", 100, "u-3"), "adv-2");
        await("recorded event 5 of order Z3", 1);
        // Advancing the main looper's clock by ten seconds runs the retry, which now finds the
        // purchase reported and uploads it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        await(JUDGE + "0 uploaded", 1);
        await("recorded event 4 of order Z3", 1);

        // Releasing and clearing the singletons mid-test gives a new reporter that can be
        // initialized with another ticket.
        reporter.release();
        forget();
        reporter = ZhitouReporter.getInstance();
        reporter.init(StandInServer.BASE_URL + "/api/sdk/JudgeIsUploadByZhiTou.php", "wrong-ticket", false);
        reporter.completePurchase(game, info("Z4", 100, "u-4"), "adv-2", resolver());
        // The wrong ticket is refused with code 100003, recorded as event 16.
        await(JUDGE + "100003 sign error", 1);
        await("recorded event 16 of order Z4", 1);
    }

    /**
     * Each amount callback is logged and answered with the amount it was given, unchanged.
     */
    private ZhitouReporter.AmountResolver resolver() {
        return (orderId, amount, label) -> {
            resolved.add(orderId + " " + amount + " " + label);
            return amount;
        };
    }

    /**
     * Builds the order info the reporter reads: a fixed lnUid 100001 and app 1001, the given user,
     * and the given order id and amount with the label purchase.
     */
    private static AppInfo2 info(String orderId, int amount, String userId) {
        AppInfo2 info = new AppInfo2();
        info.user = new AppInfo2.ChannelInfo();
        info.user.lnUid = "100001";
        info.user.app = "1001";
        info.user.userId = userId;
        info.order = new AppInfo2.ReportItem();
        info.order.orderId = orderId;
        info.order.amount = amount;
        info.order.ext = "purchase";
        return info;
    }

    /**
     * Polls Game.count for the line until it reaches times, idling the main looper every 10 ms.
     * After eight seconds it fails, reporting the count it got.
     */
    private static void await(String line, int times) throws InterruptedException {
        long end = System.currentTimeMillis() + 8000;
        while (Game.count(line) < times) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError(times + " x " + line + ", got " + Game.count(line));
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /** A released reporter is done with: the next one is new, as in a new process. */
    private static void forget() {
        ReflectionHelpers.setStaticField(ZhitouReporter.class, "instance", null);
        ReflectionHelpers.setStaticField(TaskScheduler.class, "instance", null);
    }
}
