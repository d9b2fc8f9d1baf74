/*
 * Maps a device model name to an integer model code and then to a set of capability flags, mode
 * counts and byte value tables, which callers read through the getters of ModelInterface. The
 * string constructor and parseModel match the name to a code, then initialModelParameter fills the
 * fields. For some codes it sets a few fields inline on top of the field initializers. For the
 * others it hands a per-model ModelInterface object to setParam, which copies that object's values
 * over most fields. Inline branches only touch the fields they name, so the result of a parse
 * depends on what the instance already held before it.
 */
package com.lorsatec.sdk.p2p.device.model;

import android.util.Log;

public class ModelHelperSDK implements ModelInterface {
	/**
	 * Model codes 0 to 31, returned by parseModel and getModel and switched on by
	 * initialModelParameter and isRVDP; the numbering follows no order of the name strings, so
	 * compare against these constants rather than ranges.
	 */
	public static final int DEV_MODE_UNKW 	= 0;
	public static final int DEV_MODE_DWS 	= 1;
	public static final int DEV_MODE_DWH 	= 2;
	public static final int DEV_MODE_WAPP 	= 3;
	public static final int DEV_MODE_GMAPP 	= 4;
	public static final int DEV_MODE_GMPT 	= 5;
	public static final int DEV_MODE_GMAPP2 = 6;
	public static final int DEV_MODE_GMPT2 	= 7;
	public static final int DEV_MODE_GMAPP3 = 8;
	public static final int DEV_MODE_GMPT3 	= 9;
	public static final int DEV_MODE_GMAPP4 = 10;
	public static final int DEV_MODE_GMAPP5 = 11;
	public static final int DEV_MODE_GMAPP3B= 12;
	public static final int DEV_MODE_GMAPP3D= 13;
	public static final int DEV_MODE_GMAPP3E= 14;
	public static final int DEV_MODE_GMAPP3F= 15;
	public static final int DEV_MODE_WAPPCS = 16;
	public static final int DEV_MODE_WAPPES = 17;
	public static final int DEV_MODE_WAPPESR= 18;
	public static final int DEV_MODE_OV788 	= 19;
	public static final int DEV_MODE_HDNVR4 = 20;
	public static final int DEV_MODE_HDNVR9 = 21;
	public static final int DEV_MODE_RVDP_JS= 22;
	public static final int DEV_MODE_RVDP_ES= 23;
	public static final int DEV_MODE_RVDP_DSI=24;
	public static final int DEV_MODE_WAPPLS = 25;
	public static final int DEV_MODE_WAPPEHS= 26;
	public static final int DEV_MODE_WAPPJS = 27;
	public static final int DEV_MODE_WAPPJSR= 28;
	public static final int DEV_MODE_RVDP_EGS=29;
	public static final int DEV_MODE_WAPPEI2= 30;
	public static final int DEV_MODE_WAPPEI2R=31;
	
	

	/**
	 * Settings defaults; setParam overwrites each of these from the model object, while the inline
	 * branches of initialModelParameter change only some of them and the rest keep these initial
	 * values.
	 */
	private boolean bSupportModifyAdminPassword   					= true;
	private boolean bSupportDeviceName								= true;
	private boolean bSupportTimeZone               					= true;
	private boolean bSupportModifyDeviceSecurityCode    			= true;
	private boolean bSupportWifiSetting     						= true;
	private boolean bSupportNotifyEnable	    					= true;
	private boolean bSupportEmailSetting    						= true;
	private boolean bSupportSDCardSetting   						= true;
	private boolean bSupportDeviceInformation						= true;
	private boolean bSupportSensitivitySetting 						= true;
	private boolean bSupportVideoSetting							= false;
	private boolean bSupportVideoQuality	 						= true;
	private boolean bSupportScreenOrientation 						= true;
	private boolean bSupportEnvironmentMode							= true;
	private boolean bSupportVideoBrightnessModes 					= true;
	private boolean bSupportNextMelodyTrack							= true;
	private boolean bSupportMotionDetectionLevel					= true;
	private boolean bSupportSensorSetup								= false;
	
	/**
	 * False by default; inline branches that need profile settings set it true, and setParam
	 * replaces it with the model object's value.
	 */
	private boolean bSupportProfileSetting 							= false;
	private boolean bSupportFirmwareUpgrade 						= false;
	private boolean bSupportDetectMode								= true;
	private boolean bSupportAudioNotification						= false;
	
	/**
	 * Turned on only by the WAPP branch and by setParam, so every other inline model reports it as
	 * false.
	 */
	private boolean bSupportMotionDetection	= false;
	
	/**
	 * Gates the single log call in parseModel; with false nothing is logged.
	 */
	private boolean DEBUG = false;
	
	private final boolean DEBUG_IN_DEV_MODEL = false;
	private final String DEBUG_DEV_MODEL = "GMPT";
	
	
	/**
	 * Joins the simple class name with the instance's identity hash in hex so log lines from
	 * separate instances can be told apart.
	 */
	private String TAG = getClass().getSimpleName() + "@" + Integer.toHexString(hashCode());
	
	/**
	 * Set by parseModel and read by getModel and isRVDP; the no-argument constructor leaves it at
	 * unknown.
	 */
	private int devModel = DEV_MODE_UNKW;
	/**
	 * Holds the name exactly as passed to parseModel, including names that matched no model.
	 */
	private String devName = "";
	/**
	 * Default download suffix; only setParam replaces it, so inline models keep ".avi".
	 */
	private String downloadSubName = ".avi";
	
	/**
	 * True by default and cleared only in the DWS, DWH and WAPP branches; setParam never copies
	 * it, so setParam models keep whatever value the instance held.
	 */
	private boolean bSupportWideScreen = true;
	private boolean bSupportLiveViewPassword  = false;
	private boolean bSupportIntercom  = false;
	private boolean bSupportRecordNow = false;
	private boolean bSupportRecordManually = false;
	private boolean bSupportPTZ = false;
	private boolean bSupportPTZ_Advanced = false;
	private boolean bSupportEmailNotify = false;
	private boolean bSupportAdvancedSetting = true;
	private boolean bSupportADPCM = false;
	private boolean bSupportSwMotionDetect = false;
	private boolean bSupportHwPIRMotionDetect = false;
	
	private boolean bSupportMelody = false;
	private boolean bSupportMultiHD = true;
	private boolean bSupportSoftwareEnhancement = false;
	private boolean bSupportMotionMask = false;
	private boolean bSupportSensorBinging = false;
	private boolean bSupportTimeStamp = false;
	private boolean bSupportCloud = false;
	private boolean bSupportRealMultiChannel = false;
	private boolean bSupportFirmwareAutoUpgraid = false;
	private boolean bSupportDownloadVideoFile = false;
	private boolean bSupportCaptureLiveVideo= false; 
	private boolean bSupportAudio = false;
	private boolean bSupportDoorLock1 = false;
	private boolean bSupportDoorLock2 = false;
	private boolean bSupportLightControl = false;
	private boolean bSupportSecurityDisable = false;
	private boolean bSupportSirenAlarm = false;
	private boolean bSupportVideoQuality_HD = false;
	private boolean bSupportAdjustVideoQuality = false;
	private boolean bSupportDoorbellSpeakerVolume = false;
	private boolean bSupportExtensionDoorbell = false;
	private boolean bSupportLockMode = false;
	private boolean bSupportOutdoorBellEnable = false;
	
	private boolean bSupportWifiController = false;
	
	private boolean bRVDPDeviceType = false;
	
	

	/**
	 * The camera count. It is 1 by default and 4 or 9 for the recorder-style models.
	 */
	private int intSupportCameraCount = 1;
	/**
	 * Each count says how many entries the matching getter treats as valid; for video quality and
	 * object detection it should equal the length of the byte table below it, because the byte
	 * getters check the index against the count but read the table.
	 */
	private int intSupportVideoQualityModes = 0;
	private int intSupportVideoBrightnessModes = 0;
	private int intSupportVideoFlipModes = 0;
	private int intSupportVideoEnvironmentModes = 0;
	private int intSupportObjectDetectModes = 0;
	
	/**
	 * Starts at 2, becomes 3 for WAPP and is copied by setParam; only the deprecated getter reads
	 * it.
	 */
	private int intSupportObjectDetectSetupInSwMotionV09 = 2;
	
	/**
	 * Default table of one entry; the byte getters fall back to index 0 for out-of-range
	 * selections, so each table needs at least one entry. With the default count of 0, every
	 * selection returns this first value of 2.
	 */
	private byte bytesSupportVideoQualityValue[] = {2};
	/**
	 * A one-entry table of zero, so with the default count of 0 the object detect byte getter
	 * returns 0 for any selection.
	 */
	private byte bytesSupportObjectDetectModes[] = new byte[1];

	/**
	 * Does not call initialModelParameter, so every field keeps its initializer;
	 * bSupportSensitivitySetting stays true here, whereas parseModel with an empty or unmatched
	 * name clears it.
	 */
	public ModelHelperSDK(){
		devModel = DEV_MODE_UNKW;
	}
	
	
	/**
	 * @param dev_model device model name
	 */
	public ModelHelperSDK( String dev_model ){
		// Runs the same matching and flag setup as a later parseModel call.
		parseModel( dev_model );
	}
	
	/**
	 * Parses the device model name and sets the supported functions.
	 * @param devModel device model name
	 * @return device model code
	 */
	public int parseModel( String devModel ){
		// The name is logged only when DEBUG is true.
		if( DEBUG ) Log.d(TAG, "parseModel(" + devModel + ")" );
		// Stored before matching, so getModeName returns the input even when it matches no model,
		// and it returns null after parseModel(null).
		this.devName = devModel;
		
		// A null name makes length() throw, and the catch below then maps it to the unknown code
		// instead of letting the exception escape.
		try{
			if( devName.length() == 0 ){
				this.devModel = DEV_MODE_UNKW;
				
			}else if( devName.startsWith("DWS") ||
					  devName.startsWith("DWH3") ){
				this.devModel = DEV_MODE_DWS;
			
			}else if( devName.startsWith("DWH5") ){
				this.devModel = DEV_MODE_DWH;
				
			}else if( devName.equals("WAPP-ESR") ){
				this.devModel = DEV_MODE_WAPPESR;
				
			}else if( devName.equals("WAPP-ES") ){
				this.devModel = DEV_MODE_WAPPES;
			
			}else if( devName.equals("WAPP-EI2R") ){
				this.devModel = DEV_MODE_WAPPEI2R;
				
			}else if( devName.equals("WAPP-EI2") ){
				this.devModel = DEV_MODE_WAPPEI2;
			
			}else if( devName.equals("WAPP-CS") ){
				this.devModel = DEV_MODE_WAPPCS;
				
			}else if( devName.equals("WAPP-EHS") ){
				this.devModel = DEV_MODE_WAPPEHS;
				
			}else if( devName.equals("WAPP-LS") ){
				this.devModel = DEV_MODE_WAPPLS;
				
			}else if( devName.equals("WAPP-JS") ){
				this.devModel = DEV_MODE_WAPPJS;
				
			}else if( devName.equals("WAPP-JSR") ){
				this.devModel = DEV_MODE_WAPPJSR;
			
			}else if( devName.equals("WAPP") ){
				this.devModel = DEV_MODE_WAPP;
				
			}else if( devName.equals("GMAPP3B") ){
				this.devModel = DEV_MODE_GMAPP3B;
				
			}else if( devName.equals("GMAPP3D") ){
				this.devModel = DEV_MODE_GMAPP3D;
			
			}else if( devName.equals("GMAPP3E") ){
				this.devModel = DEV_MODE_GMAPP3E;
			
			}else if( devName.equals("GMAPP3F") ){
				this.devModel = DEV_MODE_GMAPP3F;
				
			}else if( devName.equals("GMAPP5") ){
				this.devModel = DEV_MODE_GMAPP5;
			
			}else if( devName.equals("GMAPP4") ){
				this.devModel = DEV_MODE_GMAPP4;
				
			}else if( devName.equals("GMAPP3") ){
				this.devModel = DEV_MODE_GMAPP3;
				
			}else if( devName.equals("GMAPP2") ){
				this.devModel = DEV_MODE_GMAPP2;
				
			}else if( devName.equals("GMAPP") ){
				this.devModel = DEV_MODE_GMAPP;
				
			}else if( devName.equals("GMPT3") ){
				this.devModel = DEV_MODE_GMPT3;
				
			}else if( devName.equals("GMPT2") ){
				this.devModel = DEV_MODE_GMPT2;

			}else if( devName.equals("GMPT") ){
				this.devModel = DEV_MODE_GMPT;
				
			}else if( devName.equals("OV788") ){
				this.devModel = DEV_MODE_OV788;
				
			}else if( devName.equals("HDNVR4") ){
				this.devModel = DEV_MODE_HDNVR4;
				
			}else if( devName.equals("HDNVR9") ){
				this.devModel = DEV_MODE_HDNVR9;
			
			}else if( devName.equals("RVDP-JS") ){
				this.devModel = DEV_MODE_RVDP_JS;
				
			}else if( devName.equals("RVDP-ES")){
				this.devModel = DEV_MODE_RVDP_ES;
				
			}else if( devName.equals("RVDP-DSI")){
				this.devModel = DEV_MODE_RVDP_DSI;
		
			}else if( devName.equals("RVDP-EGS")){
				this.devModel = DEV_MODE_RVDP_EGS;
				
			}else{
				this.devModel = DEV_MODE_UNKW;
			}	
				
		}catch( Exception e ){
			// Any exception during matching gives the unknown code; initialModelParameter still
			// runs below.
			this.devModel = DEV_MODE_UNKW;
		}
		
		// Runs for every code including unknown, so an unmatched name also goes through the
		// default branch and clears sensitivity settings.
		this.initialModelParameter( this.devModel );
		
		// Returns the same code that getModel will report.
		return this.devModel;
	}
	
	
	/**
	 * Sets the function parameters by device model.
	 * @param devModel device model code
	 */
	private void initialModelParameter( int devModel ){
		// DEV_MODE_UNKW has no case of its own and lands in default together with any other code
		// that has no case.
		switch ( devModel ) {
		// Only bSupportSensitivitySetting changes here; every other field keeps the value it
		// already had.
		default:
			// unknown model
			bSupportSensitivitySetting = false;
			break;
			
		// Branches that call setParam take almost every value from the model object; the inline
		// branches below set only the fields they list.
		case DEV_MODE_WAPPEI2:
			setParam( new ModelWAPP_EI2() );
			break;
			
		case DEV_MODE_WAPPEI2R:
			setParam( new ModelWAPP_EI2R() );
			break;
			
		// Four cameras, with the video quality count left at 0, so the quality byte getter returns
		// the default 2 for any selection.
		case DEV_MODE_DWS:
			this.bSupportVideoBrightnessModes = false;
			this.bSupportWideScreen = false;
			this.intSupportCameraCount = 4;
			this.bSupportAdvancedSetting = false;
			this.bSupportDetectMode = false;
			
			this.bSupportRecordNow = true;
			this.bSupportMultiHD = false;
			break;
			
		// Like DWS with four cameras, but it also hides the device name setting and adds manual
		// recording, email notification and live capture.
		case DEV_MODE_DWH:
			this.bSupportDeviceName = false;
			this.bSupportWideScreen = false;
			this.bSupportDetectMode = false;
			this.bSupportVideoBrightnessModes = false;
			this.bSupportAdvancedSetting = false;
			this.intSupportCameraCount = 4;
			this.bSupportRecordNow = true;
			this.bSupportRecordManually = true;
			this.bSupportEmailNotify = true;
			this.bSupportMultiHD = false;
			this.bSupportCaptureLiveVideo = true;
			break;
			
		// Two quality values {2, 4} with a matching count of 2;
		// getSupportVideoQualitySelection((byte)4) returns 1, and getSupportVideoQualityByte(5) is
		// out of range and returns 2.
		case DEV_MODE_WAPP:
			this.bSupportVideoSetting = true;
			this.bSupportScreenOrientation = false;
			this.bSupportMotionDetectionLevel = false;
			this.bSupportDetectMode = false;
			this.bSupportVideoBrightnessModes = false;
			this.bSupportFirmwareUpgrade = true;
			this.bSupportDeviceName = false;
			this.bSupportNotifyEnable = false;
			this.bSupportWideScreen = false;
			this.bSupportModifyDeviceSecurityCode = true;
			this.bSupportMotionDetection = true;
			
			this.bSupportRecordNow = true;
			this.bSupportRecordManually = true;
			this.bSupportEmailNotify = true;
			this.bSupportAdvancedSetting = true;
			this.bSupportMultiHD = false;
			this.bSupportCaptureLiveVideo = true;
			this.bSupportAudio = true;
			
			this.intSupportVideoQualityModes = 2;
			this.bytesSupportVideoQualityValue = new byte[]{2, 4};
			
			this.intSupportVideoEnvironmentModes = 3;
			
			this.intSupportObjectDetectModes = 2;
			// Object detect table {0, 3}; the selection lookup returns 1 for 3 and -1 for 1.
			this.bytesSupportObjectDetectModes = new byte[]{0, 3};

			this.intSupportObjectDetectSetupInSwMotionV09 = 3;
			break;
			
		// Four quality values in the order {2, 4, 6, 5}; lookups scan in this order, so a value of
		// 5 gives selection 3 and 6 gives selection 2.
		case DEV_MODE_GMAPP:
			this.bSupportVideoSetting = true;
			this.bSupportProfileSetting = true;
			this.bSupportFirmwareAutoUpgraid = true;
			this.bSupportModifyDeviceSecurityCode = true;
			this.bSupportRecordNow = true;
			this.bSupportRecordManually = true;
			this.bSupportEmailNotify = true;
			this.bSupportAdvancedSetting = true;
			this.bSupportSwMotionDetect = true;
			this.bSupportHwPIRMotionDetect = true;
			this.bSupportDownloadVideoFile = true; 
			this.bSupportCaptureLiveVideo = true;
			this.bSupportAudio = true;
			this.bSupportVideoQuality_HD = true;
			
			this.intSupportVideoQualityModes = 4;
			this.bytesSupportVideoQualityValue = new byte[]{2, 4, 6, 5}; 
			this.intSupportVideoBrightnessModes = 5;
			this.intSupportVideoFlipModes = 4;
			this.intSupportVideoEnvironmentModes = 3;
			this.intSupportObjectDetectModes = 3;
			// Three object detect values {0, 1, 3} with a matching count of 3.
			this.bytesSupportObjectDetectModes = new byte[]{0, 1, 3}; 
			break;
			
		// Same values as GMAPP plus intercom support.
		case DEV_MODE_GMAPP2:
			this.bSupportVideoSetting = true;
			this.bSupportProfileSetting = true;
			this.bSupportFirmwareAutoUpgraid = true;
			this.bSupportModifyDeviceSecurityCode = true;
			this.bSupportRecordNow = true;
			this.bSupportRecordManually = true;
			this.bSupportIntercom = true;
			this.bSupportEmailNotify = true;
			this.bSupportAdvancedSetting = true;
			this.bSupportSwMotionDetect = true;
			this.bSupportHwPIRMotionDetect = true;
			this.bSupportDownloadVideoFile = true; 
			this.bSupportCaptureLiveVideo = true;
			this.bSupportAudio = true;
			this.bSupportVideoQuality_HD = true;
			
			this.intSupportVideoQualityModes = 4;
			
			this.bytesSupportVideoQualityValue = new byte[]{2, 4, 6, 5}; 
			this.intSupportVideoBrightnessModes = 5;
			this.intSupportVideoFlipModes = 4;
			this.intSupportVideoEnvironmentModes = 3;
			this.intSupportObjectDetectModes = 3;
			this.bytesSupportObjectDetectModes = new byte[]{0, 1, 3}; 
			break;
			
		// Like GMAPP2 but without hardware PIR detection and with two object detect modes {0, 3}.
		case DEV_MODE_GMAPP3:
			this.bSupportVideoSetting = true;
			this.bSupportProfileSetting = true;
			this.bSupportFirmwareAutoUpgraid = true;
			this.bSupportModifyDeviceSecurityCode = true;
			this.bSupportRecordNow = true;
			this.bSupportRecordManually = true;
			this.bSupportIntercom = true;
			this.bSupportEmailNotify = true;
			this.bSupportAdvancedSetting = true;
			this.bSupportSwMotionDetect = true;
			this.bSupportDownloadVideoFile = true; 
			this.bSupportCaptureLiveVideo = true;
			this.bSupportAudio = true;
			this.bSupportVideoQuality_HD = true;
			
			this.intSupportVideoQualityModes = 4;
			
			this.bytesSupportVideoQualityValue = new byte[]{2, 4, 6, 5}; 
			this.intSupportVideoBrightnessModes = 5;
			this.intSupportVideoFlipModes = 4;
			this.intSupportVideoEnvironmentModes = 3;
			this.intSupportObjectDetectModes = 2;
			this.bytesSupportObjectDetectModes = new byte[]{0, 3}; 
			break;
			
		// Same values as GMAPP, without intercom.
		case DEV_MODE_GMAPP4:
			this.bSupportVideoSetting = true;
			this.bSupportProfileSetting = true;
			this.bSupportFirmwareAutoUpgraid = true;
			this.bSupportModifyDeviceSecurityCode = true;
			this.bSupportRecordNow = true;
			this.bSupportRecordManually = true;
			this.bSupportEmailNotify = true;
			this.bSupportAdvancedSetting = true;
			this.bSupportSwMotionDetect = true;
			this.bSupportHwPIRMotionDetect = true;
			this.bSupportDownloadVideoFile = true; 
			this.bSupportCaptureLiveVideo = true;
			this.bSupportAudio = true;
			this.bSupportVideoQuality_HD = true;
			
			this.intSupportVideoQualityModes = 4;
			
			this.bytesSupportVideoQualityValue = new byte[]{2, 4, 6, 5}; 
			this.intSupportVideoBrightnessModes = 5;
			this.intSupportVideoFlipModes = 4;
			this.intSupportVideoEnvironmentModes = 3;
			this.intSupportObjectDetectModes = 3;
			this.bytesSupportObjectDetectModes = new byte[]{0, 1, 3}; 
			break;
			
		// Same values as GMAPP2.
		case DEV_MODE_GMAPP5:
			this.bSupportVideoSetting = true;
			this.bSupportProfileSetting = true;
			this.bSupportFirmwareAutoUpgraid = true;
			this.bSupportModifyDeviceSecurityCode = true;
			this.bSupportRecordNow = true;
			this.bSupportRecordManually = true;
			this.bSupportIntercom = true;
			this.bSupportEmailNotify = true;
			this.bSupportAdvancedSetting = true;
			this.bSupportSwMotionDetect = true;
			this.bSupportHwPIRMotionDetect = true;
			this.bSupportDownloadVideoFile = true; 
			this.bSupportCaptureLiveVideo = true;
			this.bSupportAudio = true;
			this.bSupportVideoQuality_HD = true;
			
			this.intSupportVideoQualityModes = 4;
			
			this.bytesSupportVideoQualityValue = new byte[]{2, 4, 6, 5}; 
			this.intSupportVideoBrightnessModes = 5;
			this.intSupportVideoFlipModes = 4;
			this.intSupportVideoEnvironmentModes = 3;
			this.intSupportObjectDetectModes = 3;
			this.bytesSupportObjectDetectModes = new byte[]{0, 1, 3}; 
			break;
		
		// Like GMAPP3, but the HD quality flag is not set and so keeps its current value.
		case DEV_MODE_GMAPP3B:
			this.bSupportVideoSetting = true;
			this.bSupportProfileSetting = true;
			this.bSupportFirmwareAutoUpgraid = true;
			this.bSupportModifyDeviceSecurityCode = true;
			this.bSupportRecordNow = true;
			this.bSupportRecordManually = true;
			this.bSupportIntercom = true;
			this.bSupportEmailNotify = true;
			this.bSupportAdvancedSetting = true;
			this.bSupportSwMotionDetect = true;
			this.bSupportDownloadVideoFile = true; 
			this.bSupportCaptureLiveVideo = true; 
			this.bSupportAudio = true;
			
			this.intSupportVideoQualityModes = 4;
			
			this.bytesSupportVideoQualityValue = new byte[]{2, 4, 6, 5}; 
			this.intSupportVideoBrightnessModes = 5;
			this.intSupportVideoFlipModes = 4;
			this.intSupportVideoEnvironmentModes = 3;
			this.intSupportObjectDetectModes = 2;
			this.bytesSupportObjectDetectModes = new byte[]{0, 3}; 
			break;
			
		case DEV_MODE_GMAPP3D:
			setParam( new ModelGMAPP_3D() );
			break;
			
		// Sets no object detect count or table, so they keep their current values (count 0 and {0}
		// on a fresh instance), and detect mode is turned off.
		case DEV_MODE_GMAPP3E:
			this.bSupportDetectMode = false;
			this.bSupportVideoSetting = true;
			this.bSupportProfileSetting = true;
			this.bSupportFirmwareAutoUpgraid = true;
			this.bSupportModifyDeviceSecurityCode = true;
			this.bSupportRecordNow = true;
			this.bSupportRecordManually = true;
			this.bSupportIntercom = true;
			this.bSupportEmailNotify = true;
			this.bSupportAdvancedSetting = true;
			this.bSupportDownloadVideoFile = true;
			this.bSupportMelody = true;
			this.bSupportCaptureLiveVideo = true;
			this.bSupportAudio = true;
			this.bSupportVideoQuality_HD = true;
			this.bSupportDoorLock1 = true;
			this.bSupportDoorLock2 = true;
  		
			this.intSupportVideoQualityModes = 4;
			this.bytesSupportVideoQualityValue = new byte[]{2, 4, 6, 5}; 
			
			this.intSupportVideoBrightnessModes = 5;
			this.intSupportVideoFlipModes = 4;
			this.intSupportVideoEnvironmentModes = 3;
			
			this.bSupportLockMode = true;
			
			this.bSupportAudioNotification = true;
			break;
			
		case DEV_MODE_GMAPP3F:
			setParam( new ModelGMAPP_3F() );
			break;
		
		case DEV_MODE_GMPT:
			setParam( new ModelGMPT() );
			break;
			
		case DEV_MODE_GMPT2:
			setParam( new ModelGMPT2() );
			break;
			
		case DEV_MODE_GMPT3:
			setParam( new ModelGMPT3() );
			break;
			
		case DEV_MODE_WAPPES:
			setParam( new ModelWAPP_ES() );
			break;
			
		case DEV_MODE_WAPPESR:
			setParam( new ModelWAPP_ESR() );
			break;
			
		// Three quality values {2, 4, 5} and seven brightness modes, with no flip modes set.
		case DEV_MODE_OV788:
			this.bSupportModifyDeviceSecurityCode = true;
			this.bSupportRecordNow = true;
			this.bSupportRecordManually = true;
			this.bSupportAdvancedSetting = true;
			this.bSupportSwMotionDetect = true;
			this.bSupportCaptureLiveVideo = true;
			this.bSupportAudio = true;
			
			this.intSupportVideoQualityModes = 3;
			this.bytesSupportVideoQualityValue = new byte[]{2, 4, 5}; 
			this.intSupportVideoBrightnessModes = 7;
			this.intSupportVideoEnvironmentModes = 3;
			this.intSupportObjectDetectModes = 3;
			this.bytesSupportObjectDetectModes = new byte[]{0, 1, 3}; 
			break;
			
		// Four cameras with three quality values; the brightness and flip counts are not set and
		// stay as they were.
		case DEV_MODE_HDNVR4:
			this.intSupportCameraCount = 4;
			this.bSupportRecordNow = true;
			this.bSupportRecordManually = true;
			this.bSupportEmailNotify = true;
			this.bSupportMultiHD = false;
			this.bSupportAdvancedSetting = true;
			this.bSupportCaptureLiveVideo = true;
			this.bSupportAudio = true;
			
			this.intSupportVideoQualityModes = 3;
			this.bytesSupportVideoQualityValue = new byte[]{2, 4, 5}; 
			this.intSupportVideoEnvironmentModes = 3;
			break; 
			
		// Same as HDNVR4 except for nine cameras.
		case DEV_MODE_HDNVR9:
			this.intSupportCameraCount = 9;
			this.bSupportRecordNow = true;
			this.bSupportRecordManually = true;
			this.bSupportEmailNotify = true;
			this.bSupportMultiHD = false;
			this.bSupportAdvancedSetting = true;
			this.bSupportCaptureLiveVideo = true;
			this.bSupportAudio = true;
			
			this.intSupportVideoQualityModes = 3;
			this.bytesSupportVideoQualityValue = new byte[]{2, 4, 5}; 
			this.intSupportVideoEnvironmentModes = 3;
			break; 
			
		case DEV_MODE_RVDP_JS:
			setParam( new ModelRVDP_JS() );
			break;
			
		case DEV_MODE_RVDP_ES:
			setParam( new ModelRVDP_ES() );
			break;
			
		case DEV_MODE_RVDP_DSI:
			setParam( new ModelRVDP_DSI() );
			break;
		
		case DEV_MODE_RVDP_EGS:
			setParam( new ModelRVDP_EGS() );
			break;	
			
		case DEV_MODE_WAPPLS:
			setParam( new ModelWAPP_LS() );
			break;
			
		case DEV_MODE_WAPPEHS:
			setParam( new ModelWAPP_EHS() );
			break;	
		
		case DEV_MODE_WAPPJS:
			setParam( new ModelWAPP_JS() );
			break;
			
		case DEV_MODE_WAPPJSR:
			setParam( new ModelWAPP_JSR() );
			break;
			
		case DEV_MODE_WAPPCS:
			setParam( new ModelWAPP_CS() );
			break;
			
		}
		
		
	}


	/**
	 * Copies the model object's values into this instance. It does not touch bSupportWideScreen,
	 * bSupportSensorBinging, devModel, devName or the debug fields, so those keep their earlier
	 * values.
	 */
	private void setParam( ModelInterface m ){
		this.bSupportModifyDeviceSecurityCode = m.isSupportModifyDeviceSecurityCode();
		this.bSupportIntercom = m.isSupportIntercom();
		this.bSupportRecordNow = m.isSupportRecordNow();
		this.bSupportRecordManually = m.isSupportRecordManually();
		this.bSupportPTZ = m.isSupportPTZ();
		this.bSupportPTZ_Advanced = m.isSupportPTZ_Advanced();
		this.bSupportEmailNotify = m.isSupportEmailNotify();
		this.bSupportAdvancedSetting = m.isSupportAdvancedSetting();
		this.bSupportADPCM = m.isSupportADPCM();
		this.downloadSubName = m.getVideoSubName();
		this.bSupportSwMotionDetect = m.isSupportSwMotionDetect();
		this.bSupportHwPIRMotionDetect = m.isSupportPirMotionDetect();
		this.bSupportMelody = m.isSupportMelody();
		this.bSupportMultiHD = m.isSupportMultiHD();
		this.bSupportSoftwareEnhancement = m.isSupportSoftwareEnhancement();
		this.bSupportMotionMask = m.isSupportMotionMask();
		this.bSupportSensorSetup = m.isSupportSensorSetup();
		this.bSupportTimeStamp = m.isSupportTimeStamp();
		this.bSupportCloud = m.isSupportCloud();
		this.bSupportRealMultiChannel = m.isSupportRealMultiChannel();
		this.bSupportFirmwareAutoUpgraid = m.isSupportFirmwareAutoUpgraid();
		this.bSupportDownloadVideoFile = m.isSupportDownloadVideoFile();
		this.bSupportCaptureLiveVideo= m.isSupportCaptureLiveVideo();
		this.bSupportAudio = m.isSupportAudio();
		this.bSupportDoorLock1 = m.isSupportDoorLock1();
		this.bSupportDoorLock2 = m.isSupportDoorLock2();
		this.bSupportLightControl = m.isSupportLightControl();
		this.bSupportSecurityDisable = m.isSupportSecurityDisable();
		this.bSupportSirenAlarm = m.isSupportSirenAlarm();
		
		this.intSupportCameraCount = m.getSupportCameraCount();
		this.bSupportAdjustVideoQuality = m.isSupportAdjustVideoQuality();
		this.bSupportVideoQuality_HD = m.isSupportVideoQuality_HD();
		this.bSupportDoorbellSpeakerVolume = m.isSupportDoorbellSpeakerVolume();
		this.bSupportExtensionDoorbell = m.isSupportExtensionDoorbell();
		this.bSupportLockMode = m.isSupportLockMode();
		this.bSupportOutdoorBellEnable = m.isSupportOutdoorBellEnable();
		// The count and the table are both taken from m.getSupportVideoQualityModes(), so they
		// agree afterwards; for example a count of 3 gives a three-entry table filled from
		// m.getSupportVideoQualityByte(0) to (2).
		this.intSupportVideoQualityModes = m.getSupportVideoQualityModes();
		// A count of 0 leaves an empty table here, and the index-0 fallback of
		// getSupportVideoQualityByte then needs an entry that is not there.
		this.bytesSupportVideoQualityValue = new byte[ m.getSupportVideoQualityModes() ];
		for( int i=0 ; i<this.bytesSupportVideoQualityValue.length ; i++ )
			this.bytesSupportVideoQualityValue[i] = m.getSupportVideoQualityByte( i );
		this.intSupportVideoBrightnessModes = m.getSupportVideoBrightnessModes();
		this.intSupportVideoFlipModes = m.getSupportVideoFlipModes();
		// Rebuilt the same way as the quality table, so the count and the length match
		// m.getSupportObjectDetectModes().
		this.intSupportObjectDetectModes = m.getSupportObjectDetectModes();
		this.bytesSupportObjectDetectModes = new byte[ m.getSupportObjectDetectModes() ];
		for( int i=0 ; i<this.bytesSupportObjectDetectModes.length ; i++ )
			this.bytesSupportObjectDetectModes[i] = m.getSupportObjectDetectModeByte( i );
		this.intSupportObjectDetectSetupInSwMotionV09 = m.getSupportObjectDetectSetupInSwMotionV09();
		this.intSupportVideoEnvironmentModes = m.getSupportVideoEnvironmentModes();
		
		this.bSupportModifyAdminPassword   	= m.isSupportModifyAdminPassword();
		this.bSupportDeviceName				= m.isSupportDeviceName();
		this.bSupportTimeZone               = m.isSupportTimeZone();
		this.bSupportModifyDeviceSecurityCode    			= m.isSupportModifyDeviceSecurityCode();
		this.bSupportVideoSetting			= m.isSupportVideoSetting();
		this.bSupportWifiSetting     		= m.isSupportWifiSetting();
		this.bSupportSensitivitySetting 	= m.isSupportSensitivitySetting();
		this.bSupportNotifyEnable	    	= m.isSupportNotifyEnable();
		this.bSupportEmailSetting    		= m.isSupportEmailSetting();
		this.bSupportSDCardSetting   		= m.isSupportSDCardSetting();
		this.bSupportProfileSetting 		= m.isSupportProfileSetting();
		this.bSupportDeviceInformation		= m.isSupportDeviceInformation();
		// The detect mode flag comes from isSupportObjectDetectModes, which is the same flag that
		// getter returns on this class.
		this.bSupportDetectMode    = m.isSupportObjectDetectModes();
		this.bSupportMotionDetection = m.isSupportMotionDetection();
		this.bSupportFirmwareUpgrade = m.isSupportFirmwareUpgrade();
		this.bSupportVideoBrightnessModes =  m.isSupportVideoBrightnessModes();
		this.bSupportMotionDetectionLevel = m.isSupportMotionDetectionLevel();
		this.bSupportScreenOrientation    = m.isSupportScreenOrientation();
		this.bSupportNextMelodyTrack = m.isSupportNextMelodyTrack();
		this.bSupportAudioNotification = m.isSupportAudioNotification();
		this.bSupportWifiController = m.isSupportWifiController();
		this.bSupportVideoQuality = m.isSupportVideoQuality();
		this.bSupportEnvironmentMode = m.isSupportEnvironmentMode();
		
			
	}
	
	/**
	 * Returns the code from the last parseModel call, or unknown after the no-argument
	 * constructor.
	 */
	public int getModel(){
		return devModel;
	}
	
	/**
	 * Returns the raw name given to parseModel, or "" if parseModel was never called.
	 */
	public String getModeName(){
		return devName;
	}

	public boolean isSupportWideScreen(){ return bSupportWideScreen; }
	public boolean isSupportModifyDeviceSecurityCode(){ return bSupportModifyDeviceSecurityCode; }
	public boolean isSupportIntercom(){ return bSupportIntercom; }
	public boolean isSupportRecordNow(){ return bSupportRecordNow; }
	public boolean isSupportRecordManually(){ return bSupportRecordManually; }
	public boolean isSupportPTZ(){ return bSupportPTZ; }
	public boolean isSupportPTZ_Advanced(){ return bSupportPTZ_Advanced; }
	public boolean isSupportEmailNotify(){ return bSupportEmailNotify; }
	public boolean isSupportAdvancedSetting(){ return bSupportAdvancedSetting; }
	public boolean isSupportADPCM(){ return bSupportADPCM; }
	public boolean isSupportSwMotionDetect(){ return bSupportSwMotionDetect; }
	public boolean isSupportPirMotionDetect(){ return bSupportHwPIRMotionDetect; }
	public boolean isSupportMelody(){ return bSupportMelody; }
	public boolean isSupportMultiHD(){ return bSupportMultiHD; }
	public boolean isSupportSoftwareEnhancement(){ return bSupportSoftwareEnhancement; }
	public boolean isSupportMotionMask(){ return bSupportMotionMask; }
	public boolean isSupportTimeStamp(){ return bSupportTimeStamp; }
	public boolean isSupportCloud(){ return bSupportCloud; }
	public boolean isSupportRealMultiChannel(){ return bSupportRealMultiChannel; }
	public boolean isSupportFirmwareAutoUpgraid(){ return bSupportFirmwareAutoUpgraid; }
	public boolean isSupportDownloadVideoFile(){ return bSupportDownloadVideoFile; }
	public boolean isSupportCaptureLiveVideo(){ return bSupportCaptureLiveVideo; }
	public boolean isSupportAudio(){ return bSupportAudio; }
	
	public boolean isSupportDoorLock1(){ return bSupportDoorLock1; }
	public boolean isSupportDoorLock2(){ return bSupportDoorLock2; }
	public boolean isSupportLightControl(){ return bSupportLightControl; }
	public boolean isSupportSecurityDisable(){ return bSupportSecurityDisable; }
	public boolean isSupportSirenAlarm(){ return bSupportSirenAlarm; }
	
	
	
	public String getVideoSubName(){ return downloadSubName; }
	public int getSupportCameraCount(){ return intSupportCameraCount; }
	public int getSupportVideoQualityModes(){ return intSupportVideoQualityModes; }
	/**
	 * Valid selections run from 0 up to the count minus 1; any other selection returns the first
	 * table entry. For example GMAPP with selection 2 returns 6, and selection -1 returns 2.
	 */
	public byte getSupportVideoQualityByte( int selection ){ 
		return ( selection>=0 && selection<getSupportVideoQualityModes() ) ? bytesSupportVideoQualityValue[selection] :
																			 bytesSupportVideoQualityValue[0];
	}
	
	/**
	 * Scans the whole table rather than just the first count entries and returns the first
	 * matching index, or -1 if the value is absent; for values present it reverses
	 * getSupportVideoQualityByte.
	 */
	public int getSupportVideoQualitySelection( byte byteValue ){
		for( int i=0 ; i<bytesSupportVideoQualityValue.length ; i++ )
			if( byteValue==bytesSupportVideoQualityValue[i] ) return i;
		return -1;
	}

	public int getSupportVideoBrightnessModes(){ return intSupportVideoBrightnessModes; }
	public int getSupportVideoFlipModes(){ return intSupportVideoFlipModes; }
	public int getSupportVideoEnvironmentModes(){ return intSupportVideoEnvironmentModes; }
	public int getSupportObjectDetectModes(){ return intSupportObjectDetectModes; }
	/**
	 * Same bounds rule as the quality getter: with {0, 1, 3} and a count of 3, selection 2 returns
	 * 3 and selection 7 falls back to 0.
	 */
	public byte getSupportObjectDetectModeByte( int selection ){ 
		return ( selection>=0 && selection<getSupportObjectDetectModes() ) ?  bytesSupportObjectDetectModes[selection] :
																				bytesSupportObjectDetectModes[0];
	}
	/**
	 * Linear search returning the first matching index or -1; with {0, 1, 3}, a value of 3 gives 2
	 * and a value of 2 gives -1.
	 */
	public int getSupportObjectDetectModeSelection( byte byteValue ){
		for( int i=0 ; i<bytesSupportObjectDetectModes.length ; i++ )
			if( byteValue==bytesSupportObjectDetectModes[i] ) return i;
		return -1;
	}
	

	// used by the motion detection setting
	@Deprecated
	public int getSupportObjectDetectSetupInSwMotionV09(){ return intSupportObjectDetectSetupInSwMotionV09; }
	
	
	public boolean isSupportAdjustVideoQuality(){ return bSupportAdjustVideoQuality; }
	public boolean isSupportVideoQuality_HD(){ return bSupportVideoQuality_HD; }
	public boolean isSupportDoorbellSpeakerVolume(){ return bSupportDoorbellSpeakerVolume; }
	
	public boolean isSupportExtensionDoorbell(){ return bSupportExtensionDoorbell; }
	public boolean isSupportLockMode(){ return bSupportLockMode; }
	public boolean isSupportOutdoorBellEnable(){ return bSupportOutdoorBellEnable; }
	
	public boolean isSupportModifyAdminPassword(){ return bSupportModifyAdminPassword; }
	public boolean isSupportDeviceName(){ return bSupportDeviceName; }
	@Override
	public boolean isSupportTimeZone(){ return bSupportTimeZone; }
	public boolean isSupportVideoSetting(){ return bSupportVideoSetting; }
	public boolean isSupportSensorSetup(){ return bSupportSensorSetup; }
	public boolean isSupportWifiSetting(){ return bSupportWifiSetting; }
	public boolean isSupportSensitivitySetting(){ return bSupportSensitivitySetting; }
	public boolean isSupportNotifyEnable(){ return bSupportNotifyEnable; }
	public boolean isSupportEmailSetting(){ return bSupportEmailSetting; }
	public boolean isSupportSDCardSetting(){ return bSupportSDCardSetting; }
	public boolean isSupportProfileSetting(){ return bSupportProfileSetting; }
	public boolean isSupportDeviceInformation(){ return bSupportDeviceInformation; }
	public boolean isSupportMotionDetection(){ return bSupportMotionDetection; }
	public boolean isSupportFirmwareUpgrade(){ return bSupportFirmwareUpgrade; }
	public boolean isSupportVideoBrightnessModes(){ return bSupportVideoBrightnessModes; }
	public boolean isSupportObjectDetectModes(){ return bSupportDetectMode; }
	public boolean isSupportMotionDetectionLevel(){ return bSupportMotionDetectionLevel; }
	public boolean isSupportScreenOrientation(){ return bSupportScreenOrientation; }
	public boolean  isSupportNextMelodyTrack(){ return bSupportNextMelodyTrack; }
	public boolean isSupportAudioNotification( ){ return bSupportAudioNotification;  }
	public boolean isSupportWifiController(){ return bSupportWifiController; }
	public boolean isSupportVideoQuality(){ return bSupportVideoQuality; }
	public boolean isSupportEnvironmentMode(){ return bSupportEnvironmentMode; }
	
	
	/**
	 * Decided from the model code alone: the four RVDP codes and the GMAPP3D, GMAPP3E and GMAPP3F
	 * codes return true, and every other code, unknown included, returns false.
	 */
	public boolean isRVDP(){
		switch(getModel()){
		case DEV_MODE_GMAPP3D:
		case DEV_MODE_GMAPP3E:
		case DEV_MODE_GMAPP3F:
		case DEV_MODE_RVDP_JS:
		case DEV_MODE_RVDP_ES:
		case DEV_MODE_RVDP_DSI:
		case DEV_MODE_RVDP_EGS:
			return true;
		default:
			return false;
		}
	}
    
   
    
	public static String iris_tag ="OMG HD";
			
}
