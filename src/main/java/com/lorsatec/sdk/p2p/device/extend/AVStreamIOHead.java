/*
 * Decodes a stream unit's head from the first four bytes of an array into body length and stream
 * type.
 */
package com.lorsatec.sdk.p2p.device.extend;

/**
 * The 4-byte head of every stream unit: bytes 0-2 the body length (little-endian), byte 3 the
 * stream type (SIO_TYPE_* of AUTH_AV_IO_Proto).
 */
public class AVStreamIOHead {
	public static final int LEN_HEAD = 4;

	private int dataSize;
	private int streamIOType;

	public void setData(byte[] data) {
		// Example: {0x10, 0x27, 0x00, 0x02} gives size 10000 and type 2; three bytes allow lengths
		// up to 16777215.
		dataSize = (data[0] & 0xFF) | (data[1] & 0xFF) << 8 | (data[2] & 0xFF) << 16;
		streamIOType = data[3] & 0xFF;
	}

	public int getDataSize() {
		return dataSize;
	}

	public int getStreamIOType() {
		return streamIOType;
	}
}
