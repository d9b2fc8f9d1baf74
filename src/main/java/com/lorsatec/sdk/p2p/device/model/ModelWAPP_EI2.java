/*
 * Keeps every feature answer from ModelTypeGM8136 and overrides only the two selection-to-byte
 * mappings, using a three-entry quality table and a two-entry object detect table. Out-of-range
 * selections fall back to entry 0, and the reverse lookups return the matching index or -1.
 */
package com.lorsatec.sdk.p2p.device.model;

public class ModelWAPP_EI2 extends ModelTypeGM8136 {
    private byte[] bytesSupportVideoQualityValue = new byte[] {0x02, 0x04, 0x06};
    /**
     * Two entries, so the mode count is 2: selection 1 gives 0x03, and byte 0x01 is not found.
     */
    private byte[] bytesSupportObjectDetectModes = new byte[] {0x00, 0x03};

    @Override
    public byte getSupportVideoQualityByte(int selection) {
        // Selection -1, or one at or past the inherited mode count, yields 0x02.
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
        // Returned when the scan ends without a match, e.g. for byte 0x05.
        return -1;
    }

    @Override
    public int getSupportObjectDetectModes() {
        return bytesSupportObjectDetectModes.length;
    }

    @Override
    public byte getSupportObjectDetectModeByte(int selection) {
        if (selection < 0 || selection >= getSupportObjectDetectModes()) {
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
        return -1;
    }
}
