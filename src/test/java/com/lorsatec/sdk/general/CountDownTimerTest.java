/*
 * Tests the package's CountDownTimer on Robolectric's paused main looper, where idleFor advances
 * the fake clock and runs the messages that fall due. The timer helper records each onTick value
 * in ticks, sets finished in onFinish, and calls cancel inside onTick when the tick count reaches
 * cancelAtTick.
 */
package com.lorsatec.sdk.general;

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

@RunWith(RobolectricTestRunner.class)
public class CountDownTimerTest {
    private final List<Long> ticks = new ArrayList<>();
    private boolean finished;

    private CountDownTimer timer(long future, long interval, int cancelAtTick) {
        return new CountDownTimer(future, interval) {
            @Override
            public void onTick(long millisUntilFinished) {
                ticks.add(millisUntilFinished);
                // The size is at least 1 after the add, so a cancelAtTick of 0 never cancels.
                if (ticks.size() == cancelAtTick) cancel();
            }

            @Override
            public void onFinish() {
                finished = true;
            }
        };
    }

    private static void idleFor(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void ticksEveryIntervalThenFinishes() {
        timer(8000, 2000, 0).start();
        // With 8000 ms and a 2000 ms interval, ticks fall at 0, 2000, 4000 and 6000 ms with 8000,
        // 6000, 4000 and 2000 left. At 7999 ms the finish is still pending.
        idleFor(7999);
        assertEquals(List.of(8000L, 6000L, 4000L, 2000L), ticks);
        assertFalse(finished);
        idleFor(1);
        assertTrue(finished);
        // The 8000 ms mark calls onFinish instead of a fifth tick.
        assertEquals(4, ticks.size());
    }

    @Test
    public void cancelFromInsideOnTickStopsIt() {
        timer(8000, 2000, 2).start();
        idleFor(20000);
        // Cancel on the second tick stops both the remaining ticks and onFinish, even after 20000
        // ms.
        assertEquals(List.of(8000L, 6000L), ticks);
        assertFalse(finished);
    }
}
