/*
 * Adjusts the answers inherited from ModelTypeGM8136 by turning off intercom, advanced PTZ,
 * software enhancement and security disable, and turning on PIR motion detection. Selections
 * become device bytes through two fixed tables: an out-of-range selection falls back to entry 0,
 * and the reverse lookup returns the matching index or -1.
 */
package com.lorsatec.sdk.p2p.device.model;

public class ModelWAPP_EHS extends ModelTypeGM8136 {
	/**
	 * Selection 0, 1 and 2 map to 0x02, 0x04 and 0x06.
	 */
	private byte[] bytesSupportVideoQualityValue = new byte[] {0x02, 0x04, 0x06};
    /**
     * Three entries; the object detect mode count is read from this length.
     */
    private byte[] bytesSupportObjectDetectModes = new byte[] {0x00, 0x01, 0x03};

    @Override
	public boolean isSupportIntercom() {
		return false;
	}

	@Override
	public boolean isSupportPTZ_Advanced() {
		return false;
	}

	@Override
	public boolean isSupportPirMotionDetect() {
		return true;
	}

	@Override
	public boolean isSupportSoftwareEnhancement() {
		return false;
	}

	@Override
	public boolean isSupportSecurityDisable() {
		return false;
	}

	@Override
	public byte getSupportVideoQualityByte(int selection) {
		// The check uses the inherited mode count; any selection outside it, such as -1, gives
		// 0x02.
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
		// Reached when no entry matches, e.g. byte 0x02 gives -1 here because this table holds
		// only 0x00, 0x01 and 0x03.
		return -1;
	}
}
