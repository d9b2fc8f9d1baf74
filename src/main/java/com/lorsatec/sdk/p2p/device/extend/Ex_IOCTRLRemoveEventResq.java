/*
 * Decodes a 12-byte removal result into three little-endian 32-bit values: a result code, a
 * removed file count and a removed directory count. Null input, or input shorter than offset plus
 * 12 bytes, resets them to result 1 and zero counts.
 */
package com.lorsatec.sdk.p2p.device.extend;

public class Ex_IOCTRLRemoveEventResq {
	public final static int LEN_HEAD = 12;

	/*
	 *typedef struct 
	 *{
	 *		UINT32 result;     //指定文件结果，0对，非0各种错误
	 *		INT32  RemovedFiles;	//Only for  utc = 2 
	 *		INT32  RemovedDirs;		//without file , then the folder will also deleted
	 *}FishRemoveEventResult;	
	 */
	int result =1;
	int RemovedFiles = 0;  // only for utc= 2
	int RemovedDirs =  0;
	
	
	private void reset(){
		// result resets to 1 rather than 0, so a failed parse does not read as the success code 0.
		result =1;
		RemovedFiles = 0;
		RemovedDirs = 0;
	}
	

	public void setData(byte[]byts, int offset) {
		if(byts!=null && byts.length >= offset + LEN_HEAD){
			int nPos = 0;
			// Bytes are assembled low first, so 01 00 00 00 gives 1 and FF FF FF FF gives -1.
			result = (((byts[offset + nPos+3] & 0xff) << 24) 	|((byts[offset + nPos+2] & 0xff) << 16) 	|
					 ((byts[offset + nPos+1] & 0xff) << 8)  	|(byts[offset + nPos] & 0xff ));         nPos+=4;
	        
			RemovedFiles = (((byts[offset + nPos+3] & 0xff) << 24) 	|((byts[offset + nPos+2] & 0xff) << 16) 	|
						((byts[offset + nPos+1] & 0xff) << 8)  	|(byts[offset + nPos] & 0xff ))  ;     nPos+=4;   		
					
			RemovedDirs = (((byts[offset + nPos+3] & 0xff) << 24) 	|((byts[offset + nPos+2] & 0xff) << 16) 	|
						((byts[offset + nPos+1] & 0xff) << 8)  	|(byts[offset + nPos] & 0xff ))  ;
		}else{
			reset();
		}
	}
 
	public int getResult() {
		return result;
	}
	
	public int getRemovedFiles() {
		return RemovedFiles;
	}
	
	public int getRemovedDirs() {
		return RemovedDirs;
	}
	 
	 
}
