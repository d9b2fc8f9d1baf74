package com.lorsatec.sdk.p2p.device.model;

/**
 * Doorbell model built on ModelTypeRVDP. It turns on outdoor bell enable and the Wi-Fi controller,
 * and supplies its own quality and object-detect tables.
 */
public class ModelRVDP_DSI extends ModelTypeRVDP
/*
- Supported Features:
    - Doorbell features: SirenAlarm/Melody/LockMode.
    - Distance Sensor, Doorbell door sensor detection.
    - Doorbell Speaker Volume.
    - Extension doorbell.
    - Outdoor Bell Enable
	- Intercom up/down single channel input.
    - Email Alert.
    - Advanced setting.

- Unsupported Features:
*/
{
    /**
     * Java zero-fills the new array, so the object-detect table is {0, 3}.
     */
    public ModelRVDP_DSI()
    {
        bytesSupportObjectDetectModes = new byte[2];
        bytesSupportObjectDetectModes[1] = 3;
    }

    @Override
    public boolean isSupportOutdoorBellEnable() {
        return true;
    }

    /* ************ Common Interface(Different for some models of this Brand/Type)   ****************/
    @Override
    public byte getSupportVideoQualityByte(int nQuality)
    {
        // Redeclared so it reads this class's private table, since inherited methods cannot see a
        // subclass's private fields. Indexes 0..2 give 2, 4 and 6, and anything else gives 2. The
        // inherited getSupportVideoQualityModes() must not exceed 3.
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
        for(int i=0; i<bytesSupportObjectDetectModes.length; i++)
        {
            if(bMode == bytesSupportObjectDetectModes[i]) {return i;}
        }
        return -1;
    }
    /* ************ Common Interface(Different for some models of this Brand/Type)   ***************/

    /* ************ Brand Specified Interface   ****************************************************/
    @Override
    public boolean isSupportWifiController() {
        return true;
    } // for RVDP GG
    /* ************ Brand Specified Interface   ****************************************************/


    /* ************ Private Members   **************************************************************/
    private byte[]  bytesSupportVideoQualityValue   = {2, 4, 6};
    private byte[]  bytesSupportObjectDetectModes;
    /* ************ Private Members   **************************************************************/
}
