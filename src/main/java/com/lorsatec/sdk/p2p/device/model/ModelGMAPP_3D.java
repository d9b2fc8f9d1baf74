/*
 * Declares what one device model supports on top of ModelTypeRVDP: it overrides feature flags and
 * translates between UI selection indexes and the bytes the device uses for video quality and
 * object detect mode. Each translation uses a private byte table. The forward lookup falls back to
 * entry 0 for a bad index, and the reverse lookup returns -1 for a byte the table does not hold.
 */
package com.lorsatec.sdk.p2p.device.model;

public class ModelGMAPP_3D extends ModelTypeRVDP{
	
	/**
	 * Byte 0 keeps its default 0, so the object detect table becomes {0, 1} before any lookup
	 * runs.
	 */
	public ModelGMAPP_3D (){
		bytesSupportObjectDetectModes	= new byte[2];
		bytesSupportObjectDetectModes[1] = 1;
	}
	
	//	device byte values for each video quality selection
	private byte[] bytesSupportVideoQualityValue = {2, 4, 6, 5};
	
	//	device byte values for each object detect mode selection
	private byte[] bytesSupportObjectDetectModes;
	
	public boolean isSupportSwMotionDetect()			{ return false; }

	public boolean isSupportMotionMask()				{ return false; }

	public boolean isSupportTimeStamp()				{ return false; }


	public String getVideoSubName() 			{ return ".avi"; }
	
	public int getSupportVideoQualityModes()	{ return bytesSupportVideoQualityValue.length; }
	public byte getSupportVideoQualityByte(int iSelection) {
		// Out-of-range indexes, negative ones included, fall back to entry 0: selection 2 gives 6,
		// selection 9 gives 2.
		if(iSelection >= 0 && iSelection < getSupportVideoQualityModes()){
			return bytesSupportVideoQualityValue[iSelection];
		}
		return bytesSupportVideoQualityValue[0];
	}

	//	returns -1 when the value is not supported
	public int getSupportVideoQualitySelection(byte byteValue) {
		// Matches by position, not by value, so byte 5 yields selection 3, while an unlisted byte
		// such as 3 yields -1.
		for(int i=0; i<bytesSupportVideoQualityValue.length; i++){
			if(byteValue == bytesSupportVideoQualityValue[i]){
				return i;
			}
		}
		return -1;
	}



	public int getSupportObjectDetectModes()	{ return bytesSupportObjectDetectModes.length; }

	public byte getSupportObjectDetectModeByte(int iSelection) {
		// With the {0, 1} table, selection 1 sends 1 and every other index sends 0.
		if(iSelection >= 0 && iSelection < getSupportObjectDetectModes()){
			return bytesSupportObjectDetectModes[iSelection];
		}
		return bytesSupportObjectDetectModes[0];
	}

	//	returns -1 when the value is not supported
	public int getSupportObjectDetectModeSelection(byte byteValue) {
		for(int i=0; i < bytesSupportObjectDetectModes.length; i++){
			if(byteValue == bytesSupportObjectDetectModes[i]){
				return i;
			}
		}
		return -1;
	}


	public boolean isSupportDoorbellSpeakerVolume(){ return false; }
	public boolean isSupportOutdoorBellEnable() 				{ return true; }
	public boolean isSupportSensitivitySetting() 				{ return false; }
	public boolean isSupportProfileSetting() 					{ return true; }
	public boolean isSupportObjectDetectModes() 				{ return false; }
	public boolean isSupportNextMelodyTrack() 					{ return true; }
}
