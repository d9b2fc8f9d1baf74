/*
 * Overrides intercom, siren alarm and sensor setup to answer true over ModelTypeGM8136, and maps
 * selections to device bytes through a three-entry quality table and a two-entry object detect
 * table. An out-of-range selection falls back to entry 0, and the reverse lookup returns the
 * matching index or -1.
 */
package com.lorsatec.sdk.p2p.device.model;

public class ModelWAPP_ESR extends ModelTypeGM8136 {
    private byte[] bytesSupportVideoQualityValue = new byte[] {0x02, 0x04, 0x06};
    /**
     * Two entries, so getSupportObjectDetectModes answers 2.
     */
    private byte[] bytesSupportObjectDetectModes = new byte[] {0x00, 0x03};

    @Override
    public boolean isSupportIntercom() {
        return true;
    }

    @Override
    public byte getSupportVideoQualityByte(int selection) {
        // Out-of-range selections, such as -1, give the first entry 0x02.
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
        // Reached only when no entry matches; byte 0x04 instead gives 1.
        return -1;
    }

    @Override
    public int getSupportObjectDetectModes() {
        return bytesSupportObjectDetectModes.length;
    }

    @Override
    public byte getSupportObjectDetectModeByte(int selection) {
        if (selection < 0 || selection >= getSupportObjectDetectModes()) {
            // Selection 2 is past the two-entry count, so it gives 0x00.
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

    @Override
    public boolean isSupportSirenAlarm() {
        return true;
    }

    @Override
    public boolean isSupportSensorSetup() {
        return true;
    }
}
