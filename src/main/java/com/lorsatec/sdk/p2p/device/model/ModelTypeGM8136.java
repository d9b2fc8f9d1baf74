/*
 * Supplies fixed capability answers for a model family: every method returns a literal, so nothing
 * depends on state or call order. Unlike ModelGMPT3, it reports PTZ_Advanced, cloud, time stamp,
 * motion mask and security disable as supported, and intercom and profile setting as not; it uses
 * ".mp4" as the video extension. The video-quality and object-detect lookups carry no table, so
 * byte lookups return 0 and selection lookups return -1 for any argument. isRVDP adds a brand
 * query outside ModelInterface, so only code holding this concrete type can call it.
 */
package com.lorsatec.sdk.p2p.device.model;

public class ModelTypeGM8136 implements ModelInterface
/*
- Supported Features:
    - PTZ Control Advanced.
    - Email Alert.
    - Advanced setting.
    - GM8136 Software Motion Detection.

- Unsupported Features:
*/
{
    /* ************ Brand Specified Interface   ****************************************************/
    // RVDP: Record Video-Door Phone
    public boolean isRVDP() {return false;}
    /* ************ Brand Specified Interface   ****************************************************/

    /* ************ Common Interface (start)   *****************************/

    @Override
    public boolean isSupportIntercom() {
        // Returns false, unlike ModelGMPT3; a model of this family that has intercom would need to
        // override this.
        return false;
    }

    @Override
    public boolean isSupportRecordNow() {
        return true;
    }

    @Override
    public boolean isSupportRecordManually() {
        return true;
    }

    @Override
    public boolean isSupportPTZ() {
        return true;
    }

    @Override
    public boolean isSupportPTZ_Advanced() {
        return true;
    }

    @Override
    public boolean isSupportEmailNotify() {
        return true;
    }

    @Override
    public boolean isSupportAdvancedSetting() {
        return true;
    }

    @Override
    public boolean isSupportADPCM() {
        return false;
    }

    @Override
    public boolean isSupportSwMotionDetect() {
        return true;
    }

    @Override
    public boolean isSupportPirMotionDetect() {
        return false;
    }

    @Override
    public boolean isSupportMultiHD() {
        return true;
    }

    @Override
    public boolean isSupportSoftwareEnhancement() {
        return true;
    }

    @Override
    public boolean isSupportMotionMask() {
        return true;
    }

    @Override
    public boolean isSupportTimeStamp() {
        return true;
    }

    @Override
    public boolean isSupportCloud() {
        return true;
    }

    /**
     * A literal true here; ModelGMPT3 answers false through a field.
     */
    @Override
    public boolean isSupportRealMultiChannel() {
        return true;
    }

    @Override
    public boolean isSupportFirmwareAutoUpgraid() { return true; }

    @Override
    public boolean isSupportDownloadVideoFile() {
        return true;
    }

    @Override
    public boolean isSupportCaptureLiveVideo() {
        return true;
    }

    @Override
    public boolean isSupportAudio() {
        return true;
    }

    @Override
    public boolean isSupportDoorLock1() {
        return false;
    }

    @Override
    public boolean isSupportDoorLock2() {
        return false;
    }

    @Override
    public boolean isSupportLightControl() {
        return false;
    }

    /**
     * Reports true here, while ModelGMPT3 reports false.
     */
    @Override
    public boolean isSupportSecurityDisable() {
        return true;
    }

    /**
     * Extension string for this family's video files; ModelGMPT3 answers ".avi".
     */
    @Override
    public String getVideoSubName() {
        return ".mp4";
    }

    @Override
    public boolean isSupportMelody() {
        return false;
    } // for doorbell series

    @Override
    public int getSupportCameraCount() {
        return 1;
    }    // need to override for NVR

    @Override
    public int getSupportVideoQualityModes() {
        // Reports three modes. With the lookups below, indexes 0 to 2 each give byte 0, and no
        // byte maps back to an index.
        return 3;
    }

    @Override
    public byte getSupportVideoQualityByte(int nQuality)
    {
        // Ignores nQuality and returns 0 for every index, in range or out of it.
        return 0;
    }

    @Override
    public int getSupportVideoQualitySelection(byte btQuality) {
        // Returns -1 for every byte, so no quality byte is ever matched to a selection.
        return -1;
    }

    @Override
    public int getSupportVideoBrightnessModes() {
        return 5;
    }

    @Override
    public int getSupportVideoFlipModes() {
        return 4;
    }

    @Override
    public int getSupportVideoEnvironmentModes() {
        return 3;
    }

    @Override
    public int getSupportObjectDetectModes() {
        // Zero modes, so a loop from 0 to this count minus one runs no times and never reaches the
        // two lookups below through it.
        return 0;
    }

    @Override
    public byte getSupportObjectDetectModeByte(int nIndex)
    {
        // Returns 0 whatever nIndex is.
        return 0;
    }


    @Override
    public int getSupportObjectDetectModeSelection(byte bMode) {
        // Returns -1 for every mode byte.
        return -1;
    }

    @Override
    @Deprecated // this function only for compatibility for device at version 09
    public int getSupportObjectDetectSetupInSwMotionV09() { // 0: don't support (same as off)   1: support (for feature bit in ULONG)
        // Returns 0, the value its inline comment defines as unsupported.
        return 0;
    }

    @Override
    public boolean isSupportAdjustVideoQuality() {
        return true;
    }

    @Override
    public boolean isSupportVideoQuality_HD() {
        return true;
    }

    /* ************ Common Interface (start)   *****************************/

    /* ************ Doorbell Specified Interface   *************************/
    @Override
    public boolean isSupportSirenAlarm() {
        return false;
    } // for doorbell series

    @Override
    public boolean isSupportDoorbellSpeakerVolume() {
        return false;
    }

    @Override
    public boolean isSupportExtensionDoorbell() {
        return false;
    } // for doorbell

    @Override
    public boolean isSupportLockMode() {
        return false;
    }

    @Override
    public boolean isSupportOutdoorBellEnable() {
        return false;
    }

    /* ************ Supported Menus   **************************************/

    @Override
    public boolean isSupportModifyAdminPassword() {
        return true;
    }

    @Override
    public boolean isSupportDeviceName() {
        return true;
    }

    @Override
    public boolean isSupportTimeZone() {
        return true;
    }

    @Override
    public boolean isSupportModifyDeviceSecurityCode() {
        return true;
    }

    @Override
    public boolean isSupportVideoSetting() {
        return true;
    }

    @Override
    public boolean isSupportSensorSetup() {
        return false;
    }

    @Override
    public boolean isSupportWifiSetting() {
        return true;
    }

    @Override
    public boolean isSupportSensitivitySetting() {
        return true;
    }

    @Override
    public boolean isSupportNotifyEnable() {
        return true;
    }

    @Override
    public boolean isSupportEmailSetting() {
        return true;
    }

    @Override
    public boolean isSupportSDCardSetting() {
        return true;
    }

    /**
     * Profile setting is off here, while ModelGMPT3 turns it on.
     */
    @Override
    public boolean isSupportProfileSetting() {
        return false;
    }

    @Override
    public boolean isSupportDeviceInformation() {
        return true;
    }

    @Override
    public boolean isSupportMotionDetection() {
        return false;
    }

    @Override
    public boolean isSupportFirmwareUpgrade() {
        return true;
    }

    @Override
    public boolean isSupportVideoBrightnessModes() {
        return true;
    }

    @Override
    public boolean isSupportObjectDetectModes() {
        return true;
    }

    @Override
    public boolean isSupportMotionDetectionLevel() {
        return true;
    }

    @Override
    public boolean isSupportScreenOrientation() {
        return true;
    }

    @Override
    public boolean isSupportNextMelodyTrack() {
        // False here; ModelGMPT3 answers true.
        return false;
    }

    @Override
    public boolean isSupportAudioNotification() {
        return false;
    }

    @Override
    public boolean isSupportWifiController() {
        return false;
    } // for RVDP GG

    @Override
    public boolean isSupportVideoQuality() {
        return true;
    }

    @Override
    public boolean isSupportEnvironmentMode() {
        return true;
    }
    /* ************ Supported Menus   **************************************/
}
