/*
 * Maps selections to device bytes with a three-entry quality table and a two-entry object detect
 * table, and overrides siren alarm and sensor setup to answer true. The other feature answers are
 * inherited from ModelTypeGM8136. Out-of-range selections fall back to entry 0, and the reverse
 * lookups return the matching index or -1.
 */
package com.lorsatec.sdk.p2p.device.model;

public class ModelWAPP_EI2R extends ModelTypeGM8136 {
    private byte[] bytesSupportVideoQualityValue = new byte[] {0x02, 0x04, 0x06};
    /**
     * Only 0x00 and 0x03, so the mode count is 2 and selection 1 maps to 0x03.
     */
    private byte[] bytesSupportObjectDetectModes = new byte[] {0x00, 0x03};

    @Override
    public byte getSupportVideoQualityByte(int selection) {
        // Falls back to 0x02 for -1 or any selection at or past the inherited mode count.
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
        // A byte such as 0x01 has no entry in this table, so the result is -1.
        return -1;
    }

    @Override
    public boolean isSupportSirenAlarm() {
        return true;
    }

    @Override
    public boolean isSupportSensorSetup() {
        return true;
    }
}
