/*
 * Parses a 16-byte little-endian frame header, starting at a given offset in a byte array, into
 * fields that the getters expose. A null array, or one shorter than the offset plus 16, zeroes
 * every field through reset instead. Byte 2 is split into two nibbles, and the data size and
 * timestamp are each assembled from four bytes.
 */
package com.lorsatec.sdk.p2p.device.extend;

public class AVFrameHead {
	public static final int LEN_HEAD = 16;
	int nCodecID;	
	byte nOnlineNum;
	byte status;
	byte flag;
	byte XorKey;
	byte codecPara1;
	short codecPara2;
	int nDataSize;
	long nTimeStamp;
	
	{
		nCodecID =0;	
		nOnlineNum =0;
		status=0;
		flag =0;
		codecPara1 =0;
		codecPara2 =0;
		nDataSize =0;
		nTimeStamp =0;
	}

	public void setData(byte[] byts, int pos) {
		if (byts == null || byts.length < LEN_HEAD + pos)
			reset();
		else {
			nCodecID = (byts[pos + 1] & 0xFF) << 8 | (byts[pos + 0] & 0xFF);
			nOnlineNum = (byte) (byts[pos + 2] &0x0F);
			// status takes the high nibble of byte 2 and nOnlineNum the low nibble. For example,
			// 0x35 gives status 3 and online count 5.
			status = (byte) ((byts[pos + 2] &0xF0) >>> 4);
			flag = byts[pos + 3];
			XorKey = byts[pos + 4];
			codecPara1 = byts[pos + 5];
			codecPara2 = (short) ((byts[pos + 7] & 0xFF) << 8 | (byts[pos + 6] & 0xFF));
			
			nDataSize = (0xFF & byts[pos + 8]) | (0xFF & byts[pos + 9]) << 8 | (0xFF & byts[pos + 10]) << 16 | (0xFF & byts[pos + 11]) << 24;
			
			// The top byte is widened with 0xFFL, so the timestamp stays unsigned: bytes 00 00 00
			// 80 give 2147483648, not a negative value.
			nTimeStamp = (0xFF & byts[pos + 12]) | (0xFF & byts[pos + 13]) << 8 | (0xFF & byts[pos + 14]) << 16 | (0xFFL & byts[pos + 15]) << 24;
		}
	}

	private void reset() {
		nCodecID =0;	
		nOnlineNum =0;
		status=0;
		flag =0;
		XorKey =0;
		codecPara1 =0;
		codecPara2 =0;
		nDataSize =0;
		nTimeStamp =0;
	}
	
	public int getCodecID() {
		return nCodecID;
	}
	public int getOnlineNum() {
		return nOnlineNum & 0xFF;
	}
	
	public int getFlag(){
		return flag & 0xFF;
	}
	
	public byte getXorKey(){
		return XorKey;
	}
	public short getAdpcmPreSample(){
		return codecPara2;
	}
	
	public int getAdpcmAudioIndex(){
		return codecPara1 & 0xFF;
	}
	
	public int getDataSize() {
		return nDataSize;
	}
	public long getTimeStamp() {
		return nTimeStamp;
	}
	
	public int isRemoteRecording(){
		return status;
	}
	
	public int getPercentage(){
		// Adds one to the unsigned flag byte, so raw values 0 to 255 become 1 to 256.
		return (flag & 0xFF) +1;
	}
}
