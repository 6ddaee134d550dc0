package com.valrovan.official.logic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * One SMS countdown of 60 s, ticking each second, shared by the code screens: a screen that sends a
 * new code while it runs starts it again and gets its ticks and its end.
 */
@RunWith(RobolectricTestRunner.class)
public class SmsCountdownManagerTest {

    @Test
    public void aNewCodeRestartsTheSharedCountdownForTheScreenThatSentIt() {
        SmsCountdownManager countdown = SmsCountdownManager.getInstance();
        // The countdown is a singleton shared by every test. One still running from elsewhere
        // would make this test's first tick land mid-count.
        if (!countdown.isFinished()) {
            countdown.reset();
        }
        List<String> login = new ArrayList<>();
        List<String> bind = new ArrayList<>();
        countdown.setCountdownListener(screen(login));
        countdown.start();
        // Advances the main looper clock by 10 s. The tick at the start shows 60 and the tick
        // after 10 s shows 50, so the count is still running.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals("60", login.get(0));
        assertEquals("50", login.get(login.size() - 1));
        assertFalse(countdown.isFinished());

        countdown.setCountdownListener(screen(bind));
        // Starting while running restarts from 60, and from now on the ticks go only to the
        // listener set last.
        countdown.start();
        int loginTicks = login.size();
        // 59 s after the restart the last tick shows 1 and the countdown is not over yet. One more
        // second brings the end.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(59));
        assertEquals("60", bind.get(0));
        assertEquals("1", bind.get(bind.size() - 1));
        assertFalse(countdown.isFinished());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("end", bind.get(bind.size() - 1));
        assertTrue(countdown.isFinished());
        // The first screen got nothing after the second took over, neither ticks nor the end.
        assertEquals(loginTicks, login.size());
    }

    /** What a code screen shows: the seconds left, then the end. */
    private static SmsCountdownManager.CountdownListener screen(final List<String> shown) {
        return new SmsCountdownManager.CountdownListener() {
            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division truncates, so 59999 ms shows as "59".
                shown.add(String.valueOf(millisUntilFinished / 1000));
            }

            @Override
            public void onFinish() {
                shown.add("end");
            }
        };
    }
}
