/*
 * Reads an authentication header from the start of a buffer: a 16-bit little-endian type from
 * bytes 0–1 and a 16-bit little-endian size from bytes 2–3. Both are zeroed when the buffer is
 * null or shorter than 16 bytes. Unlike the other header readers, it takes no offset.
 */
package com.lorsatec.sdk.p2p.device.extend;

public class Ex_AuthHead {
	public static final int LEN_HEAD = 16;

	int AuthType;
	int nAuthDataSize;
	{
		AuthType=0;
		nAuthDataSize=0;
	}
	
	public void setData(byte[] byts) {
		if (byts == null || byts.length < LEN_HEAD)
			reset();
		else {
			AuthType = (byts[1] & 0xFF) << 8 | (byts[0] & 0xFF);
			nAuthDataSize = (byts[3] & 0xFF) << 8 | (byts[2] & 0xFF);
		}
	}

	private void reset() {
		AuthType=0;
		nAuthDataSize=0;
	}
	
	public int getAuthType() {
		return AuthType;
	}
	
	public int getDataSize() {
		return nAuthDataSize;
	}
}
