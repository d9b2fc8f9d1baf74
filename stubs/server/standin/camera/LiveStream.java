/*
 * Part of the stand-in camera (stubs/server): the live stream of the camera, for each session.
 * VIDEO_START/STOP (1/2) are answered 192/193 and
 * AUDIO_START/STOP (3/4) 194/195; SPEAKER_START (19) is answered 196 on P2PDevSDK's path only (on
 * P2PDev's a 196 would start its running intercom thread twice), SPEAKER_STOP (20) 197. Video is
 * H.264 on ch1 (type 2) at the model's size and frame rate, an I frame first; audio is on ch1
 * (type 3): IMA ADPCM at 8 kHz (codec 0x500) on P2PDev's path, PCM at 16 kHz (0x4FF) on
 * P2PDevSDK's. Sending stops at once on stop. Each frame head carries the number of viewers in the
 * low nibble of byte 2 and the manual recording state in the high nibble. Intercom audio from the
 * app (PCM 0x4FF on ch2, or IMA ADPCM 0x500 on ch1 on P2PDevSDK's path) is counted.
 */
package standin.camera;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.LongBinaryOperator;
import java.util.function.ToLongFunction;

public class LiveStream {
    /** P2PDev's models stream 320x180; P2PDevSDK's the size and rate its device info reports. */
    public static final int WIDTH = 320, HEIGHT = 180, OV_WIDTH = 1280, OV_HEIGHT = 720, FPS = 15;
    /** One audio frame every 40 ms: 320 samples (160 ADPCM bytes) at 8 kHz, 640 PCM samples at 16 kHz. */
    private static final int AUDIO_MS = 40;
    /** The audio frame length of streams started from now on (a test sets a multiple of 40 ms). */
    private volatile int audioMs = AUDIO_MS;
    private static final int H264 = 3, PCM = 0x4FF, ADPCM = 0x500;
    /** The first group of pictures for each size, encoded once and then looped (it starts with an IDR). */
    private static final Map<String, Gop> GOPS = new HashMap<>();

    private final StandInCamera camera;
    private final Map<CameraSession, State> states = Collections.synchronizedMap(new WeakHashMap<>());
    private final AtomicLong intercomBytes = new AtomicLong();
    private final long startNanos = System.nanoTime();

    /** What one session is sent; a new generation number stops the thread of the old one. */
    private static final class State {
        int videoGen, audioGen; // guarded by this
        volatile int videoCam = -1;
        volatile boolean audio, speaker;
    }

    public LiveStream(StandInCamera camera) {
        this.camera = camera;
    }

    /** The camera index that is being streamed to some open session, or -1. */
    public int videoCamera() {
        return (int) open(st -> st.videoCam, Math::max, -1);
    }

    public boolean isAudioOn() {
        return open(st -> st.audio ? 1 : 0, Long::sum, 0) > 0;
    }

    public boolean isSpeakerOn() {
        return open(st -> st.speaker ? 1 : 0, Long::sum, 0) > 0;
    }

    /** Folds a value over the states of the sessions still open. */
    private long open(ToLongFunction<State> value, LongBinaryOperator fold, long identity) {
        synchronized (states) {
            return states.entrySet().stream().filter(e -> !e.getKey().isClosed())
                    .mapToLong(e -> value.applyAsLong(e.getValue())).reduce(identity, fold);
        }
    }

    public void setAudioMs(int ms) {
        audioMs = ms;
    }

    /** Bytes of intercom audio received, in the codec and on the channel of the camera's path. */
    public long intercomBytes() {
        return intercomBytes.get();
    }

    /** IO control 1-4, 19 and 20; p is the payload (Ex_IOCTRLAVStream, [0] = camera index). */
    void onIoCtrl(CameraSession s, int type, byte[] p) throws IOException {
        State st = states.computeIfAbsent(s, k -> new State());
        int gen;
        switch (type) {
            case 1:
                if (st.videoCam != p[0]) {
                    synchronized (st) {
                        gen = ++st.videoGen;
                        st.videoCam = p[0];
                    }
                    start("video", () -> video(s, st, gen));
                }
                s.sendIoCtrl(192, new byte[8]);
                break;
            case 2:
                synchronized (st) {
                    st.videoGen++;
                    st.videoCam = -1;
                }
                s.sendIoCtrl(193, new byte[8]);
                break;
            case 3:
                if (!st.audio) {
                    synchronized (st) {
                        gen = ++st.audioGen;
                        st.audio = true;
                    }
                    start("audio", () -> audio(s, st, gen));
                }
                s.sendIoCtrl(194, new byte[8]);
                break;
            case 4:
                synchronized (st) {
                    st.audioGen++;
                    st.audio = false;
                }
                s.sendIoCtrl(195, new byte[8]);
                break;
            case 19:
                st.speaker = true;
                if (camera.isOvPath()) {
                    s.sendIoCtrl(196, new byte[8]);
                }
                break;
            case 20:
                st.speaker = false;
                s.sendIoCtrl(197, new byte[8]);
                break;
            default:
                break;
        }
    }

    /** Units the app sends besides IO control; the head is decrypted. */
    void onStream(CameraSession s, int ch, int streamType, byte[] head, byte[] payload) {
        int codec = CameraSession.u16(head, 0);
        boolean ov = camera.isOvPath();
        // Intercom audio is only counted here and never played, whereas a camera plays what the
        // app sends on its speaker.
        if (streamType == CameraSession.AUDIO && ch == (ov ? 1 : 2) && codec == (ov ? ADPCM : PCM)) {
            intercomBytes.addAndGet(payload.length);
        }
    }

    private static void start(String what, Runnable r) {
        Thread t = new Thread(r, "standin-camera-" + what);
        t.setDaemon(true);
        t.start();
    }

    private void video(CameraSession s, State st, int gen) {
        boolean ov = camera.isOvPath();
        int w = ov ? OV_WIDTH : WIDTH, h = ov ? OV_HEIGHT : HEIGHT;
        Gop gop = gop(w, h);
        long next = System.nanoTime();
        for (int n = 0; ; n++) {
            // Every camera index gets the same looped group of pictures, so the picture never
            // changes with p[0] or over time, whereas a camera streams what it sees.
            byte[] frame = gop.frame(n % VideoEncoder.KEY_INTERVAL);
            byte[] head = head(H264, viewers());
            head[3] = (byte) (n % VideoEncoder.KEY_INTERVAL == 0 ? 0 : 1); // 0 = I, 1 = P
            next = Math.max(next + 1_000_000_000L / FPS, System.nanoTime());
            if (!send(s, st, true, gen, head, frame) || !sleepUntil(next)) {
                return;
            }
        }
    }

    private void audio(CameraSession s, State st, int gen) {
        boolean ov = camera.isOvPath();
        int rate = ov ? 16000 : 8000;
        AudioSource tone = new AudioSource(rate);
        ImaAdpcmEncoder adpcm = new ImaAdpcmEncoder();
        int ms = audioMs;
        long next = System.nanoTime();
        while (true) {
            byte[] pcm = tone.nextPcm(rate / 1000 * ms * 2);
            byte[] head = head(ov ? PCM : ADPCM, viewers());
            if (!ov) {
                head[5] = (byte) adpcm.stepIndex();
                CameraSession.putShort(head, 6, adpcm.predictor());
            }
            next = Math.max(next + ms * 1_000_000L, System.nanoTime());
            if (!send(s, st, false, gen, head, ov ? pcm : adpcm.encode(pcm)) || !sleepUntil(next)) {
                return;
            }
        }
    }

    /** AVFrameHead: codec, viewers and recording state, time in ms; the session fills in the size. */
    private byte[] head(int codec, int viewers) {
        byte[] head = new byte[16];
        CameraSession.putShort(head, 0, codec);
        head[2] = (byte) (Math.min(viewers, 15) | (camera.isManualRecording() ? 1 : 0) << 4);
        CameraSession.putInt(head, 12, (int) ((System.nanoTime() - startNanos) / 1_000_000));
        return head;
    }

    private int viewers() {
        return (int) open(st -> st.videoCam >= 0 ? 1 : 0, Long::sum, 0);
    }

    /** Sends unless this stream was stopped or restarted; false when it was, or the session is gone. */
    private static boolean send(CameraSession s, State st, boolean video, int gen, byte[] head, byte[] payload) {
        synchronized (st) {
            if ((video ? st.videoGen : st.audioGen) != gen) {
                return false;
            }
            try {
                s.send(1, video ? CameraSession.VIDEO : CameraSession.AUDIO, head, payload);
                return true;
            } catch (IOException e) {
                return false;
            }
        }
    }

    private static boolean sleepUntil(long untilNanos) {
        long ms = (untilNanos - System.nanoTime()) / 1_000_000;
        try {
            Thread.sleep(Math.max(0, ms));
            return true;
        } catch (InterruptedException e) {
            return false;
        }
    }

    /** The first group of pictures of one size (an IDR, then P frames), encoded on first use. */
    private static final class Gop {
        private final VideoEncoder encoder;
        private final List<byte[]> frames = new ArrayList<>();

        Gop(int w, int h) {
            encoder = new VideoEncoder(w, h);
        }

        synchronized byte[] frame(int i) {
            while (frames.size() <= i) {
                frames.add(encoder.nextFrame());
            }
            return frames.get(i);
        }
    }

    private static Gop gop(int w, int h) {
        synchronized (GOPS) {
            return GOPS.computeIfAbsent(w + "x" + h, k -> new Gop(w, h));
        }
    }
}
