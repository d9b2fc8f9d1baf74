/*
 * Describes one sensor slot: its index, 4-byte ID, enable flag, type code, further single-byte
 * settings and a name. setData fills the ID, node, type and misc fields from an 8-byte record.
 * getAddDevicesSetByte packs every field into a 32-byte array. The is...Supported methods derive
 * capability flags from mType, and several of them return false for every type.
 */
package com.lorsatec.sdk.p2p.device.extend;

import com.lorsatec.sdk.general.Packet;

import java.util.Arrays;

public class SensorInfo {
	public static final byte TYPE_MAGNETIC = 0x10;
	public static final byte TYPE_PIR = 0x11;
	public static final byte TYPE_REMOTE = 0x16;
	public static final byte TYPE_INDOOR_SIREN = 0x25;
	public static final byte TYPE_POWER_SWITCH = 0x26;
	public static final byte TYPE_SMOKE_DETECTOR = 0x37;
	public String mSensorName;
	public int mIndex;
	/**
	 * The constructor and setData copy into this 4-byte array rather than replacing it.
	 */
	public byte[] mSensorId = new byte[4];
	public byte mEnable;
	public byte mType;
	public byte mAlarm;
	public byte mNodeId;
	public byte mMisc;
	public byte mPosition;
	
	public SensorInfo(int index, byte[] sensorId, byte enable, byte type,
				byte alarm, byte nodeId, byte misc, byte position,
				String sensorName) {
		// Copies exactly four bytes, so sensorId needs at least 4; any extra bytes are ignored.
		System.arraycopy(sensorId, 0, mSensorId, 0, mSensorId.length);
		this.mIndex = index;
		this.mEnable = enable;
		this.mType = type;
		this.mAlarm = alarm;
		this.mNodeId = nodeId;
		this.mMisc = misc;
		this.mPosition = position;
		this.mSensorName = sensorName;
	}

	public SensorInfo() {
		reset();
	}
	
	private void reset() {
		Arrays.fill(mSensorId, (byte) 0);
		this.mEnable = 0;
		this.mType = 0;
		this.mAlarm = 0;
		this.mNodeId = 0;
		this.mMisc = 0;
		this.mPosition = 0;
		this.mSensorName = "";
	}
	
	public boolean isEnable() {
		return this.mEnable == 0 ? false : true;
	}
	
	public int getindex() {
		return this.mPosition;
	}
	
	public void enablePosition(boolean enable) {
		this.mEnable = (byte) (enable == true ? 1 : 0);
	}
	
	/**
	 * add position setting.
	 */
	public byte[] getAddDevicesSetByte(boolean enable) {
		byte[] byt = new byte[32];
		Arrays.fill(byt, (byte) 0);
		
		// Also stores the flag in mEnable, so building the array changes this object.
		this.mEnable = enable ? (byte)1 : (byte)0;
		// Layout: bytes 0 to 3 hold the index, 4 to 7 the ID, 8 to 13 one byte per field and 14 to
		// 31 the name.
		System.arraycopy(Packet.intToByteArray_Little(this.mIndex), 0, byt, 0, 4);
		System.arraycopy(this.mSensorId, 0, byt, 4, this.mSensorId.length);
		byt[8] = this.mEnable;
		byt[9] = this.mType;
		byt[10] = this.mAlarm;
		byt[11] = this.mNodeId;
		byt[12] = this.mMisc;
		byt[13] = this.mPosition;
		// Counts characters, capped at the 18 bytes left after offset 14, so a 20-character name
		// is cut to 18.
		int len = this.mSensorName.length() <= 18 ? this.mSensorName.length() : 18;
		System.arraycopy(this.mSensorName.getBytes(), 0, byt, 14, len);
		return byt;
	}

	/**
	 * Needs at least 8 bytes: 0 to 3 are the ID, 4 the node, 5 the type and 6 misc. Byte 7 is
	 * returned, not stored, and the index, enable, position and name stay unchanged.
	 */
	public byte setData(byte[] data) {
		System.arraycopy(data, 0, mSensorId, 0, 4);
		mNodeId = (byte) (data[4] & 0xFF);
		mType = (byte) (data[5] & 0xFF);
		mMisc = (byte) (data[6] & 0xFF);
		return (byte) (data[7] & 0xFF);
	}
	
	public boolean isSensorType() {
		// Types 0x10, 0x11, 0x16 and 0x37 count as sensors; siren 0x25 and power switch 0x26 do
		// not.
		if (mType == TYPE_MAGNETIC || mType == TYPE_PIR 
				|| mType == TYPE_REMOTE || mType == TYPE_SMOKE_DETECTOR) {
			return true;
		} else {
			return false;
		}
	}
	
	public boolean isPowerSwitchLinkSupported() {
		if (mType == TYPE_POWER_SWITCH) { 
			return true;
		} else {
			return false;
		}
	}
	
	public boolean isPowerSwitchTriggerSupported() {
		return false;
	}
	
	public boolean isSirenTriggerSupported() {
		return false;
	}
	
	public boolean isPTLocateSupported() {
		// Matches isSensorType without the remote type.
		if (mType == TYPE_MAGNETIC || mType == TYPE_PIR || mType == TYPE_SMOKE_DETECTOR) {
			return true;
		} else {
			return false;
		}
	}
	
	public boolean isSensorPowerControllerSupported() {
		return false;
	}
	
	public boolean isAdjustVolumeSupported() {
		return false;
	}
	
	public boolean isMuteSoundSupported() {
		return false;
	}
	
	
	public byte[] getSensorId() {
		DebugName.Debug(DebugName.SENSOR_INFO, "getmNodeId", "SensorInfo", "mSensorId=" + Arrays.toString(mSensorId));
			return mSensorId;
	}
	
}
