/*
 * Static helpers that write int, short and long values lowest byte first and read int and short
 * values back from a byte array at an offset.
 */
package com.lorsatec.sdk.general;

/**
 * Little-endian conversions between numbers and the byte arrays that the camera protocol carries.
 */
public class Packet {

	public static byte[] intToByteArray_Little(int value) {
		// Example: 0x01020304 gives {0x04, 0x03, 0x02, 0x01}; each cast keeps only the low 8 bits
		// of the shifted value.
		return new byte[] { (byte) value, (byte) (value >>> 8), (byte) (value >>> 16), (byte) (value >>> 24) };
	}

	public static byte[] shortToByteArray_Little(short value) {
		return new byte[] { (byte) value, (byte) (value >>> 8) };
	}

	public static byte[] longToByteArray_Little(long value) {
		byte[] result = new byte[8];
		for (int i = 0; i < 8; i++) {
			result[i] = (byte) (value >>> (8 * i));
		}
		return result;
	}

	public static int byteArrayToInt_Little(byte[] data, int offset) {
		// Masking with 0xFF stops sign extension: byte 0x80 would otherwise become 0xFFFFFF80 and
		// overwrite the higher bytes. Reads data[offset] to data[offset + 3].
		return (data[offset] & 0xFF) | (data[offset + 1] & 0xFF) << 8
				| (data[offset + 2] & 0xFF) << 16 | (data[offset + 3] & 0xFF) << 24;
	}

	public static int byteArrayToInt_Little(byte[] data) {
		return byteArrayToInt_Little(data, 0);
	}

	public static short byteArrayToShort_Little(byte[] data, int offset) {
		return (short) ((data[offset] & 0xFF) | (data[offset + 1] & 0xFF) << 8);
	}
}
