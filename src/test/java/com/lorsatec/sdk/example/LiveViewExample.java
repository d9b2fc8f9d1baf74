package com.lorsatec.sdk.example;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Looper;

import com.lorsatec.sdk.decoder.HwH264Decoder;
import com.lorsatec.sdk.p2p.device.IAVListener;
import com.lorsatec.sdk.p2p.device.P2PDev;
import com.lorsatec.sdk.p2p.device.extend.AUTH_AV_IO_Proto;
import com.lorsatec.sdk.p2p.device.extend.Ex_IOCTRLDeviceInfoResp;
import com.lorsatec.sdk.p2p.device.model.ModelHelperSDK;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import standin.camera.StandInCamera;

/**
 * Example: log in to a camera, print its device info, watch live video decoded in software.
 * Run with: mvn -B test -Dtest=LiveViewExample
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // real Bitmap pixels for the decoded frames
public class LiveViewExample {
    static final String DID = "ABCD-123456-ABCDE", SECURITY_CODE = "123456";

    @Test
    public void liveView() throws Exception {
        // The stand-in camera (on a phone: the real camera, somewhere on the internet).
        StandInCamera camera = new StandInCamera(DID, SECURITY_CODE, "GMAPP3");
        camera.start();
        // This is set before the library is started below and cleared in the finally block, so no
        // other test inherits this port.
        System.setProperty("pppp.server", "127.0.0.1:" + camera.getPort());

        // 1. Start the library, get the device object and log in.
        P2PDev.setNetworkAvailable(true);
        P2PDev.initAll();
        P2PDev dev = P2PDev.getP2PDev(DID);
        try {
            dev.setDev_id1(DID);
            // The id is set before assembleUID and the password after it, in the same order
            // CameraLink.connect uses.
            dev.assembleUID();
            dev.setView_pwd(SECURITY_CODE);

            // Codes from both updateAVInfo variants go into one list, so the wait below finds
            // CONN_INFO_CONNECTED whichever variant delivers it.
            List<Integer> events = new CopyOnWriteArrayList<>();
            List<Bitmap> frames = new CopyOnWriteArrayList<>();
            dev.regAVListener(new IAVListener() {
                @Override public void updateAVInfo(int code, Object d, int p1, int p2) { events.add(code); }
                @Override public void updateAVInfo2(int code, Object d, int p1, int p2) { events.add(code); }
                @Override public void updateVFrame(Bitmap frame, Object d) { frames.add(frame); }
            });
            List<byte[]> devInfo = new CopyOnWriteArrayList<>();
            // The listener is registered before startConn so the device-info reply that comes
            // after login cannot be missed.
            dev.regRecvIOCtrlListener((type, d, data) -> {
                if (type == AUTH_AV_IO_Proto.IOCTRL_TYPE_DEVINFO_RESP) { // sent after login
                    devInfo.add(data);
                }
            });
            dev.startConn(0);
            // Both conditions are needed, because the device-info reply can arrive after the
            // connected code.
            waitFor(() -> events.contains(P2PDev.CONN_INFO_CONNECTED) && !devInfo.isEmpty());

            // 2. Device info and what the model can do.
            Ex_IOCTRLDeviceInfoResp info = new Ex_IOCTRLDeviceInfoResp();
            // The raw reply is parsed from offset 0, and the getters below read the parsed fields.
            info.setData(devInfo.get(0), 0);
            ModelHelperSDK model = dev.getParam();
            System.out.println("Connected to " + DID + ": model " + info.getModel()
                    + ", vendor " + info.getVendor() + ", firmware " + info.getFWVersion());
            System.out.println("  audio " + dev.isAudioSupported() + ", intercom " + model.isSupportIntercom()
                    + ", PTZ " + model.isSupportPTZ() + ", manual recording " + model.isSupportRecordManually()
                    + ", event list " + dev.isEventListSupported() + ", cloud " + model.isSupportCloud());

            // 3. Live video from camera 0, decoded in software to Bitmaps.
            HwH264Decoder.setHardwareDecode(false);
            // startAV starts delivery; with hardware decode off, decoded frames reach updateVFrame
            // as Bitmaps.
            dev.startAV(P2PDev.AV_TYPE_REALAV, 0, 0, false);
            waitFor(() -> frames.size() >= 5);
            for (int i = 0; i < 5; i++) {
                Bitmap f = frames.get(i);
                System.out.println("  frame " + (i + 1) + ": " + f.getWidth() + "x" + f.getHeight());
            }
            System.out.println("  " + dev.getTotalReceiveAvData() + " bytes of AV data received");
            assertEquals(320, frames.get(0).getWidth());
            assertEquals(180, frames.get(0).getHeight());
        } finally {
            // 4. Stop, disconnect, end the library.
            dev.stopAV();
            dev.stopConn(false);
            P2PDev.deinitAll();
            camera.stop();
            System.clearProperty("pppp.server");
            // The flag is static, so leaving it false would switch every later test to software
            // decoding.
            HwH264Decoder.setHardwareDecode(true); // the default again, for the other tests
        }
    }

    /** Waits up to 20 s, running what the SDK posts to the main thread (which Robolectric holds). */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        // The condition is checked before the deadline, so a condition that becomes true exactly
        // at 20000 ms still passes. Each round fails with "timed out" once past the deadline,
        // otherwise runs queued main-looper work and sleeps 20 ms.
        for (long end = System.currentTimeMillis() + 20000; !done.getAsBoolean(); Thread.sleep(20)) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
