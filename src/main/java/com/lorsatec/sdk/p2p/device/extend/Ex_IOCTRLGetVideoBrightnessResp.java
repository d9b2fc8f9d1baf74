/*
 * Decodes a day/night flag and a raw brightness byte from a reply, and converts between that raw
 * value and an index into a five-entry table.
 */
package com.lorsatec.sdk.p2p.device.extend;

public class Ex_IOCTRLGetVideoBrightnessResp {
	public static final int LEN_HEAD = 4*2 ;
	
	/*0:dayColor, 1:nightColor*/
	short is_night;  
	/* bit0~bit7 ===> 0:63, 1:66, 2:69, 3:72, 4:75 */
	int value;  
	
	int[] mBrightnessArray = {0x3f,0x42,0x45,0x48,0x4b};
	public void setData(byte[] byts, int beginPos){

		if(byts != null && byts.length>=LEN_HEAD){
			int nPos = beginPos;
			this.is_night= (short) (byts[nPos]&0xff); nPos+=1;
			this.value = (byts[nPos]&0xff);
		}else{
			reset();
		}
	}
	
	private void reset(){
		is_night = 0;
		value = 0;
	}
	
	public boolean isNight(){
		if(is_night==1){
			return true;
		}else{
			return false;
		}
	}
	
	/**
	 * Searches the table in order: a value of 0x45 gives 2, and a value not in the table gives 0.
	 */
	public int getBrightnessValue(){
		int mBrightnessValue = 0;
		for (int i = 0; i < mBrightnessArray.length; i++) {
			if(mBrightnessArray[i] == value){
				mBrightnessValue = i;
			}
		}
		return mBrightnessValue;
	}
	
	/**
	 * Inverse of getBrightnessValue. index must be 0..4, or the array access throws.
	 */
	public int getBrightnessArrayValue(int index){
		return mBrightnessArray[index];
	}
}
