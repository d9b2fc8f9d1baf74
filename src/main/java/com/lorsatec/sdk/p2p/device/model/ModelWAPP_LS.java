/*
 * Overrides the ModelTypeGM8136 answers for a model with light control and PIR motion detection
 * but without audio, motion mask, time stamp, cloud, advanced PTZ, software enhancement or
 * security disable. Selections become device bytes through a three-entry quality table and a
 * three-entry object detect table. Forward lookups fall back to entry 0 when out of range, and
 * reverse lookups return the matching index or -1.
 */
package com.lorsatec.sdk.p2p.device.model;

public class ModelWAPP_LS extends ModelTypeGM8136 {
    private byte[] bytesSupportVideoQualityValue = new byte[] {0x02, 0x04, 0x06};
    /**
     * Three entries, so the mode count is 3 and selection 1 maps to 0x01.
     */
    private byte[] bytesSupportObjectDetectModes = new byte[] {0x00, 0x01, 0x03};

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
	public boolean isSupportMotionMask() {
		return false;
	}

	@Override
	public boolean isSupportTimeStamp() {
		return false;
	}

	@Override
	public boolean isSupportCloud() {
		return false;
	}

	@Override
	public boolean isSupportAudio() {
		// Audio answers false while the intercom answer stays the inherited one, so the two must
		// be checked separately.
		return false;
	}

	@Override
	public boolean isSupportLightControl() {
		return true;
	}

	@Override
	public boolean isSupportSecurityDisable() {
		return false;
	}

	@Override
	public byte getSupportVideoQualityByte(int selection) {
		// The bound uses the inherited mode count; selection -1 gives 0x02.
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
			// Any selection outside 0 to 2, such as 3, gives 0x00.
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
		// No match, e.g. for byte 0x02, gives -1.
		return -1;
	}
}
