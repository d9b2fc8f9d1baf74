/*
 * Drives the P2P device API against the camera that CameraLink provides, covering live video
 * through the software decoder and through a shadowed MediaCodec, live audio into AudioTrack,
 * intercom from a shadowed AudioRecord, a single picture and manual recording. Each test logs in
 * through login, which keeps the link in c so tearDown can close it, and registers a listener that
 * pushes every info callback into infos and every frame into frames. awaitInfo and waitFor poll
 * those queues or the camera's state while idling the Robolectric main looper, because posted SDK
 * timers only run when it is idled. tearDown restores hardware decoding and clears the shadowed
 * audio source and codecs so one test's setup never carries into the next.
 */
package com.lorsatec.sdk.p2p.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.media.MediaCodec;
import android.os.Looper;
import android.view.Surface;

import com.lorsatec.sdk.decoder.HwH264Decoder;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowMediaCodec;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import standin.camera.AudioSource;
import standin.camera.LiveStream;
import standin.p2p.P2PListener;

/** Live video (software and hardware decoding), live audio, intercom, one picture, manual recording. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // legacy graphics cannot copy pixels into an RGB_565 Bitmap
public class LiveTest {
    private static final String DID = "ABCD-123456-ABCDE";
    /**
     * The DOAB prefix makes P2PDev.getP2PDev return a P2PDevSDK, so tests that use this DID take
     * the SDK path.
     */
    private static final String OV_DID = "DOAB-123456-ABCDE";
    /**
     * Upper bound for every wait in this class; both wait helpers fail with a message when it runs
     * out.
     */
    private static final long TIMEOUT_MS = 20000;

    /**
     * Unbounded, so no info callback is refused; awaitInfo consumes and discards the entries that
     * do not match.
     */
    private final BlockingQueue<int[]> infos = new LinkedBlockingQueue<>(); // {code, p1, p2}
    /**
     * Holds at most four frames and offer drops frames that arrive while it is full, so a test
     * clears it before it needs a fresh frame.
     */
    private final BlockingQueue<Bitmap> frames = new ArrayBlockingQueue<>(4);
    /**
     * Set by login and closed in tearDown; it stays null in tests that never log in, which
     * tearDown checks for.
     */
    private CameraLink c;

    /**
     * Both updateAVInfo and updateAVInfo2 feed the same queue, so awaitInfo sees a code from
     * either callback.
     */
    private P2PDev login(String did, String model) throws Exception {
        c = CameraLink.login(did, model);
        P2PDev dev = c.dev;
        dev.regAVListener(new IAVListener() {
            @Override public void updateAVInfo(int type, Object buf, int p1, int p2) { infos.add(new int[] {type, p1, p2}); }
            @Override public void updateAVInfo2(int type, Object buf, int p1, int p2) { infos.add(new int[] {type, p1, p2}); }
            // A null bitmap, which the hardware test expects when the codec renders to a surface,
            // becomes NO_BITMAP because ArrayBlockingQueue rejects null.
            @Override public void updateVFrame(Bitmap bmp, Object dev) { frames.offer(bmp == null ? NO_BITMAP : bmp); }
        });
        return dev;
    }

    /**
     * Used only as an identity marker compared with ==, so its size and pixels never matter.
     */
    private static final Bitmap NO_BITMAP = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);

    @After
    public void tearDown() {
        if (c != null) {
            c.close();
        }
        // setHardwareDecode is static, so it is reset here or a test that turned it off would
        // leave later tests decoding in software.
        HwH264Decoder.setHardwareDecode(true);
        ShadowAudioRecord.clearSource();
        ShadowMediaCodec.clearCodecs();
    }

    @Test
    public void liveVideoDecodedInSoftware() throws Exception {
        // With hardware decoding off the SDK decodes itself and hands Bitmaps to updateVFrame,
        // which is what assertFrame reads.
        HwH264Decoder.setHardwareDecode(false);
        P2PDev dev = login(DID, "GMAPP3");
        dev.startAV(P2PDev.AV_TYPE_REALAV, 0, 0, false);
        watchChangeAndStop(dev, LiveStream.WIDTH, LiveStream.HEIGHT);
    }

    @Test
    public void liveVideoDecodedInSoftwareOnTheSdkPath() throws Exception {
        HwH264Decoder.setHardwareDecode(false);
        P2PDev dev = login(OV_DID, "RVDP-BS");
        // The SDK-path device is started with the three-argument startAV, the plain device with
        // the four-argument form.
        dev.startAV(P2PDev.AV_TYPE_REALAV, 0, 0);
        watchChangeAndStop(dev, LiveStream.OV_WIDTH, LiveStream.OV_HEIGHT);
    }

    /** A device that takes the session but never answers its auth: startAV gives up after its 10 s wait. */
    @Test
    public void startAvGivesUpWhenNoAuthAnswerComes() throws Exception {
        startAvWithNoAuthAnswer(DID, "GMAPP3");
    }

    @Test
    public void startAvOnTheSdkPathGivesUpWhenNoAuthAnswerComes() throws Exception {
        startAvWithNoAuthAnswer(OV_DID, "RVDP-BS");
    }

    /**
     * Opens a listener on an ephemeral port that accepts the session but never answers, points
     * pppp.server at it, connects, and expects a second CONNECTING info after startAV with the
     * device still unauthorized.
     */
    private static void startAvWithNoAuthAnswer(String did, String model) throws Exception {
        try (P2PListener mute = new P2PListener(0, did); CameraLink link = new CameraLink(did, "123456", model)) {
            // accept blocks, so it runs on its own thread; closing the listener at the end of the
            // try ends it with an IOException that is ignored.
            new Thread(() -> {
                try {
                    mute.accept();
                } catch (IOException e) {
                    // closed
                }
            }).start();
            // Set after the accept thread starts and before connect, so the session goes to this
            // listener.
            System.setProperty("pppp.server", "127.0.0.1:" + mute.getPort());
            P2PDev dev = link.connect(did, "123456");
            link.awaitInfo(P2PDev.CONN_INFO_CONNECTING);
            // Waits for the session to open even though no auth answer will come, so startAV is
            // reached with a connected but unauthorized device.
            CameraLink.await(dev::isConnected);
            if (did.equals(OV_DID)) {
                dev.startAV(P2PDev.AV_TYPE_REALAV, 0, 0);
            } else {
                dev.startAV(P2PDev.AV_TYPE_REALAV, 0, 0, false);
            }
            // The first CONNECTING came from connect; this second one is taken as the sign that
            // startAV gave up.
            link.awaitInfo(P2PDev.CONN_INFO_CONNECTING);
            assertFalse(dev.isAuthorized());
        }
    }

    /** Frames of the camera's size, then camera 1, then stopAV stops the camera's stream. */
    private void watchChangeAndStop(P2PDev dev, int w, int h) throws Exception {
        // Skips infos until a resolution report matches w by h, so earlier reports of other sizes
        // do not fail the test.
        awaitInfo(P2PDev.STATUS_INFO_AV_RESOLUTION, i -> i[1] == w && i[2] == h);
        assertFrame(w, h);
        dev.sendIOCtrl_chgCamIndex(1, false);
        waitFor(() -> c.camera.live.videoCamera() == 1, "camera 1 streams");
        // Frames decoded before the switch may still sit in the queue; clearing it makes the next
        // assertion read a frame from after the switch.
        frames.clear();
        assertFrame(w, h);
        dev.stopAV();
        // videoCamera reports -1 once no camera streams, so this proves stopAV reached the camera.
        waitFor(() -> c.camera.live.videoCamera() == -1, "video stopped");
    }

    @Test
    public void hardwareDecodingGoesThroughMediaCodec() throws Exception {
        HwH264Decoder.setHardwareDecode(true);
        // addH264Decoder returns the list collecting the bytes fed to the shadowed codec, checked
        // after frames render.
        List<byte[]> input = CameraLink.addH264Decoder();
        P2PDev dev = login(DID, "GMAPP3");
        // With a Surface set, decoded frames go to it, so updateVFrame gets null, which arrives as
        // NO_BITMAP.
        dev.setSurface(new Surface(new SurfaceTexture(0)));
        dev.startAV(P2PDev.AV_TYPE_REALAV, 0, 0, false);
        awaitInfo(5115, i -> i[2] > 0); // frames rendered by the codec
        assertTrue(frames.poll(TIMEOUT_MS, TimeUnit.MILLISECONDS) == NO_BITMAP);
        // Index 4 is the NAL header byte after a four-byte start code, and 0x67 is the header
        // H.264 uses for an SPS.
        assertTrue(input.stream().anyMatch(b -> b.length > 100 && b[4] == 0x67)); // an I frame with its SPS
        dev.stopAV();
    }

    /** A device without an H.264 decoder. */
    @Implements(MediaCodec.class)
    public static class NoDecoder {
        @Implementation
        protected static MediaCodec createDecoderByType(String type) throws IOException {
            throw new IOException("no decoder for " + type);
        }
    }

    @Test
    @Config(shadows = NoDecoder.class)
    public void hardwareDecoderInitFailsWithoutADecoder() {
        // init reports the missing decoder by returning false rather than throwing.
        assertFalse(new HwH264Decoder().init(new Surface(new SurfaceTexture(0)), 640, 480));
    }

    @Test
    public void liveAudioIsPlayedThroughAudioTrack() throws Exception {
        HwH264Decoder.setHardwareDecode(false);
        List<byte[]> played = new CopyOnWriteArrayList<>();
        int[] rate = new int[1];
        // Keeps only writes with a non-zero sample and records their rate, so silent buffers do
        // not shift which write lands at index 4.
        ShadowAudioTrack.OnAudioDataWrittenListener track = (t, data, format) -> {
            if (peak(data) > 0) {
                played.add(data);
                rate[0] = format.getSampleRate();
            }
        };
        ShadowAudioTrack.addAudioDataListener(track);
        try {
            P2PDev dev = login(DID, "GMAPP3");
            c.camera.live.setAudioMs(160); // four 160-byte ADPCM blocks a frame
            dev.startAV(P2PDev.AV_TYPE_REALAV, 0, 0, false);
            // audioStart returns a positive value when audio starts.
            assertTrue(dev.audioStart() > 0);
            waitFor(() -> played.size() >= 5, "audio played");
            assertEquals(8000, rate[0]);
            byte[] frame = played.get(4); // the camera's 440 Hz tone: ~35 zero crossings in 40 ms, peak ~8000
            // One 160-byte ADPCM block decodes to 320 16-bit samples, 640 bytes, so a frame of
            // four blocks is 2560 bytes.
            assertEquals(4 * 640, frame.length);
            // Each 640-byte block is checked on its own: 320 samples at 8000 Hz last 40 ms, in
            // which 440 Hz crosses zero about 35 times, so 30 to 40 leaves room for phase at the
            // edges.
            for (int at = 0; at < frame.length; at += 640) {
                byte[] pcm = Arrays.copyOfRange(frame, at, at + 640);
                int crossings = 0;
                // Compares each sample with the one before, counting sign changes; zero counts as
                // non-negative.
                for (int i = 2; i + 1 < pcm.length; i += 2) {
                    crossings += (sample(pcm, i) >= 0) != (sample(pcm, i - 2) >= 0) ? 1 : 0;
                }
                assertTrue("peak " + peak(pcm), peak(pcm) > 6000 && peak(pcm) < 10000);
                assertTrue("zero crossings " + crossings, crossings >= 30 && crossings <= 40);
            }
            dev.audioStop();
            waitFor(() -> !c.camera.live.isAudioOn(), "audio stopped");
        } finally {
            ShadowAudioTrack.removeAudioDataListener(track);
        }
    }

    @Test
    public void intercomSendsTheMicrophone() throws Exception {
        intercom(DID, "GMAPP3");
    }

    @Test
    public void intercomOnTheSdkPathStartsOnTheCamerasAnswer() throws Exception {
        intercom(OV_DID, "RVDP-BS");
    }

    /**
     * Feeds the recorder from an AudioSource at 16000 Hz on the SDK path and 8000 Hz otherwise,
     * always filling all n requested bytes.
     */
    private void intercom(String did, String model) throws Exception {
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            final AudioSource mic = new AudioSource(did.equals(OV_DID) ? 16000 : 8000);

            @Override
            public int readInByteArray(byte[] b, int off, int n, boolean blocking) {
                System.arraycopy(mic.nextPcm(n), 0, b, off, n);
                return n;
            }
        });
        P2PDev dev = login(did, model);
        assertTrue(dev.intercomStart() > 0);
        if (did.equals(OV_DID)) {
            // On the SDK path the intercom starts only on the camera's answer, so the test waits
            // for IO 196 before counting bytes.
            c.awaitIo(196);
        }
        waitFor(() -> c.camera.live.intercomBytes() > 2000, "intercom audio at the camera");
        assertTrue(c.camera.live.isSpeakerOn());
        dev.intercomStop();
        // isSpeakerOn turning false shows intercomStop reached the camera, not only the local
        // state.
        waitFor(() -> !c.camera.live.isSpeakerOn(), "speaker stopped");
    }

    @Test
    public void onePictureFromTheLiveStream() throws Exception {
        HwH264Decoder.setHardwareDecode(false);
        P2PDev dev = login(DID, "GMAPP3");
        // 0 means the capture request was taken.
        assertEquals(0, dev.startGetOnePicFromRealStream());
        // Any info with this code ends the wait, whatever its parameters; the picture is then read
        // with getSnapshot.
        awaitInfo(P2PDev.OM_GET_ONE_PIC_FROM_STREAM, i -> true);
        Bitmap picture = dev.getSnapshot();
        assertEquals(LiveStream.WIDTH, picture.getWidth());
        assertEquals(LiveStream.HEIGHT, picture.getHeight());
        // The capture opens the video stream only for the picture, so the camera stops streaming
        // once it has been taken.
        waitFor(() -> c.camera.live.videoCamera() == -1, "video stopped");

        assertEquals(0, dev.startGetOnePicFromRealStream());
        dev.stopConn(false); // the session ends before the picture: stopping it still ends the capture
        dev.stopGetOnePicFromRealStream();
        // isGetRealPic is false after the stop even though no picture came.
        assertFalse(dev.isGetRealPic());
    }

    @Test
    public void manualRecordingShowsInTheRecordingState() throws Exception {
        HwH264Decoder.setHardwareDecode(false);
        P2PDev dev = login(DID, "GMAPP3");
        dev.startAV(P2PDev.AV_TYPE_REALAV, 0, 0, false);
        // p2 carries the recording state; waiting first for 0 makes the later waits for 1 and then
        // 0 prove real changes.
        awaitInfo(P2PDev.STATUS_INFO_REMOTE_RECORDING, i -> i[2] == 0);
        assertTrue(dev.manuRecStart() > 0);
        awaitInfo(P2PDev.STATUS_INFO_REMOTE_RECORDING, i -> i[2] == 1);
        assertTrue(dev.manuRecStop() > 0);
        awaitInfo(P2PDev.STATUS_INFO_REMOTE_RECORDING, i -> i[2] == 0);
        // The camera's own flag confirms the stop reached it, not only the reported state.
        assertFalse(c.camera.isManualRecording());
    }

    private void assertFrame(int w, int h) throws InterruptedException {
        Bitmap bmp = frames.poll(TIMEOUT_MS, TimeUnit.MILLISECONDS);
        assertTrue("no frame", bmp != null);
        assertEquals(w, bmp.getWidth());
        assertEquals(h, bmp.getHeight());
    }

    /** Waits for a listener code, idling the main looper, where the SDK posts its retry timers. */
    private void awaitInfo(int code, Predicate<int[]> p) throws InterruptedException {
        long end = System.currentTimeMillis() + TIMEOUT_MS;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            // A short poll so the looper is idled about every 20 ms; each polled info that does
            // not match is lost.
            int[] info = infos.poll(20, TimeUnit.MILLISECONDS);
            if (info != null && info[0] == code && p.test(info)) {
                return;
            }
        }
        // fail throws, so reaching the deadline ends the test naming the code it waited for.
        fail("no " + code);
    }

    private static void waitFor(BooleanSupplier done, String what) throws InterruptedException {
        long end = System.currentTimeMillis() + TIMEOUT_MS;
        // The condition is checked before the deadline, so one that already holds returns at once.
        while (!done.getAsBoolean()) {
            assertTrue("timed out: " + what, System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    private static int sample(byte[] pcm, int at) {
        // Reads a little-endian signed 16-bit sample: the low byte is masked unsigned and the high
        // byte keeps its sign, so 0x00 then 0x80 gives -32768.
        return (short) ((pcm[at] & 0xFF) | pcm[at + 1] << 8);
    }

    private static int peak(byte[] pcm) {
        int peak = 0;
        // Steps two bytes at a time, ignoring a trailing odd byte; an empty array gives 0.
        for (int i = 0; i + 1 < pcm.length; i += 2) {
            peak = Math.max(peak, Math.abs(sample(pcm, i)));
        }
        return peak;
    }
}
