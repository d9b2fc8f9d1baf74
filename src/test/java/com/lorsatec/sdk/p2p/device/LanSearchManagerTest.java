package com.lorsatec.sdk.p2p.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.lorsatec.sdk.p2p.device.extend.SearchLAN_Result;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.LinkedList;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The SDK binds UDP 7200 here, so the stand-in camera answers from a network namespace made for
 * this test (as root), joined to this one by a veth pair; the probe goes to that subnet's broadcast.
 */
@RunWith(RobolectricTestRunner.class)
public class LanSearchManagerTest {
    private static final String DID = "LANS-000123-ABCDE";
    /**
     * N lies in 1 to 250, so it is a valid address octet, and parallel runs on one machine will
     * usually pick different names and subnets.
     */
    private static final long N = ProcessHandle.current().pid() % 250 + 1;
    private static final String NS = "lansearch" + N, HOST_IF = "lsh" + N, CAM_IF = "lsc" + N;
    private static final String NET = "10.213." + N + ".";
    private static Process camera;

    private static void ip(boolean check, String... args) throws Exception {
        String[] cmd = new String[args.length + 1];
        cmd[0] = "ip";
        System.arraycopy(args, 0, cmd, 1, args.length);
        // The output is discarded, and the exit code matters only when check is true.
        int rc = new ProcessBuilder(cmd).redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start().waitFor();
        if (check && rc != 0) throw new IllegalStateException(String.join(" ", cmd) + " exited " + rc);
    }

    @BeforeClass
    public static void startCamera() throws Exception {
        // This first removes leftovers from an earlier run that died with the same N, and the
        // unchecked ip calls ignore what does not exist.
        stopCamera();
        System.setProperty("lansearch.broadcast", NET + "255");
        ip(true, "netns", "add", NS);
        ip(true, "link", "add", HOST_IF, "type", "veth", "peer", "name", CAM_IF);
        ip(true, "link", "set", CAM_IF, "netns", NS);
        // "brd +" derives the broadcast address from the /24 prefix, here NET + "255".
        ip(true, "addr", "add", NET + "1/24", "brd", "+", "dev", HOST_IF);
        ip(true, "link", "set", HOST_IF, "up");
        ip(true, "-n", NS, "addr", "add", NET + "2/24", "brd", "+", "dev", CAM_IF);
        ip(true, "-n", NS, "link", "set", CAM_IF, "up");
        // The responder is started through "ip netns exec", so its socket lives in the namespace,
        // and it runs on this JVM's java and classpath.
        camera = new ProcessBuilder("ip", "netns", "exec", NS, System.getProperty("java.home") + "/bin/java",
                "-cp", System.getProperty("java.class.path"), "standin.camera.LanSearchResponder", DID)
                .redirectError(ProcessBuilder.Redirect.INHERIT).start();
        // The test blocks until the responder announces it is listening on 7200, so no search
        // starts too early.
        String ready = new BufferedReader(new InputStreamReader(camera.getInputStream())).readLine();
        assertEquals("ready 7200", ready);
    }

    @AfterClass
    public static void stopCamera() throws Exception {
        if (camera != null) camera.destroy();
        ip(false, "link", "del", HOST_IF);
        ip(false, "netns", "del", NS);
        // Without the namespace that subnet is routed off this machine: leave the search on loopback.
        System.setProperty("lansearch.broadcast", "127.0.0.1");
    }

    private static BlockingQueue<LinkedList<SearchLAN_Result>> search(LanSearchManager manager) {
        BlockingQueue<LinkedList<SearchLAN_Result>> results = new LinkedBlockingQueue<>();
        manager.setOnSearchListener(results::add);
        manager.startSearch();
        return results;
    }

    @Test
    public void startSearchReportsCameraDidAndAddress() throws Exception {
        LinkedList<SearchLAN_Result> found = search(new LanSearchManager()).poll(10, TimeUnit.SECONDS);
        assertNotNull(found);
        // Exactly one result is expected, so a duplicate answer would also fail.
        assertEquals(1, found.size());
        assertEquals(DID, found.get(0).getDevId());
        assertEquals(NET + "2", found.get(0).getIPAddr());
    }

    @Test
    public void stopSearchBeforeTheEndGivesNoCallback() throws Exception {
        LanSearchManager manager = new LanSearchManager();
        BlockingQueue<LinkedList<SearchLAN_Result>> results = search(manager);
        manager.stopSearch();
        // Stopping right after starting must suppress the callback for at least 3 s.
        assertNull(results.poll(3, TimeUnit.SECONDS));
    }
}
