/*
 * Packs a Wi-Fi setup request into 72 bytes: the SSID from byte 0, mode at 32, encryption type at
 * 33, two zero padding bytes, then the password from byte 36.
 */
package com.lorsatec.sdk.p2p.device.extend;

public class Ex_IOCTRLSetWifiReq {

	public static final int LEN_HEAD = 72;
	
	// define IOTYPE_USER_IPCAM_SETWIFI_REQ 
	public static byte[] toBytes(byte[] ssid, byte mode, byte enctype , byte[] pwd){
		byte[] result = new byte[LEN_HEAD];

		int nPos = 0;
		int nCpyNum = 0;
		// At most 31 bytes are copied, so byte 31 stays zero after any SSID; a 40-byte SSID is cut
		// to 31.
		nCpyNum = ssid.length > 31 ? 31 : ssid.length;
		System.arraycopy(ssid, 0, result, nPos, nCpyNum);
		nPos += 32;
		result[nPos] = mode;
		nPos += 1;
		result[nPos] = enctype;
		nPos += 1; 
		nPos += 2; // padding
		nCpyNum = pwd.length > 31 ? 31 : pwd.length;
		System.arraycopy(pwd, 0, result, nPos, nCpyNum);
		nPos += 32;

		return result;
	}
}
