/*
 * Runs HttpCommand.setWifi against a local responder, pointing it there through the
 * httpcommand.host system property. One test expects true and expects the SSID, with its space
 * intact, and the password to reach the responder; the other expects false when the port has no
 * listener.
 */
package com.lorsatec.sdk.p2p.device.ovseries;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.net.InetAddress;
import java.net.ServerSocket;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.camera.SetstaResponder;

@RunWith(RobolectricTestRunner.class)
public class HttpCommandTest {

    @Test
    public void setWifiHandsSsidAndPasswordToCamera() throws Exception {
        try (SetstaResponder camera = SetstaResponder.start("127.0.0.1", 0)) {
            System.setProperty("httpcommand.host", "127.0.0.1:" + camera.port());
            assertTrue(HttpCommand.setWifi("Home Net", "secret-pass"));
            assertEquals("Home Net", camera.ssid());
            assertEquals("secret-pass", camera.password());
        }
    }

    @Test
    public void setWifiWithNothingListeningReturnsFalse() throws Exception {
        int port;
        // Binding port 0 and closing the socket at once yields a loopback port that nothing
        // listens on when setWifi runs.
        try (ServerSocket free = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            port = free.getLocalPort();
        }
        System.setProperty("httpcommand.host", "127.0.0.1:" + port);
        assertFalse(HttpCommand.setWifi("Home Net", "secret-pass"));
    }
}
