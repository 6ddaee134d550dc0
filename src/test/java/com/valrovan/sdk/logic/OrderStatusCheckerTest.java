package com.valrovan.sdk.logic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.valrovan.Game;
import com.valrovan.host.PayPaths;
import com.valrovan.host.StandInServer;
import com.valrovan.sdk.common.RequestCallback;
import com.valrovan.sdk.dto.OrderResponse;
import com.valrovan.sdk.exception.ValroVanFusionException;
import com.valrovan.sdk.zhitou.order.TaskScheduler;
import com.valrovan.unityplugins.ValroVanSdkBridge;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The order status: one query, and the polling over TaskScheduler with its count and its stop once paid. */
@RunWith(RobolectricTestRunner.class)
public class OrderStatusCheckerTest {

    /**
     * A thread-safe list, since the test reads it while callbacks add to it.
     */
    private final List<String> results = new CopyOnWriteArrayList<>();

    private final OrderStatusChecker.OrderStatusListener listener = new OrderStatusChecker.OrderStatusListener() {
        @Override
        public void onStatusResult(boolean payStatus, boolean sendStatus) {
            results.add(payStatus + "/" + sendStatus);
        }

        @Override
        public void onError(ValroVanFusionException e) {
            results.add("error " + e.getErrorCode());
        }
    };

    @After
    public void reseedTheServer() {
        TaskScheduler.getInstance().cancel("poll");
        StandInServer.start().stop();
    }

    /** The game's order, made through OrderManager as a charge makes it; returns the server's order id. */
    private static String order(Activity game) throws Exception {
        // Inits with the same app as OrderManagerTest and waits for the INIT answer before
        // ordering.
        ValroVanSdkBridge.init(OrderManagerTest.INIT_JSON);
        Game.awaitMessage(ValroVanSdkBridge.INIT);
        final String[] id = new String[1];
        // The values match PAY_JSON's order, goods, amount, role and server, with r1 added as the
        // role id argument.
        OrderManager.getInstance(game).createOrder(game, 600, "x", "3", "g-1", "60 gems", "r1", "Ann", "s1", "", "",
                new RequestCallback<OrderResponse>() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onError(ValroVanFusionException e) {
                    }

                    @Override
                    public void onComplete(OrderResponse response) {
                        // The status checks use the server's order id taken from the response
                        // data, not the game's g-1.
                        id[0] = response.getData().get("order_id").getAsString();
                    }
                }, true, "", "");
        // Waits up to 1000 passes of 10 ms, about ten seconds; the assert below fails if no order
        // id arrived.
        for (int i = 0; i < 1000 && id[0] == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertNotNull(id[0]);
        return id[0];
    }

    private void awaitResults(int n) throws InterruptedException {
        // Uses the same ten-second wait. The final check demands exactly n results, so an extra
        // answer fails as well.
        for (int i = 0; i < 1000 && results.size() < n; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals(results.toString(), n, results.size());
    }

    @Test
    public void theOrderJustMadeIsUnpaidUntilItIsPaid() throws Exception {
        Activity game = Game.start();
        String id = order(game);
        OrderStatusChecker.getInstance().checkOrderStatus(game, id, listener);
        awaitResults(1);
        // Marks the order paid on the server between the two checks. The first check saw
        // false/false, and the second must see true/true.
        assertTrue(PayPaths.markPaid(id));
        OrderStatusChecker.getInstance().checkOrderStatus(game, id, listener);
        awaitResults(2);
        assertEquals("[false/false, true/true]", results.toString());
    }

    @Test
    public void thePollingStopsAtItsCountAndOncePaid() throws Exception {
        final Activity game = Game.start();
        final String id = order(game);
        // an unpaid order is asked about its count of times, then no more
        TaskScheduler.getInstance().scheduleRepeating("poll", 40, 3, new TaskScheduler.ScheduleCallback() {
            @Override
            public void schedule() {
                OrderStatusChecker.getInstance().checkOrderStatus(game, id, listener);
            }
        });
        awaitResults(3);
        // The pause and extra idle give any fourth run the chance to show in the log count.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, Game.count("stand-in: /sdk/pay/getOrderPayStatus -> ret 0 unpaid"));

        // a paid order ends the polling at its first paid answer
        results.clear();
        assertTrue(PayPaths.markPaid(id));
        // Reuses the name "poll", now with 400 and 10. The listener below cancels it at the first
        // paid answer.
        TaskScheduler.getInstance().scheduleRepeating("poll", 400, 10, new TaskScheduler.ScheduleCallback() {
            @Override
            public void schedule() {
                OrderStatusChecker.getInstance().checkOrderStatus(game, id, new OrderStatusChecker.OrderStatusListener() {
                    @Override
                    public void onStatusResult(boolean payStatus, boolean sendStatus) {
                        if (payStatus) {
                            // Cancels before passing the answer on, so the run that saw paid is
                            // still recorded.
                            OrderStatusChecker.getInstance().cancelCheck("poll");
                        }
                        listener.onStatusResult(payStatus, sendStatus);
                    }

                    @Override
                    public void onError(ValroVanFusionException e) {
                        listener.onError(e);
                    }
                });
            }
        });
        awaitResults(1);
        // After the cancel, the one-second wait must add nothing; the single result shows the
        // polling stopped.
        Thread.sleep(1000);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[true/true]", results.toString());
    }
}
