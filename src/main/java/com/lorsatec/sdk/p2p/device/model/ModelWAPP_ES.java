/*
 * Turns intercom on over the answers inherited from ModelTypeGM8136 and maps selections to device
 * bytes through a three-entry quality table and a two-entry object detect table. Out-of-range
 * selections fall back to entry 0, and the reverse scans return the matching index or -1.
 */
package com.lorsatec.sdk.p2p.device.model;

public class ModelWAPP_ES extends ModelTypeGM8136 {
    private byte[] bytesSupportVideoQualityValue = new byte[] {0x02, 0x04, 0x06};
    /**
     * Two entries: selection 0 gives 0x00 and selection 1 gives 0x03.
     */
    private byte[] bytesSupportObjectDetectModes = new byte[] {0x00, 0x03};

    @Override
    public boolean isSupportIntercom() {
        return true;
    }

    @Override
    public byte getSupportVideoQualityByte(int selection) {
        // The bound is the inherited mode count; selection 5, if beyond it, gives 0x02.
        if (selection < 0 || selection >= getSupportVideoQualityModes()) {
            return bytesSupportVideoQualityValue[0];
        } else {
            return bytesSupportVideoQualityValue[selection];
        }
    }

    @Override
    public int getSupportVideoQualitySelection(byte byteValue) {
        for (int i = 0; i < bytesSupportVideoQualityValue.length; i++) {
            if (byteValue == bytesSupportVideoQualityValue[i]) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public int getSupportObjectDetectModes() {
        return bytesSupportObjectDetectModes.length;
    }

    @Override
    public byte getSupportObjectDetectModeByte(int selection) {
        if (selection < 0 || selection >= getSupportObjectDetectModes()) {
            // Any selection outside 0 to 1 gives 0x00.
            return bytesSupportObjectDetectModes[0];
        } else {
            return bytesSupportObjectDetectModes[selection];
        }
    }

    @Override
    public int getSupportObjectDetectModeSelection(byte byteValue) {
        for (int i = 0; i < bytesSupportObjectDetectModes.length; i++) {
            if (byteValue == bytesSupportObjectDetectModes[i]) {
                return i;
            }
        }
        // No match, e.g. for byte 0x01, gives -1.
        return -1;
    }
}
