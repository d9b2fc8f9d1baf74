/*
 * Answers every feature question of ModelInterface with a constant, so code holding a
 * ModelInterface can ask which features, mode counts and file suffix apply without testing for the
 * model itself. No method reads fields or its arguments, so each answer is the same on every call
 * and for every instance. The video quality and object detect mapping pairs use no lookup table
 * here: any selection maps to byte 0 and any byte maps back to -1. The boolean answers are
 * independent of one another, so related queries can differ.
 */
package com.lorsatec.sdk.p2p.device.model;

public class ModelTypeRVDP implements ModelInterface {
	@Override
	public boolean isSupportIntercom() {
		return true;
	}

	@Override
	public boolean isSupportRecordNow() {
		return true;
	}

	@Override
	public boolean isSupportRecordManually() {
		return true;
	}

	@Override
	public boolean isSupportPTZ() {
		// Both PTZ queries, plain and advanced, answer false for this model.
		return false;
	}

	@Override
	public boolean isSupportPTZ_Advanced() {
		return false;
	}

	@Override
	public boolean isSupportEmailNotify() {
		return true;
	}

	@Override
	public boolean isSupportAdvancedSetting() {
		return true;
	}

	@Override
	public boolean isSupportADPCM() {
		return false;
	}

	@Override
	public boolean isSupportSwMotionDetect() {
		return true;
	}

	@Override
	public boolean isSupportPirMotionDetect() {
		return false;
	}

	@Override
	public boolean isSupportMultiHD() {
		return true;
	}

	@Override
	public boolean isSupportSoftwareEnhancement() {
		return false;
	}

	@Override
	public boolean isSupportMotionMask() {
		return true;
	}

	@Override
	public boolean isSupportTimeStamp() {
		return true;
	}

	@Override
	public boolean isSupportCloud() {
		return false;
	}

	@Override
	public boolean isSupportRealMultiChannel() {
		return false;
	}

	@Override
	public boolean isSupportFirmwareAutoUpgraid() {
		return true;
	}

	@Override
	public boolean isSupportDownloadVideoFile() {
		return true;
	}

	@Override
	public boolean isSupportCaptureLiveVideo() {
		return true;
	}

	@Override
	public boolean isSupportAudio() {
		return true;
	}

	@Override
	public boolean isSupportDoorLock1() {
		// Both door lock queries, 1 and 2, answer true.
		return true;
	}

	@Override
	public boolean isSupportDoorLock2() {
		return true;
	}

	@Override
	public boolean isSupportLightControl() {
		return false;
	}

	@Override
	public boolean isSupportSecurityDisable() {
		return false;
	}

	@Override
	public String getVideoSubName() {
		// The suffix includes its leading dot, so appending it to a name such as clip gives
		// clip.mp4.
		return ".mp4";
	}

	@Override
	public boolean isSupportMelody() {
		return true;
	}

	@Override
	public int getSupportCameraCount() {
		return 1;
	}

	@Override
	public int getSupportVideoQualityModes() {
		// Three quality modes are reported, but with the mapping pair below every selection 0 to 2
		// yields byte 0, and reading any byte back yields -1.
		return 3;
	}

	@Override
	public byte getSupportVideoQualityByte(int selection) {
		// The selection is ignored, so out-of-range values such as -1 or 7 also give 0.
		return 0;
	}

	@Override
	public int getSupportVideoQualitySelection(byte byteValue) {
		// Returns -1 for every byte, the same result the table-based models give when a byte is
		// not in their table.
		return -1;
	}

	@Override
	public int getSupportVideoBrightnessModes() {
		// The brightness, flip and environment counts (5, 4 and 3) are plain numbers; this class
		// defines no byte mapping for them.
		return 5;
	}

	@Override
	public int getSupportVideoFlipModes() {
		return 4;
	}

	@Override
	public int getSupportVideoEnvironmentModes() {
		return 3;
	}

	@Override
	public int getSupportObjectDetectModes() {
		// A count of zero; the mapping pair below still answers 0 for any selection and -1 for any
		// byte.
		return 0;
	}

	@Override
	public byte getSupportObjectDetectModeByte(int selection) {
		return 0;
	}

	@Override
	public int getSupportObjectDetectModeSelection(byte byteValue) {
		return -1;
	}

	@Override
	@Deprecated
	public int getSupportObjectDetectSetupInSwMotionV09() {
		// Overrides a deprecated interface method, and the answer is 0.
		return 0;
	}

	@Override
	public boolean isSupportAdjustVideoQuality() {
		return true;
	}

	@Override
	public boolean isSupportVideoQuality_HD() {
		return true;
	}

	@Override
	public boolean isSupportSirenAlarm() {
		return false;
	}

	@Override
	public boolean isSupportDoorbellSpeakerVolume() {
		return true;
	}

	@Override
	public boolean isSupportExtensionDoorbell() {
		return true;
	}

	@Override
	public boolean isSupportLockMode() {
		return false;
	}

	@Override
	public boolean isSupportOutdoorBellEnable() {
		return true;
	}

	@Override
	public boolean isSupportModifyAdminPassword() { return true; }

	@Override
	public boolean isSupportDeviceName() { return true; }

	@Override
	public boolean isSupportTimeZone() { return true; }

	// Security Code Settings
	@Override
	public boolean isSupportModifyDeviceSecurityCode() { return true; }

	// Video Setting
	@Override
	public boolean isSupportVideoSetting() { return true; }

	@Override
	public boolean isSupportSensorSetup() {
		return false;
	}

	@Override
	public boolean isSupportWifiSetting() {
		return true;
	}

	@Override
	public boolean isSupportSensitivitySetting() {
		return true;
	}

	@Override
	public boolean isSupportNotifyEnable() {
		return true;
	}

	@Override
	public boolean isSupportEmailSetting() {
		return true;
	}

	@Override
	public boolean isSupportSDCardSetting() {
		return true;
	}

	@Override
	public boolean isSupportProfileSetting() {
		return false;
	}

	@Override
	public boolean isSupportDeviceInformation() {
		return true;
	}

	/**
	 * Answers false while isSupportSwMotionDetect and isSupportMotionDetectionLevel answer true;
	 * each query is separate, so a caller must ask the one it needs.
	 */
	@Override
	public boolean isSupportMotionDetection() {
		return false;
	}

	@Override
	public boolean isSupportFirmwareUpgrade() { return true; }

	@Override
	public boolean isSupportVideoBrightnessModes() {
		return true;
	}

	@Override
	public boolean isSupportObjectDetectModes() {
		return true;
	}

	@Override
	public boolean isSupportMotionDetectionLevel() {
		return true;
	}

	@Override
	public boolean isSupportScreenOrientation() {
		return false;
	}

	@Override
	public boolean isSupportNextMelodyTrack() {
		// Melody answers true above, but stepping to the next track answers false; the two are
		// independent.
		return false;
	}

	@Override
	public boolean isSupportAudioNotification() { return true; }

	@Override
	public boolean isSupportWifiController() { return false; }

	@Override
	public boolean isSupportVideoQuality() { return true; }

	@Override
	public boolean isSupportEnvironmentMode() { return true; }


}
