/*
 * Describes one camera model's capabilities as fixed answers to ModelInterface queries, so calling
 * code can enable or hide features without asking the device. Most queries return literals. A few
 * return private fields that are set once at declaration and never reassigned, so every answer
 * stays constant for the object's life. Two lookup pairs translate between a selection index and
 * the byte value for that setting: the video-quality pair shares bytesSupportVideoQualityValue,
 * and the object-detect pair shares bytesSupportObjectDetectModes, which the constructor fills.
 * Field initializers run before the constructor body, so both arrays are ready once construction
 * ends.
 */
package com.lorsatec.sdk.p2p.device.model;

public class ModelGMPT3 implements ModelInterface
/*
- Supported Features:
    - Intercom up/down single channel input.
    - Email Alert.
    - Advanced setting.
    - GM8136 Software Motion Detection.

- Unsupported Features:
*/
{
    public ModelGMPT3()
    {
        // new byte[2] starts as {0, 0}, and setting index 1 gives {0, 3}. So
        // getSupportObjectDetectModes reports 2, and index 0 maps to byte 0. Changing the length
        // here changes the mode count that callers see.
        bytesSupportObjectDetectModes = new byte[2];
        bytesSupportObjectDetectModes[1] = 3;
    }


    /* ************ Common Interface (start)   *****************************/

    @Override
    public boolean isSupportIntercom() {
        return true;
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
        // False here, while ModelTypeGM8136 reports true; basic PTZ stays on through isSupportPTZ.
        return false;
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
        // Returns bSupportHwPIRMotionDetect, which is false as declared; turning PIR on for this
        // model means editing that field initializer.
        return bSupportHwPIRMotionDetect;
    }

    @Override
    public boolean isSupportMultiHD() {
        return true;
    }

    @Override
    public boolean isSupportSoftwareEnhancement() {
        return bSupportSoftwareEnhancement;
    }

    @Override
    public boolean isSupportMotionMask() {
        return bSupportMotionMask;
    }

    @Override
    public boolean isSupportTimeStamp() {
        return bSupportTimeStamp;
    }

    @Override
    public boolean isSupportCloud() {
        return bSupportCloud;
    }

    @Override
    public boolean isSupportRealMultiChannel() { return bSupportRealMultiChannel; }

    @Override
    public boolean isSupportFirmwareAutoUpgraid() { return bSupportFirmwareAutoUpgraid; }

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

    @Override
    public boolean isSupportSecurityDisable() {
        return false;
    }

    @Override
    public String getVideoSubName() {
        // Returns downloadSubName, the extension string ".avi"; ModelTypeGM8136 answers ".mp4".
        return downloadSubName;
    }

    @Override
    public boolean isSupportMelody() {
        return false;
    } // for doorbell series

    @Override
    public int getSupportCameraCount() {
        return 1;    // need to override for NVR
    }

    @Override
    public int getSupportVideoQualityModes() {
        // Must stay no greater than bytesSupportVideoQualityValue.length, because
        // getSupportVideoQualityByte uses this count as its index bound. With 4 against an array
        // of 4, each index from 0 to 3 is valid.
        return 4;
    }

    @Override
    public byte getSupportVideoQualityByte(int nQuality)
    {
        // Maps a selection index to its byte: index 2 gives 6 and index 3 gives 5. A negative or
        // too-large index such as 7 falls back to index 0 and gives 2, so the call does not throw
        // while the bound above holds.
        return (nQuality>=0 && nQuality<getSupportVideoQualityModes())?
                bytesSupportVideoQualityValue[nQuality]:bytesSupportVideoQualityValue[0];
    }

    @Override
    public int getSupportVideoQualitySelection(byte btQuality) {
        // Inverse of getSupportVideoQualityByte by linear search: byte 5 returns 3, and byte 3
        // returns -1 because no entry matches. If a value appeared twice, the first index would
        // win.
        for(int i=0; i<bytesSupportVideoQualityValue.length; i++)
        {
            if(btQuality == bytesSupportVideoQualityValue[i])
            {
                return i;
            }
        }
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
        // The count comes from the array the constructor built, so it is 2 here.
        return bytesSupportObjectDetectModes.length;
    }

    @Override
    public byte getSupportObjectDetectModeByte(int nIndex)
    {
        // Index 1 gives 3; any index outside 0 to 1, such as -1, gives element 0, which is 0.
        return (nIndex>=0 && nIndex<getSupportObjectDetectModes())?
                bytesSupportObjectDetectModes[nIndex]:bytesSupportObjectDetectModes[0];
    }


    @Override
    public int getSupportObjectDetectModeSelection(byte bMode) {
        // Byte 3 returns 1 and byte 0 returns 0; any other byte returns -1.
        for(int i=0; i<bytesSupportObjectDetectModes.length; i++)
        {
            if(bMode == bytesSupportObjectDetectModes[i])
                return i;
        }
        return -1;
    }

    @Override
    @Deprecated // this function only for compatibility for device at version 09
    public int getSupportObjectDetectSetupInSwMotionV09() { // 0: don't support (same as off)   1: support (for feature bit in ULONG)
        // Always 0 here, which the inline comment defines as unsupported.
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

    @Override
    public boolean isSupportProfileSetting() {
        return true;
    }

    @Override
    public boolean isSupportDeviceInformation() {
        return true;
    }

    @Override
    public boolean isSupportMotionDetection() { return false; }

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
        return true;
    } // for doorbell series

    @Override
    public boolean isSupportAudioNotification() {
        return false;
    }

    @Override
    public boolean isSupportWifiController() {
        return false;
    }

    @Override
    public boolean isSupportVideoQuality() {
        return true;
    }

    @Override
    public boolean isSupportEnvironmentMode() {
        return true;
    }
    /* ************ Supported Menus   **************************************/


    /* ************ Private Members   **************************************/
    private String downloadSubName      = ".avi";

    /**
     * These flag fields are private and assigned only here, so the getters that return them always
     * give these declared values.
     */
    private boolean bSupportHwPIRMotionDetect       = false;
    private boolean bSupportSoftwareEnhancement     = false;
    private boolean bSupportMotionMask              = false;

    private boolean bSupportSensorBinging           = true;
    private boolean bSupportTimeStamp               = false;
    private boolean bSupportCloud                   = false;
    private boolean bSupportRealMultiChannel        = false;
    private boolean bSupportFirmwareAutoUpgraid     = true;
    /**
     * Position i is the selection index and the value is its quality byte. Order matters because
     * getSupportVideoQualityByte and getSupportVideoQualitySelection both rely on position, and
     * getSupportVideoQualityModes must match this length.
     */
    private byte[]  bytesSupportVideoQualityValue   = {2, 4, 6, 5};
    /**
     * Assigned in the constructor rather than here; the object-detect methods read it and would
     * throw NullPointerException if it were null.
     */
    private byte[]  bytesSupportObjectDetectModes;
    /* ************ Private Members   **************************************/
}
