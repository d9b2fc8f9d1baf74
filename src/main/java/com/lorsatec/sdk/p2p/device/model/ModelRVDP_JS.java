/*
 * Describes a doorbell-type model by overriding the video-quality and object-detect lookups of
 * ModelTypeRVDP, and keeps every other answer from that parent. Each lookup reads this class's own
 * private arrays. getSupportVideoQualityModes, which serves as the quality index bound, still
 * comes from the parent.
 */
package com.lorsatec.sdk.p2p.device.model;

public class ModelRVDP_JS extends ModelTypeRVDP
/*
- Supported Features:
    - Doorbell features: SirenAlarm/Melody/LockMode.
	- Intercom up/down single channel input.
    - Email Alert.
    - Advanced setting.

- Unsupported Features:
*/
{
    public ModelRVDP_JS()
    {
        // Gives {0, 3}: two modes, with byte 0 at index 0 and byte 3 at index 1.
        bytesSupportObjectDetectModes = new byte[2];
        bytesSupportObjectDetectModes[1] = 3;
    }

    /* ************ Common Interface(Different for some models of this Brand/Type)   ****************/
    @Override
    public byte getSupportVideoQualityByte(int nQuality)
    {
        // Index 1 gives 4, and an out-of-range index gives element 0, which is 2. The bound is the
        // inherited getSupportVideoQualityModes, which must not exceed 3, the length of this
        // array.
        return (nQuality>=0 && nQuality<getSupportVideoQualityModes())?
                bytesSupportVideoQualityValue[nQuality]:bytesSupportVideoQualityValue[0];
    }

    @Override
    public int getSupportVideoQualitySelection(byte btQuality) {
        for(int i=0; i<bytesSupportVideoQualityValue.length; i++)
        {
            // Byte 6 returns 2; a byte not in {2, 4, 6} returns -1.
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


    /* ************ Private Members   **************************************************************/
    private boolean bSupportSensorBinging           = true;

    private byte[]  bytesSupportVideoQualityValue   = {2, 4, 6};
    private byte[]  bytesSupportObjectDetectModes;
    /* ************ Private Members   **************************************************************/
}
