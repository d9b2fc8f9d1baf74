/*
 * Checks TimerRefresh on Robolectric's paused main looper. The update runs once on start and then
 * once per span, a start while running is ignored, and stopTimer ends the cycle even when called
 * from inside the update. The updates field counts the calls.
 */
package com.lorsatec.sdk.general;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class TimerRefreshTest {
    private int updates;

    private static void idleFor(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void updatesAtOnceThenEverySpanUntilStopped() {
        TimerRefresh timer = new TimerRefresh(() -> updates++);
        timer.startTimer(500);
        // The first update is queued to the main looper without delay, so idle() runs it without
        // advancing the clock.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, updates);
        timer.startTimer(100);                  // ignored while running
        idleFor(1000);
        // The 500 ms span is kept, giving updates at 500 and 1000 ms for a total of 3. Had the 100
        // ms span taken over, the count would be near 11.
        assertEquals(3, updates);

        timer.stopTimer();
        idleFor(5000);
        assertEquals(3, updates);

        timer.startTimer(-1);                   // a negative span means 1000 ms
        idleFor(999);
        // The 1000 ms default gives an immediate update (4) and the next one only at the full 1000
        // ms (5).
        assertEquals(4, updates);
        idleFor(1);
        assertEquals(5, updates);
    }

    @Test
    public void stopTimerFromTheUpdateEndsTheTimer() {
        // The array holder lets the lambda reach the timer before the constructor call has
        // returned.
        TimerRefresh[] timer = new TimerRefresh[1];
        timer[0] = new TimerRefresh(() -> {
            updates++;
            timer[0].stopTimer();
        });
        timer[0].startTimer(100);
        idleFor(1000);
        assertEquals(1, updates);
    }
}
