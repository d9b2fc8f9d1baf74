/*
 * Part of the stand-in camera (stubs/server): the records and events on its SD card and the jobs on
 * them. Made when the camera starts: a few events in the last hours (videos and photos), one record
 * of H.264 frames for playback, and the files it hands out (an MP4 record, a JPEG photo; made by
 * RecordFiles when first asked for).
 * - Event list (10 -> 11): P2PDev's path asks for a range in GMT and gets the events in it; P2PDevSDK's
 *   path sends the stop time (local) and gets the events of that hour up to it, as it asks hour by hour.
 * - Playback (7 cmd 0/1/2/3 -> 8): the record's frames on channel 3 at their own pace, with pause,
 *   resume and stop; 8 with state 4 at the end.
 * - Record download (7 cmd 16 -> 8 state 16 with the size): the file in type-5 chunks on channel 4,
 *   heads in clear; 8 state 20 a second later. 7 cmd 19 cancels (8 state 19).
 * - Sensor-camera download (188, P2PDevSDK's path): IO type 1 with {packets u32, size u32}, then the
 *   photo (event type 1) or the video in that many type-2 packets on channel 1; setCorrupt(true)
 *   spoils the first bytes, as a broken transfer would.
 * - Removal (106: the events in a range; 108: from a time on, as many as its count) and formatting
 *   the card (39): those events and their records go, and later event lists lack them.
 */
package standin.camera;

import java.io.IOException;
import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.util.Arrays;

public class Records {
    public static final int WIDTH = 320, HEIGHT = 240, FRAMES = 50;
    /** Record download: the file goes in this many chunks, CHUNK_GAP_MS apart. */
    private static final int CHUNKS = 40, CHUNK_GAP_MS = 50;
    private static final int SENSOR_PACKET = 16 * 1024;
    private static final long HOUR = 3600_000L;
    /** Minutes before the start: the events, newest first, alternately video (0) and photo (1). */
    private static final int[] EVENT_AGO_MIN = {10, 50, 100, 160, 220};

    private long[] eventTimes = new long[EVENT_AGO_MIN.length]; // ascending, whole seconds
    private int[] eventTypes = new int[EVENT_AGO_MIN.length];
    private byte[][] frames; // the playback record; made when first played
    private byte[] video, photo;
    private volatile boolean corrupt;
    private Job playback, download;

    Records() {
        // The events are fixed when the camera starts, and no new ones are added while it runs,
        // whereas a camera adds an event each time one happens.
        long now = System.currentTimeMillis() / 1000 * 1000;
        for (int i = 0; i < eventTimes.length; i++) {
            eventTimes[i] = now - EVENT_AGO_MIN[EVENT_AGO_MIN.length - 1 - i] * 60_000L;
            eventTypes[i] = i % 2;
        }
    }

    /** The events' times (ms, ascending); at first the one at i is a photo when i is odd. */
    public synchronized long[] getEventTimes() {
        return eventTimes.clone();
    }

    /** 39: all go. */
    synchronized void removeAll() {
        eventTimes = new long[0];
        eventTypes = new int[0];
    }

    /**
     * 106 {cam u32, type, utc, 2 reserved, start, end} removes the events in that range (GMT);
     * 108 {cam u32, reserved, utc, count u16, time} the first count events from that time (GMT).
     * Returns how many went.
     */
    synchronized int remove(byte[] p, boolean fromTime) {
        long from = dayTime(p, 8, ZoneOffset.UTC);
        long to = fromTime ? Long.MAX_VALUE : dayTime(p, 16, ZoneOffset.UTC);
        int count = fromTime ? CameraSession.u16(p, 6) : Integer.MAX_VALUE;
        int n = 0, kept = 0;
        for (int i = 0; i < eventTimes.length; i++) {
            if (eventTimes[i] >= from && eventTimes[i] <= to && n < count) {
                n++;
            } else {
                eventTimes[kept] = eventTimes[i];
                eventTypes[kept++] = eventTypes[i];
            }
        }
        eventTimes = Arrays.copyOf(eventTimes, kept);
        eventTypes = Arrays.copyOf(eventTypes, kept);
        return n;
    }

    public synchronized byte[] getVideo() {
        if (video == null) {
            video = RecordFiles.makeMp4(WIDTH, HEIGHT, 50);
        }
        return video;
    }

    public synchronized byte[] getPhoto() {
        if (photo == null) {
            photo = RecordFiles.makeJpeg(WIDTH, HEIGHT);
        }
        return photo;
    }

    /** Sensor-camera downloads send a spoilt file while set. */
    public void setCorrupt(boolean corrupt) {
        this.corrupt = corrupt;
    }

    /** 10: {cam u32, type, status, 1, 0, start, end} on P2PDev's path, the stop DayTime on P2PDevSDK's. */
    synchronized void onListEvent(CameraSession s, byte[] p, boolean ov) throws IOException {
        long from, to;
        if (ov) {
            to = dayTime(p, 0, ZoneId.systemDefault());
            from = to - Math.floorMod(to, HOUR);
        } else {
            from = dayTime(p, 8, ZoneOffset.UTC);
            to = dayTime(p, 16, ZoneOffset.UTC);
        }
        byte[] list = new byte[12 + 12 * eventTimes.length];
        int n = 0;
        for (int i = eventTimes.length - 1; i >= 0; i--) {
            if (eventTimes[i] >= from && eventTimes[i] <= to) {
                LocalDateTime t = LocalDateTime.ofInstant(Instant.ofEpochMilli(eventTimes[i]),
                        ov ? ZoneId.systemDefault() : ZoneOffset.UTC);
                int at = 12 + 12 * n++;
                putDayTime(list, at, t);
                list[at + 8] = (byte) eventTypes[i];
            }
        }
        CameraSession.putInt(list, 0, CameraSession.u32(p, 0));
        CameraSession.putInt(list, 4, n); // total
        list[9] = 1;                      // [8] index 0, [9] last reply
        list[10] = (byte) n;
        s.sendIoCtrl(11, Arrays.copyOf(list, 12 + 12 * n));
    }

    /** 7: Ex_IOCTRLPlayRecord, the command at 4. */
    synchronized void onPlayRecord(CameraSession s, byte[] p) throws IOException {
        // Only the command is read from p, so every start plays, and every download sends, the
        // same record whatever event was asked for, whereas a camera serves the record of the
        // requested event.
        int cmd = CameraSession.u32(p, 4);
        switch (cmd) {
            case 0: // start playback
                stop(playback);
                s.sendIoCtrl(8, state(0, 0));
                playback = new Job(s, "playback", this::play);
                break;
            case 1: // pause
            case 2: // resume
                if (playback != null) {
                    playback.paused = cmd == 1;
                }
                s.sendIoCtrl(8, state(cmd, 0));
                break;
            case 3: // stop
                stop(playback);
                s.sendIoCtrl(8, state(3, 0));
                break;
            case 16: // download start
                stop(download);
                s.sendIoCtrl(8, state(16, getVideo().length));
                download = new Job(s, "download", this::sendRecord);
                break;
            case 19: // download cancel
                stop(download);
                s.sendIoCtrl(8, state(19, 0));
                break;
            default:
                break;
        }
    }

    /** 188 on P2PDevSDK's path: {cam u32, ..., DayTime at 12, event type at 20, photo number at 22}. */
    void onSensorCamDownload(CameraSession s, byte[] p) {
        // Only the event type is read from the request; the DayTime and photo number are ignored,
        // so every request gets the same photo or video, whereas a camera sends the file of the
        // event asked for.
        boolean isPhoto = p[20] == 1;
        new Job(s, "sensorcam-download", job -> {
            byte[] file = (isPhoto ? getPhoto() : getVideo()).clone();
            if (corrupt) {
                for (int i = 0; i < 12; i++) {
                    file[i] ^= 0x5A;
                }
            }
            int packets = (file.length + SENSOR_PACKET - 1) / SENSOR_PACKET;
            byte[] reply = new byte[8];
            CameraSession.putInt(reply, 0, packets);
            CameraSession.putInt(reply, 4, file.length);
            s.sendIoCtrl(1, reply);
            for (int i = 0; i < packets; i++) {
                s.send(1, CameraSession.VIDEO, new byte[16],
                        Arrays.copyOfRange(file, i * SENSOR_PACKET, Math.min(file.length, (i + 1) * SENSOR_PACKET)));
            }
        });
    }

    private void play(Job job) throws IOException, InterruptedException {
        byte[][] record = record();
        for (int i = 0; i < record.length && job.running; i++) {
            while (job.paused && job.running) {
                Thread.sleep(20);
            }
            byte[] head = new byte[16];
            head[0] = 3;                                 // H.264
            head[2] = 1;                                 // one viewer
            head[3] = (byte) (i % VideoEncoder.KEY_INTERVAL == 0 ? 0 : 1);
            CameraSession.putInt(head, 12, i * 1000 / RecordFiles.FPS);
            job.session.send(3, CameraSession.VIDEO, head, record[i]);
            Thread.sleep(1000 / RecordFiles.FPS);
        }
        if (job.running) {
            job.session.sendIoCtrl(8, state(4, 0));
        }
    }

    private void sendRecord(Job job) throws IOException, InterruptedException {
        byte[] file = getVideo();
        int chunk = (file.length + CHUNKS - 1) / CHUNKS;
        for (int at = 0; at < file.length && job.running; at += chunk) {
            int end = Math.min(file.length, at + chunk);
            byte[] head = new byte[16];
            head[3] = (byte) (100L * end / file.length - 1); // percent - 1
            job.session.send(4, CameraSession.FILE, head, Arrays.copyOfRange(file, at, end));
            Thread.sleep(CHUNK_GAP_MS);
        }
        Thread.sleep(1000);
        if (job.running) {
            job.session.sendIoCtrl(8, state(20, 0));
        }
    }

    private synchronized byte[][] record() {
        if (frames == null) {
            VideoEncoder encoder = new VideoEncoder(WIDTH, HEIGHT);
            frames = new byte[FRAMES][];
            for (int i = 0; i < FRAMES; i++) {
                frames[i] = encoder.nextFrame();
            }
        }
        return frames;
    }

    private static void stop(Job job) {
        if (job != null) {
            job.running = false;
        }
    }

    /** Ex_IOCTRLPlayRecordResp: state u16 at 0, file size at 8. */
    private static byte[] state(int state, int size) {
        byte[] d = new byte[12];
        CameraSession.putShort(d, 0, state);
        CameraSession.putInt(d, 8, size);
        return d;
    }

    /** A DayTime: year u16, month, day, weekday (as Calendar: Sunday 1), hour, minute, second. */
    static void putDayTime(byte[] d, int at, LocalDateTime t) {
        CameraSession.putShort(d, at, t.getYear());
        d[at + 2] = (byte) t.getMonthValue();
        d[at + 3] = (byte) t.getDayOfMonth();
        d[at + 4] = (byte) (t.getDayOfWeek().getValue() % 7 + 1);
        d[at + 5] = (byte) t.getHour();
        d[at + 6] = (byte) t.getMinute();
        d[at + 7] = (byte) t.getSecond();
    }

    private static long dayTime(byte[] p, int at, ZoneId zone) {
        try {
            return LocalDateTime.of(CameraSession.u16(p, at), p[at + 2], p[at + 3], p[at + 5], p[at + 6], p[at + 7])
                    .atZone(zone).toInstant().toEpochMilli();
        } catch (java.time.DateTimeException e) {
            return 0;
        }
    }

    private interface Work {
        void run(Job job) throws IOException, InterruptedException;
    }

    /** A sending job on a thread of its own; it ends when stopped or when the session goes. */
    private static final class Job {
        final CameraSession session;
        volatile boolean running = true, paused;

        Job(CameraSession session, String name, Work work) {
            this.session = session;
            Thread t = new Thread(() -> {
                try {
                    work.run(this);
                } catch (IOException | InterruptedException e) {
                    // the session ended
                }
            }, "standin-camera-" + name);
            t.setDaemon(true);
            t.start();
        }
    }
}
