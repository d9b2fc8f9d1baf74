/*
 * Stand-in for the camera (stubs/server): a plain program that plays the camera's side of the P2P
 * protocol for the SDK, over the stand-in transport (standin.p2p). It is given its DID, its security
 * code and its model. DIDs starting "CO" or "DO" take P2PDevSDK's path (the app asks for the challenge with a type-6 unit, the device info has the
 * OV layout with the model as device type, APP_LINK); all others take P2PDev's. A DID it does not
 * carry is refused, so the SDK reports a wrong DID. It keeps the settings the SDK's helpers set and
 * answers their fetches from them, keeps what the requests with no answer send (getKept), and sends
 * what a camera sends unasked when a test calls for it (notifyEvent, sendPowerType, pushCamIndex).
 * Sessions end when the app closes them, dropSession() is called or the app reboots it (79); the
 * camera then waits for the next one.
 *
 * By hand: StandInCamera DID SECURITY_CODE MODEL [PORT]   (PORT defaults to 32100, which is the
 * transport's default -Dpppp.server=127.0.0.1:32100); see README.
 */
package standin.camera;

import standin.p2p.P2PLink;
import standin.p2p.P2PListener;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class StandInCamera {
    public static final int DEFAULT_PORT = 32100;
    public static final String DEFAULT_ADMIN_PASSWORD = "admin";
    /** The clock of a camera nobody has set yet: 2000-01-01 00:00:00 UTC. */
    private static final long UNSET_CLOCK_MS = 946684800000L;
    /** Firmware 1.0.5.0 as the base device info carries it (printed b3.b2.b1.b0), unless a test sets another. */
    private byte[] firmwareVersion = {0, 5, 0, 1};
    /** Its name, as the custom device info (82) carries it. */
    public static final String NAME = "Stand-in";
    /** RF sensor slots in the list (181); the first three are stored positions. */
    private static final int SENSOR_SLOTS = 12, SENSOR_LEN = 28, STORED_POSITIONS = 3;

    private final String did;
    private final String model;
    private final boolean ov;
    private final int wantedPort;
    private final List<CameraSession> sessions = new CopyOnWriteArrayList<>();
    /** Live video, audio and intercom of the sessions. */
    public final LiveStream live = new LiveStream(this);
    private final Records records = new Records();
    private P2PListener listener;
    private Thread acceptor;

    // Settings, guarded by this.
    private String securityCode;
    private String adminPassword = DEFAULT_ADMIN_PASSWORD;
    private boolean emailAlert, eventNotify = true, autoDelRec, softAp, manualRecording;
    private long clockOffsetMs = UNSET_CLOCK_MS - System.currentTimeMillis();
    private byte[] timeZone = Arrays.copyOf("GMT".getBytes(StandardCharsets.US_ASCII), 16);
    private int maskDay, maskNight;
    private byte[] timestamp = {1, 3, 0, 1, 0, 0, 0, 0};
    private boolean armed;
    private int sirenVolume, sirenDuration = 60;
    private int doorbellVolume = 1;                  // the device value: list position + 1
    private byte[] extensionDoorbell = new byte[8]; // unlock durations 1 and 2, extension doorbell
    private int detectMode = 3, motionLevel;
    private byte[] sensitivity = {50, 50};          // day, night
    private final int[] brightness = {0x45, 0x45};  // day, night
    private int orientation, environment;
    private byte[] email = new byte[264];
    private String wifiSsid = "", wifiPassword = "";
    private boolean wifiExtern;
    private int wifiExternFreq;
    private boolean bellEnable = true;
    private int bellTrack, bellVolume = 3;
    private final int[] relays = {1, 1, 1};
    private final FirmwareUpdate firmware = new FirmwareUpdate();
    private byte[] lastPtz;
    private boolean outdoorBell;
    private final byte[] sensors = new byte[SENSOR_SLOTS * SENSOR_LEN]; // the list's 28-byte records
    private int nextSensorId = 0x1001;
    private final Map<Integer, byte[]> kept = new HashMap<>();

    public StandInCamera(String did, String securityCode, String model) {
        this(did, securityCode, model, 0);
    }

    /** port 0 = any free port (see getPort()). */
    public StandInCamera(String did, String securityCode, String model, int port) {
        this.did = did;
        this.securityCode = securityCode;
        this.model = model;
        this.wantedPort = port;
        this.ov = did.startsWith("CO") || did.startsWith("DO");
        CameraSession.putInt(email, 64, 25);
    }

    public synchronized void start() throws IOException {
        listener = new P2PListener(wantedPort, did);
        acceptor = new Thread(this::acceptLoop, "standin-camera-" + did);
        acceptor.setDaemon(true);
        acceptor.start();
    }

    public void stop() {
        try {
            listener.close();
        } catch (IOException e) {
            // already closed
        }
        for (CameraSession session : sessions) {
            session.close();
        }
    }

    public int getPort() {
        return listener.getPort();
    }

    /** True for the DIDs that the SDK's checkOvSerial picks (P2PDevSDK's path). */
    public boolean isOvPath() {
        return ov;
    }

    /** The last pan/tilt command (9): [0] direction, [1] steps; null before any. No answer is sent. */
    public synchronized byte[] getLastPtz() {
        return lastPtz;
    }

    /**
     * What the last request of this type with no answer sent: door open (208, 210), cloud binding
     * (252), DID (174), outdoor bell (159), unlock (182), reboot (79); null before any.
     */
    public synchronized byte[] getKept(int type) {
        return kept.get(type);
    }

    /** Sends an event notice (12) to the logged-in apps: channel 0, the event type, the time (UTC). */
    public void notifyEvent(int eventType) throws IOException {
        byte[] d = new byte[24];
        d[4] = (byte) eventType;
        Records.putDayTime(d, 8, LocalDateTime.now(ZoneId.of("UTC")));
        sendAll(12, d);
    }

    /** Sends its power type (225), [0]: 0 battery, 1 DC. */
    public void sendPowerType(int powerType) throws IOException {
        sendAll(225, new byte[] {(byte) powerType, 0, 0, 0, 0, 0, 0, 0});
    }

    /** Sends the camera index it now shows (0), u32 at 0. */
    public void pushCamIndex(int index) throws IOException {
        sendAll(0, withInt(4, 0, index));
    }

    private void sendAll(int type, byte[] payload) throws IOException {
        for (CameraSession session : sessions) {
            if (session.isAuthorized()) {
                session.sendIoCtrl(type, payload);
            }
        }
    }

    /** The firmware version the base device info carries from now on, b0 first. */
    public synchronized void setFirmwareVersion(byte... version) {
        firmwareVersion = version.clone();
    }

    /** Manual recording, started by 41 or 180 and stopped by 42. */
    public synchronized boolean isManualRecording() {
        return manualRecording;
    }

    public synchronized String getSecurityCode() {
        return securityCode;
    }

    /** The camera's clock, as set by the app's date-and-time command (53). */
    public synchronized long getTimeMillis() {
        return System.currentTimeMillis() + clockOffsetMs;
    }

    /** The records and events it holds. */
    public Records getRecords() {
        return records;
    }

    /** Drops the newest open session, as when the camera loses its connection. */
    public void dropSession() {
        if (!sessions.isEmpty()) {
            sessions.get(sessions.size() - 1).close();
        }
    }

    /** Waits until exactly n sessions are open; false if that does not happen in time. */
    public synchronized boolean awaitOpenSessions(int n, long timeoutMs) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMs;
        while (sessions.size() != n) {
            long left = end - System.currentTimeMillis();
            if (left <= 0) {
                return false;
            }
            wait(left);
        }
        return true;
    }

    private void acceptLoop() {
        while (true) {
            P2PLink link;
            try {
                link = listener.accept();
            } catch (IOException e) {
                return; // stopped
            }
            CameraSession session = new CameraSession(this, link);
            synchronized (this) {
                sessions.add(session);
                notifyAll();
            }
            try {
                session.start();
            } catch (IOException e) {
                session.close();
            }
        }
    }

    synchronized void ended(CameraSession session) {
        sessions.remove(session);
        notifyAll();
    }

    /**
     * Media and other units the app sends besides IO control (intercom audio on ch1/ch2, firmware
     * data on ch1), with the head already decrypted. Intercom audio goes to LiveStream.
     */
    protected void onStream(CameraSession session, int ch, int streamType, byte[] head, byte[] payload) {
        if (ch == 1 && streamType == CameraSession.FILE) {
            firmware.onFile(head, payload);
        }
        live.onStream(session, ch, streamType, head, payload);
    }

    /** One IO control request from an authorized app; p is the decrypted payload. */
    protected synchronized void onIoCtrl(CameraSession s, int type, byte[] p) throws IOException {
        byte[] sent = p;
        p = Arrays.copyOf(p, Math.max(p.length, 64)); // short requests read as zero-filled
        switch (type) {
            case 1: case 2: case 3: case 4: case 19: case 20: // live video, audio, intercom
                live.onIoCtrl(s, type, p);
                break;
            case 5: // device info
                s.sendIoCtrl(6, ov ? deviceInfoOv() : deviceInfo());
                break;
            case 7: // playback and record download
                records.onPlayRecord(s, p);
                break;
            case 9: // pan/tilt: direction at 0, steps at 1
                lastPtz = Arrays.copyOf(p, 8);
                break;
            case 10: // event list
                records.onListEvent(s, p, ov);
                break;
            case 13: // email alert on/off
                emailAlert = p[0] != 0;
                break;
            case 15: // event notify on/off
                eventNotify = p[0] != 0;
                break;
            case 17: // on/off values; [6] is the external Wi-Fi switch (openWifiController)
                s.sendIoCtrl(18, new byte[] {b(emailAlert), b(eventNotify), b(manualRecording), b(autoDelRec),
                        b(softAp), 0, b(wifiExtern), 0});
                break;
            case 21: { // security code: old at 0, new at 32
                boolean ok = str(p, 0, 32).equals(securityCode);
                if (ok) {
                    securityCode = str(p, 32, 32);
                }
                s.sendIoCtrl(22, result(ok));
                break;
            }
            case 23: // video parameter: [1] says which, flip at [3], environment at [4]
                if (p[1] == 2) {
                    orientation = p[3];
                } else if (p[1] == 4) {
                    environment = p[4];
                }
                break;
            case 25:
                s.sendIoCtrl(26, new byte[] {0, 0, 2, (byte) orientation, (byte) environment, 0, 0, 0});
                break;
            case 29: // Wi-Fi: ssid[32], mode, enctype, 2 padding, password[32]
                wifiSsid = str(p, 0, 32);
                wifiPassword = str(p, 36, 32);
                s.sendIoCtrl(30, result(true));
                break;
            case 31: // motion detection level (older firmware) at 4
                motionLevel = CameraSession.u32(p, 4);
                break;
            case 33:
                s.sendIoCtrl(34, withInt(8, 4, motionLevel));
                break;
            case 39: // format the SD card: storage at 0, result at 1
                records.removeAll();
                s.sendIoCtrl(40, new byte[8]);
                break;
            case 41: // manual record start (P2PDev)
                manualRecording = true;
                break;
            case 42:
                manualRecording = false;
                break;
            case 43: // email settings, 264 bytes
                email = Arrays.copyOf(p, 264);
                break;
            case 45:
                s.sendIoCtrl(46, email.clone());
                break;
            case 47: // admin password check
                s.sendIoCtrl(48, result(str(p, 0, 32).equals(adminPassword)));
                break;
            case 49: { // admin password: old at 0, new at 32
                boolean ok = str(p, 0, 32).equals(adminPassword);
                if (ok) {
                    adminPassword = str(p, 32, 32);
                }
                s.sendIoCtrl(50, result(ok));
                break;
            }
            case 53: // date and time: UTC seconds (P2PDev) or local DayTime fields (P2PDevSDK)
                long ms = ov ? LocalDateTime.of(CameraSession.u16(p, 0), p[2], p[3], p[5], p[6], p[7])
                        .atZone(ZoneId.systemDefault()).toInstant().toEpochMilli()
                        : ((CameraSession.u32(p, 0) & 0xFFFFFFFFL) | (long) CameraSession.u32(p, 4) << 32) * 1000;
                clockOffsetMs = ms - System.currentTimeMillis();
                break;
            case 54: // time zone: name, daylight saving flag at 14
                timeZone = Arrays.copyOf(p, 16);
                break;
            case 56:
                s.sendIoCtrl(57, timeZone.clone());
                break;
            case 65: // detect mode at 4
                detectMode = p[4];
                break;
            case 67:
                s.sendIoCtrl(68, withInt(8, 4, detectMode));
                break;
            case 71: // push notification on/off at 0
                s.sendIoCtrl(72, new byte[] {b(eventNotify), 0, 0, 0, 0, 0, 0, 0});
                break;
            case 75: // motion sensitivity, day and night
                sensitivity = Arrays.copyOf(p, 2);
                break;
            case 77:
                s.sendIoCtrl(78, sensitivity.clone());
                break;
            case 79: // reboot ([0]) or reboot after a firmware upgrade ([1]): the sessions end
                kept.put(type, sent);
                for (CameraSession session : sessions) {
                    session.close();
                }
                break;
            case 83: // custom device info: the name at 16..31
                byte[] custom = new byte[128];
                putStr(custom, 16, 16, NAME);
                s.sendIoCtrl(82, custom);
                break;
            case 85: // firmware push: end with size and MD5, blocks, install
            case 87:
            case 110:
                firmware.onIoCtrl(s, type, p);
                break;
            case 106: // remove the events in a range
                s.sendIoCtrl(107, removed(records.remove(p, false)));
                break;
            case 108: // remove events from a time on, as many as the count says
                s.sendIoCtrl(109, removed(records.remove(p, true)));
                break;
            case 112: // timestamp
                timestamp = Arrays.copyOf(p, 8);
                s.sendIoCtrl(113, timestamp.clone());
                break;
            case 114:
                s.sendIoCtrl(115, timestamp.clone());
                break;
            case 128: // brightness, [0] = day (0) or night (1)
                s.sendIoCtrl(129, new byte[] {(byte) (p[0] & 1), (byte) brightness[p[0] & 1], 0, 0, 0, 0, 0, 0});
                break;
            case 130:
                brightness[p[0] & 1] = CameraSession.u32(p, 1);
                break;
            case 156: // outdoor bell switch at 1
                s.sendIoCtrl(157, new byte[] {0, b(outdoorBell), 0, 0, 0, 0, 0, 0});
                break;
            case 159:
                outdoorBell = p[1] == 1;
                kept.put(type, sent);
                break;
            case 160: // motion mask, day at 0, night at 4
                maskDay = CameraSession.u32(p, 0);
                maskNight = CameraSession.u32(p, 4);
                s.sendIoCtrl(161, motionMask());
                break;
            case 162:
                s.sendIoCtrl(163, motionMask());
                break;
            case 174: case 182: case 208: case 210: case 252: // DID, unlock, door, cloud binding
                kept.put(type, sent);
                break;
            case 176: { // RF pairing, the sensor type at 5: a new sensor in the first free slot
                int slot = STORED_POSITIONS;
                while (slot < SENSOR_SLOTS - 1 && sensors[slot * SENSOR_LEN + 4] != 0) {
                    slot++;
                }
                byte[] paired = new byte[16]; // id, node, type, misc, position
                CameraSession.putInt(paired, 0, nextSensorId++);
                paired[4] = (byte) slot;
                paired[5] = p[5];
                s.sendIoCtrl(177, paired);
                break;
            }
            case 178: { // RF add: index, id, enable, type, alarm, node, misc, position, name[18]
                int at = (p[11] & 0xFF) * SENSOR_LEN;
                boolean ok = at >= STORED_POSITIONS * SENSOR_LEN && at < sensors.length;
                if (ok) {
                    System.arraycopy(p, 4, sensors, at, 4);
                    System.arraycopy(p, 8, sensors, at + 4, 24);
                }
                s.sendIoCtrl(179, result(ok));
                break;
            }
            case 180: // P2PDevSDK's manual record start; P2PDev's RF sensor list
                if (ov) {
                    manualRecording = true;
                } else {
                    s.sendIoCtrl(181, sensors.clone());
                }
                break;
            case 186: // P2PDev's arm: arm/disarm with the admin password at 12, or the siren without
                if (!ov) {
                    boolean siren = str(p, 12, 32).isEmpty();
                    boolean ok = siren || str(p, 12, 32).equals(adminPassword);
                    if (siren) {
                        sirenVolume = p[1];
                        sirenDuration = p[2];
                    } else if (ok) {
                        armed = p[0] == 1;
                    }
                    s.sendIoCtrl(187, arm(ok));
                }
                break;
            case 188: // P2PDev's arm fetch (on P2PDevSDK's path 188 asks for a download)
                if (!ov) {
                    s.sendIoCtrl(189, arm(true));
                } else {
                    records.onSensorCamDownload(s, p);
                }
                break;
            case 194: // extension doorbell; no answer, as 195 means "audio stopped" to the app
                extensionDoorbell = Arrays.copyOf(p, 8);
                break;
            case 196:
                s.sendIoCtrl(197, extensionDoorbell.clone());
                break;
            case 198: // doorbell speaker volume at 4
                doorbellVolume = p[4];
                break;
            case 200:
                s.sendIoCtrl(201, withInt(16, 4, doorbellVolume));
                break;
            case 202: // external Wi-Fi switch: [0] enable, [1] frequency
                wifiExtern = p[0] == 1;
                wifiExternFreq = p[1];
                s.sendIoCtrl(203, wifiExtern());
                break;
            case 204:
                s.sendIoCtrl(205, wifiExtern());
                break;
            case 222: // APP_LINK: P2PDevSDK's greeting after auth; it expects no answer
                break;
            case 230: // doorbell: enable, track, volume
                bellEnable = p[0] == 1;
                bellTrack = p[1] & 0xFF;
                bellVolume = p[2] & 0xFF;
                s.sendIoCtrl(231, new byte[] {b(bellEnable), (byte) bellTrack, (byte) bellVolume, 0, 0, 0, 0, 0});
                break;
            case 234: // extend setting
                s.sendIoCtrl(235, extendSetting());
                break;
            case 254: // relay trigger times
                for (int i = 0; i < 3; i++) {
                    relays[i] = p[i] & 0xFF;
                }
                s.sendIoCtrl(255, new byte[] {(byte) relays[0], (byte) relays[1], (byte) relays[2], 0, 0, 0, 0, 0});
                break;
            default:
                break; // not kept by this stand-in
        }
    }

    /** Ex_IOCTRLDeviceInfoResp, the 88-byte form. */
    private byte[] deviceInfo() {
        byte[] d = new byte[88];
        putStr(d, 0, 16, model);
        putStr(d, 16, 16, "STANDIN");
        System.arraycopy(firmwareVersion, 0, d, 32, 4);
        CameraSession.putInt(d, 36, 1);                        // API version
        CameraSession.putInt(d, 40, manualRecording ? 1 : 0); // total: > 0 while manually recording
        CameraSession.putInt(d, 44, 0);                        // free
        System.arraycopy(firmwareVersion, 0, d, 52, 4);        // remote version, after 48-51
        putStr(d, 56, 16, "MCU-1.0");
        return d;
    }

    /** Ex_IOCTRLSensorCamDeviceInfoResp, long enough to carry the relays at 304-306. */
    private byte[] deviceInfoOv() {
        byte[] d = new byte[320];
        d[0] = 1;                                   // battery mode: 1 = DC
        d[3] = 1;                                   // PIR
        putStr(d, 68, 4, "0639");                   // firmware, ASCII digits
        putStr(d, 92, 4, "0100");                   // MCU
        CameraSession.putInt(d, 140, 8 << 20);      // SD volume
        CameraSession.putInt(d, 144, manualRecording ? 1024 : 0);
        CameraSession.putShort(d, 154, 1280);
        CameraSession.putShort(d, 156, 720);
        CameraSession.putShort(d, 158, 1024);       // bitrate
        d[162] = 15;                                // fps
        d[166] = 50;                                // contrast
        d[167] = (byte) brightness[0];
        d[182] = b(eventNotify);
        d[183] = b(autoDelRec);                     // SD overwrite
        d[184] = 1;                                 // ring
        putStr(d, 185, 32, wifiSsid);
        putStr(d, 217, 64, wifiPassword);
        putStr(d, 281, 10, model);                  // device type
        d[302] = (byte) bellTrack;
        d[303] = (byte) bellVolume;
        for (int i = 0; i < 3; i++) {
            d[304 + i] = (byte) relays[i];
        }
        return d;
    }

    /** Ex_IOCTRLSensorCamExtendSettingResp's 778 bytes: system, module, Wi-Fi, 6 triggers, 3 cameras. */
    private byte[] extendSetting() {
        byte[] d = new byte[778];
        putStr(d, 0, 32, did);
        putStr(d, 32, 32, adminPassword);
        putStr(d, 64, 32, securityCode);
        putStr(d, 97, 8, "1.0");
        putStr(d, 105, 8, "1.0.5.0");
        putStr(d, 113, 8, "MCU-1.0");
        d[127] = b(autoDelRec);                     // overwrite
        putStr(d, 138, 10, model);                  // device type
        d[152] = 1;                                 // power type: DC
        d[161] = b(eventNotify);                    // alarm enable
        putStr(d, 182, 32, did);                    // its own access point
        putStr(d, 278, 32, wifiSsid);
        putStr(d, 310, 64, wifiPassword);
        d[386] = b(detectMode != 0);                // PIR trigger
        d[388] = sensitivity[0];
        d[436] = b(bellEnable);                     // doorbell trigger
        d[439] = (byte) bellVolume;
        d[449] = (byte) bellTrack;
        for (int i = 0; i < 2; i++) {               // day and night cameras
            int at = 686 + 30 * i;
            CameraSession.putInt(d, at, 50);
            CameraSession.putInt(d, at + 4, brightness[i]);
            CameraSession.putInt(d, at + 8, 50);
            d[at + 14] = LiveStream.FPS;
            d[at + 15] = (byte) (orientation & 1);
            d[at + 16] = (byte) (orientation >> 1 & 1);
            CameraSession.putShort(d, at + 18, ov ? LiveStream.OV_WIDTH : LiveStream.WIDTH);
            CameraSession.putShort(d, at + 20, ov ? LiveStream.OV_HEIGHT : LiveStream.HEIGHT);
        }
        return d;
    }

    /** Ex_IOCTRLRemoveEventResq: result 0, files removed, folders removed. */
    private static byte[] removed(int files) {
        byte[] d = new byte[12];
        CameraSession.putInt(d, 4, files);
        return d;
    }

    private byte[] motionMask() {
        byte[] d = new byte[16];
        CameraSession.putInt(d, 0, maskDay);
        CameraSession.putInt(d, 4, maskNight);
        return d;
    }

    /** Ex_IOCTRLArmSetting's 44 bytes: armed, siren volume, duration, ..., result at 12 (0 = OK). */
    private byte[] arm(boolean ok) {
        byte[] d = new byte[44];
        d[0] = b(armed);
        d[1] = (byte) sirenVolume;
        d[2] = (byte) sirenDuration;
        d[12] = (byte) (ok ? 0 : 1);
        return d;
    }

    private byte[] wifiExtern() {
        return new byte[] {b(wifiExtern), (byte) wifiExternFreq, 0, 0, 0, 0, 0, 0};
    }

    /** 8 bytes, result u32 LE at 0: 0 = done, 1 = refused. */
    private static byte[] result(boolean ok) {
        return withInt(8, 0, ok ? 0 : 1);
    }

    private static byte[] withInt(int size, int at, int v) {
        byte[] d = new byte[size];
        CameraSession.putInt(d, at, v);
        return d;
    }

    private static byte b(boolean v) {
        return (byte) (v ? 1 : 0);
    }

    /** A NUL-terminated string of at most max bytes, in the default charset as the app writes it. */
    private static String str(byte[] b, int at, int max) {
        int end = at;
        while (end < at + max && b[end] != 0) {
            end++;
        }
        return new String(b, at, end - at);
    }

    private static void putStr(byte[] b, int at, int max, String s) {
        byte[] bytes = s.getBytes();
        System.arraycopy(bytes, 0, b, at, Math.min(bytes.length, max));
    }

    public static void main(String[] args) throws Exception {
        if (args.length < 3) {
            System.err.println("usage: StandInCamera DID SECURITY_CODE MODEL [PORT]");
            System.exit(2);
        }
        StandInCamera camera = new StandInCamera(args[0], args[1], args[2],
                args.length > 3 ? Integer.parseInt(args[3]) : DEFAULT_PORT);
        camera.start();
        System.out.println("Stand-in camera " + args[0] + " (model " + args[2] + ", "
                + (camera.isOvPath() ? "P2PDevSDK" : "P2PDev") + " path) on 127.0.0.1:" + camera.getPort());
        camera.acceptor.join();
    }
}
