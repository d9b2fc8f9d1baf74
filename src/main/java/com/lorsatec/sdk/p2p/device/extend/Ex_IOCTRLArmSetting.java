/*
 * Decodes an arm-setting response and builds 44-byte set requests. setData reads fixed offsets:
 * the siren enable flag, volume and duration, the arm and disarm schedules, and an authorization
 * result. The two getBytes overloads build either a password request or a siren request; each
 * starts from all-zero bytes with the enable flag at byte 0. The REQ and RESP constants pair each
 * request code with its response code.
 */
package com.lorsatec.sdk.p2p.device.extend;

import java.util.Arrays;

public class Ex_IOCTRLArmSetting {

	public final static int LEN_HEAD = 44;
	public final static int SET_ARM_REQ = 0xBA;
	public final static int SET_ARM_RESP = 0xBB;
	public final static int GET_ARM_REQ = 0xBC;
	public final static int GET_ARM_RESP = 0xBD;
	private boolean bEnable = false;
	private int posSiren_volume = 0;
	/**
	 * getSirenDuringPosition maps only 15, 30 and 60 to positions.
	 */
	private int siren_dur = 60; // 15 , 30, 60
	private boolean bArmEnable = false;
	private byte mArmHour = 0;
	private byte mArmMin = 0;
	private byte mArmRepeatWday = 0;
	private boolean bDisarmEnable = false;
	private byte mDisArmHour = 0;
	private byte mDisArmMin = 0;
	private byte mDisArmRepeatWday = 0;

	private boolean bAuthorized = false;
	private byte admin_password[] = new byte[32];

	public Ex_IOCTRLArmSetting(byte[] aResp) {
		setData(aResp);
	}

	public Ex_IOCTRLArmSetting() {
		reset();
	}

	private void reset() {
		bEnable = false;
		posSiren_volume = 0;
		siren_dur = 60;

		bArmEnable = false;
		mArmHour = 0;
		mArmMin = 0;
		mArmRepeatWday = 0;
		bDisarmEnable = false;
		mDisArmHour = 0;
		mDisArmMin = 0;
		mDisArmRepeatWday = 0;

		bAuthorized = false;
		// reset fills the password buffer with 1s rather than zeros.
		Arrays.fill(admin_password, (byte) 1);
	}

	/**
	 * Reads bytes 0–2 and 4–12 and skips byte 3. A null array, or one shorter than 13 bytes,
	 * throws.
	 */
	public void setData(byte[] data) {
		bEnable = (data[0] & 0xFF) == 1;
		// Volume and duration are signed bytes widened to int, so a wire value above 127 comes out
		// negative.
		posSiren_volume = data[1];
		siren_dur = data[2];

		bArmEnable = (data[4] & 0xFF) == 1;
		mArmHour = data[5];
		mArmMin = data[6];
		mArmRepeatWday = data[7];

		bDisarmEnable = (data[8] & 0xFF) == 1;
		mDisArmHour = data[9];
		mDisArmMin = data[10];
		mDisArmRepeatWday = data[11];

		// A zero status byte means success; any other value leaves the setting unauthorized.
		bAuthorized = data[12] == 0 ? true : false;// 0: success

	}

	/**
	 * Bytes 1 to 11 stay zero in this request.
	 */
	public byte[] getBytes(boolean enable, String password) {
		byte[] byt = new byte[Ex_IOCTRLArmSetting.LEN_HEAD];
		Arrays.fill(byt, (byte) 0);
		byt[0] = enable ? (byte) 1 : 0;
		// The password starts at byte 12. Its bytes, in the platform default charset, are cut to
		// the 32 bytes from offset 12 to 43.
		System.arraycopy(password.getBytes(), 0, byt, 12, Math.min(password.getBytes().length, 32));
		return byt;
	}

	/**
	 * Volume and duration are cut to their low byte at bytes 1 and 2, and the password area stays
	 * zero. For example, (true, 3, 30) gives 01 03 1E followed by 41 zeros.
	 */
	public byte[] getBytes(boolean enable, int volume, int during) {
		byte[] byt = new byte[Ex_IOCTRLArmSetting.LEN_HEAD];
		Arrays.fill(byt, (byte) 0);
		byt[0] = enable ? (byte) 1 : 0;
		byt[1] = (byte) volume;
		byt[2] = (byte) during;
		return byt;
	}

	public boolean getEnable() {
		return bEnable;
	}

	public boolean isAuthorized() {
		return bAuthorized;
	}

	public int getSirenVolumePosition() {
		return posSiren_volume;
	}

	public int getSirenDuringPosition() {
		// Maps duration 15 to 0, 30 to 1 and 60 to 2. Any other value also gives 0, the same as
		// 15.
		if (siren_dur == 15)
			return 0;
		else if (siren_dur == 30)
			return 1;
		else if (siren_dur == 60)
			return 2;
		else
			return 0;
	}

}
