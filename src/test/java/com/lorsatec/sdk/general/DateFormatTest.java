/*
 * Checks that DateFormat.getLocalTime renders epoch millis as "yyyy-MM-dd HH:mm:ss" in 24-hour
 * time, either in a given zone or in the JVM default zone.
 */
package com.lorsatec.sdk.general;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class DateFormatTest {

    @Test
    public void formatsMillisIn24HourTimeOfTheGivenOrDefaultZone() {
        long t = 1700000000000L;                // 2023-11-14 22:13:20 UTC
        // New York is on UTC-5 in mid-November, so 22:13:20 becomes 17:13:20.
        assertEquals("2023-11-14 17:13:20", DateFormat.getLocalTime(t, TimeZone.getTimeZone("America/New_York")));
        // The default zone is global to the JVM, so it is restored in finally.
        TimeZone saved = TimeZone.getDefault();
        try {
            TimeZone.setDefault(TimeZone.getTimeZone("Asia/Tokyo"));
            // Tokyo is UTC+9, so 22:13:20 plus 9 h rolls over to 07:13:20 the next day.
            assertEquals("2023-11-15 07:13:20", DateFormat.getLocalTime(t));
        } finally {
            TimeZone.setDefault(saved);
        }
    }
}
