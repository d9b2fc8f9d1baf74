/*
 * Parses a device-info response. It starts with a 50-byte fixed part: model, vendor, firmware
 * version, API version, total and free sizes, SD-card status and an upgrade flag. What follows
 * depends on the total array length, either 56 or 88. The getters turn the raw byte fields into
 * text through bytesToString and fwverToString, and the firmware checks read fw_version. A null
 * array or one under 56 bytes clears the first group of fields through reset.
 */
package com.lorsatec.sdk.p2p.device.extend;

import android.util.Log;

import java.util.Arrays;

public class Ex_IOCTRLDeviceInfoResp {
	public static final int DATA_LENGTH_MINIMUM = 56;
	/**
	 * Although it is not static, this field is final and set from a constant, so it still counts
	 * as a constant expression and can serve as a case label in setData.
	 */
	public final int DATA_LENGTH = 88;

	public static final int SDCARD_STATUS_NORMAL = 0x00;
	public static final int SDCARD_STATUS_BUSY = 0x20;
	public static final int SDCARD_STATUS_NOCARD = 0x30;
	public static final int SDCARD_STATUS_SLOW = 0x40;
	public static final int SDCARD_STATUS_ERROR = 0xF0;

	byte[] model = new byte[16];
	byte[] vendor = new byte[16];
	byte[] fw_version = new byte[4];
	int api_version = 0;
	long total = 0;
	long free = 0;
	int sd_card_status = 0;
	int need_upgrade = 0;

	byte[] remote_version = new byte[4];
	byte[] padding = new byte[2];
	byte[] MCU_version = new byte[16];
	byte[] reserved = new byte[16];
	public boolean showMCU_Version = false;

	/**
	 * Decodes the bytes up to the first zero, using the default charset. For example, "AB\0C"
	 * gives "AB"; an empty array or a leading zero gives "".
	 */
	public static String bytesToString(byte[] byts) {
		String str = "";
		int iLen = 0;
		for (iLen = 0; iLen < byts.length; ++iLen) {
			if (byts[iLen] == 0)
				break;
		}

		if (iLen == 0)
			str = "";
		else
			str = new String(byts, 0, iLen);
		return str;
	}

	public Ex_IOCTRLDeviceInfoResp() {
		reset();
	}

	public void setData(byte[] byts, int beginPos) {
		if (byts == null || byts.length < Ex_IOCTRLDeviceInfoResp.DATA_LENGTH_MINIMUM)
			reset();
		else {
			int nPos = beginPos;

			// Fixed part, relative to beginPos: model at 0, vendor at 16, firmware at 32, API
			// version at 36, total at 40, free at 44, SD status at 48, upgrade flag at 49.
			System.arraycopy(byts, nPos, model, 0, 16);
			nPos += 16;

			System.arraycopy(byts, nPos, vendor, 0, 16);
			nPos += 16;

			System.arraycopy(byts, nPos, fw_version, 0, 4);
			nPos += 4;

			api_version = (((byts[nPos + 3] & 0xFF) << 24) | ((byts[nPos + 2] & 0xFF) << 16) | ((byts[nPos + 1] & 0xFF) << 8) | (byts[nPos] & 0xFF));
			nPos += 4;

			// Masking with 0xFFFFFFFFL keeps the size unsigned: bytes FF FF FF FF give 4294967295,
			// not -1.
			total = 0xFFFFFFFFL & (((byts[nPos + 3] & 0xFF) << 24) | ((byts[nPos + 2] & 0xFF) << 16) | ((byts[nPos + 1] & 0xFF) << 8) | (byts[nPos] & 0xFF));
			nPos += 4;

			free = 0xFFFFFFFFL & (((byts[nPos + 3] & 0xFF) << 24) | ((byts[nPos + 2] & 0xFF) << 16) | ((byts[nPos + 1] & 0xFF) << 8) | (byts[nPos] & 0xFF));
			nPos += 4;
			sd_card_status = byts[nPos] & 0xFF;
			nPos += 1;
			need_upgrade = byts[nPos] & 0xFF;
			nPos += 1;

			// the payload length tells whether padding and the MCU version follow
			switch (byts.length) {
			// With 56 bytes, the remote version follows the upgrade flag directly at offset 50,
			// and no MCU version is read.
			case DATA_LENGTH_MINIMUM:

				System.arraycopy(byts, nPos, remote_version, 0, 4);
				showMCU_Version = false;
				break;
			// With 88 bytes, two padding bytes come first, then the remote version at 52 and the
			// MCU version at 56. The last 16 bytes are not read.
			case DATA_LENGTH:
				System.arraycopy(byts, nPos, padding, 0, 2);
				nPos += 2;
				System.arraycopy(byts, nPos, remote_version, 0, 4);
				nPos += 4;
				System.arraycopy(byts, nPos, MCU_version, 0, 16);
				nPos += 16;

				showMCU_Version = true;
				break;
			// Any other length leaves remote_version, MCU_version and showMCU_Version unchanged.
			default:
				break;
			}
		}
	}

	public boolean showMCU_Version() {
		return showMCU_Version;
	}

	public static String fwverToString(byte[] byts) {
		String str = "";
		int iLen = 0;

		int byt = 0;
		for (iLen = byts.length - 1; iLen >= 0; iLen--) {
			byt = byts[iLen] & 0xFF;
			if (iLen >= 1) {
				str += byt + ".";
			} else {
				str += byt;
			}
		}
		return str;
	}

	/**
	 * Checks the last byte, which fwverToString prints first. The result is true when that byte is
	 * 1 or more, and false for an empty array.
	 */
	public static boolean FirmwareIsNew(byte[] byts) {
		int byt = 0;
		if (byts.length >= 1) {
			byt = byts[byts.length - 1] & 0xFF;
			Log.v("firmware version first bit", String.valueOf(byt));
		}

		if (byt >= 1) {
			return true;
		} else {
			return false;
		}
	}

	public static boolean FirmwareIsSupportMultiHD(byte[] byts) {
		int versionCount = 0;
		int byte4, byte3, byte2, byte1;
		if (byts.length == 4) {
			byte1 = byts[3] & 0xFF;
			byte2 = byts[2] & 0xFF;
			byte3 = byts[1] & 0xFF;
			byte4 = byts[0] & 0xFF;

			// For example, {7,3,0,1} gives 1*1000 + 0*100 + 3*10 + 7 = 1037, which passes. Any
			// array that is not exactly 4 bytes long keeps 0 and fails.
			versionCount = (byte1 * 1000) + (byte2 * 100) + (byte3 * 10) + byte4;
			Log.v("firmware version first bit", String.valueOf(versionCount));
		}
		if (versionCount >= 1037) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Clears only model, vendor, fw_version, the API version and the two sizes. SD status, the
	 * upgrade flag, the remote and MCU versions, and showMCU_Version keep their values.
	 */
	protected void reset() {
		Arrays.fill(model, (byte) 0);
		Arrays.fill(vendor, (byte) 0);
		Arrays.fill(fw_version, (byte) 0);
		api_version = 0;
		total = 0;
		free = 0;
	}

	public String getModel() {
		return bytesToString(model);
	}

	public String getVendor() {
		return bytesToString(vendor);
	}

	public String getMCU_Version() {
		return bytesToString(MCU_version);
	}

	public String getFWVersion() {
		return fwverToString(fw_version);
	}

	public FWVersion getFWVersionObj() {
		return FWVersion.create(true, fw_version);
	}

	public boolean getIsNewFirmware() {
		return FirmwareIsNew(fw_version);
	}

	public boolean getIsSupportMultiHD() {
		return FirmwareIsSupportMultiHD(fw_version);
	}

	public int getAPIVersion() {
		return api_version;
	}

	public long getTotal() {
		return total;
	}

	public long getFree() {
		return free;
	}

	public int getSdCardStatus() {
		return sd_card_status;
	}

	public boolean firmwareNeedUpgrade() {
		// Only an upgrade byte of exactly 1 counts as true.
		return need_upgrade == 1;
	}

	public String getServerFwVersion() {
		return fwverToString(remote_version);
	}

}
