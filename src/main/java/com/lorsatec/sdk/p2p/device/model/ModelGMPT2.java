/*
 * Reports the feature set of a single-camera model via ModelInterface. Pan-tilt, intercom,
 * recording, video settings and Wi-Fi, email and SD card setup are on, while door locks, lights,
 * siren and melody are off. Most getters return literals, and several read private flags that get
 * their values at declaration and are never reassigned in this class. Video quality and object
 * detect mode each have a byte table. It is used forward to turn a UI index into a device byte,
 * falling back to entry 0, and backward to turn a device byte into an index, giving -1 when the
 * byte is absent.
 */
package com.lorsatec.sdk.p2p.device.model;

public class ModelGMPT2 implements ModelInterface{
	
	/**
	 * File suffix returned by getVideoSubName, fixed at declaration.
	 */
	private String downloadSubName = ".avi";
	
	/**
	 * Flags below are fixed at declaration and the getters that read them just return them, so
	 * flipping a capability means editing an initializer here.
	 */
	private boolean bSupportHwPIRMotionDetect = false;

	private boolean bSupportSoftwareEnhancement = false;
	
	private boolean bSupportMotionMask = false;

	private boolean bSupportSensorBinging = true;

	private boolean bSupportTimeStamp = false;
	
	private boolean bSupportCloud = false;
	
	private boolean bSupportRealMultiChannel  = false;
	
	private boolean bSupportFirmwareAutoUpgraid  = true;
	
	//	device byte values for each video quality selection
	private byte[] bytesSupportVideoQualityValue = {2, 4, 6, 5};
	
	//	device byte values for each object detect mode selection
	private byte[] bytesSupportObjectDetectModes;
	
	/**
	 * The object detect table becomes {0x00, 0x03}: two modes, with selection 0 sending 0 and
	 * selection 1 sending 3.
	 */
	public ModelGMPT2() {
		bytesSupportObjectDetectModes	= new byte[]{0x00, 0x03};
	}

	public boolean isSupportIntercom()				{ return true; }
	public boolean isSupportRecordNow()				{ return true; }
	public boolean isSupportRecordManually()		{ return true; }


	public boolean isSupportPTZ()					{ return true; }
	public boolean isSupportPTZ_Advanced() 			{ return false; }
	public boolean isSupportEmailNotify()			{ return true; }
	public boolean isSupportAdvancedSetting()		{ return true; }
	public boolean isSupportADPCM()					{ return false; }
	public boolean isSupportSwMotionDetect()		{ return true; }
	/**
	 * Backed by bSupportHwPIRMotionDetect, so PIR is reported false, while software motion
	 * detection is a literal true.
	 */
	public boolean isSupportPirMotionDetect()		{ return bSupportHwPIRMotionDetect; }
	public boolean isSupportMultiHD()				{ return true; }
	public boolean isSupportSoftwareEnhancement()	{ return bSupportSoftwareEnhancement; }
	public boolean isSupportMotionMask()			{ return bSupportMotionMask; }
	public boolean isSupportTimeStamp() 			{ return bSupportTimeStamp; }
	public boolean isSupportCloud() 				{ return bSupportCloud; }
	public boolean isSupportRealMultiChannel() 		{ return bSupportRealMultiChannel; }
	public boolean isSupportFirmwareAutoUpgraid()	{ return bSupportFirmwareAutoUpgraid; }
	
	public boolean isSupportDownloadVideoFile()		{ return true; }
	public boolean isSupportCaptureLiveVideo()		{ return true; }
	public boolean isSupportAudio()					{ return true; }
	public boolean isSupportDoorLock1()				{ return false; }
	public boolean isSupportDoorLock2()				{ return false; }
	public boolean isSupportLightControl()			{ return false; }
	public boolean isSupportSecurityDisable()		{ return false; }
	
	public String getVideoSubName() 			{ return downloadSubName; }
	
	public boolean isSupportMelody()			{ return false; }
	public int getSupportCameraCount()			{ return 1; }
	public int getSupportVideoQualityModes()	{ return bytesSupportVideoQualityValue.length; }
	public byte getSupportVideoQualityByte(int iSelection) {
		// Valid indexes 0 to 3 map to 2, 4, 6 and 5; anything else, such as 4 or -1, returns 2.
		if(iSelection >= 0 && iSelection < getSupportVideoQualityModes()){
			return bytesSupportVideoQualityValue[iSelection];
		}
		return bytesSupportVideoQualityValue[0];
	}
	//	returns -1 when the value is not supported
	public int getSupportVideoQualitySelection(byte byteValue) 	{
		// Returns the first index holding the byte: 5 gives 3, and 1, which is not listed, gives
		// -1.
		for(int i=0; i<bytesSupportVideoQualityValue.length; i++){
			if(byteValue == bytesSupportVideoQualityValue[i]){
				return i;
			}
		}
		return -1;
	}
	/**
	 * Brightness, flip and environment report plain counts with no per-mode byte table in this
	 * class.
	 */
	public int getSupportVideoBrightnessModes()	{ return 5; }
	public int getSupportVideoFlipModes()		{ return 4; }
	public int getSupportVideoEnvironmentModes()	{ return 3; }
	public int getSupportObjectDetectModes()	{ return bytesSupportObjectDetectModes.length; }
	public byte getSupportObjectDetectModeByte(int iSelection) {
		// Index 5 is out of range for the two-entry table and returns 0x00.
		if(iSelection >= 0 && iSelection < getSupportObjectDetectModes()){
			return bytesSupportObjectDetectModes[iSelection];
		}
		return bytesSupportObjectDetectModes[0];
	}
	//	returns -1 when the value is not supported
	public int getSupportObjectDetectModeSelection(byte byteValue) 	{
		
		// Only 0x00 and 0x03 match, giving 0 and 1; a device byte of 2 returns -1.
		for(int i=0; i<bytesSupportObjectDetectModes.length; i++){
			if(byteValue == bytesSupportObjectDetectModes[i]){
				return i;
			}
		}
		return -1;
	}
	/**
	 * Returns a fixed 0 and reads no table.
	 */
	@Deprecated
	public int getSupportObjectDetectSetupInSwMotionV09()	{ return 0; }
	
	public boolean isSupportAdjustVideoQuality()	{ return true; }
	public boolean isSupportVideoQuality_HD()		{ return true; }
	public boolean isSupportSirenAlarm()			{ return false; }
	public boolean isSupportDoorbellSpeakerVolume() { return false;}
	public boolean isSupportExtensionDoorbell() { return false; }
	public boolean isSupportLockMode()				{ return false; }
	public boolean isSupportOutdoorBellEnable() 				{ return false; }
	
	public boolean isSupportModifyAdminPassword() 				{ return true; }
	public boolean isSupportDeviceName() 						{ return true; }
	public boolean isSupportTimeZone() 							{ return true; }
	public boolean isSupportModifyDeviceSecurityCode()			{ return true; }
	public boolean isSupportVideoSetting() 						{ return true; }
	public boolean isSupportSensorSetup() 						{ return false; }
	public boolean isSupportWifiSetting() 						{ return true; }
	public boolean isSupportSensitivitySetting() 				{ return true; }
	public boolean isSupportNotifyEnable() 						{ return true; }
	public boolean isSupportEmailSetting() 						{ return true; }
	public boolean isSupportSDCardSetting() 					{ return true; }
	public boolean isSupportProfileSetting() 					{ return true; }
	public boolean isSupportDeviceInformation() 				{ return true; }
	public boolean isSupportMotionDetection()					{ return false; }
	
	public boolean isSupportFirmwareUpgrade() 					{ return true; }	
	public boolean isSupportVideoBrightnessModes()				{ return true; }	
	public boolean isSupportObjectDetectModes()					{ return true; }
	public boolean isSupportMotionDetectionLevel() 				{ return true; }
	public boolean isSupportScreenOrientation()					{ return true; }
	public boolean isSupportNextMelodyTrack()					{ return true; }
	public boolean isSupportAudioNotification()					{ return false; }
	public boolean isSupportWifiController()					{ return false; }
	public boolean isSupportVideoQuality()						{ return true; }
	public boolean isSupportEnvironmentMode() 					{ return true; }
}
