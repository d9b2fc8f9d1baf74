/*
 * Decodes the 8-byte date and time from a byte array into public fields and encodes one from
 * separate values, with the same byte order both ways.
 */
package com.lorsatec.sdk.p2p.device.extend;

/**
 * 8-byte date and time: year (2 bytes, little-endian), month (1-12), day, day of week
 * (Calendar's 1-7, 0 where not given), hour, minute, second.
 */
public class Ex_DayTime_t {
	public static final int LEN_HEAD = 8;

	public int year;
	public int month;
	public int day;
	public int wday;
	public int hour;
	public int minute;
	public int second;

	public Ex_DayTime_t(byte[] data) {
		// Example: bytes 0xE8, 0x07 give year 2024. The array needs at least 8 bytes.
		year = (data[0] & 0xFF) | (data[1] & 0xFF) << 8;
		month = data[2] & 0xFF;
		day = data[3] & 0xFF;
		wday = data[4] & 0xFF;
		hour = data[5] & 0xFF;
		minute = data[6] & 0xFF;
		second = data[7] & 0xFF;
	}

	public static byte[] parseContent(int year, int month, int day, int wday, int hour, int minute, int second) {
		// Each field is cut to its lowest byte and year to its lowest 16 bits, so out-of-range
		// values wrap instead of failing.
		return new byte[] { (byte) year, (byte) (year >>> 8), (byte) month, (byte) day, (byte) wday,
				(byte) hour, (byte) minute, (byte) second };
	}

	public static byte[] parseContentSensorCam(int year, int month, int day, int hour, int minute, int second) {
		// Sends 0 as day of week, the value for one that is not given.
		return parseContent(year, month, day, 0, hour, minute, second);
	}
}
