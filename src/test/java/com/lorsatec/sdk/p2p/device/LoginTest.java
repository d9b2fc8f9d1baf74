/*
 * Checks login against the camera CameraLink runs: a right code authorizes and brings device info
 * in IO 6 and the on/off settings in IO 18, a wrong code or unknown DID each get their own
 * connection info, stopConn closes the camera's session, and a dropped session is reported and
 * connected again. Each test opens its own CameraLink in try-with-resources, so the link is closed
 * even when an assertion fails.
 */
package com.lorsatec.sdk.p2p.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.lorsatec.sdk.p2p.device.model.ModelHelperSDK;
import com.p2p.pppp_api.PPPP_APIs;
import com.p2p.pppp_api.st_PPPP_Session;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    private static final String DID = "ABCD-123456-ABCDE";
    private static final String OV_DID = "DOAB-123456-ABCDE";

    @Test
    public void rightCodeLogsInThenDeviceInfoAndOnOffArrive() throws Exception {
        // The camera is built with code 123456 and this model; connect then tries the given DID
        // and code against it.
        try (CameraLink c = new CameraLink(DID, "123456", "GMAPP3")) {
            P2PDev dev = c.connect(DID, "123456");
            c.awaitInfo(P2PDev.CONN_INFO_CONNECTED);
            assertTrue(dev.isAuthorized());
            // IO 6 carries the device info that the getters below read.
            c.awaitIo(6);
            assertEquals(0, dev.isViewPwdOK());
            assertEquals("GMAPP3", dev.getModelOfDevInfo());
            assertEquals(ModelHelperSDK.DEV_MODE_GMAPP3, dev.getParam().getModel());
            assertTrue(dev.isAudioSupported());
            assertTrue(dev.isNewFirmware());
            c.awaitIo(18);
            assertFalse(dev.isEmailAlert());
            assertTrue(dev.isEventNotify());

            // The IO 18 that follows shows both calls together: email alert on and event notify
            // off.
            dev.sendIOCtrl_on_off(false, (byte) 1, (byte) 0);
            dev.sendIOCtrl_on_off(true, (byte) 0, (byte) 0);
            c.awaitIo(18);
            assertTrue(dev.isEmailAlert());
            assertFalse(dev.isEventNotify());
        }
    }

    @Test
    public void ovDidLogsInWithTheSensorCamDeviceInfo() throws Exception {
        try (CameraLink c = new CameraLink(OV_DID, "123456", "RVDP-BS")) {
            P2PDev dev = c.connect(OV_DID, "123456");
            // A DOAB DID makes connect return the SDK subclass.
            assertTrue(dev instanceof P2PDevSDK);
            c.awaitInfo(P2PDev.CONN_INFO_CONNECTED);
            assertTrue(dev.isAuthorized());
            c.awaitIo(6);
            assertEquals(0, dev.isViewPwdOK());
            assertEquals("RVDP-BS", dev.getModelOfDevInfo());
            assertEquals(ModelHelperSDK.DEV_MODE_OV788, dev.getParam().getModel());
            assertTrue(dev.isYaleDdv());
            assertEquals(1280, dev.getFrameWidth());

            dev.sendIOCtrl_on_off(false, (byte) 1, (byte) 0);
            dev.sendIOCtrl_on_off(true, (byte) 0, (byte) 0);
            c.awaitIo(18);
            assertTrue(dev.isEmailAlert());
            assertFalse(dev.isEventNotify());
        }
    }

    @Test
    public void wrongCodeIsReportedAsWrongPassword() throws Exception {
        try (CameraLink c = new CameraLink(DID, "123456", "GMAPP3")) {
            // The DID is right and only the code differs, so the failure can only come from the
            // code.
            P2PDev dev = c.connect(DID, "654321");
            c.awaitInfo(P2PDev.CONN_INFO_CONNECT_WRONG_PWD);
            assertFalse(dev.isAuthorized());
        }
    }

    @Test
    public void didTheCameraDoesNotCarryIsReportedAsWrongDid() throws Exception {
        try (CameraLink c = new CameraLink(DID, "123456", "GMAPP3")) {
            // The code is right and only the DID differs, so the failure can only come from the
            // DID.
            c.connect("ABCD-999999-ZZZZZ", "123456");
            c.awaitInfo(P2PDev.CONN_INFO_CONNECT_WRONG_DID);
        }
    }

    @Test
    public void stopConnClosesTheSession() throws Exception {
        try (CameraLink c = new CameraLink(DID, "123456", "GMAPP3")) {
            P2PDev dev = c.connect(DID, "123456");
            c.awaitInfo(P2PDev.CONN_INFO_CONNECTED);
            // awaitOpenSessions counts sessions on the camera's side, so this checks that the
            // close reached the camera.
            assertTrue(c.camera.awaitOpenSessions(1, 5000));
            assertEquals(0, dev.stopConn(false));
            assertFalse(dev.isConnected());
            assertTrue(c.camera.awaitOpenSessions(0, 5000));
        }
    }

    @Test
    public void droppedSessionIsReportedAndConnectedAgain() throws Exception {
        try (CameraLink c = new CameraLink(DID, "123456", "GMAPP3")) {
            P2PDev dev = c.connect(DID, "123456");
            c.awaitInfo(P2PDev.CONN_INFO_CONNECTED);
            // The handle is kept before the drop because reconnecting replaces m_handleSession.
            int dropped = dev.m_handleSession;
            c.camera.dropSession();
            c.awaitInfo(P2PDev.CONN_INFO_SESSION_CLOSED);
            c.awaitInfo(P2PDev.CONN_INFO_CONNECTED);
            assertTrue(dev.isConnected());
            assertTrue(dev.isAuthorized());
            assertEquals(-11, PPPP_APIs.PPPP_Check(dropped, new st_PPPP_Session())); // closed, not just forgotten
        }
    }
}
