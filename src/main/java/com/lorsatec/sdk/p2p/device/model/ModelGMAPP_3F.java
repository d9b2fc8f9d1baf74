/*
 * Declares this model's capabilities over ModelTypeRVDP, with PIR motion detection on and software
 * motion detection off. It maps UI selection indexes to and from device bytes for video quality
 * and object detect mode. Forward lookups fall back to the first table entry, and reverse lookups
 * return -1 for bytes not in the table.
 */
package com.lorsatec.sdk.p2p.device.model;

public class ModelGMAPP_3F extends ModelTypeRVDP{
	
	public ModelGMAPP_3F (){
		// Only index 1 is set and index 0 stays 0, giving the table {0, 1}.
		bytesSupportObjectDetectModes	= new byte[2];
		bytesSupportObjectDetectModes[1] = 1;
	}
	
	//	device byte values for each video quality selection
	private byte[] bytesSupportVideoQualityValue = {2, 4, 6, 5};
	
	//	device byte values for each object detect mode selection
	private byte[] bytesSupportObjectDetectModes;
	
	public boolean isSupportSwMotionDetect()			{ return false; }
	public boolean isSupportPirMotionDetect()			{ return true; }

	public boolean isSupportMotionMask()				{ return false; }

	public boolean isSupportTimeStamp()				{ return false; }


	public String getVideoSubName() 			{ return ".avi"; }
	
	public int getSupportVideoQualityModes()	{ return bytesSupportVideoQualityValue.length; }
	public byte getSupportVideoQualityByte(int iSelection) {
		// Index 1 gives 4, while an index of -1 or 4 is out of range and gives 2, the first entry.
		if(iSelection >= 0 && iSelection < getSupportVideoQualityModes()){
			return bytesSupportVideoQualityValue[iSelection];
		}
		return bytesSupportVideoQualityValue[0];
	}

	//	returns -1 when the value is not supported
	public int getSupportVideoQualitySelection(byte byteValue) {
		// The first match wins and the table holds no duplicates, so byte 6 maps back to selection
		// 2 and only one index can match.
		for(int i=0; i<bytesSupportVideoQualityValue.length; i++){
			if(byteValue == bytesSupportVideoQualityValue[i]){
				return i;
			}
		}
		return -1;
	}



	public int getSupportObjectDetectModes()	{ return bytesSupportObjectDetectModes.length; }

	public byte getSupportObjectDetectModeByte(int iSelection) {
		if(iSelection >= 0 && iSelection < getSupportObjectDetectModes()){
			return bytesSupportObjectDetectModes[iSelection];
		}
		return bytesSupportObjectDetectModes[0];
	}

	//	returns -1 when the value is not supported
	public int getSupportObjectDetectModeSelection(byte byteValue) {
		// Byte 1 gives selection 1 and byte 0 gives 0; anything else gives -1.
		for(int i=0; i < bytesSupportObjectDetectModes.length; i++){
			if(byteValue == bytesSupportObjectDetectModes[i]){
				return i;
			}
		}
		return -1;
	}


	public boolean isSupportDoorbellSpeakerVolume(){ return false; }
	public boolean isSupportOutdoorBellEnable() 				{ return true; }
	public boolean isSupportProfileSetting() 					{ return true; }
	public boolean isSupportNextMelodyTrack() 					{ return true; }
}
