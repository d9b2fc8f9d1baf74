/*
 * Decodes the RF sensor table a device returns as 28-byte records, and builds small request
 * buffers for listing and pairing sensors. One instance holds the fields of the record being
 * parsed. setSensorData fills them, getSensorInfo() snapshots them into a SensorInfo, and
 * getSensorList repeats this across the buffer while tallying sensor types. The isMax...Reached
 * checks compare those tallies with fixed limits, so they reflect only the most recent
 * getSensorList call.
 */
package com.lorsatec.sdk.p2p.device.extend;

import android.util.Log;

import com.lorsatec.sdk.general.Packet;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/* define IOTYPE_USER_IPCAM_SENSOR_SETUP_REQ */
public class Ex_IOCTRLSensorSetup {
	public static final int SET_RF_PAIRING_REQ = 0xb0;
	public static final int SET_RF_PAIRING_RESP = 0xb1;
	public static final int SET_RF_ADD_DEVICE_REQ = 0xb2;
	public static final int SET_RF_ADD_DEVICE_RESP = 0xb3;
	public static final int GET_RF_DEVICE_LIST_REQ = 0xb4;
	public static final int GET_RF_DEVICE_LIST_RESP = 0xb5;

	public static final int LEN_LIST = 336;
	public static final int LEN_PAIRRING_RESP = 16;
	/**
	 * One record is a 4-byte id, six one-byte fields and an 18-byte name, 28 bytes in all.
	 */
	public static final int LEN_SENSOR = 28;
	public static final int LEN_SENSOR_ADD = 32;

	/********** For SENSOR_QUANTITIES **************/
	public static final int INDEX_MIN = 3;
    public static final int SENSOR_QUANTITIES = 20;
    /**
     * INDEX_MAX is 23 (20 + 3). getSensorList skips every record whose running count is at most
     * INDEX_MIN.
     */
    public static final int INDEX_MAX = SENSOR_QUANTITIES+INDEX_MIN;
    /*******************************************/

	private int index = 0;
	private byte[] sensorId = new byte[4]; // ==> int
	private byte enable;
	private byte type;
	private byte alarm;
	private byte nodeId;
	private byte misc;
	private byte position;
	private byte[] bytSensorName = new byte[18]; // ==> string
	private String sensorName = "";

	/*************** For Sensor Quantities **********************/
	private int count_magnetic = 0;
	private int count_PIR = 0;
	private int count_power_switch = 0;
	private int count_indoor_siren = 0; // 室内声光报警
	private int count_smoke_detector = 0;
	private int count_remoter = 0;
	/**
	 * The limits are one power switch, one indoor siren, one smoke detector and two remotes; no
	 * setter appears here.
	 */
	private int maxPowerSwitchQuantities = 1;
	private int maxIndoorSirenQuantities = 1;
	private int maxSmokeDetectorQuantities = 1;
	private int maxRemoterQuantities = 2;
	/************************************************************/

	public Ex_IOCTRLSensorSetup() {
		super();
		reset();		
	}
	
	private void resetQuantities() {
		count_magnetic = 0;
		count_PIR = 0;
		count_power_switch = 0;
		count_indoor_siren = 0;
		count_smoke_detector = 0;
		count_remoter = 0;
	}

	/**
	 * index is copied into each SensorInfo before it is incremented, so the first record carries
	 * 0. A record is kept only if it is enabled and its 1-based count exceeds 3, so the first
	 * three never appear: a 112-byte buffer holds four records, and at most the fourth is
	 * returned. Trailing bytes too few for a full record are ignored.
	 */
	public List<SensorInfo>  getSensorList(byte[] byts) {

		resetQuantities();
		List<SensorInfo>  mList = new ArrayList<SensorInfo>();
		index = 0;
		int len = 0;
		if (byts.length < LEN_SENSOR)
			return mList;
		do {
			SensorInfo input = getSensorInfo(byts, len);
			index ++;
			if ( input.isEnable() && index > INDEX_MIN) {
				// countSensorQuantities reads the type field left by the getSensorInfo call above,
				// so it must follow that call.
				countSensorQuantities();
				mList.add(input);
			}
			len += LEN_SENSOR;
		} while ( len + LEN_SENSOR <= byts.length );
		return mList;
	}

	/**
	 * Returns the first three records, or fewer if the buffer is shorter, whether enabled or not,
	 * and leaves the tallies untouched.
	 */
	public List<SensorInfo>  getStoredPositionList(byte[] byts) {
		List<SensorInfo>  mList = new ArrayList<SensorInfo>();
		index = 0;
		int len = 0;
		if (byts.length < LEN_SENSOR)
			return mList;
		do {
			SensorInfo input = getSensorInfo(byts, len);
			index ++;
			mList.add(input);
			len += LEN_SENSOR;
		} while ( len + LEN_SENSOR <= byts.length && index < 3);
		return mList;
	}

	/**
	 * The result is built from instance fields, so each call overwrites whatever the previous
	 * parse left there.
	 */
	public SensorInfo getSensorInfo(byte[] byts, int beginPos) {
		setSensorData(byts, beginPos);
		return getSensorInfo();
	}

	/**
	 * Returns beginPos on bad input. Otherwise it returns beginPos + 10, where the name field
	 * starts, not the end of the record. On bad input reset() also sets index back to 0.
	 */
	public int setSensorData(byte[] byts, int beginPos) {
		int nPos = beginPos;
		if (byts == null || beginPos < 0 || byts.length - beginPos < LEN_SENSOR) {
			reset();
			Log.e("Ex_IOCTRLSensorSetup", "setSensorData error, " );
		}
		else {
			System.arraycopy(byts, beginPos, sensorId, 0, 4);
			nPos += 4;
			enable = (byte) (byts[nPos]&0xff);
			nPos += 1;
			type = (byte) (byts[nPos]&0xff);
			nPos += 1;
			alarm = (byte) (byts[nPos]&0xff);
			nPos += 1;
			nodeId = (byte) (byts[nPos]&0xff);
			nPos += 1;
			misc = (byte) (byts[nPos]&0xff);
			nPos += 1;
			position = (byte) (byts[nPos]&0xff);			
			nPos += 1;
			System.arraycopy(byts, nPos, bytSensorName, 0, bytSensorName.length);
			try {
				// Decodes the 18 name bytes as UTF-8 and strips NUL characters, so a zero-padded
				// name becomes just its visible text.
				sensorName = new String(byts, nPos, bytSensorName.length, "UTF-8").replace("\0", "");
			} catch (UnsupportedEncodingException e) {
				Log.e("TAG", "Sensor Parse error:" + e.toString());
				e.printStackTrace();
			}
			
			Log.v("Ex_IOCTRLSensorSetup", index + " " + (enable==1) +  " pos:"+position + " type:" + type + " id:" + Packet.byteArrayToInt_Little(sensorId) + " arm:" + alarm + " node:" + nodeId + " misc:" + misc + " name:" + sensorName);
		}
		return nPos;
	}

	public SensorInfo getSensorInfo() {
		return new SensorInfo(
				index, sensorId, enable, type, alarm, nodeId, misc, position, sensorName);
	}
	 
	public static byte[] getBytsForSensorList(){
		 return new byte[8];
	}
	
	/**
	 * Builds an 8-byte request that is all zero except for the sensor type at byte 5.
	 */
	public static byte[] getBytsForSensorPairring(byte type){
		byte[] byt = new byte[8];
		byt[5] = type;
		return byt;
	}

	private void reset() {
		index = 0;
		enable = 0;
		type = 0;
		alarm = 0;
		nodeId = 0;
		misc = 0;
		position = 0;
		sensorName = "";
		Arrays.fill(sensorId, (byte) 0);
		Arrays.fill(bytSensorName, (byte) 0);
	}

	private void countSensorQuantities() {
		if (type == SensorInfo.TYPE_MAGNETIC) {
			count_magnetic ++;
		} else if ( type == SensorInfo.TYPE_PIR ) {
			count_PIR ++;
		} else if ( type == SensorInfo.TYPE_POWER_SWITCH ) {
			count_power_switch ++;
		} else if ( type == SensorInfo.TYPE_INDOOR_SIREN ) {
			count_indoor_siren ++;
		} else if ( type == SensorInfo.TYPE_SMOKE_DETECTOR ) {
			count_smoke_detector ++;
		} else if ( type == SensorInfo.TYPE_REMOTE ) {
			count_remoter ++;
		}
		DebugName.Debug(DebugName.SENSOR_QUANT,"countSensorQuantities",
				"Ex_IOCTRLSensorSetup",
				"\n count_magnetic="+ count_magnetic +
				"\n count_PIR="+ count_PIR +
				"\n count_power_switch=" + count_power_switch +
				"\n count_indoor_siren=" + count_indoor_siren +
				"\n count_smoke_detector=" + count_smoke_detector +
				"\n count_remoter=" + count_remoter
				);
	}

	/**
	 * Compares the tally from the last getSensorList with the limit: a single enabled power switch
	 * already gives true.
	 */
	public boolean isMaxPowerSwitchQuantitiesReached() {
		if ( count_power_switch < maxPowerSwitchQuantities ) {
			return false;
		} else {
			return true;
		}
	}

	public boolean isMaxIndoorSirenQuantitiesReached() {
		if ( count_indoor_siren < maxIndoorSirenQuantities ) {
			return false;
		} else {
			return true;
		}
	}

	public boolean isMaxSmokeDetectorQuantitiesReached() {
		if ( count_smoke_detector < maxSmokeDetectorQuantities ) {
			return false;
		} else {
			return true;
		}
	}

	public boolean isMaxRemoterQuantitiesReached() {
		if ( count_remoter < maxRemoterQuantities ) {
			return false;
		} else {
			return true;
		}
	}

	public int getMaxPowerSwitchQuantities() {
		return maxPowerSwitchQuantities;
	}

	public int getMaxIndoorSirenQuantities() { return maxIndoorSirenQuantities; }

	public int getMaxSmokeDetectorQuantities() {
		return maxSmokeDetectorQuantities;
	}

	public int getMaxRemoterQuantities() {
		return maxRemoterQuantities;
	}
}
