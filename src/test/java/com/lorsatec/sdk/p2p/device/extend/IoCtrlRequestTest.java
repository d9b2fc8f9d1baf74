/*
 * Checks the bytes the request classes write, with the phone's default zone pinned to Asia/Tokyo.
 * That way, requests meant to carry GMT and those meant to carry local time land on different
 * dates for the same instant. The zone is set before and restored after every test, since
 * TimeZone.setDefault changes it for the whole JVM.
 */
package com.lorsatec.sdk.p2p.device.extend;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Instant;
import java.util.Arrays;
import java.util.TimeZone;

/** Bytes that the request classes write for a camera to read. */
@RunWith(RobolectricTestRunner.class)
public class IoCtrlRequestTest {
    // 2024-02-29 23:59:58 UTC, a Thursday; in Tokyo it is already Friday 2024-03-01 08:59:58.
    private static final long UTC = Instant.parse("2024-02-29T23:59:58Z").toEpochMilli();
    private TimeZone saved;

    /**
     * Casts each int to a byte, so values above 127 such as 0xE8 can be written as they appear on
     * the wire.
     */
    static byte[] b(int... v) {
        byte[] out = new byte[v.length];
        for (int i = 0; i < v.length; i++) out[i] = (byte) v[i];
        return out;
    }

    @Before
    public void phoneInTokyo() {
        saved = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Tokyo"));
    }

    @After
    public void restoreZone() {
        TimeZone.setDefault(saved);
    }

    @Test
    public void playbackRequestCarriesCommandAndGmtDayTime() {
        // The day time starts at byte 12 in GMT, 29 February 23:59:58 with weekday 5, even though
        // the phone sits in Tokyo.
        assertArrayEquals(b(1, 0, 0, 0, 16, 0, 0, 0, 0, 0, 0, 0,
                        0xE8, 0x07, 2, 29, 5, 23, 59, 58, 1, 1, 0, 0),
                Ex_IOCTRLPlayRecord.parseConent(1, 1, 16, UTC));
    }

    @Test
    public void sensorCamDownloadRequestCarriesLocalDayTimeTypeAndCount() {
        // The sensor camera request uses local time instead, 1 March 08:59:58 with weekday 6,
        // followed by type 1 and count 3.
        assertArrayEquals(b(0, 0, 0, 0, 0, 0, 0, 0, 0, 1, 1, 0,
                        0xE8, 0x07, 3, 1, 6, 8, 59, 58, 1, 0, 3, 0),
                Ex_IOCTRLPlayRecord.parseSensorConent(0, UTC, 1, 3));
    }

    @Test
    public void eventListRequestCarriesGmtRange() {
        long start = Instant.parse("2024-02-29T00:00:00Z").toEpochMilli();
        // Both ends of the range are GMT; the start is midnight of the same day, so both carry
        // weekday 5.
        assertArrayEquals(b(2, 0, 0, 0, 0, 3, 1, 0,
                        0xE8, 0x07, 2, 29, 5, 0, 0, 0,
                        0xE8, 0x07, 2, 29, 5, 23, 59, 58),
                Ex_IOCTRLListEventReq.parseConent(2, start, UTC, (byte) 0, (byte) 3));
    }

    @Test
    public void settingRequestsPutEachValueAtItsOffset() {
        assertArrayEquals(b(3, 0, 0, 0, 2, 1, 0, 0), new Ex_IOCTRLAVStream(3, 2, 1).getBytes());

        assertArrayEquals(Arrays.copyOf(b(1, 5, 30), 44), new Ex_IOCTRLArmSetting().getBytes(true, 5, 30));
        assertArrayEquals(Arrays.copyOf(b(0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 'p', 'w', '1', '2'), 44),
                new Ex_IOCTRLArmSetting().getBytes(false, "pw12"));
        // 0x80000100 is written little-endian as 00 01 00 80 after the 5, then padded with zeros
        // to 16 bytes.
        assertArrayEquals(b(0x05, 0, 0, 0, 0x00, 0x01, 0, 0x80, 0, 0, 0, 0, 0, 0, 0, 0),
                new Ex_IOCTRLMotionMask(5, 0x80000100).getByte());
    }

    @Test
    public void newSystemSettingIsSerialized() {
        Ex_IOCTRLSensorCamExtendSettingResp.SystemSetting s = new Ex_IOCTRLSensorCamExtendSettingResp.SystemSetting();
        assertEquals(Ex_IOCTRLSensorCamExtendSettingResp.SystemSetting.length,
                Ex_IOCTRLSensorCamExtendSettingResp.parseSystemSetting(s).length);
    }
}
