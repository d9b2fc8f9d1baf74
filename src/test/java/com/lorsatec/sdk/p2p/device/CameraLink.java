package com.lorsatec.sdk.p2p.device;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.graphics.Bitmap;

import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.robolectric.shadows.ShadowMediaCodec;

import standin.camera.StandInCamera;

/**
 * Test helper: a stand-in camera in this process, and the SDK's device object joined to it the way
 * an app does it. It records the listener codes and the IO control replies for the tests to await.
 */
public final class CameraLink implements AutoCloseable {
    private static final long TIMEOUT_S = 15;

    public final StandInCamera camera;
    public P2PDev dev;
    /**
     * Field initialisers run before the constructor body overwrites the property, so this holds
     * the value from before the test.
     */
    private final String savedServer = System.getProperty("pppp.server");
    private final BlockingQueue<Integer> infos = new LinkedBlockingQueue<>();
    /**
     * Callbacks may come from SDK threads while the test thread polls, so both the map and the
     * queues are concurrent.
     */
    private final Map<Integer, BlockingQueue<byte[]>> replies = new ConcurrentHashMap<>();

    public CameraLink(String did, String code, String model) throws Exception {
        camera = new StandInCamera(did, code, model);
        camera.start();
        System.setProperty("pppp.server", "127.0.0.1:" + camera.getPort());
        P2PDev.setNetworkAvailable(true);
        P2PDev.initAll();
    }

    /** A camera of that DID and model, logged in with its code (123456) as an app does, after its device info. */
    public static CameraLink login(String did, String model) throws Exception {
        CameraLink c = new CameraLink(did, "123456", model);
        c.connect(did, "123456");
        c.awaitInfo(P2PDev.CONN_INFO_CONNECTED);
        // Waiting for reply 6 takes it off its queue, so a caller's own awaitIo(6) would wait for
        // a second one.
        c.awaitIo(6);
        return c;
    }

    /** getP2PDev, setDev_id1, assembleUID, setView_pwd, the listeners, startConn. */
    public P2PDev connect(String did, String code) {
        dev = P2PDev.getP2PDev(did);
        dev.setDev_id1(did);
        dev.assembleUID();
        dev.setView_pwd(code);
        dev.regAVListener(new IAVListener() {
            @Override public void updateAVInfo(int type, Object buf, int p1, int p2) { infos.add(type); }
            @Override public void updateAVInfo2(int type, Object buf, int p1, int p2) { }
            @Override public void updateVFrame(Bitmap bmp, Object videoBuff) { }
        });
        // LinkedBlockingQueue rejects null elements, so a reply without data is queued as an empty
        // array.
        dev.regRecvIOCtrlListener((type, devID, data) -> queue(type).add(data == null ? new byte[0] : data));
        dev.startConn(0);
        return dev;
    }

    /** Waits for the listener code, skipping the ones before it. */
    public void awaitInfo(int code) throws InterruptedException {
        long end = System.nanoTime() + TimeUnit.SECONDS.toNanos(TIMEOUT_S);
        Integer got;
        // Each poll waits only for the time left, and a negative remainder returns at once with
        // null. Codes before the wanted one are consumed, so a later awaitInfo cannot see them.
        while ((got = infos.poll(end - System.nanoTime(), TimeUnit.NANOSECONDS)) != null) {
            if (got == code) {
                return;
            }
        }
        fail("no " + code);
    }

    /** The next IO control reply of this type (an empty array for 18, which carries none). */
    public byte[] awaitIo(int type) throws InterruptedException {
        byte[] data = queue(type).poll(TIMEOUT_S, TimeUnit.SECONDS);
        assertNotNull("no IO control " + type, data);
        return data;
    }

    /** Waits until done holds, for as long as the awaits above. */
    public static void await(BooleanSupplier done) throws InterruptedException {
        long end = System.nanoTime() + TimeUnit.SECONDS.toNanos(TIMEOUT_S);
        // The loop sleeps 50 ms between checks, and the final assert checks again, so a condition
        // met just after the deadline still passes.
        while (!done.getAsBoolean() && System.nanoTime() < end) {
            Thread.sleep(50);
        }
        assertTrue(done.getAsBoolean());
    }

    /** A MediaCodec H.264 decoder (ShadowMediaCodec) that renders a blank frame; the list gets each unit it is given. */
    public static List<byte[]> addH264Decoder() {
        List<byte[]> input = new CopyOnWriteArrayList<>();
        // Input and output buffers are 1 << 20 bytes (1 MiB). Each input is copied out of its
        // ByteBuffer before being recorded, and 16 zero bytes stand as the rendered frame.
        ShadowMediaCodec.addDecoder("video/avc", new ShadowMediaCodec.CodecConfig(1 << 20, 1 << 20, (in, out) -> {
            byte[] b = new byte[in.remaining()];
            in.get(b);
            input.add(b);
            out.put(new byte[16]);
        }));
        return input;
    }

    private BlockingQueue<byte[]> queue(int type) {
        // computeIfAbsent makes the listener and awaitIo share one queue, whichever of them asks
        // first.
        return replies.computeIfAbsent(type, t -> new LinkedBlockingQueue<>());
    }

    @Override
    public void close() {
        // dev is still null when connect was never called.
        if (dev != null) {
            dev.stopConn(true);
        }
        camera.stop();
        P2PDev.deinitAll();
        // If the property was unset before the test, it is cleared rather than set to null, which
        // System.setProperty would reject.
        if (savedServer == null) {
            System.clearProperty("pppp.server");
        } else {
            System.setProperty("pppp.server", savedServer);
        }
    }
}
