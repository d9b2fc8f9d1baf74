/*
 * Decodes a fixed-layout, little-endian device settings record from a byte buffer into nested
 * setting objects, and encodes system, alarm, trigger and camera settings back into byte blocks of
 * the same layout. setData checks that the whole record fits at the given offset, then
 * byteArrayToDeviceSetting walks the record block by block and hands each slice to a per-type
 * decoder. The result is stored in deviceSetting, which the getters expose. The static parse*
 * methods use no instance state and build each block on their own. The nested length constants are
 * the byte offsets that both directions step by, so any layout change must update the constant,
 * the decoder and the encoder together.
 */
package com.lorsatec.sdk.p2p.device.extend;

import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.util.Arrays;

/**
 * 表示设备扩展的设置信息
 */
public class Ex_IOCTRLSensorCamExtendSettingResp {

	/**
	 * Null until the first accepted setData call; each accepted call replaces it with a newly
	 * built object, and every getter below reads through it.
	 */
	private DeviceSetting deviceSetting;

	public Ex_IOCTRLSensorCamExtendSettingResp() {
	}

	/**
	 * setData calls this both when it rejects input and before decoding. In this class it changes
	 * nothing, so a rejected buffer leaves the previously decoded deviceSetting in place.
	 */
	protected void reset() {
	}

	/**
	 * Minimum total buffer length that setData accepts.
	 */
	final static public int LEN_HEAD = 439;

	public void setData(byte[] data, int beginPos) {

		Log.d("JswTest", "Get Extend Setting Info ");

		// The last test requires the whole DeviceSetting.length (778) bytes to fit from beginPos.
		// For example, with a 800-byte buffer, beginPos 22 is accepted (22 + 778 = 800) and
		// beginPos 23 is rejected.
		if (data == null || data.length < LEN_HEAD || beginPos < 0 || beginPos > data.length - DeviceSetting.length) {
			reset();
			return;
		}

		reset();
		// The decoders below do no bounds checks of their own, so they depend on the range test
		// above.
		deviceSetting = byteArrayToDeviceSetting(data, beginPos);

		Log.v("JswTest", "deviceSetting.system.did = " + deviceSetting.system.did);
		// The password fields are logged as a fixed mask instead of their values.
		Log.v("JswTest", "deviceSetting.system.adminPassword = ***");
		Log.v("JswTest", "deviceSetting.system.security = " + deviceSetting.system.security);
		Log.v("JswTest", "deviceSetting.system.timeFormat = " + deviceSetting.system.timeFormat);
		Log.v("JswTest", "deviceSetting.system.hwVer = " + deviceSetting.system.hwVer);
		Log.v("JswTest", "deviceSetting.system.swVer = " + deviceSetting.system.swVer);
		Log.v("JswTest", "deviceSetting.system.mcuVer = " + deviceSetting.system.mcuVer);
		Log.v("JswTest", "deviceSetting.system.batteryLevel = " + deviceSetting.system.batteryLevel);
		Log.v("JswTest", "deviceSetting.system.batteryValue = " + deviceSetting.system.batteryValue);
		Log.v("JswTest", "deviceSetting.system.uuid = " + deviceSetting.system.uuid);
		Log.v("JswTest", "deviceSetting.system.alarm.enable = " + deviceSetting.system.alarm.enable);
		Log.v("JswTest", "deviceSetting.system.alarm.pir = " + deviceSetting.system.alarm.pir);
		Log.v("JswTest", "deviceSetting.system.alarm.doorbell = " + deviceSetting.system.alarm.doorbell);
		Log.v("JswTest", "deviceSetting.system.alarm.lowBattery = " + deviceSetting.system.alarm.lowBattery);
		Log.v("JswTest", "deviceSetting.system.alarm.sdError = " + deviceSetting.system.alarm.sdError);
		Log.v("JswTest", "deviceSetting.system.alarm.sdLow = " + deviceSetting.system.alarm.sdLow);
		Log.v("JswTest", "deviceSetting.system.alarm.fileDone = " + deviceSetting.system.alarm.fileDone);
		Log.v("JswTest", "deviceSetting.module.type = " + deviceSetting.module.type);
		Log.v("JswTest", "deviceSetting.module.status = " + deviceSetting.module.status);
		Log.v("JswTest", "deviceSetting.wifi.apSsid = " + deviceSetting.wifi.apSsid);
		Log.v("JswTest", "deviceSetting.wifi.apPassword = ***");
		Log.v("JswTest", "deviceSetting.wifi.ssid = " + deviceSetting.wifi.ssid);
		Log.v("JswTest", "deviceSetting.wifi.password = ***");
		Log.v("JswTest", "deviceSetting.wifi.rssi = " + deviceSetting.wifi.rssi);
		// The logging covers trigger[0] to trigger[2] and camera[0] to camera[1] only, although
		// the decoder fills six triggers and three cameras.
		Log.v("JswTest", "deviceSetting.trigger[0].enable = " + deviceSetting.trigger[0].enable);
		Log.v("JswTest", "deviceSetting.trigger[0].enableCapture = " + deviceSetting.trigger[0].enableCapture);
		Log.v("JswTest", "deviceSetting.trigger[0].sensitivity = " + deviceSetting.trigger[0].sensitivity);
		Log.v("JswTest", "deviceSetting.trigger[0].volume = " + deviceSetting.trigger[0].volume);
		Log.v("JswTest", "deviceSetting.trigger[0].delayCaptureTime = " + deviceSetting.trigger[0].delayCaptureTime);
		Log.v("JswTest", "deviceSetting.trigger[0].resetTime = " + deviceSetting.trigger[0].resetTime);
		Log.v("JswTest", "deviceSetting.trigger[0].lcd = " + deviceSetting.trigger[0].lcd);
		Log.v("JswTest", "deviceSetting.trigger[0].track = " + deviceSetting.trigger[0].track);
		Log.v("JswTest", "deviceSetting.trigger[0].alarm[0].enable = " + deviceSetting.trigger[0].alarm[0].enable);
		Log.v("JswTest", "deviceSetting.trigger[0].alarm[0].pir = " + deviceSetting.trigger[0].alarm[0].pir);
		Log.v("JswTest", "deviceSetting.trigger[0].alarm[0].doorbell = " + deviceSetting.trigger[0].alarm[0].doorbell);
		Log.v("JswTest", "deviceSetting.trigger[0].alarm[0].lowBattery = " + deviceSetting.trigger[0].alarm[0].lowBattery);
		Log.v("JswTest", "deviceSetting.trigger[0].alarm[0].sdError = " + deviceSetting.trigger[0].alarm[0].sdError);
		Log.v("JswTest", "deviceSetting.trigger[0].alarm[0].sdLow = " + deviceSetting.trigger[0].alarm[0].sdLow);
		Log.v("JswTest", "deviceSetting.trigger[0].alarm[0].fileDone = " + deviceSetting.trigger[0].alarm[0].fileDone);
		Log.v("JswTest", "deviceSetting.trigger[0].alarm[1].enable = " + deviceSetting.trigger[0].alarm[1].enable);
		Log.v("JswTest", "deviceSetting.trigger[0].alarm[1].pir = " + deviceSetting.trigger[0].alarm[1].pir);
		Log.v("JswTest", "deviceSetting.trigger[0].alarm[1].doorbell = " + deviceSetting.trigger[0].alarm[1].doorbell);
		Log.v("JswTest", "deviceSetting.trigger[0].alarm[1].lowBattery = " + deviceSetting.trigger[0].alarm[1].lowBattery);
		Log.v("JswTest", "deviceSetting.trigger[0].alarm[1].sdError = " + deviceSetting.trigger[0].alarm[1].sdError);
		Log.v("JswTest", "deviceSetting.trigger[0].alarm[1].sdLow = " + deviceSetting.trigger[0].alarm[1].sdLow);
		Log.v("JswTest", "deviceSetting.trigger[0].alarm[1].fileDone = " + deviceSetting.trigger[0].alarm[1].fileDone);
		Log.v("JswTest", "deviceSetting.trigger[1].enable = " + deviceSetting.trigger[1].enable);
		Log.v("JswTest", "deviceSetting.trigger[1].enableCapture = " + deviceSetting.trigger[1].enableCapture);
		Log.v("JswTest", "deviceSetting.trigger[1].sensitivity = " + deviceSetting.trigger[1].sensitivity);
		Log.v("JswTest", "deviceSetting.trigger[1].volume = " + deviceSetting.trigger[1].volume);
		Log.v("JswTest", "deviceSetting.trigger[1].delayCaptureTime = " + deviceSetting.trigger[1].delayCaptureTime);
		Log.v("JswTest", "deviceSetting.trigger[1].resetTime = " + deviceSetting.trigger[1].resetTime);
		Log.v("JswTest", "deviceSetting.trigger[1].lcd = " + deviceSetting.trigger[1].lcd);
		Log.v("JswTest", "deviceSetting.trigger[1].track = " + deviceSetting.trigger[1].track);
		Log.v("JswTest", "deviceSetting.trigger[1].alarm[0].enable = " + deviceSetting.trigger[1].alarm[0].enable);
		Log.v("JswTest", "deviceSetting.trigger[1].alarm[0].pir = " + deviceSetting.trigger[1].alarm[0].pir);
		Log.v("JswTest", "deviceSetting.trigger[1].alarm[0].doorbell = " + deviceSetting.trigger[1].alarm[0].doorbell);
		Log.v("JswTest", "deviceSetting.trigger[1].alarm[0].lowBattery = " + deviceSetting.trigger[1].alarm[0].lowBattery);
		Log.v("JswTest", "deviceSetting.trigger[1].alarm[0].sdError = " + deviceSetting.trigger[1].alarm[0].sdError);
		Log.v("JswTest", "deviceSetting.trigger[1].alarm[0].sdLow = " + deviceSetting.trigger[1].alarm[0].sdLow);
		Log.v("JswTest", "deviceSetting.trigger[1].alarm[0].fileDone = " + deviceSetting.trigger[1].alarm[0].fileDone);
		Log.v("JswTest", "deviceSetting.trigger[1].alarm[1].enable = " + deviceSetting.trigger[1].alarm[1].enable);
		Log.v("JswTest", "deviceSetting.trigger[1].alarm[1].pir = " + deviceSetting.trigger[1].alarm[1].pir);
		Log.v("JswTest", "deviceSetting.trigger[1].alarm[1].doorbell = " + deviceSetting.trigger[1].alarm[1].doorbell);
		Log.v("JswTest", "deviceSetting.trigger[1].alarm[1].lowBattery = " + deviceSetting.trigger[1].alarm[1].lowBattery);
		Log.v("JswTest", "deviceSetting.trigger[1].alarm[1].sdError = " + deviceSetting.trigger[1].alarm[1].sdError);
		Log.v("JswTest", "deviceSetting.trigger[1].alarm[1].sdLow = " + deviceSetting.trigger[1].alarm[1].sdLow);
		Log.v("JswTest", "deviceSetting.trigger[1].alarm[1].fileDone = " + deviceSetting.trigger[1].alarm[1].fileDone);
		Log.v("JswTest", "deviceSetting.trigger[2].enable = " + deviceSetting.trigger[2].enable);
		Log.v("JswTest", "deviceSetting.trigger[2].enableCapture = " + deviceSetting.trigger[2].enableCapture);
		Log.v("JswTest", "deviceSetting.trigger[2].sensitivity = " + deviceSetting.trigger[2].sensitivity);
		Log.v("JswTest", "deviceSetting.trigger[2].volume = " + deviceSetting.trigger[2].volume);
		Log.v("JswTest", "deviceSetting.trigger[2].delayCaptureTime = " + deviceSetting.trigger[2].delayCaptureTime);
		Log.v("JswTest", "deviceSetting.trigger[2].resetTime = " + deviceSetting.trigger[2].resetTime);
		Log.v("JswTest", "deviceSetting.trigger[2].lcd = " + deviceSetting.trigger[2].lcd);
		Log.v("JswTest", "deviceSetting.trigger[2].track = " + deviceSetting.trigger[2].track);
		Log.v("JswTest", "deviceSetting.trigger[2].alarm[0].enable = " + deviceSetting.trigger[2].alarm[0].enable);
		Log.v("JswTest", "deviceSetting.trigger[2].alarm[0].pir = " + deviceSetting.trigger[2].alarm[0].pir);
		Log.v("JswTest", "deviceSetting.trigger[2].alarm[0].doorbell = " + deviceSetting.trigger[2].alarm[0].doorbell);
		Log.v("JswTest", "deviceSetting.trigger[2].alarm[0].lowBattery = " + deviceSetting.trigger[2].alarm[0].lowBattery);
		Log.v("JswTest", "deviceSetting.trigger[2].alarm[0].sdError = " + deviceSetting.trigger[2].alarm[0].sdError);
		Log.v("JswTest", "deviceSetting.trigger[2].alarm[0].sdLow = " + deviceSetting.trigger[2].alarm[0].sdLow);
		Log.v("JswTest", "deviceSetting.trigger[2].alarm[0].fileDone = " + deviceSetting.trigger[2].alarm[0].fileDone);
		Log.v("JswTest", "deviceSetting.trigger[2].alarm[1].enable = " + deviceSetting.trigger[2].alarm[1].enable);
		Log.v("JswTest", "deviceSetting.trigger[2].alarm[1].pir = " + deviceSetting.trigger[2].alarm[1].pir);
		Log.v("JswTest", "deviceSetting.trigger[2].alarm[1].doorbell = " + deviceSetting.trigger[2].alarm[1].doorbell);
		Log.v("JswTest", "deviceSetting.trigger[2].alarm[1].lowBattery = " + deviceSetting.trigger[2].alarm[1].lowBattery);
		Log.v("JswTest", "deviceSetting.trigger[2].alarm[1].sdError = " + deviceSetting.trigger[2].alarm[1].sdError);
		Log.v("JswTest", "deviceSetting.trigger[2].alarm[1].sdLow = " + deviceSetting.trigger[2].alarm[1].sdLow);
		Log.v("JswTest", "deviceSetting.trigger[2].alarm[1].fileDone = " + deviceSetting.trigger[2].alarm[1].fileDone);
		Log.v("JswTest", "deviceSetting.camera[0].contrast = " + deviceSetting.camera[0].contrast);
		Log.v("JswTest", "deviceSetting.camera[0].brightness = " + deviceSetting.camera[0].brightness);
		Log.v("JswTest", "deviceSetting.camera[0].saturation = " + deviceSetting.camera[0].saturation);
		Log.v("JswTest", "deviceSetting.camera[1].contrast = " + deviceSetting.camera[1].contrast);
		Log.v("JswTest", "deviceSetting.camera[1].brightness = " + deviceSetting.camera[1].brightness);
		Log.v("JswTest", "deviceSetting.camera[1].saturation = " + deviceSetting.camera[1].saturation);
		Log.v("JswTest", "deviceSetting.crc = " + deviceSetting.crc);
		// Logs the length of the whole input buffer, which can be larger than the 778-byte record
		// read from beginPos.
		Log.v("JswTest", "total size = " + data.length);

	}

	/**
	 * Encodes a SystemSetting into a new SystemSetting.length (172) byte block, using the same
	 * offsets that byteArrayToSystemSetting reads. Bytes that no field writes stay zero.
	 */
	static public byte[] parseSystemSetting(SystemSetting systemSetting) {
		int pos = 0;
		byte[] data = new byte[SystemSetting.length];

		Arrays.fill(data, (byte) 0);
		try {
			// Each string is copied to the start of its fixed-width slot, and the unused tail of
			// the slot stays zero. pos advances by the slot width and not by the string length, so
			// every later field keeps a fixed offset: did at 0, adminPassword at 32, security at
			// 64.
			System.arraycopy(systemSetting.did.getBytes("UTF-8"), 0, data, pos, systemSetting.did.length());
			pos += 32;
			System.arraycopy(systemSetting.adminPassword.getBytes("UTF-8"), 0, data, pos, systemSetting.adminPassword.length());
			pos += 32;
			System.arraycopy(systemSetting.security.getBytes("UTF-8"), 0, data, pos, systemSetting.security.length());
			pos += 32;
			// timeFormat goes to offset 96, followed by the three 8-byte version slots at 97, 105
			// and 113.
			data[pos] = (byte) systemSetting.timeFormat;
			pos += 1;
			System.arraycopy(systemSetting.hwVer.getBytes("UTF-8"), 0, data, pos, systemSetting.hwVer.length());
			pos += 8;
			System.arraycopy(systemSetting.swVer.getBytes("UTF-8"), 0, data, pos, systemSetting.swVer.length());
			pos += 8;
			System.arraycopy(systemSetting.mcuVer.getBytes("UTF-8"), 0, data, pos, systemSetting.mcuVer.length());
			pos += 8;

		} catch (UnsupportedEncodingException e) {
			// UTF-8 is a charset that every Java platform must support, so this handler is not
			// reached in practice.
			e.printStackTrace();
		}
		// battery bytes land at offsets 121 and 122; only the low 8 bits of each int are kept.
		data[pos++] = (byte) systemSetting.batteryLevel;
		data[pos++] = (byte) systemSetting.batteryValue;

		// The cast keeps the low 32 bits of the long. All four little-endian bytes go to offsets
		// 123 to 126.
		byte[] temp = intToByteArray((int) systemSetting.uuid);
		System.arraycopy(temp, 0, data, pos, temp.length);
		pos += temp.length;

		// overwrite is written as 0 or 1 at offset 127.
		data[pos++] = (byte) (systemSetting.overwrite ? 1 : 0);

		// Only the first two little-endian bytes are copied, which are the low 16 bits. For
		// example, 300 (0x012C) becomes 2C 01 at offsets 128 and 129.
		temp = intToByteArray(systemSetting.powerSavingTime);
		System.arraycopy(temp, 0, data, pos, 2);
		pos += 2;

		// Each SD capacity takes 4 bytes: the total at offset 130 and the free space at 134, each
		// cut to its low 32 bits.
		temp = intToByteArray((int) systemSetting.sdTotalCapacity);
		System.arraycopy(temp, 0, data, pos, temp.length);
		pos += temp.length;

		temp = intToByteArray((int) systemSetting.sdFreeCapacity);
		System.arraycopy(temp, 0, data, pos, temp.length);
		pos += temp.length;

		try {
			// deviceType uses a 10-byte slot starting at offset 138.
			System.arraycopy(systemSetting.deviceType.getBytes("UTF-8"), 0, data, pos, systemSetting.deviceType.length());
			pos += 10;

		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		// Only the low byte (index 0 of the little-endian array) is written, at offset 148.
		temp = intToByteArray(systemSetting.customerNmae);
		System.arraycopy(temp, 0, data, pos, 1);
		pos += 1;

		// The three led flags go to offsets 149 to 151; led must hold at least three elements.
		data[pos++] = (byte) (systemSetting.led[0] ? 1 : 0);
		data[pos++] = (byte) (systemSetting.led[1] ? 1 : 0);
		data[pos++] = (byte) (systemSetting.led[2] ? 1 : 0);

		// powerType takes a single byte at offset 152; the 8 reserved bytes at 153 to 160 are then
		// skipped and left zero.
		temp = intToByteArray(systemSetting.powerType);
		System.arraycopy(temp, 0, data, pos, 1);
		pos += 1;

		// Reserved
		pos += 8;

		// The nested alarm block starts at offset 161 and ends exactly at 172, which is
		// SystemSetting.length.
		System.arraycopy(parseAlarmSetting(systemSetting.alarm), 0, data, pos, AlarmSetting.length);

		return data;
	}

	/**
	 * Encodes the seven flags as 0 or 1 at offsets 0 to 6 of an 11-byte block. Bytes 7 to 10 stay
	 * zero.
	 */
	static public byte[] parseAlarmSetting(AlarmSetting alarmSetting) {

		int pos = 0;
		byte[] data = new byte[AlarmSetting.length];

		Arrays.fill(data, (byte) 0);
		data[pos++] = (byte) (alarmSetting.enable ? 1 : 0);
		data[pos++] = (byte) (alarmSetting.pir ? 1 : 0);
		data[pos++] = (byte) (alarmSetting.doorbell ? 1 : 0);
		data[pos++] = (byte) (alarmSetting.lowBattery ? 1 : 0);
		data[pos++] = (byte) (alarmSetting.sdError ? 1 : 0);
		data[pos++] = (byte) (alarmSetting.sdLow ? 1 : 0);
		data[pos++] = (byte) (alarmSetting.fileDone ? 1 : 0);

		return data;

	}

	/**
	 * Builds the 50-byte TriggerSetting block that byteArrayToTriggerSetting reads: four
	 * single-byte fields at 0 to 3 first, then the two 4-byte times.
	 */
	static public byte[] parseTriggerSetting(TriggerSetting triggerSetting) {
		int pos = 0;
		byte[] data = new byte[TriggerSetting.length];

		Arrays.fill(data, (byte) 0);

		data[pos++] = (byte) (triggerSetting.enable ? 1 : 0);
		data[pos++] = (byte) (triggerSetting.enableCapture ? 1 : 0);
		data[pos++] = (byte) triggerSetting.sensitivity;
		data[pos++] = (byte) triggerSetting.volume;

		// delayCaptureTime goes to offset 4 and resetTime to offset 8, each cut to its low 32
		// bits.
		byte[] temp = intToByteArray((int) triggerSetting.delayCaptureTime);
		System.arraycopy(temp, 0, data, pos, temp.length);
		pos += temp.length;

		temp = intToByteArray((int) triggerSetting.resetTime);
		System.arraycopy(temp, 0, data, pos, temp.length);
		pos += temp.length;

		// lcd and track take offsets 12 and 13.
		data[pos++] = (byte) (triggerSetting.lcd ? 1 : 0);
		data[pos++] = (byte) triggerSetting.track;

		// lcdDisplayTime is cut to its low 16 bits at offsets 14 and 15. The next four single-byte
		// fields follow at 16 to 19, and the reserved bytes at 20 to 27 stay zero.
		temp = intToByteArray(triggerSetting.lcdDisplayTime);
		System.arraycopy(temp, 0, data, pos, 2);
		pos += 2;

		data[pos++] = (byte) triggerSetting.captureCount;
		data[pos++] = (byte) triggerSetting.captureMode;
		data[pos++] = (byte) triggerSetting.recordTime;
		data[pos++] = (byte) (triggerSetting.infrared ? 1 : 0);

		// Reserved
		pos += 8;

		// alarm[0] goes to offset 28 and alarm[1] to offset 39, which ends at 50. Both array
		// entries must be non-null.
		System.arraycopy(parseAlarmSetting(triggerSetting.alarm[0]), 0, data, pos, AlarmSetting.length);
		pos += AlarmSetting.length;

		System.arraycopy(parseAlarmSetting(triggerSetting.alarm[1]), 0, data, pos, AlarmSetting.length);

		return data;
	}

	// 小端序
	private static byte[] intToByteArray(int value) {
		// Example: 0x12345678 gives {0x78, 0x56, 0x34, 0x12}. Callers that need fewer bytes copy
		// only the leading elements, which keep the low-order bits.
		byte[] result = new byte[4];
		result[0] = (byte) value;
		result[1] = (byte) (value >> 8);
		result[2] = (byte) (value >> 16);
		result[3] = (byte) (value >> 24);
		return result;
	}

	/**
	 * Packs the day camera into bytes 0 to 29 and the night camera into bytes 30 to 59 of a
	 * 60-byte array. The getters below read the decoded pair from camera[0] and camera[1].
	 */
	static public byte[] parseCameraSetting(CameraSetting dayCamera, CameraSetting nightCamera) {
		int pos = 0;
		byte[] data = new byte[CameraSetting.length * 2];
		byte[] temp;

		temp = intToByteArray((int) dayCamera.contrast);
		System.arraycopy(temp, 0, data, pos, temp.length);
		pos += temp.length;

		temp = intToByteArray((int) dayCamera.brightness);
		System.arraycopy(temp, 0, data, pos, temp.length);
		pos += temp.length;

		temp = intToByteArray((int) dayCamera.saturation);
		System.arraycopy(temp, 0, data, pos, temp.length);
		pos += temp.length;

		// bitrate is cut to 16 bits at offsets 12 and 13; for example, the default 512 becomes 00
		// 02. The next four single bytes fill 14 to 17.
		temp = intToByteArray(dayCamera.bitrate);
		System.arraycopy(temp, 0, data, pos, 2);
		pos += 2;

		data[pos++] = (byte) dayCamera.framerate;
		data[pos++] = (byte) (dayCamera.flip ? 1 : 0);
		data[pos++] = (byte) (dayCamera.mirror ? 1 : 0);
		data[pos++] = (byte) dayCamera.frequency;

		// width goes to offsets 18 and 19 and height to 20 and 21. For example, the default width
		// 640 becomes 80 02.
		temp = intToByteArray(dayCamera.width);
		System.arraycopy(temp, 0, data, pos, 2);
		pos += 2;

		temp = intToByteArray(dayCamera.height);
		System.arraycopy(temp, 0, data, pos, 2);
		pos += 2;

		// Reserved
		pos += 8;

		// The night block starts at 30 because the 8 reserved bytes at 22 to 29 were skipped.
		temp = intToByteArray((int) nightCamera.contrast);
		System.arraycopy(temp, 0, data, pos, temp.length);
		pos += temp.length;

		temp = intToByteArray((int) nightCamera.brightness);
		System.arraycopy(temp, 0, data, pos, temp.length);
		pos += temp.length;

		temp = intToByteArray((int) nightCamera.saturation);
		System.arraycopy(temp, 0, data, pos, temp.length);
		pos += temp.length;

		temp = intToByteArray(nightCamera.bitrate);
		System.arraycopy(temp, 0, data, pos, 2);
		pos += 2;

		data[pos++] = (byte) nightCamera.framerate;
		data[pos++] = (byte) (nightCamera.flip ? 1 : 0);
		data[pos++] = (byte) (nightCamera.mirror ? 1 : 0);
		data[pos++] = (byte) nightCamera.frequency;

		temp = intToByteArray(nightCamera.width);
		System.arraycopy(temp, 0, data, pos, 2);
		pos += 2;

		temp = intToByteArray(nightCamera.height);
		// The last write ends at byte 51; bytes 52 to 59, the night block's reserved area, remain
		// zero.
		System.arraycopy(temp, 0, data, pos, 2);

		return data;

	}

	/**
	 * One alarm flag set. On the wire it takes AlarmSetting.length bytes: seven flag bytes in
	 * field order, then four reserved bytes.
	 */
	public static class AlarmSetting {
		public boolean enable;
		public boolean pir;
		public boolean doorbell;
		public boolean lowBattery;
		public boolean sdError;
		public boolean sdLow;
		public boolean fileDone;

		public int[] Reserved;

		/**
		 * 7 flag bytes plus 4 reserved bytes; callers step over a whole alarm block by this
		 * amount.
		 */
		final public static int length = 11;

		public AlarmSetting() {

			Reserved = new int[4];

			this.enable = false;
			this.pir = false;
			this.doorbell = false;
			this.lowBattery = false;
			this.sdError = false;
			this.sdLow = false;
			this.fileDone = false;
		}

	}

	/**
	 * System part of the record. Its strings come from fixed-width, zero-padded slots, and its
	 * numeric fields hold unsigned values widened to int or long.
	 */
	public static class SystemSetting {
		public String did;
		public String adminPassword;
		public String security;
		public int timeFormat;
		public String hwVer;
		public String swVer;
		public String mcuVer;

		public int batteryLevel;
		public int batteryValue;
		public long uuid;
		public boolean overwrite;
		public int powerSavingTime; // 节能倒计时
		public long sdTotalCapacity;
		public long sdFreeCapacity;
		public String deviceType;
		public int customerNmae;
		public boolean[] led;
		public int powerType;

		public int[] Reserved;
		public AlarmSetting alarm;

		/**
		 * Sums to 172 in the order the encoder and decoder walk the fields: 96 + 1 + 24 + 2 + 4 +
		 * 1 + 2 + 8 + 10 + 1 + 3 + 1 + 8 + 11.
		 */
		final public static int length = 32 * 3 + 1 + 8 + 8 + 8 + 1 + 1 + 4 + 1 + 2 + 4 + 4 + 10 + 1 + 3 + 1 + 8 + AlarmSetting.length;

		public SystemSetting() {
			this.did = "";
			this.adminPassword = "";
			this.security = "";
			this.timeFormat = 0;
			this.hwVer = "";
			this.swVer = "";
			this.mcuVer = "";
			this.deviceType = "";

			this.batteryLevel = 0;
			this.batteryValue = 0;
			this.uuid = 0;

			led = new boolean[3];
			Reserved = new int[8];

			alarm = new AlarmSetting();
		}

		public String getHardwardVersion() {
			// Example: an hwVer of "123" gives "1.2.3"; an empty hwVer gives "".
			return byteToVersion(hwVer.toCharArray());
		}

		// 各字符以 "." 连接
		private String byteToVersion(char[] ver) {
			String out = "";
			
			// Places a dot before every character except the first, so a single character comes
			// back unchanged.
			for (int i = 0;i < ver.length; i++){
				if(i != 0)
					out += ".";
				out += ver[i];
			}
			
			return out;
		}
	}

	/**
	 * Module part of the record: a 10-byte block that holds two single-byte values followed by 8
	 * reserved bytes.
	 */
	public static class ModuleSetting {
		public int type;
		public int status;

		public int[] Reserved;
		final public static int length = 1 + 1 + 8;

		public ModuleSetting() {

			type = 0;
			status = 0;

			Reserved = new int[8];
		}
	}

	public static class WifiSetting {
		public String apSsid;
		public String apPassword;

		public String ssid;
		public String password;
		public int rssi;

		public int[] Reserved;
		/**
		 * Totals 204 bytes: apSsid at 0, apPassword at 32, ssid at 96, password at 128, a 4-byte
		 * rssi at 192 and reserved bytes at 196 to 203.
		 */
		final public static int length = 32 + 64 + 32 + 64 + 4 + 8;

		public WifiSetting() {
			this.apSsid = "";
			this.apPassword = "";
			this.ssid = "";
			this.password = "";
			this.rssi = 0;
			Reserved = new int[8];
		}
	}

	/**
	 * One trigger source. The record holds six of these blocks back to back.
	 */
	public static class TriggerSetting {

		public boolean enable;
		public boolean enableCapture;
		public int sensitivity;
		public int volume;

		public long delayCaptureTime; // 延时拍照
		public long resetTime; // 复位报警时间
		public boolean lcd; // 屏幕开关
		public int track; // 轨道ID
		public int lcdDisplayTime; // uint16_t 显示时间
		public int captureCount;
		public int captureMode;
		public int recordTime; // uint8_t 录像时间
		public boolean infrared; // 红外是否开启
		public int[] Reserved;

		public AlarmSetting alarm[]; // 推送 0 硬件联接 1

		/**
		 * Totals 50 bytes: 12 bytes of flags and times, 8 bytes for lcd through infrared, 8
		 * reserved bytes and two 11-byte alarm blocks.
		 */
		final public static int length = 1 + 1 + 1 + 1 + 2 * 4 + 1 + 1 + 2 + 1 + 1 + 1 + 1 + 8 + 2 * AlarmSetting.length;

		/**
		 * The decoder replaces every field with values read from the record. The two-element alarm
		 * array is required by both the encoder and the decoder, which index alarm[0] and
		 * alarm[1].
		 */
		public TriggerSetting() {

			this.enable = false;
			this.enableCapture = false;
			this.sensitivity = 1;
			this.volume = 0;
			this.delayCaptureTime = 0;
			this.resetTime = 0;
			this.lcd = true;

			alarm = new AlarmSetting[2];

			alarm[0] = new AlarmSetting();
			alarm[1] = new AlarmSetting();

		}

		/**
		 * The same object as alarm[0], so changes made through it show up in the array.
		 */
		public AlarmSetting getPushAlarm() {
			return alarm[0];
		}

		public AlarmSetting getModuleAlarm() {
			return alarm[1];
		}
	}

	public static class CameraSetting {
		public long contrast;
		public long brightness;
		public long saturation;
		public int bitrate;
		public int framerate;
		public boolean flip;
		public boolean mirror;
		public int frequency;

		public int width;
		public int height;
		public int[] reserved;

		/**
		 * Totals 30 bytes: three 4-byte values, one 2-byte value, four single bytes, two 2-byte
		 * dimensions and 8 reserved bytes.
		 */
		final public static int length = 4 * 3 + 2 + 1 + 1 + 1 + 1 + 2 + 2 + 8;

		public CameraSetting() {

			this.contrast = 0;
			this.brightness = 0;
			this.saturation = 0;
			this.bitrate = 512;
			this.framerate = 10;
			this.flip = false;
			this.mirror = false;
			this.frequency = 2;
			this.width = 640; 
			this.height = 352; 

			reserved = new int[8];
		}
	}

	/**
	 * Top-level record laid out in this order: system, module, wifi, six triggers, three cameras,
	 * then a 2-byte crc.
	 */
	public static class DeviceSetting {

		public SystemSetting system;
		public ModuleSetting module;
		public WifiSetting wifi;
		public TriggerSetting[] trigger;
		public CameraSetting[] camera;
		public int crc;

		/**
		 * 172 + 10 + 204 + 6 × 50 + 3 × 30 + 2 = 778 bytes.
		 */
		final public static int length = SystemSetting.length + ModuleSetting.length + WifiSetting.length + TriggerSetting.length * 6 + CameraSetting.length * 3 + 2;

		/**
		 * Fills only trigger[0..2] and camera[0..1], leaving trigger[3..5] and camera[2] null.
		 * byteArrayToDeviceSetting assigns all nine entries.
		 */
		public DeviceSetting() {
			trigger = new TriggerSetting[6];
			camera = new CameraSetting[3];

			system = new SystemSetting();
			module = new ModuleSetting();
			wifi = new WifiSetting();
			trigger[0] = new TriggerSetting();
			trigger[1] = new TriggerSetting();
			trigger[2] = new TriggerSetting();

			camera[0] = new CameraSetting();
			camera[1] = new CameraSetting();
			crc = 0;
		}
	}

	/**
	 * deviceSetting is null until setData accepts a buffer, so this getter and the ones below
	 * throw NullPointerException before that. Each returns the live object, not a copy.
	 */
	public WifiSetting getWifiSetting() {

		return deviceSetting.wifi;
	}

	public SystemSetting getSystemSetting() {
		return deviceSetting.system;
	}

	public ModuleSetting getModuleSetting() {

		return deviceSetting.module;
	}

	/**
	 * camera[0] is treated as day and camera[1] as night, matching the argument order of
	 * parseCameraSetting.
	 */
	public CameraSetting getDayCameraSetting() {
		return deviceSetting.camera[0];
	}

	public CameraSetting getNightCameraSetting() {
		return deviceSetting.camera[1];
	}

	/**
	 * trigger indices 0, 1 and 2 back the PIR, doorbell and wake button getters; indices 3 to 5
	 * are decoded but no getter exposes them.
	 */
	public TriggerSetting getPirSetting() {
		return deviceSetting.trigger[0];
	}

	public TriggerSetting getDoorbellSetting() {
		return deviceSetting.trigger[1];
	}

	public TriggerSetting getWakeButtonSetting() {
		return deviceSetting.trigger[2];
	}

	private boolean byteArrayToBoolean(byte[] data, int pos) {
		// Any non-zero byte reads as true; for example, 0x02 gives true.
		return (data[pos] & 0xFF) != 0;
	}

	private int byteArrayToUnsignedChar(byte[] data, int pos) {

		// Masking gives 0 to 255, so the byte 0xFF reads as 255 rather than -1.
		return data[pos] & 0xFF;
	}

	private int byteArrayToInt(byte[] data, int pos) {
		// Reads 4 bytes little-endian into a signed int; for example, 78 56 34 12 gives
		// 0x12345678, and FF FF FF FF gives -1.
		return (data[pos + 3] & 0xFF) << 24 | (data[pos + 2] & 0xFF) << 16 | (data[pos + 1] & 0xFF) << 8 | (data[pos] & 0xFF);
	}

	private int byteArrayToUnsignedShort(byte[] data, int pos) {
		// Reads 2 bytes little-endian into the range 0 to 65535; for example, 2C 01 gives 300.
		return (data[pos + 1] & 0xFF) << 8 | data[pos] & 0xFF;
	}

	private long byteArrayToUnsignedLong(byte[] data, int pos) {
		// Widens the signed int to 0 to 4294967295; for example, FF FF FF FF gives 4294967295
		// instead of -1.
		return byteArrayToInt(data, pos) & 0xFFFFFFFFL;
	}

	private String byteArrayToString(byte[] data, int pos, int len) {
		// Takes bytes up to the first zero or up to len, whichever comes first. For example, 'A',
		// 'B', 0 in a 32-byte slot gives "AB", and a slot with no zero gives all len bytes. The
		// bytes are decoded with the platform default charset, and pos + len must lie inside data.
		int i;
		for (i = 0; i < len; i++) {
			if (data[pos + i] == 0)
				break;

		}

		return new String(data, pos, i);
	}

	private AlarmSetting byteArrayToAlarmSetting(byte[] data, int pos) {
		// Reads only the seven flag bytes; callers skip the four reserved bytes by adding
		// AlarmSetting.length.
		AlarmSetting alarm = new AlarmSetting();
		alarm.enable = byteArrayToBoolean(data, pos);
		alarm.pir = byteArrayToBoolean(data, pos + 1);
		alarm.doorbell = byteArrayToBoolean(data, pos + 2);
		alarm.lowBattery = byteArrayToBoolean(data, pos + 3);
		alarm.sdError = byteArrayToBoolean(data, pos + 4);
		alarm.sdLow = byteArrayToBoolean(data, pos + 5);
		alarm.fileDone = byteArrayToBoolean(data, pos + 6);

		return alarm;
	}

	private SystemSetting byteArrayToSystemSetting(byte[] data, int pos) {

		// Reads fields at the same offsets that parseSystemSetting writes, advancing pos by each
		// field's fixed width. For example, hwVer comes from 97 to 104 and uuid from 123 to 126.
		SystemSetting system = new SystemSetting();

		system.did = byteArrayToString(data, pos, 32);
		pos += 32;
		system.adminPassword = byteArrayToString(data, pos, 32);
		pos += 32;
		system.security = byteArrayToString(data, pos, 32);
		pos += 32;
		system.timeFormat = byteArrayToUnsignedChar(data, pos);
		pos += 1;
		system.hwVer = byteArrayToString(data, pos, 8);
		pos += 8;
		system.swVer = byteArrayToString(data, pos, 8);
		pos += 8;
		system.mcuVer = byteArrayToString(data, pos, 8);
		pos += 8;
		system.batteryLevel = byteArrayToUnsignedChar(data, pos);
		pos += 1;
		system.batteryValue = byteArrayToUnsignedChar(data, pos);
		pos += 1;
		// uuid is read as an unsigned 32-bit value, so it never goes negative even when the top
		// bit is set.
		system.uuid = byteArrayToUnsignedLong(data, pos);
		pos += 4;
		system.overwrite = byteArrayToBoolean(data, pos);
		pos += 1;
		system.powerSavingTime = byteArrayToUnsignedShort(data, pos);
		pos += 2;
		system.sdTotalCapacity = byteArrayToUnsignedLong(data, pos);
		pos += 4;
		system.sdFreeCapacity = byteArrayToUnsignedLong(data, pos);
		pos += 4;
		system.deviceType = byteArrayToString(data, pos, 10);
		pos += 10;
		system.customerNmae = byteArrayToUnsignedChar(data, pos);
		pos += 1;
		system.led[0] = byteArrayToBoolean(data, pos);
		pos += 1;
		system.led[1] = byteArrayToBoolean(data, pos);
		pos += 1;
		system.led[2] = byteArrayToBoolean(data, pos);
		pos += 1;
		system.powerType = byteArrayToUnsignedChar(data, pos);
		pos += 1;
		// Reserved
		pos += 8;

		system.alarm = byteArrayToAlarmSetting(data, pos);
		return system;
	}

	private ModuleSetting byteArrayToModuleSetting(byte[] data, int pos) {

		// Reads type and status from the first two bytes; the caller skips the 8 reserved bytes by
		// adding ModuleSetting.length.
		ModuleSetting module = new ModuleSetting();

		module.type = byteArrayToUnsignedChar(data, pos);
		pos += 1;
		module.status = byteArrayToUnsignedChar(data, pos);

		return module;
	}

	private WifiSetting byteArrayToWifiSetting(byte[] data, int pos) {

		WifiSetting wifi = new WifiSetting();

		wifi.apSsid = byteArrayToString(data, pos, 32);
		pos += 32;
		wifi.apPassword = byteArrayToString(data, pos, 64);
		pos += 64;
		wifi.ssid = byteArrayToString(data, pos, 32);
		pos += 32;
		wifi.password = byteArrayToString(data, pos, 64);
		pos += 64;
		// rssi is read as a signed 32-bit value, unlike the unsigned reads used elsewhere.
		wifi.rssi = byteArrayToInt(data, pos);

		return wifi;

	}

	private TriggerSetting byteArrayToTriggerSetting(byte[] data, int pos) {

		// Mirrors parseTriggerSetting's offsets: the times at 4 and 8, lcdDisplayTime at 14, the
		// reserved bytes at 20 to 27 and the alarm blocks at 28 and 39.
		TriggerSetting trigger = new TriggerSetting();

		trigger.enable = byteArrayToBoolean(data, pos);
		pos += 1;
		trigger.enableCapture = byteArrayToBoolean(data, pos);
		pos += 1;
		trigger.sensitivity = byteArrayToUnsignedChar(data, pos);
		pos += 1;
		trigger.volume = byteArrayToUnsignedChar(data, pos);
		pos += 1;
		trigger.delayCaptureTime = byteArrayToUnsignedLong(data, pos);
		pos += 4;
		trigger.resetTime = byteArrayToUnsignedLong(data, pos);
		pos += 4;
		trigger.lcd = byteArrayToBoolean(data, pos);
		pos += 1;
		trigger.track = byteArrayToUnsignedChar(data, pos);
		pos += 1;
		trigger.lcdDisplayTime = byteArrayToUnsignedShort(data, pos);
		pos += 2;
		trigger.captureCount = byteArrayToUnsignedChar(data, pos);
		pos += 1;
		trigger.captureMode = byteArrayToUnsignedChar(data, pos);
		pos += 1;
		trigger.recordTime = byteArrayToUnsignedChar(data, pos);
		pos += 1;
		trigger.infrared = byteArrayToBoolean(data, pos);
		pos += 1;
		// Reserved
		pos += 8;

		trigger.alarm[0] = byteArrayToAlarmSetting(data, pos);
		pos += AlarmSetting.length;

		trigger.alarm[1] = byteArrayToAlarmSetting(data, pos);

		return trigger;
	}

	private CameraSetting byteArrayToCameraSetting(byte[] data, int pos) {

		// Reads the first 22 bytes of a 30-byte camera block; the 8 reserved bytes are skipped by
		// the caller adding CameraSetting.length.
		CameraSetting camera = new CameraSetting();

		camera.contrast = byteArrayToUnsignedLong(data, pos);
		pos += 4;
		camera.brightness = byteArrayToUnsignedLong(data, pos);
		pos += 4;
		camera.saturation = byteArrayToUnsignedLong(data, pos);
		pos += 4;
		camera.bitrate = byteArrayToUnsignedShort(data, pos);
		pos += 2;
		camera.framerate = byteArrayToUnsignedChar(data, pos);
		pos += 1;
		camera.flip = byteArrayToBoolean(data, pos);
		pos += 1;
		camera.mirror = byteArrayToBoolean(data, pos);
		pos += 1;
		camera.frequency = byteArrayToUnsignedChar(data, pos);
		pos += 1;
		camera.width = byteArrayToUnsignedShort(data, pos);
		pos += 2;
		camera.height = byteArrayToUnsignedShort(data, pos);

		return camera;
	}

	private DeviceSetting byteArrayToDeviceSetting(byte[] data, int pos) {
		// Steps through the record in declaration order. The blocks start at system 0, module 172,
		// wifi 182 and triggers 386, 436, 486, 536, 586 and 636.
		DeviceSetting deviceSetting = new DeviceSetting();

		deviceSetting.system = byteArrayToSystemSetting(data, pos);

		pos += SystemSetting.length;
		deviceSetting.module = byteArrayToModuleSetting(data, pos);

		pos += ModuleSetting.length;
		deviceSetting.wifi = byteArrayToWifiSetting(data, pos);

		pos += WifiSetting.length;
		deviceSetting.trigger[0] = byteArrayToTriggerSetting(data, pos);

		pos += TriggerSetting.length;
		deviceSetting.trigger[1] = byteArrayToTriggerSetting(data, pos);

		pos += TriggerSetting.length;
		deviceSetting.trigger[2] = byteArrayToTriggerSetting(data, pos);

		pos += TriggerSetting.length;
		// These three assignments fill the trigger slots that the DeviceSetting constructor leaves
		// null.
		deviceSetting.trigger[3] = byteArrayToTriggerSetting(data, pos);

		pos += TriggerSetting.length;
		deviceSetting.trigger[4] = byteArrayToTriggerSetting(data, pos);

		pos += TriggerSetting.length;
		deviceSetting.trigger[5] = byteArrayToTriggerSetting(data, pos);

		pos += TriggerSetting.length;
		// The cameras start at 686, 716 and 746. camera[2] fills the slot that the constructor
		// leaves null.
		deviceSetting.camera[0] = byteArrayToCameraSetting(data, pos);

		pos += CameraSetting.length;
		deviceSetting.camera[1] = byteArrayToCameraSetting(data, pos);

		pos += CameraSetting.length;
		deviceSetting.camera[2] = byteArrayToCameraSetting(data, pos);

		pos += CameraSetting.length;
		// The crc is the last 2 bytes of the record, at offset 776, read as a raw unsigned 16-bit
		// value.
		deviceSetting.crc = byteArrayToUnsignedShort(data, pos);

		return deviceSetting;

	}

}
