package com.lorsatec.sdk.p2p.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.lorsatec.sdk.activity.helper.SettingAdvancedHelper;
import com.lorsatec.sdk.general.Packet;
import com.lorsatec.sdk.p2p.device.extend.Ex_IOCTRLArmSetting;
import com.lorsatec.sdk.p2p.device.extend.Ex_IOCTRLDoorbellSpeakerVolume;
import com.lorsatec.sdk.p2p.device.extend.Ex_IOCTRLEmailSetting;
import com.lorsatec.sdk.p2p.device.extend.Ex_IOCTRLExtensionDoorbellFunctions;
import com.lorsatec.sdk.p2p.device.extend.Ex_IOCTRLGetVideoBrightnessResp;
import com.lorsatec.sdk.p2p.device.extend.Ex_IOCTRLGetVideoParameterResp;
import com.lorsatec.sdk.p2p.device.extend.Ex_IOCTRLMotionMask;
import com.lorsatec.sdk.p2p.device.extend.Ex_IOCTRLOvDoorBellSetting;
import com.lorsatec.sdk.p2p.device.extend.Ex_IOCTRLOvRelayTrigger;
import com.lorsatec.sdk.p2p.device.extend.Ex_IOCTRLSensorCamDeviceInfoResp;
import com.lorsatec.sdk.p2p.device.extend.Ex_IOCTRLSensorCamExtendSettingResp;
import com.lorsatec.sdk.p2p.device.extend.Ex_IOCTRLSensorSetup;
import com.lorsatec.sdk.p2p.device.extend.Ex_IOCTRLSetWifiReq;
import com.lorsatec.sdk.p2p.device.extend.Ex_IOCTRLTimestamp;
import com.lorsatec.sdk.p2p.device.extend.Ex_IOCTRLWifiExternSetting;
import com.lorsatec.sdk.p2p.device.extend.SensorInfo;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.camera.StandInCamera;

/** Each setting is set through the SDK's helper, then fetched and read through its reply class. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    /**
     * DID is always logged in with type WAPP-ES and OV_DID with RVDP-BS; extendSettingsOnBothPaths
     * checks that each camera reports that type back.
     */
    private static final String DID = "ABCD-123456-ABCDE";
    private static final String OV_DID = "DOAB-123456-ABCDE";

    @Test
    public void motionMaskAndTimestamp() throws Exception {
        try (CameraLink c = CameraLink.login(DID, "WAPP-ES")) {
            // The set must return a positive value, and the fetch must then hand back the day mask
            // first and the night mask second, exactly as sent (0b1011 and 0b0110).
            assertTrue(c.dev.sendIOCtrl_setMotionMaskBits(0b1011, 0b0110) > 0);
            // Waiting for reply 161 before fetching makes the fetch go out only after the camera
            // has answered the set.
            c.awaitIo(161);
            c.dev.sendIOCtrl_fetchMotionMaskStatus();
            Ex_IOCTRLMotionMask mask = new Ex_IOCTRLMotionMask();
            mask.setData(c.awaitIo(163), 0);
            assertEquals(0b1011, mask.getDayMask());
            assertEquals(0b0110, mask.getNightMask());

            // The red third argument is read back as the board colour; the white fourth argument
            // is not checked.
            c.dev.sendIOCtrl_setTimeStampFeatures(false, Ex_IOCTRLTimestamp.ALIGN_TOP_RIGHT,
                    Ex_IOCTRLTimestamp.PALETTE_COLOR_RED, Ex_IOCTRLTimestamp.PALETTE_COLOR_WHITE,
                    Ex_IOCTRLTimestamp.OSD_MODE_MDY_24);
            c.awaitIo(113);
            c.dev.sendIOCtrl_fetchTimeStampStatus();
            Ex_IOCTRLTimestamp ts = new Ex_IOCTRLTimestamp();
            ts.setData(c.awaitIo(115));
            assertFalse(ts.getOsdEnable());
            assertEquals(Ex_IOCTRLTimestamp.ALIGN_TOP_RIGHT, ts.getPosition());
            assertEquals(Ex_IOCTRLTimestamp.PALETTE_COLOR_RED, ts.getBoardColor());
            assertEquals(Ex_IOCTRLTimestamp.OSD_MODE_MDY_24, ts.getOsdFormat());
        }
    }

    @Test
    public void armSirenAndDoorbells() throws Exception {
        try (CameraLink c = CameraLink.login(DID, "WAPP-ES")) {
            // A wrong password still yields a reply of type 187, whose authorized flag is false;
            // the same call with admin flips it to true.
            c.dev.sendIOCtrl_ArmSetting(true, "wrong");
            assertFalse(new Ex_IOCTRLArmSetting(c.awaitIo(187)).isAuthorized());
            c.dev.sendIOCtrl_ArmSetting(true, "admin");
            assertTrue(new Ex_IOCTRLArmSetting(c.awaitIo(187)).isAuthorized());
            // The siren reply shares type 187 with the arm reply and is awaited before the fetch.
            c.dev.sendIOCtrl_SirenSetting(2, 30);
            c.awaitIo(187);
            c.dev.sendIOCtrl_fetchArmSetting();
            Ex_IOCTRLArmSetting arm = new Ex_IOCTRLArmSetting(c.awaitIo(189));
            assertTrue(arm.getEnable());
            assertEquals(2, arm.getSirenVolumePosition());
            // The duration goes in as 30 but comes back as position 1, so the reply class reports
            // a position, not the value sent.
            assertEquals(1, arm.getSirenDuringPosition());
            // The device also keeps the arm state from the fetched reply, readable without parsing
            // it again.
            assertEquals(1, c.dev.getAmarmStatus());

            c.dev.sendIOCtrl_DoorbellSpeakerVolume(2);
            // The volume set is not awaited; the fetch that follows on the same link reads it back
            // as 2.
            c.dev.sendIOCtrl_fetchDoorbellSpeakerVolume();
            assertEquals(2, new Ex_IOCTRLDoorbellSpeakerVolume(c.awaitIo(201)).getOutVolume());

            // Arguments 1, 3 and 5 read back as positions 1, 2 and 1, so the relay values are
            // mapped to positions between sending and reading.
            c.dev.sendIOCtrl_ExtensionDoorbellfunctions(1, 3, 5);
            c.dev.sendIOCtrl_fetchExtensionDoorbellFunctions();
            Ex_IOCTRLExtensionDoorbellFunctions ext = new Ex_IOCTRLExtensionDoorbellFunctions();
            // getData here fills the object from the reply bytes; the getters below read what it
            // stored.
            ext.getData(c.awaitIo(197));
            assertEquals(1, ext.getRelay_1Pos());
            assertEquals(2, ext.getRelay_2Pos());
            assertEquals(1, ext.getRelay_3Pos());
        }
    }

    @Test
    public void securityCodeAndAdminPassword() throws Exception {
        try (CameraLink c = CameraLink.login(DID, "WAPP-ES")) {
            c.dev.requestSetAdminPassword("admin", "Secret9");
            // A result of 0 in the first little-endian int means the change was accepted; a
            // refused authentication reads 1, as with the old password below.
            assertEquals(0, Packet.byteArrayToInt_Little(c.awaitIo(50), 0));
            c.dev.requestAuthenticateAdminPassword("admin");
            assertEquals(1, Packet.byteArrayToInt_Little(c.awaitIo(48), 0));
            c.dev.requestAuthenticateAdminPassword("Secret9");
            assertEquals(0, Packet.byteArrayToInt_Little(c.awaitIo(48), 0));
            String longer = "Secret9-".repeat(5); // 40 bytes: the first 32 are kept, as the check sends them
            // The change must name the current password, Secret9, as the old one; authenticating
            // with the full 40-byte string then passes.
            c.dev.requestSetAdminPassword("Secret9", longer);
            assertEquals(0, Packet.byteArrayToInt_Little(c.awaitIo(50), 0));
            c.dev.requestAuthenticateAdminPassword(longer);
            assertEquals(0, Packet.byteArrayToInt_Little(c.awaitIo(48), 0));

            // The new security code is only proven by reconnecting: the connection is stopped, the
            // view password is set to the new code, and a fresh start must report connected.
            c.dev.requestSetSecurityCode("123456", "654321");
            assertEquals(0, Packet.byteArrayToInt_Little(c.awaitIo(22), 0));
            c.dev.stopConn(false);
            c.dev.setView_pwd("654321");
            c.dev.startConn(0);
            c.awaitInfo(P2PDev.CONN_INFO_CONNECTED);
        }
    }

    @Test
    public void timeZoneSensitivityBrightnessAndFlipThroughTheAdvancedHelper() throws Exception {
        try (CameraLink c = CameraLink.login(DID, "WAPP-ES")) {
            // SettingAdvancedHelper wraps the same device, so its calls produce the same numbered
            // replies that are awaited on the link.
            SettingAdvancedHelper helper = new SettingAdvancedHelper(c.dev);
            helper.updateTimeZone("GMT+08:00", true);
            helper.fetchTimeZone();
            byte[] tz = c.awaitIo(57);
            // The zone text fills the first 9 bytes of reply 57, the length of GMT+08:00, and the
            // flag passed as true reads 1 at byte 14.
            assertEquals("GMT+08:00", new String(tz, 0, 9));
            assertEquals(1, tz[14]);

            // The helper turns the on flag and 2030 into two level bytes, which the fetch returns
            // as 70 and 98.
            helper.updateMotionDetection(true, 2030);
            helper.getDetectModeLevel();
            byte[] level = c.awaitIo(78);
            assertEquals(70, level[0]);
            assertEquals(98, level[1]);

            helper.updateVideoBright(3);
            helper.updateVideoFlip(2);
            // One fetch draws two replies, the video parameters at 26 and the brightness at 129;
            // each is parsed from offset 0 by its own class.
            helper.fetchVideoSetting();
            Ex_IOCTRLGetVideoParameterResp video = new Ex_IOCTRLGetVideoParameterResp();
            video.setData(c.awaitIo(26), 0);
            assertEquals(2, video.getOrientation());
            Ex_IOCTRLGetVideoBrightnessResp bright = new Ex_IOCTRLGetVideoBrightnessResp();
            bright.setData(c.awaitIo(129), 0);
            assertEquals(3, bright.getBrightnessValue());
        }
    }

    @Test
    public void emailAndExternalWifi() throws Exception {
        try (CameraLink c = CameraLink.login(DID, "WAPP-ES")) {
            // The same class both sends and parses: this instance is filled with six values and
            // sent, and a second instance parses reply 46 through setData(bytes, 0).
            Ex_IOCTRLEmailSetting email = new Ex_IOCTRLEmailSetting(c.dev);
            email.setData("smtp.mail.example", 587, true, "cam", "pw", "me@mail.example");
            email.setEmailArmInfomation();
            email.fetchEmailInfo(c.dev);
            Ex_IOCTRLEmailSetting got = new Ex_IOCTRLEmailSetting(c.dev);
            got.setData(c.awaitIo(46), 0);
            assertEquals("smtp.mail.example", got.getEmailSvr());
            assertEquals(587, got.getEmailSvrPort());
            assertTrue(got.isSSL());
            assertEquals("me@mail.example", got.getRecverMail());

            Ex_IOCTRLWifiExternSetting wifi = new Ex_IOCTRLWifiExternSetting(c.dev);
            // The change is awaited as reply 203 before fetching, and reply 205 is read through
            // the constructor that takes payload bytes.
            wifi.changeWifiStatus(true);
            c.awaitIo(203);
            wifi.fetchWifiController();
            assertTrue(new Ex_IOCTRLWifiExternSetting(c.dev, c.awaitIo(205)).getEnable());
        }
    }

    @Test
    public void changeDateTimeSetsTheCameraClock() throws Exception {
        try (CameraLink c = CameraLink.login(DID, "WAPP-ES")) {
            // changeDateTime takes no arguments, so the camera clock must end within 3 seconds of
            // the phone's clock for assertClockSet to pass.
            c.dev.changeDateTime();
            assertClockSet(c);
        }
    }

    @Test
    public void ovDoorbellRelayWifiAndTime() throws Exception {
        try (CameraLink c = CameraLink.login(OV_DID, "RVDP-BS")) {
            c.dev.setDoorBellSetting(2, 5);
            // On this camera type the setters get a reply that echoes the stored values, which the
            // static setByte parsers read.
            Ex_IOCTRLOvDoorBellSetting.DoorBellSetting bell = Ex_IOCTRLOvDoorBellSetting.setByte(c.awaitIo(231));
            assertEquals(2, bell.track);
            assertEquals(5, bell.volume);
            c.dev.setRelayTriggerSetting(3, 5, 1);
            Ex_IOCTRLOvRelayTrigger.RelayTrigger relay = Ex_IOCTRLOvRelayTrigger.setByte(c.awaitIo(255));
            // Only the first and third relay values are checked here; the second, 5, is checked
            // through the device info below.
            assertEquals(3, relay.relay1);
            assertEquals(1, relay.relay3);
            // The Wi-Fi request is raw bytes sent as type 29, with two single bytes between SSID
            // and password; neither it nor changeDateTime is awaited, so the device info fetch
            // below is where both are checked.
            byte[] wifi = Ex_IOCTRLSetWifiReq.toBytes("HomeNet".getBytes(), (byte) 1, (byte) 4, "pass1234".getBytes());
            c.dev.sendIOCtrl_outer(29, wifi, wifi.length);
            c.dev.changeDateTime();

            c.dev.requestDeviceInfo();
            Ex_IOCTRLSensorCamDeviceInfoResp info = new Ex_IOCTRLSensorCamDeviceInfoResp();
            info.setData(c.awaitIo(6), 0);
            assertEquals(2, info.getDoorBellTrack());
            assertEquals(5, info.getDoorBellVolume());
            // getRelayTrigger is zero-based, so index 1 is the second relay, set to 5 above.
            assertEquals(5, info.getRelayTrigger(1));
            assertEquals("HomeNet", info.getSsid());
            assertEquals("pass1234", info.getPassword());
            assertClockSet(c);
        }
    }

    @Test
    public void extendSettingsOnBothPaths() throws Exception {
        // Each row holds the DID, the device type and the day-camera width expected for it; every
        // row gets its own login and close.
        for (String[] cam : new String[][] {{DID, "WAPP-ES", "320"}, {OV_DID, "RVDP-BS", "1280"}}) {
            try (CameraLink c = CameraLink.login(cam[0], cam[1])) {
                c.dev.getExtendSetting();
                Ex_IOCTRLSensorCamExtendSettingResp ext = new Ex_IOCTRLSensorCamExtendSettingResp();
                ext.setData(c.awaitIo(235), 0);
                assertEquals(cam[0], ext.getSystemSetting().did);
                // Both cameras report 123456, the old code that securityCodeAndAdminPassword
                // replaces.
                assertEquals("123456", ext.getSystemSetting().security);
                assertEquals(cam[1], ext.getSystemSetting().deviceType);
                assertEquals(Integer.parseInt(cam[2]), ext.getDayCameraSetting().width);
            }
        }
    }

    @Test
    public void deviceNameNotifyAndOutdoorBellThroughTheAdvancedHelper() throws Exception {
        try (CameraLink c = CameraLink.login(DID, "WAPP-ES")) {
            SettingAdvancedHelper helper = new SettingAdvancedHelper(c.dev);
            helper.getDeviceInfoFromRemoteSite();
            assertEquals(StandInCamera.NAME, helper.getIPCAMName(c.awaitIo(82)));

            // Notifications are switched off on the device directly and then read through the
            // helper: byte 0 of reply 72 must be 0.
            c.dev.sendIOCtrl_on_off(false, (byte) 0, (byte) 0);
            helper.fetchNotify_Enable();
            assertEquals(0, c.awaitIo(72)[0]);

            // Enabling the outdoor bell shows as 1 in byte 1 of switch status reply 157.
            helper.setOutdoorbellEnable(true);
            helper.fetchRVDPSwitchStatus();
            assertEquals(1, c.awaitIo(157)[1]);
        }
    }

    @Test
    public void sensorPairedAndAddedShowsInTheList() throws Exception {
        try (CameraLink c = CameraLink.login(DID, "WAPP-ES")) {
            Ex_IOCTRLSensorSetup setup = new Ex_IOCTRLSensorSetup();
            c.dev.sendIOCtrl_fetchSensorList();
            // A freshly logged-in camera lists no sensors; getSensorList parses reply 181 into
            // SensorInfo objects.
            assertTrue(setup.getSensorList(c.awaitIo(181)).isEmpty());

            // Pairing is sent as raw bytes of type 176; setData on reply 177 fills the sensor and
            // returns its position, which is stored in mPosition before getAddDevicesSetByte
            // serializes the sensor.
            byte[] pair = Ex_IOCTRLSensorSetup.getBytsForSensorPairring(SensorInfo.TYPE_PIR);
            c.dev.sendIOCtrl_outer(176, pair, pair.length);
            SensorInfo sensor = new SensorInfo();
            sensor.mPosition = sensor.setData(c.awaitIo(177));
            sensor.mSensorName = "Hall";
            byte[] add = sensor.getAddDevicesSetByte(true);
            c.dev.sendIOCtrl_outer(178, add, add.length);
            // Result 0 in reply 179 means the add was accepted.
            assertEquals(0, Packet.byteArrayToInt_Little(c.awaitIo(179), 0));

            c.dev.sendIOCtrl_fetchSensorList();
            List<SensorInfo> list = setup.getSensorList(c.awaitIo(181));
            assertEquals(1, list.size());
            assertEquals("Hall", list.get(0).mSensorName);
            assertEquals(SensorInfo.TYPE_PIR, list.get(0).mType);
            // The IDs are compared as little-endian ints rather than as arrays, so equal bytes
            // held in two different arrays match.
            assertEquals(Packet.byteArrayToInt_Little(sensor.getSensorId()),
                    Packet.byteArrayToInt_Little(list.get(0).getSensorId()));
        }
    }

    @Test
    public void doorCloudBindingDidAndUnlockReachTheCamera() throws Exception {
        try (CameraLink c = CameraLink.login(OV_DID, "RVDP-BS")) {
            // None of these commands has an awaited reply; the camera's kept payloads, keyed by
            // type, are checked instead.
            c.dev.doorOpen();
            c.dev.doorOpenWithoutPower();
            c.dev.setCloudBinded(true);
            c.dev.setDid("DOAB-654321-ABCDE");
            c.dev.snedAuthenticateAdminPasswordUnlock();
            // Only 182 is waited for, by polling through CameraLink.await; 208, 210, 252 and 174
            // are read at once after it.
            CameraLink.await(() -> c.camera.getKept(182) != null);
            assertNotNull(c.camera.getKept(208));
            assertNotNull(c.camera.getKept(210));
            // setCloudBinded(true) arrives as 1 in byte 0.
            assertEquals(1, c.camera.getKept(252)[0]);
            // The kept payload must decode to exactly the new DID, so it carries no padding bytes
            // after the text.
            assertEquals("DOAB-654321-ABCDE", new String(c.camera.getKept(174)));
        }
    }

    @Test
    public void rebootEndsTheSessionAndTheSdkConnectsAgain() throws Exception {
        try (CameraLink c = CameraLink.login(DID, "WAPP-ES")) {
            // After the reboot the session closes and the SDK reconnects by itself; isAuthorized
            // shows it is logged in again without the test calling login.
            new SettingAdvancedHelper(c.dev).rebootSystem();
            c.awaitInfo(P2PDev.CONN_INFO_SESSION_CLOSED);
            c.awaitInfo(P2PDev.CONN_INFO_CONNECTED);
            assertTrue(c.dev.isAuthorized());
        }
    }

    @Test
    public void eventPowerTypeAndCamIndexArriveUnasked() throws Exception {
        try (CameraLink c = CameraLink.login(OV_DID, "RVDP-BS")) {
            // These arrive without a request: the event shows 1 at byte 4 of payload 12 and raises
            // the device's event count to 1.
            c.camera.notifyEvent(1);
            assertEquals(1, c.awaitIo(12)[4]);
            assertEquals(1, c.dev.getEventCount());
            // Power type 0 comes through payload 225 as battery mode 0.
            c.camera.sendPowerType(0);
            c.awaitIo(225);
            assertEquals(0, c.dev.getBatteryMode());
            // A pushed camera index surfaces as a connection info code, not as an awaited payload.
            c.camera.pushCamIndex(1);
            c.awaitInfo(P2PDev.STATUS_INFO_CAM_INDEX_FROM_DEV);
        }
    }


    /**
     * Polls every 20 ms for up to 5 seconds until the camera clock is within 3 seconds of the
     * phone's clock. The final assert repeats the check, so a timeout fails rather than passing
     * silently.
     */
    private static void assertClockSet(CameraLink c) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        while (Math.abs(c.camera.getTimeMillis() - System.currentTimeMillis()) > 3000
                && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        assertTrue(Math.abs(c.camera.getTimeMillis() - System.currentTimeMillis()) <= 3000);
    }
}
