package com.lorsatec.sdk.p2p.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.lorsatec.sdk.activity.helper.SettingAdvancedHelper;
import com.lorsatec.sdk.general.DownloadFileAsyncTask;
import com.lorsatec.sdk.general.Packet;

import java.io.File;
import java.io.IOException;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Random;
import java.util.concurrent.TimeUnit;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.web.FirmwareHost;
import standin.web.StandinHttpsServer;

/** Firmware: the files from the firmware host, then the image pushed to the camera. */
@RunWith(RobolectricTestRunner.class)
public class FirmwareTest {
    private static final String DID = "DOAB-123456-ABCDE";
    /**
     * The host path must match the folder the SDK derives from the camera's device type, or the
     * downloads return 404.
     */
    private static final String FOLDER = "download/OV788/DOAB/RVDP-BS/"; // the camera's device type
    private static StandinHttpsServer server;

    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    private FirmwareHost host;
    private final byte[] image = new byte[10 * 1024 + 300]; // 10 whole blocks and a part

    @BeforeClass
    public static void startServer() throws Exception {
        server = StandinHttpsServer.start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void setUp() throws Exception {
        // A fixed seed gives the same image and MD5 in every test.
        new Random(7).nextBytes(image);
        File dir = new File(tmp.getRoot(), FOLDER);
        dir.mkdirs();
        // Version 10640 is above the 0639 firmware the logged-in camera reports, so
        // isFileVersionGreater returns true.
        Files.writeString(new File(dir, "version.xml").toPath(), "<?xml version=\"1.0\"?><firmware><version>10640</version>"
                + "<image_file>fw_0640.bin</image_file><image_md5>fw_0640.md5</image_md5></firmware>");
        Files.write(new File(dir, "fw_0640.bin").toPath(), image);
        // The MD5 file keeps a trailing newline, which the test trims after download.
        Files.writeString(new File(dir, "fw_0640.md5").toPath(), md5(image) + "\n");
        host = new FirmwareHost(tmp.getRoot());
        host.addTo(server);
    }

    private static String md5(byte[] data) throws Exception {
        // A signum of 1 keeps a digest with its top bit set positive, and %032x restores leading
        // zeros to the full 32 hex digits.
        return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(data)));
    }

    /** DownloadFileAsyncTask as an app runs it; the main looper is idled for what it posts. */
    private static int download(String url, File to) throws Exception {
        DownloadFileAsyncTask task = new DownloadFileAsyncTask(RuntimeEnvironment.getApplication(), to.getPath());
        task.execute(url);
        int result = task.get(20, TimeUnit.SECONDS);
        // The task's completion work is posted to the main looper, so it is run here before the
        // result is used.
        shadowOf(Looper.getMainLooper()).idle();
        return result;
    }

    private static CameraLink login() throws Exception {
        return CameraLink.login(DID, "RVDP-BS"); // firmware 0639
    }

    @Test
    public void newerFirmwareIsDownloadedAndPushedToTheCamera() throws Exception {
        try (CameraLink c = login()) {
            P2PDev dev = c.dev;
            // The folder is created first because the download writes straight into it.
            new File(dev.getFirmwareFolderPath()).mkdirs();
            File version = new File(dev.getFirmwareVersionFilePath());
            assertEquals(0, download(dev.getFirmwareVersionFileUrl(), version));
            assertTrue(dev.isFileVersionGreater(version));
            File fw = new File(dev.getFirmwareFilePath());
            // The image URL is built from the image name read out of the downloaded version.xml.
            assertEquals(0, download(dev.getFirmwareFileUrl(version), fw));
            File md5 = new File(dev.getFirmwareFolderPath(), "fw.md5");
            assertEquals(0, download(dev.getFirmwareMD5FileUrl(version), md5));

            byte[] bytes = Files.readAllBytes(fw.toPath());
            SettingAdvancedHelper helper = new SettingAdvancedHelper(dev);
            helper.Send_Firmware_Image(bytes);
            helper.Send_Firmware_Finish(bytes.length, Files.readString(md5.toPath()).trim());
            // Reply 86 carries a little-endian status 0 at offset 0 and the received length at
            // offset 4, which must equal the 10540-byte image.
            byte[] reply = c.awaitIo(86);
            assertEquals(0, Packet.byteArrayToInt_Little(reply, 0));
            assertEquals(image.length, Packet.byteArrayToInt_Little(reply, 4));
            dev.sendIOCtrl_outer(110, new byte[8], 8);
            assertEquals(0, Packet.byteArrayToInt_Little(c.awaitIo(111), 0));
        }
    }

    @Test
    public void upgradeByAppIsOfferedWhenTheBundledImageIsNewer() throws Exception {
        try (CameraLink c = new CameraLink("ABCD-123456-ABCDE", "123456", "GMAPP3")) {
            // The version bytes are given lowest part first, so (0, 7, 0, 1) is read as 1.0.7.0.
            c.camera.setFirmwareVersion((byte) 0, (byte) 7, (byte) 0, (byte) 1); // 1.0.7.0: above 1.0.6.2, below 1.0.8.17
            c.connect("ABCD-123456-ABCDE", "123456");
            // Only reply 6 is awaited here; the check below needs only the firmware version the
            // camera reported.
            c.awaitIo(6);
            assertTrue(c.dev.isSupportFirmwareUpgradeByApp());
        }
    }

    @Test
    public void aBrokenOrMissingDownloadFails() throws Exception {
        // The server stops sending after 4096 bytes. The task must return -1 and delete the
        // partial file.
        host.cutAfter(4096);
        File fw = tmp.newFile("fw.bin");
        assertEquals(-1, download("https://" + FirmwareHost.HOST + "/" + FOLDER + "fw_0640.bin", fw));
        assertFalse(fw.exists());
        // A missing file returns the HTTP status itself as the result.
        assertEquals(404, download("https://" + FirmwareHost.HOST + "/" + FOLDER + "fw_0641.bin", fw));
    }

    @Test
    public void aDownloadOfUnknownLengthThatBreaksOffFails() throws Exception {
        try (ServerSocket listener = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            new Thread(() -> {
                // Chunked encoding sends no Content-Length, so the client can only detect the
                // break from the unfinished chunk.
                try (Socket s = listener.accept()) { // chunked, so no length; closed inside a chunk
                    // The request is read before answering, so the response does not race the
                    // client's send.
                    s.getInputStream().read(new byte[4096]);
                    // The chunk header promises 0x1000 (4096) bytes, but only 4 arrive before the
                    // socket closes.
                    s.getOutputStream().write("HTTP/1.1 200 OK\r\nTransfer-Encoding: chunked\r\n\r\n1000\r\npart".getBytes());
                } catch (IOException ignored) {
                }
            }).start();
            File fw = tmp.newFile("fw.bin");
            assertEquals(-1, download("http://127.0.0.1:" + listener.getLocalPort() + "/fw.bin", fw));
            assertFalse(fw.exists());
        }
    }

    @Test
    public void sendFirmwareFilePushesTheImageOnChannelOne() throws Exception {
        try (CameraLink c = login()) {
            // The 10540-byte image goes out in 4096-byte parts: 4096, 4096 and 2348.
            for (int at = 0; at < image.length; at += 4096) {
                byte[] part = Arrays.copyOfRange(image, at, Math.min(at + 4096, image.length));
                assertTrue(c.dev.sendFirmwareFile(1, part, part.length, 50) > 0);
            }
            new SettingAdvancedHelper(c.dev).Send_Firmware_Finish(image.length, md5(image));
            assertEquals(0, Packet.byteArrayToInt_Little(c.awaitIo(86), 0));
        }
    }
}
