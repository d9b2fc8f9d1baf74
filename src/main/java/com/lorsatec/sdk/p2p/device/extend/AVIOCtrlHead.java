/*
 * Reads a control-message header at an offset: a 16-bit little-endian type from bytes 0–1, a
 * 16-bit little-endian data size from bytes 2–3, and a key byte from byte 4. The fields are zeroed
 * when the array is null or shorter than the offset plus 16.
 */
package com.lorsatec.sdk.p2p.device.extend;

public class AVIOCtrlHead {
	public static final int LEN_HEAD = 16;

	int nIOCtrlType;
	int nIOCtrlDataSize;
	byte XorKey;
	{
		nIOCtrlType=0;
		nIOCtrlDataSize=0;
		XorKey=0;
	}
	
	public void setData(byte[] byts, int pos) {
		if (byts == null || byts.length < LEN_HEAD +pos)
			reset();
		else {
			nIOCtrlType = (byts[pos + 1] & 0xFF) << 8 | (byts[pos+0] & 0xFF);
			// Little-endian: the bytes 0x10 0x02 give 0x0210, which is 528.
			nIOCtrlDataSize = (byts[pos + 3] & 0xFF) << 8 | (byts[pos+2] & 0xFF);
			XorKey = byts[pos+4];
		}
	}

	private void reset() {
		nIOCtrlType=0;
		nIOCtrlDataSize=0;
		XorKey=0;
	}
	
	public int getIOCtrlType() {
		return nIOCtrlType;
	}
	
	public int getDataSize() {
		return nIOCtrlDataSize;
	}
	public byte getXorKey(){
		return XorKey;
	}

}
