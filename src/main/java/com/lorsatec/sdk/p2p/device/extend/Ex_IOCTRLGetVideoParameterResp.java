/*
 * Decodes five one-byte video settings from an 8-byte reply, each read unsigned. Orientation and
 * environment are clamped to their known ranges when read.
 */
package com.lorsatec.sdk.p2p.device.extend;

public class Ex_IOCTRLGetVideoParameterResp {
	public static final int LEN_HEAD = 2*4 ;
	short cam_index;
	short bit_field; /* bit0:da enable, bit1:da alarm out enable, bit2:da alarm out level */  
	short quality;
	short orientation; /* 0 (none), 1 (vflip), 2(hflip), 3(v + h) */
	short environment; /* 0 (Outdoor), 1 (Indoor indoor 60hz), 2 (Indoor indoor 50hz) */ 
	
	public void setData(byte[] byts, int beginPos){

		// Only the first five bytes after beginPos are read. A null or short buffer zeroes all
		// five fields.
		if(byts != null && byts.length>=LEN_HEAD){
			int nPos = beginPos;
			this.cam_index = (short) (byts[nPos]&0xff); nPos+=1;
			this.bit_field = (short) (byts[nPos]&0xff); nPos+=1; 
			this.quality = (short) (byts[nPos]&0xff); nPos+=1; 
			this.orientation = (short) (byts[nPos]&0xff); nPos+=1;
			this.environment = (short) (byts[nPos]&0xff);
		}else{
			reset();
		}
	}
	
	private void reset(){
		this.cam_index = 0;
		this.bit_field = 0;
		this.quality = 0;
		this.orientation = 0;
		this.environment = 0;
	}
	
	public int getQuality(){
		return this.quality;
	}
	
	/**
	 * An out-of-range value such as 7 is overwritten with 0 in the field itself, so later reads
	 * also see 0.
	 */
	public int getOrientation(){
		if(this.orientation<0 || this.orientation>3){
			this.orientation = 0;
		}
		return this.orientation;
	}
	
	/**
	 * Same clamping as getOrientation, with 0..2 as the kept range.
	 */
	public int getEnvironment(){
		if(this.environment<0 || this.environment>2){
			this.environment = 0;
		}
		return this.environment;
	}
}
