/*
 * Exercises recorded events against the camera's records: listing, removing and card formatting,
 * playback with pause and resume, downloads by startAV or requestDownloadEvent with a cancel, and
 * the sensor-camera download path for the DOAB DID. Tests take times from getEventTimes, indexed
 * up to 4, and compare replies with the same records, so expected values always come from the
 * camera rather than constants. Replies arrive as IO payloads through awaitIo; awaitState reads IO
 * 8 state reports until a wanted state comes, dropping progress and every other state on the way.
 */
package com.lorsatec.sdk.p2p.device;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import com.lorsatec.sdk.decoder.HwH264Decoder;
import com.lorsatec.sdk.general.Packet;
import com.lorsatec.sdk.p2p.device.extend.Ex_DayTime_t;
import com.lorsatec.sdk.p2p.device.extend.Ex_IOCTRLFormatExtStorageResp;
import com.lorsatec.sdk.p2p.device.extend.Ex_IOCTRLRemoveEventListReq;
import com.lorsatec.sdk.p2p.device.extend.Ex_IOCTRLRemoveEventReq;
import com.lorsatec.sdk.p2p.device.extend.Ex_IOCTRLRemoveEventResq;

import java.io.File;
import java.nio.file.Files;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** Event list, playback, record download and sensor-camera download against the stand-in camera's records. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RecordsTest {
    private static final String DID = "ABCD-123456-ABCDE";
    private static final String OV_DID = "DOAB-123456-ABCDE";

    /** The times in an event list reply: count at 10, 12-byte records from 12, DayTime first. */
    private static List<Long> eventTimes(byte[] list, ZoneId zone) {
        List<Long> times = new ArrayList<>();
        // The count is an unsigned byte, so a reply holds at most 255 records; a count of 0 gives
        // an empty list.
        for (int i = 0; i < (list[10] & 0xFF); i++) {
            byte[] t = new byte[8];
            // Only the first 8 of each 12 bytes are the DayTime.
            System.arraycopy(list, 12 + 12 * i, t, 0, 8);
            Ex_DayTime_t d = new Ex_DayTime_t(t);
            // The zone turns the camera's wall-clock fields back into epoch millis: UTC on the
            // P2PDev path, the system zone on the SDK path.
            times.add(LocalDateTime.of(d.year, d.month, d.day, d.hour, d.minute, d.second)
                    .atZone(zone).toInstant().toEpochMilli());
        }
        // Sorted so the comparison does not depend on the order the reply lists events in.
        times.sort(null);
        return times;
    }

    private static void eventList(String did, String model, ZoneId zone) throws Exception {
        try (CameraLink c = CameraLink.login(did, model)) {
            long[] t = c.camera.getRecords().getEventTimes();
            // Asks for t[1] to t[3] and expects exactly those three times, so both range ends are
            // included.
            assertTrue(c.dev.requestListEvent(t[1], t[3], 0, 0) > 0);
            assertEquals(List.of(t[1], t[2], t[3]), eventTimes(c.awaitIo(11), zone));
        }
    }

    @Test
    public void eventListOnP2PDevPath() throws Exception {
        eventList(DID, "GMAPP3", ZoneOffset.UTC);
    }

    @Test
    public void eventListOnP2PDevSdkPathIsCollectedHourByHour() throws Exception {
        eventList(OV_DID, "RVDP-BS", ZoneId.systemDefault());
    }

    @Test
    public void removedEventsAndAFormattedCardLeaveTheEventList() throws Exception {
        try (CameraLink c = CameraLink.login(DID, "GMAPP3")) {
            long[] t = c.camera.getRecords().getEventTimes();
            // Removes the range t[1] to t[2], two events, with IO 106; the reply comes as IO 107.
            byte[] range = Ex_IOCTRLRemoveEventListReq.parseConent(0, t[1], t[2], (byte) 0, (byte) 1);
            c.dev.sendIOCtrl_outer(106, range, range.length);
            Ex_IOCTRLRemoveEventResq removed = new Ex_IOCTRLRemoveEventResq();
            removed.setData(c.awaitIo(107), 0);
            assertEquals(0, removed.getResult());
            assertEquals(2, removed.getRemovedFiles());
            // Then removes t[4] alone with IO 108, answered by IO 109, leaving t[0] and t[3] of
            // the five.
            byte[] one = Ex_IOCTRLRemoveEventReq.parseConent(0, t[4], (byte) 1, 1);
            c.dev.sendIOCtrl_outer(108, one, one.length);
            removed.setData(c.awaitIo(109), 0);
            assertEquals(1, removed.getRemovedFiles());
            c.dev.requestListEvent(t[0], t[4], 0, 0);
            assertEquals(List.of(t[0], t[3]), eventTimes(c.awaitIo(11), ZoneOffset.UTC));

            // IO 39 with eight zero bytes asks for the format; IO 40 carries the result, after
            // which no event remains.
            c.dev.sendIOCtrl_outer(39, new byte[8], 8);
            Ex_IOCTRLFormatExtStorageResp format = new Ex_IOCTRLFormatExtStorageResp();
            format.setData(c.awaitIo(40), 0);
            assertEquals(Ex_IOCTRLFormatExtStorageResp.RESULT_SUCC, format.getResult());
            c.dev.requestListEvent(t[0], t[4], 0, 0);
            assertTrue(eventTimes(c.awaitIo(11), ZoneOffset.UTC).isEmpty());
        }
    }

    /** The next IO 8 whose state (byte 0) is one of these, skipping progress and the others. */
    private static int awaitState(CameraLink c, int... states) throws InterruptedException {
        // Has no deadline of its own; it returns only when a wanted state arrives.
        while (true) {
            byte[] d = c.awaitIo(8);
            for (int s : states) {
                if (d[0] == s) {
                    return s;
                }
            }
        }
    }


    @Test
    public void playbackDeliversFramesPausesResumesAndEnds() throws Exception {
        HwH264Decoder.setHardwareDecode(false);
        try (CameraLink c = CameraLink.login(DID, "GMAPP3")) {
            AtomicInteger frames = new AtomicInteger();
            AtomicInteger width = new AtomicInteger();
            c.dev.regAVListener(new IAVListener() {
                @Override public void updateAVInfo(int type, Object buf, int p1, int p2) { }
                @Override public void updateAVInfo2(int type, Object buf, int p1, int p2) { }
                @Override public void updateVFrame(Bitmap bmp, Object dev) {
                    width.set(bmp.getWidth());
                    frames.incrementAndGet();
                }
            });
            // The last event time selects the recording; its frames arrive as 320-pixel-wide
            // bitmaps.
            c.dev.startAV(P2PDev.AV_TYPE_PLAYBACK, 0, c.camera.getRecords().getEventTimes()[4], false);
            CameraLink.await(() -> frames.get() >= 3);
            assertEquals(320, width.get());

            // Pause is set locally and sent as playback command 1; state 1 confirms the camera
            // took it.
            c.dev.setPlaybackPause(true);
            c.dev.sendIOCtrl_playback(1);
            awaitState(c, 1);
            // The first 200 ms lets frames already in flight land; no new frame may come in the
            // 600 ms after.
            Thread.sleep(200);
            int paused = frames.get();
            Thread.sleep(600);
            assertEquals(paused, frames.get());

            c.dev.setPlaybackPause(false);
            c.dev.sendIOCtrl_playback(2);
            CameraLink.await(() -> frames.get() > paused);

            // State 4 marks the end of the recording, after which setPlaybackEnd leads to
            // OM_IOCTRL_RECORD_PLAY_END.
            awaitState(c, 4);
            c.dev.setPlaybackEnd(true);
            c.awaitInfo(P2PDev.OM_IOCTRL_RECORD_PLAY_END);
        }
    }

    /** startAV(download), or requestDownloadEvent, and the name the SDK gives the file, read while it downloads. */
    private static String startDownload(CameraLink c, long utc, boolean byEvent) throws Exception {
        if (byEvent) {
            c.dev.requestDownloadEvent(0, utc, 0, 0);
        } else {
            c.dev.startAV(P2PDev.AV_TYPE_DOWNLOAD, 0, utc, false);
        }
        // State 16 is awaited first, then the name is polled until it is not empty.
        awaitState(c, 16);
        CameraLink.await(() -> !c.dev.getDownloadVideoName().isEmpty());
        return c.dev.getDownloadVideoName();
    }

    @Test
    public void recordDownloadWritesTheWholeFileByStartAvThenByRequestDownloadEvent() throws Exception {
        try (CameraLink c = CameraLink.login(DID, "GMAPP3")) {
            long[] t = c.camera.getRecords().getEventTimes();
            // The first pass downloads t[0] by startAV, the second t[2] by requestDownloadEvent,
            // each compared byte for byte with the camera's video.
            for (int i = 0; i < 2; i++) {
                File file = new File(c.dev.getStoragePath(), startDownload(c, t[2 * i], i == 1));
                assertEquals(0x14, awaitState(c, 0x14, 0x15)); // the SDK's "complete"
                awaitState(c, 20);                              // the camera's end, passed on
                assertArrayEquals(c.camera.getRecords().getVideo(), Files.readAllBytes(file.toPath()));
            }
        }
    }

    @Test
    public void cancelledDownloadLeavesNoFile() throws Exception {
        try (CameraLink c = CameraLink.login(DID, "GMAPP3")) {
            String name = startDownload(c, c.camera.getRecords().getEventTimes()[0], false);
            // The temp file holds data while the download runs; a cancel must remove it and never
            // create the final name.
            File temp = new File(c.dev.getStoragePath(), c.dev.getDownloadVideoTempName());
            CameraLink.await(temp::exists);
            // Gives the download time to write some data before the cancel.
            Thread.sleep(200);
            c.dev.manuel_stopDownload(true);
            assertEquals(0x15, awaitState(c, 0x14, 0x15)); // incomplete
            awaitState(c, 19);                             // the camera's cancel
            assertFalse(temp.exists());
            assertFalse(new File(c.dev.getStoragePath(), name).exists());
        }
    }

    @Test
    public void sensorCamDownloadWritesTheVideoAndReportsACorruptPhoto() throws Exception {
        try (CameraLink c = CameraLink.login(OV_DID, "RVDP-BS")) {
            long[] t = c.camera.getRecords().getEventTimes();
            c.dev.requestDownloadEvent(0, t[4], 0, 0);
            // IO 1 answers requestDownloadEvent with a little-endian int at offset 0, passed to
            // startSensorCamDownload as its fourth argument.
            c.dev.startSensorCamDownload(0, t[4], 0, Packet.byteArrayToInt_Little(c.awaitIo(1), 0), 0);
            // 20 ends a good download and 22 a failed one; the video must then match the camera's
            // byte for byte.
            assertEquals(20, awaitState(c, 20, 22));
            assertArrayEquals(c.camera.getRecords().getVideo(),
                    Files.readAllBytes(new File(c.dev.getSdFilePath(t[4], 0, 0)).toPath()));

            // With corrupt records the second download, arguments 1 and 2, ends in state 22 and
            // leaves no file at its path.
            c.camera.getRecords().setCorrupt(true);
            c.dev.requestDownloadEvent(0, t[3], 1, 2);
            c.dev.startSensorCamDownload(0, t[3], 1, Packet.byteArrayToInt_Little(c.awaitIo(1), 0), 2);
            assertEquals(22, awaitState(c, 20, 22));
            assertFalse(new File(c.dev.getSdFilePath(t[3], 1, 2)).exists());
        }
    }

    @Test
    public void sensorCamDownloadThatCannotOpenItsFileEndsAndTheNextOneRuns() throws Exception {
        try (CameraLink c = CameraLink.login(OV_DID, "RVDP-BS")) {
            long t = c.camera.getRecords().getEventTimes()[4];
            // A directory at the temp path, the final name with .tmp in place of .mp4, leaves the
            // download unable to open its file.
            File blocker = new File(c.dev.getSdFilePath(t, 0, 0).replace(".mp4", ".tmp"));
            assertTrue(blocker.mkdirs()); // a folder where the temp file would go
            c.dev.startSensorCamDownload(0, t, 0, 1, 0);
            // The thread field returning to null shows the failed download ended, which the next
            // one needs before it starts.
            CameraLink.await(() -> c.dev.m_threadSensorCamDownload == null);
            assertTrue(blocker.delete());
            // With the folder gone the same event downloads in full, ending in state 20.
            c.dev.requestDownloadEvent(0, t, 0, 0);
            c.dev.startSensorCamDownload(0, t, 0, Packet.byteArrayToInt_Little(c.awaitIo(1), 0), 0);
            assertEquals(20, awaitState(c, 20, 22));
        }
    }
}
