package com.lorsatec.sdk.p2p.device.model;

/**
 * Doorbell model on ModelTypeRVDP with the doorbell extras off: no melody, speaker volume,
 * extension doorbell, motion mask or quality adjustment.
 */
public class ModelRVDP_ES extends ModelTypeRVDP
/*
- Supported Features:
    - Doorbell door sensor detection.
	- Intercom up/down single channel input.
    - Advanced setting.

- Unsupported Features:
    - Doorbell features: SirenAlarm/Melody/LockMode.
    - Doorbell Speaker Volume.
    - Extension doorbell.
    - Outdoor Bell Enable
	- PIR Motion Detection
    - Email Alert.
    - Motion Mask.

*/
{
    public ModelRVDP_ES()
    {
        // Zero-filled by Java, so the object-detect table is {0, 3}.
        bytesSupportObjectDetectModes = new byte[2];
        bytesSupportObjectDetectModes[1] = 3;
    }

    /* ************ Common Interface(Different for some models of this Brand/Type)   ****************/
    @Override
    public boolean isSupportAdjustVideoQuality() {
        return false;
    }

    @Override
    public boolean isSupportMotionMask() {
        return false;
    }

    @Override
    public byte getSupportVideoQualityByte(int nQuality)
    {
        // Reads this class's private {2, 4, 6}. Private fields are invisible to inherited methods,
        // so the lookup is redeclared here. Indexes out of range give 2, and the inherited mode
        // count must stay at or below 3.
        return (nQuality>=0 && nQuality<getSupportVideoQualityModes())?
                bytesSupportVideoQualityValue[nQuality]:bytesSupportVideoQualityValue[0];
    }

    @Override
    public int getSupportVideoQualitySelection(byte btQuality) {
        for(int i=0; i<bytesSupportVideoQualityValue.length; i++)
        {
            if(btQuality == bytesSupportVideoQualityValue[i]) {return i;}
        }
        return -1;
    }

    @Override
    public int getSupportObjectDetectModes() {
        return bytesSupportObjectDetectModes.length;
    }

    @Override
    public byte getSupportObjectDetectModeByte(int nIndex)
    {
        return (nIndex>=0 && nIndex<getSupportObjectDetectModes())?
                bytesSupportObjectDetectModes[nIndex]:bytesSupportObjectDetectModes[0];
    }

    @Override
    public int getSupportObjectDetectModeSelection(byte bMode) {
        // Follows the same rule as the quality lookup: byte 0 gives 0, byte 3 gives 1, and
        // anything else falls through to -1.
        for(int i=0; i<bytesSupportObjectDetectModes.length; i++)
        {
            if(bMode == bytesSupportObjectDetectModes[i]) {return i;}
        }
        return -1;
    }
    /* ************ Common Interface(Different for some models of this Brand/Type)   ***************/

    @Override
    public boolean isSupportMelody() {
        return false;
    }

    @Override
    public boolean isSupportDoorbellSpeakerVolume() {
        return false;
    } // can't support modify speaker volume on ES device

    @Override
    public boolean isSupportExtensionDoorbell() {
        return false;
    }

    /* ************ Private Members   **************************************************************/
    private byte[]  bytesSupportVideoQualityValue   = {2, 4, 6};
    private byte[]  bytesSupportObjectDetectModes;
    /* ************ Private Members   **************************************************************/
}
