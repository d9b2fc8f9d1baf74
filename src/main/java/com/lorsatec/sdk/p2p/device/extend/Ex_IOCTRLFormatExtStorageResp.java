/*
 * Decodes a storage-format reply: the first byte is the storage index and the second is a result
 * code matching the RESULT_ constants.
 */
package com.lorsatec.sdk.p2p.device.extend;

public class Ex_IOCTRLFormatExtStorageResp {
	
	public static final int LEN_HEAD = 8;

	/* 应答参考status返回值定义 */
	public static final byte RESULT_SUCC = 		(byte)0;
	public static final byte RESULT_NO_SUPPORT = (byte)-1;
	public static final byte RESULT_NO_SDCARD = (byte)1;		/* 无SD卡或SD卡不可用 */
	public static final byte RESULT_SDCARD_READ_ONLY = (byte)2;	/* SD卡只读 */
	public static final byte RESULT_HARDWARE_ERR = (byte)3; /* 硬件问题 */
	public static final byte RESULT_FAIL = (byte)4; /* 失败 */
	public static final byte RESULT_REBOOT = (byte)5;/*重启*/

	short storage; 
	byte result; 
	
	public Ex_IOCTRLFormatExtStorageResp(){
		storage = 0;
		result = RESULT_FAIL;
	}
	
	public void setData(byte[] byts, int beginPos){
		
		// A null or short buffer leaves storage at 0 and result at RESULT_FAIL, the same state the
		// constructor sets.
		if(byts != null && byts.length>=LEN_HEAD){
			int nPos = beginPos;
			this.storage = (short) (byts[nPos]&0xff); nPos+=1;
			this.result = byts[nPos];
		}else{
			this.storage = 0;
			this.result = RESULT_FAIL;
		}
	}

	public short getStorageIndex(){
		return this.storage;
	}
	
	/**
	 * Masks the result to 0..255, so RESULT_NO_SUPPORT (-1) comes back as 255. Compare it against
	 * (RESULT_NO_SUPPORT & 0xff).
	 */
	public int getResult(){
		return this.result&0xff;
	}
}
