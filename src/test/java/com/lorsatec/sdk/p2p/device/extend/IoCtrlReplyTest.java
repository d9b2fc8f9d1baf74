/*
 * Builds camera payloads by hand with put and the shared b helper, and checks what the reply
 * classes read from them. It covers device info at two lengths, sensor camera info at full and cut
 * lengths, a frame head, a playback reply and its packing, and an event date. The offsets in each
 * array are the positions the reply class reads, so moving a field in a reply class shows up here
 * as a wrong getter value. Multi-byte numbers are laid out least-significant byte first.
 */
package com.lorsatec.sdk.p2p.device.extend;

import static com.lorsatec.sdk.p2p.device.extend.IoCtrlRequestTest.b;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** What the reply classes read out of a camera's payloads. */
@RunWith(RobolectricTestRunner.class)
public class IoCtrlReplyTest {

    /**
     * Copies the whole of what into to at offset at; a value that runs past the end throws from
     * System.arraycopy, which exposes a payload declared too short.
     */
    private static void put(byte[] to, int at, byte[] what) {
        System.arraycopy(what, 0, to, at, what.length);
    }

    /**
     * Lays out the part that both device info lengths share; len must be at least 50 to hold the
     * two flag bytes, and each test adds its own tail after them.
     */
    private static byte[] devInfo(int len) {
        byte[] d = new byte[len];
        put(d, 0, "GMAPP3".getBytes());
        put(d, 16, "ACME".getBytes());
        put(d, 32, b(3, 6, 0, 1));              // printed as 1.0.6.3
        put(d, 36, b(4, 3, 2, 1));              // api version
        put(d, 40, b(0xE8, 0x03, 0, 0));        // total 1000
        put(d, 44, b(0xF4, 0x01, 0, 0));        // free 500
        d[48] = 0x30;                           // no SD card
        d[49] = 1;                              // needs upgrade
        return d;
    }

    @Test
    public void deviceInfoOf88BytesReadsEveryFieldAndTheMcuVersion() {
        byte[] d = devInfo(88);
        // At 88 bytes the server version sits at 52 and the MCU text at 56; the version bytes 0,
        // 7, 0, 1 print reversed, as 1.0.7.0.
        put(d, 52, b(0, 7, 0, 1));
        put(d, 56, "MCU-2.1".getBytes());
        Ex_IOCTRLDeviceInfoResp info = new Ex_IOCTRLDeviceInfoResp();
        info.setData(d, 0);

        assertEquals("GMAPP3", info.getModel());
        assertEquals("ACME", info.getVendor());
        assertEquals("1.0.6.3", info.getFWVersion());
        assertEquals(FWVersion.COMPARE_NEW,
                info.getFWVersionObj().compareTo(FWVersion.create(false, b(1, 0, 6, 2))));
        // Bytes 4, 3, 2, 1 read little-endian give 0x01020304.
        assertEquals(0x01020304, info.getAPIVersion());
        assertEquals(1000, info.getTotal());
        assertEquals(500, info.getFree());
        assertEquals(Ex_IOCTRLDeviceInfoResp.SDCARD_STATUS_NOCARD, info.getSdCardStatus());
        assertTrue(info.firmwareNeedUpgrade());
        assertEquals("1.0.7.0", info.getServerFwVersion());
        assertTrue(info.showMCU_Version());
        assertEquals("MCU-2.1", info.getMCU_Version());
    }

    @Test
    public void deviceInfoOf56BytesHasTheRemoteVersionRightAfterTheFlags() {
        byte[] d = devInfo(56);
        // At 56 bytes there is no room for the MCU text, so the server version moves up to 50 and
        // showMCU_Version is false; 9, 8, 0, 1 prints as 1.0.8.9.
        put(d, 50, b(9, 8, 0, 1));
        Ex_IOCTRLDeviceInfoResp info = new Ex_IOCTRLDeviceInfoResp();
        info.setData(d, 0);
        assertEquals("1.0.8.9", info.getServerFwVersion());
        assertFalse(info.showMCU_Version());
    }

    @Test
    public void sensorCamDeviceInfoReadsAsciiVersionsScaledSizesAndTrailingFields() {
        byte[] d = new byte[307];
        d[0] = 1;                                // DC mode; PIR at 3 stays 0 (off)
        // Versions arrive as ASCII digits: 0639 parses to 639, while 0102 is split digit by digit
        // into 0.1.0.2.
        put(d, 68, "0639".getBytes());
        put(d, 92, "0102".getBytes());
        put(d, 140, b(1, 0, 0, 0));
        put(d, 144, b(0x00, 0x40, 0x1F, 0x00));  // 2048000 KB
        put(d, 148, b(0x00, 0xB0, 0x04, 0x00));  // 307200 KB
        put(d, 152, b(90, 0, 0x80, 0x07, 0x38, 0x04, 0x00, 0x08)); // saving, 1920, 1080, 2048
        d[162] = 15;
        d[167] = 60;
        d[171] = 2;
        d[183] = 1;
        d[184] = 3;
        put(d, 185, "home".getBytes());
        put(d, 217, "secret".getBytes());
        put(d, 281, "RVDP-BS".getBytes());
        d[292] = 2;
        put(d, 301, b(1, 2, 5, 1, 0, 1));       // cloud, track, volume, relays

        Ex_IOCTRLSensorCamDeviceInfoResp info = new Ex_IOCTRLSensorCamDeviceInfoResp();
        info.setData(d, 0);

        assertEquals(1, info.getBatteryMode());
        assertFalse(info.isMotionDetect());
        assertEquals(639, info.getFWVersionInt());
        assertEquals("0.1.0.2", info.getMcuVersion());
        assertTrue(info.isSDCardExist());
        // Sizes are stored in KB and reported divided by 1024: 2048000 / 1024 = 2000 and 307200 /
        // 1024 = 300.
        assertEquals(2000, info.getTotal());
        assertEquals(300, info.getFree());
        assertEquals(90, info.getSavingTime());
        assertEquals(1920, info.getWidth());
        assertEquals(1080, info.getHeight());
        assertEquals(2048, info.getBitRate());
        assertEquals(15, info.getFramerate());
        assertEquals(60, info.getBrightness());
        assertEquals(2, info.getRecordMode());
        assertFalse(info.isNotifyEnable());
        assertTrue(info.isSdcardOverwrite());
        assertEquals(3, info.getRing());
        assertEquals("home", info.getSsid());
        assertEquals("secret", info.getPassword());
        assertEquals("RVDP-BS", info.getModel());
        assertEquals(2, info.getSensorFrequency());
        assertTrue(info.isCloudBlinded());
        assertEquals(2, info.getDoorBellTrack());
        assertEquals(5, info.getDoorBellVolume());
        // getRelayTrigger is zero-based over the three relay bytes 1, 0, 1.
        assertEquals(1, info.getRelayTrigger(0));
        assertEquals(0, info.getRelayTrigger(1));
        assertEquals(1, info.getRelayTrigger(2));
    }

    @Test
    public void sensorCamCustomerCodeOneNamesTheDeviceAndShorterPayloadStopsThere() {
        // A payload of 301 bytes ends right after the customer code, so nothing beyond it is read
        // and the cloud flag stays false.
        byte[] d = new byte[301];
        put(d, 281, "RVDP-BS".getBytes());
        d[300] = 1;
        Ex_IOCTRLSensorCamDeviceInfoResp info = new Ex_IOCTRLSensorCamDeviceInfoResp();
        info.setData(d, 0);
        // Code 1 at byte 300 sets the customer name, and the device type becomes SAPP-ES even
        // though the model text is RVDP-BS.
        assertEquals(CustomerNameEnum.Smartware, info.getCustomerName());
        assertEquals("SAPP-ES", info.getDeviceType());
        assertFalse(info.isCloudBlinded());
    }

    @Test
    public void sensorCamSsidEndsAtItsLastByteWhenMultiByte() {
        // The payload stops at 217, where the password field starts in the full layout, so the
        // SSID field runs to the end of the array; a multi-byte character must still decode whole.
        byte[] d = new byte[217];
        put(d, 185, "Küche".getBytes());
        Ex_IOCTRLSensorCamDeviceInfoResp info = new Ex_IOCTRLSensorCamDeviceInfoResp();
        info.setData(d, 0);
        assertEquals("Küche", info.getSsid());
    }

    @Test
    public void frameHeadTimestampIsUnsigned() {
        byte[] head = new byte[16];
        // Only the top bit of the 32-bit little-endian timestamp at byte 12 is set; read unsigned,
        // it gives 0x80000000 rather than a negative long.
        head[15] = (byte) 0x80;
        AVFrameHead h = new AVFrameHead();
        h.setData(head, 0);
        assertEquals(0x80000000L, h.getTimeStamp());
    }

    @Test
    public void playRecordReplyIsReadAfterThe16ByteHead() {
        byte[] io = new byte[28];
        // The reply starts at offset 16, after the frame head. It holds 16-bit command,
        // percentage, result and file packet fields, then a 32-bit size: 0x0001E240 = 123456.
        put(io, 16, b(16, 0, 55, 0, 1, 0, 7, 0, 0x40, 0xE2, 0x01, 0x00));
        Ex_IOCTRLPlayRecordResp resp = new Ex_IOCTRLPlayRecordResp(io, 16);
        assertEquals(16, resp.getCmd());
        assertEquals(55, resp.getPercentage());
        assertEquals(1, resp.getResult());
        assertEquals(7, resp.getFilePacket());
        assertEquals(123456, resp.getFileSize());
    }

    @Test
    public void downloadProgressIsPackedAsAPlayRecordReply() {
        // Packing 42 percent and 70000 writes command 15 first and the size as 0x00011170, that is
        // bytes 0x70, 0x11, 0x01, 0x00; result and packet stay 0.
        assertArrayEquals(b(15, 0, 42, 0, 0, 0, 0, 0, 0x70, 0x11, 0x01, 0x00),
                new Ex_IOCTRLPlayRecordResp(42, 70000).getByte());
    }

    @Test
    public void eventRecordDateIsReadThroughDayTime() {
        // The year is two bytes little-endian, 0xE8 0x07 = 2024; byte 4, the 3, is not among the
        // fields checked.
        Ex_DayTime_t t = new Ex_DayTime_t(b(0xE8, 0x07, 12, 31, 3, 23, 59, 58));
        assertEquals(2024, t.year);
        assertEquals(12, t.month);
        assertEquals(31, t.day);
        assertEquals(23, t.hour);
        assertEquals(59, t.minute);
        assertEquals(58, t.second);
    }
}
