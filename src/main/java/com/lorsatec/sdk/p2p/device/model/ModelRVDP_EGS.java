package com.lorsatec.sdk.p2p.device.model;

/**
 * Doorbell model on ModelTypeRVDP that adds PIR detection, outdoor bell enable and next melody
 * track, with its own quality and object-detect tables.
 */
public class ModelRVDP_EGS extends ModelTypeRVDP
/*
- Supported Features:
    - Doorbell features: SirenAlarm/Melody/LockMode.
    - Doorbell Speaker Volume.
    - Extension doorbell.
    - Outdoor Bell Enable
	- PIR Motion Detection
	- Intercom up/down single channel input.
    - Email Alert.
    - Advanced setting.

- Unsupported Features:
*/
{
    /**
     * Zero-filled by Java, so the table is {0, 3}. The lookups map byte 3 to index 1 and any
     * unknown byte to -1.
     */
    public ModelRVDP_EGS()
    {
        bytesSupportObjectDetectModes = new byte[2];
        bytesSupportObjectDetectModes[1] = 3;
    }

    /* ************ Brand Specified Interface   ****************************************************/
    @Override
    public boolean isSupportPirMotionDetect() { return true; }
    /* ************ Brand Specified Interface   ****************************************************/


    /* ************ Common Interface(Different for some models of this Brand/Type)   ****************/
    @Override
    public byte getSupportVideoQualityByte(int nQuality)
    {
        // Reads this class's private {2, 4, 6}. The inherited getSupportVideoQualityModes() must
        // not exceed 3, and any index out of range yields 2.
        return (nQuality>=0 && nQuality<getSupportVideoQualityModes())?
                bytesSupportVideoQualityValue[nQuality]:bytesSupportVideoQualityValue[0];
    }

    @Override
    public int getSupportVideoQualitySelection(byte btQuality) {
        // Reverse lookup: 4 gives 1, and a byte not in the table gives -1.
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
        for(int i=0; i<bytesSupportObjectDetectModes.length; i++)
        {
            if(bMode == bytesSupportObjectDetectModes[i]) {return i;}
        }
        return -1;
    }
    /* ************ Common Interface(Different for some models of this Brand/Type)   ***************/

    @Override
    public boolean isSupportOutdoorBellEnable() {
        return true;
    }

    @Override
    public boolean isSupportNextMelodyTrack() {
        return true;
    }



    /* ************ Private Members   **************************************************************/
    private byte[]  bytesSupportVideoQualityValue   = {2, 4, 6};
    private byte[]  bytesSupportObjectDetectModes;
    /* ************ Private Members   **************************************************************/
}
