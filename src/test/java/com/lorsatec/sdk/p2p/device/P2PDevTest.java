package com.lorsatec.sdk.p2p.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.widget.EditText;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.TimeZone;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import standin.p2p.P2PListener;

@RunWith(RobolectricTestRunner.class)
public class P2PDevTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void initAllThenDeinitAll() {
        assertEquals(0, P2PDev.initAll());
        assertEquals(0, P2PDev.deinitAll());
    }

    @Test
    public void getP2PDevPicksTheClassByDid() {
        assertSame(P2PDevSDK.class, P2PDev.getP2PDev("COAB-123456-ABCDE").getClass());
        assertSame(P2PDevSDK.class, P2PDev.getP2PDev("DOAB-123456-ABCDE").getClass());
        assertSame(P2PDev.class, P2PDev.getP2PDev("ABCD-123456-ABCDE").getClass());
        assertSame(P2PDev.class, P2PDev.getP2PDev(null).getClass());
    }

    @Test
    public void startConnWithNoCameraReportsFailureAndStopConnEndsIt() throws Exception {
        int port;
        try (ServerSocket s = new ServerSocket(0)) {
            port = s.getLocalPort();
        }
        String saved = System.getProperty("pppp.server");
        System.setProperty("pppp.server", "127.0.0.1:" + port);
        LinkedBlockingQueue<int[]> infos = new LinkedBlockingQueue<>();
        P2PDev.setNetworkAvailable(true);
        P2PDev dev = P2PDev.getP2PDev("ABCD-123456-ABCDE");
        dev.setDev_id1("ABCD-123456-ABCDE");
        dev.assembleUID();
        dev.setView_pwd("admin");
        dev.regAVListener(new IAVListener() {
            @Override public void updateAVInfo(int type, Object buf, int p1, int p2) { infos.add(new int[] {type, p1}); }
            @Override public void updateAVInfo2(int type, Object buf, int p1, int p2) { }
            @Override public void updateVFrame(Bitmap bmp, Object videoBuff) { }
        });
        assertEquals(0, P2PDev.initAll());
        try {
            dev.startConn(0);
            int[] first = infos.poll(5, TimeUnit.SECONDS);
            int[] second = infos.poll(10, TimeUnit.SECONDS);
            assertNotNull(first);
            assertEquals(P2PDev.CONN_INFO_CONNECTING, first[0]);
            assertNotNull(second);
            assertEquals(P2PDev.CONN_INFO_CONNECT_FAIL, second[0]);
            assertTrue(second[1] < 0);

            assertEquals(-5000, dev.stopConn(false));
            long end = System.currentTimeMillis() + 5000;
            while (connectThreadAlive() && System.currentTimeMillis() < end) {
                Thread.sleep(25);
            }
            assertFalse(connectThreadAlive());
            infos.clear();
            // The connect thread would retry after 2.5 s; nothing more comes once stopped.
            assertNull(infos.poll(3, TimeUnit.SECONDS));
        } finally {
            P2PDev.deinitAll();
            P2PDev.setNetworkAvailable(false);
            if (saved == null) System.clearProperty("pppp.server"); else System.setProperty("pppp.server", saved);
        }
    }

    private static boolean connectThreadAlive() {
        return threadAlive(P2PDev.ThreadConnect.class);
    }

    private static boolean threadAlive(Class<? extends Thread> type) {
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if (type.isInstance(t) && t.isAlive()) return true;
        }
        return false;
    }

    @Test
    public void startAvGivesUpWhenTheSessionOpensButAuthNeverAnswers() throws Exception {
        String saved = System.getProperty("pppp.server");
        try (P2PListener silent = new P2PListener(0, "ABCD-123456-ABCDE")) {
            System.setProperty("pppp.server", "127.0.0.1:" + silent.getPort());
            P2PDev.setNetworkAvailable(true);
            P2PDev.initAll();
            P2PDev dev = P2PDev.getP2PDev("ABCD-123456-ABCDE");
            dev.setDev_id1("ABCD-123456-ABCDE");
            dev.assembleUID();
            dev.startConn(0);
            silent.accept(); // the session opens; the auth request gets no answer
            dev.startAV(P2PDev.AV_TYPE_REALAV, 0, 0, false);
            long end = System.currentTimeMillis() + 15000;
            while (threadAlive(P2PDev.ThreadStartAV.class) && System.currentTimeMillis() < end) {
                Thread.sleep(100);
            }
            assertFalse(threadAlive(P2PDev.ThreadStartAV.class));
            dev.stopConn(true);
        } finally {
            P2PDev.deinitAll();
            P2PDev.setNetworkAvailable(false);
            if (saved == null) System.clearProperty("pppp.server"); else System.setProperty("pppp.server", saved);
        }
    }

    @Test
    public void passwordNeedsEightCharsWithUpperAndLowerCase() {
        assertTrue(P2PDev.checkPasswordStrength("abcdefgH"));
        assertFalse(P2PDev.checkPasswordStrength("abcdeFG"));
        assertFalse(P2PDev.checkPasswordStrength("abcdefgh"));
        assertFalse(P2PDev.checkPasswordStrength("ABCDEFG1"));
    }

    @Test
    public void securityCodeFilterTakesUpTo15LettersAndDigits() {
        EditText edit = new EditText(RuntimeEnvironment.getApplication());
        edit.setFilters(P2PDev.getSecurityCodeInputFilter(RuntimeEnvironment.getApplication()));
        edit.setText("Abc123");
        assertEquals("Abc123", edit.getText().toString());
        edit.setText("Abc-123");
        assertEquals("", edit.getText().toString());
        edit.setText("abcdefghij0123456789");
        assertEquals("abcdefghij01234", edit.getText().toString());
    }

    @Test
    public void cameraSsidFollowsDidPrefixAndIsSeenAsCameraAp() {
        assertEquals("RVDP-123456", P2PDev.getCameraSsid("DOAB-123456-ABCDE"));
        assertEquals("SensorCam-123456", P2PDev.getCameraSsid("COAB-123456-ABCDE"));
        assertNull(P2PDev.getCameraSsid("ABCD-123456-ABCDE"));
        assertNull(P2PDev.getCameraSsid(null));

        assertTrue(P2PDev.isCameraAp(P2PDev.getCameraSsid("DOAB-123456-ABCDE")));
        assertFalse(P2PDev.isCameraAp("rvdp-123456"));
    }

    @Test
    public void findDidInStringArraysTakesTheFirstDid() {
        assertEquals("ABCD-123456-EFGHI",
                P2PDev.findDidInStringArrays("ssid x ABCD-123456-EFGHI y WXYZ-654321-ABCDE"));
        assertNull(P2PDev.findDidInStringArrays("no camera in this scan result"));
        assertNull(P2PDev.findDidInStringArrays("ABCD-123456"));
    }

    @Test
    public void parseVideoNameUsesTheDefaultZone() {
        TimeZone saved = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Tokyo"));
        try {
            // 2023-11-14 22:13:20 UTC is 2023-11-15 07:13:20 in Tokyo.
            assertEquals("video_20231115071320", P2PDev.getP2PDev("ABCD-123456-ABCDE").parseVideoName(1700000000000L));
        } finally {
            TimeZone.setDefault(saved);
        }
    }

    @Test
    public void isFileVersionGreaterComparesTheLastFourDigits() throws Exception {
        File good = tmp.newFile("version.xml");
        Files.writeString(good.toPath(), "<?xml version=\"1.0\"?><fw><name>x</name><version>10639</version></fw>");
        File bad = tmp.newFile("bad.xml");
        Files.writeString(bad.toPath(), "<fw><version>v639</version></fw>");
        P2PDev dev = P2PDev.getP2PDev("COAB-123456-ABCDE");

        dev.fwVersionInt = 638;
        assertTrue(dev.isFileVersionGreater(good));
        dev.fwVersionInt = 639;
        assertFalse(dev.isFileVersionGreater(good));
        assertFalse(dev.isFileVersionGreater(bad));
    }
}
