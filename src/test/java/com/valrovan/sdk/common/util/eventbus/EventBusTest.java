/*
 * Checks EventBus delivery by thread mode. A Listener records the thread each of its handlers ran
 * on, a Ping is posted from a separate thread, and the recorded threads are compared with the
 * poster's thread and the main looper's thread. The main-mode handler runs only once the
 * Robolectric main looper is idled, and after unregister no handler is called.
 */
package com.valrovan.sdk.common.util.eventbus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class EventBusTest {

    static class Ping {
    }

    static class Pong {
    }

    public static class Listener {
        /**
         * Keyed by handler name; the map is concurrent because handlers write to it from the
         * poster, a pool thread and the main thread.
         */
        final Map<String, Thread> threads = new ConcurrentHashMap<>();
        /**
         * Released by the background handler, so the test can wait for the pool thread instead of
         * sleeping.
         */
        final CountDownLatch background = new CountDownLatch(1);

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onMain(Ping ping) {
            threads.put("main", Thread.currentThread());
        }

        @Subscribe(threadMode = ThreadMode.BACKGROUND)
        public void onBackground(Ping ping) {
            threads.put("background", Thread.currentThread());
            background.countDown();
        }

        @Subscribe
        public void onPosting(Ping ping) {
            threads.put("posting", Thread.currentThread());
        }

        /**
         * Subscribes to Pong only; since only Ping is posted, its key staying absent shows that
         * delivery follows the exact event type.
         */
        @Subscribe
        public void onPong(Pong pong) {
            threads.put("pong", Thread.currentThread());
        }
    }

    @Test
    public void eachThreadModeDeliversOnItsThread() throws Exception {
        EventBus bus = new EventBus();
        Listener listener = new Listener();
        bus.register(listener);
        Thread poster = new Thread(() -> bus.post(new Ping()), "poster");
        poster.start();
        // The join ensures the posting-mode handler has already run on the poster before the
        // checks.
        poster.join();
        // POSTING at once on the poster's thread; BACKGROUND on a pool thread; MAIN queued for the main looper
        assertEquals(poster, listener.threads.get("posting"));
        // await returns false on timeout instead of throwing, so the assertions that follow are
        // what catch a missing delivery.
        listener.background.await(2, TimeUnit.SECONDS);
        assertNotEquals(poster, listener.threads.get("background"));
        assertNotEquals(Looper.getMainLooper().getThread(), listener.threads.get("background"));
        // The main-mode delivery is still queued, because nothing runs on the paused main looper
        // until idle().
        assertNull(listener.threads.get("main"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Looper.getMainLooper().getThread(), listener.threads.get("main"));
        assertNull("only the exact event type is delivered", listener.threads.get("pong"));

        bus.unregister(listener);
        listener.threads.clear();
        bus.post(new Ping());
        shadowOf(Looper.getMainLooper()).idle();
        // After unregister and clear, no handler on any thread, the main one included, records an
        // entry.
        assertEquals(0, listener.threads.size());
    }
}
