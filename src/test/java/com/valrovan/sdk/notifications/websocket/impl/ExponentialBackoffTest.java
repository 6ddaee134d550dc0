/*
 * Checks the retry schedule of ExponentialBackoff. Each nextDelay call before exhaustion returns
 * the next delay, and isExhausted turns true after the sixth. After that nextDelay returns -1
 * until reset starts the schedule again from its first delay.
 */
package com.valrovan.sdk.notifications.websocket.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ExponentialBackoffTest {

    @Test
    public void theDelaysDoubleUpToAMinuteForSixTriesThenStopUntilReset() {
        ExponentialBackoff backoff = new ExponentialBackoff();
        // Each delay doubles the one before it except the last, where the next doubling, 64000, is
        // held at 60000.
        long[] expected = {2000, 4000, 8000, 16000, 32000, 60000};
        for (long delay : expected) {
            assertFalse(backoff.isExhausted());
            assertEquals(delay, backoff.nextDelay());
        }
        assertTrue(backoff.isExhausted());
        assertEquals(-1, backoff.nextDelay());

        backoff.reset();
        assertFalse(backoff.isExhausted());
        assertEquals(2000, backoff.nextDelay());
    }
}
