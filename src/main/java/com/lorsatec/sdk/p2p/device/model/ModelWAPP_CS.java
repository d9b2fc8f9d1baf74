/*
 * Adjusts the answers inherited from ModelTypeGM8136: intercom, PTZ and a few other features are
 * turned off and PIR motion detection is turned on. User selections are mapped to device bytes
 * through two fixed tables. Each forward method indexes its table and falls back to entry 0 when
 * the selection is out of range; each reverse method scans the table and returns the matching
 * index or -1.
 */
package com.lorsatec.sdk.p2p.device.model;

public class ModelWAPP_CS extends ModelTypeGM8136 {
    /**
     * The index is the selection: 0 gives 0x02, 1 gives 0x04, 2 gives 0x06.
     */
    private byte[] bytesSupportVideoQualityValue = new byte[] {0x02, 0x04, 0x06};

	@Override
	public boolean isSupportIntercom() {
		return false;
	}

	@Override
	public boolean isSupportPTZ() {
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
		// The bound comes from the inherited getSupportVideoQualityModes, not from the table
		// length; selection -1 gives 0x02.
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
		// A byte not in the table, such as 0x05, gives -1.
		return -1;
	}

	/**
	 * Three entries, so the mode count is 3 and selection 2 maps to 0x03.
	 */
	private byte[] bytesSupportObjectDetectModes = new byte[] {0x00, 0x01, 0x03};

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
