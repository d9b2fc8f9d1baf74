/*
 * Declares the capability queries a device model answers: feature flags for settings menus,
 * doorbell, motion detection, video, PTZ and door locks, plus a few counts and lookups. The
 * implementations shown answer most queries with constants. Two groups pair a mode count with
 * index-to-byte and byte-to-index lookups, one for video quality and one for object-detect modes.
 * In the shown implementations, a selection result of -1 means the byte matched no mode.
 */
package com.lorsatec.sdk.p2p.device.model;

public interface ModelInterface
{
    boolean isSupportModifyAdminPassword();
    boolean isSupportDeviceName();
    boolean isSupportTimeZone();
    boolean isSupportModifyDeviceSecurityCode();

    boolean isSupportVideoSetting();
    boolean isSupportVideoQuality();
    boolean isSupportScreenOrientation();
    boolean isSupportEnvironmentMode();
        int getSupportVideoBrightnessModes();
        boolean isSupportVideoBrightnessModes();

    boolean isSupportSensorSetup();
    boolean isSupportSirenAlarm();
    boolean isSupportMelody();
    boolean isSupportNextMelodyTrack();
    boolean isSupportLockMode();
    boolean isSupportDoorbellSpeakerVolume();
    boolean isSupportExtensionDoorbell();// for RVDP
    boolean isSupportOutdoorBellEnable();
    boolean isSupportWifiSetting();
    boolean isSupportSensitivitySetting();
        boolean isSupportMotionMask();
        boolean isSupportTimeStamp();
    boolean isSupportNotifyEnable();
    boolean isSupportEmailSetting();
    boolean isSupportSDCardSetting();
    boolean isSupportProfileSetting();
    boolean isSupportFirmwareUpgrade();
        boolean isSupportFirmwareAutoUpgraid();
    boolean isSupportDeviceInformation();

    boolean isSupportMotionDetection();
    boolean isSupportMotionDetectionLevel();
    boolean isSupportSwMotionDetect();
    boolean isSupportPirMotionDetect();
        boolean isSupportMultiHD();
        boolean isSupportSoftwareEnhancement();

    boolean isSupportCloud();
        int getSupportVideoFlipModes();
        int getSupportVideoEnvironmentModes();
        boolean isSupportObjectDetectModes();
            /**
             * Count of object-detect modes. The two lookups below take an index from 0 to this
             * count minus one, and the shown implementations fall back to index 0 outside that
             * range.
             */
            int getSupportObjectDetectModes();
            byte getSupportObjectDetectModeByte(int nIndex);
            int getSupportObjectDetectModeSelection(byte bMode);

        boolean isSupportVideoQuality_HD();
        boolean isSupportWifiController();

    boolean isSupportIntercom();
    boolean isSupportRecordNow();
    boolean isSupportRecordManually();
    boolean isSupportPTZ();

    boolean isSupportPTZ_Advanced();
        boolean isSupportADPCM();
    boolean isSupportRealMultiChannel();
        boolean isSupportCaptureLiveVideo();
        boolean isSupportAudio();

    boolean isSupportDoorLock1();
    boolean isSupportDoorLock2();
    boolean isSupportLightControl();
    boolean isSupportSecurityDisable();

    boolean isSupportAdjustVideoQuality();

    boolean isSupportAdvancedSetting();
    boolean isSupportEmailNotify();
    boolean isSupportDownloadVideoFile();
    /**
     * File extension string, such as ".avi" or ".mp4" in the implementations shown.
     */
    String getVideoSubName();

    int getSupportCameraCount();
    /**
     * Index bound for getSupportVideoQualityByte. getSupportVideoQualitySelection goes the other
     * way and, in the shown implementations, returns -1 for an unknown byte.
     */
    int getSupportVideoQualityModes();
    byte getSupportVideoQualityByte(int nQuality);
    int getSupportVideoQualitySelection(byte btQuality);

    boolean isSupportAudioNotification();

    @Deprecated // this function only for compatibility for device at version 09
    int getSupportObjectDetectSetupInSwMotionV09(); // 0: don't support (same as off)   1: support (for feature bit in ULONG)
}
