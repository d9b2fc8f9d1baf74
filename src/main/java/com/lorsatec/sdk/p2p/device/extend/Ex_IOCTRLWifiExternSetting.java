/*
 * Builds and reads the 8-byte payload that switches an extra Wi-Fi function on or off, and sends
 * requests through the P2PDev passed in. fetchWifiController sends an all-zero get request.
 * changeWifiStatus encodes the switch with setBytes and sends a set request. setData decodes byte
 * 0 as the enable flag and byte 1 as freq.
 */
package com.lorsatec.sdk.p2p.device.extend;

import com.lorsatec.sdk.p2p.device.P2PDev;

import java.util.Arrays;

public class Ex_IOCTRLWifiExternSetting {
	public static final int LEN_HEAD = 8;  
	
	private P2PDev m_curCamera;
	
	public static final int SETWIFI_EXTERN_REQ = 0xCA;
	public static final int SETWIFI_EXTERN_RESP = 0xCB;
	public static final int GETWIFI_EXTERN_REQ = 0xCC;
	public static final int GETWIFI_EXTERN_RESP = 0xCD;
	/**
	 * enable/disable the ex wifi 
	 */
	private boolean bEnable = false;
	
	private int freq = 0;
	
	
	/**
	 * Decodes aResp immediately, so it must be non-null and hold at least two bytes.
	 */
	public Ex_IOCTRLWifiExternSetting(P2PDev curCamera, byte[] aResp) {
		m_curCamera = curCamera;
		
		setData(aResp);
	}
	
	public Ex_IOCTRLWifiExternSetting(P2PDev curCamera) {
		m_curCamera = curCamera;
		
		reset();
	}
	
	private void reset() {
		bEnable = false;
		freq = 0;
	}
	
	public void setData(byte[] data) {
		// Only a byte of exactly 1 means enabled; 2 or 0xFF read as disabled.
		bEnable = (data[0] & 0xFF) == 0x01 ? true : false;
		// Read without a 0xFF mask, so a byte of 0x80 becomes -128.
		freq = data[1]; 
	}
	
	public byte[] getZeroBytes() {
		byte[] byt = new byte[LEN_HEAD];
		Arrays.fill(byt, (byte)0);
		
		return byt;
	}
	
	/**
	 * Builds a fresh payload and leaves bEnable and freq unchanged; only the low 8 bits of freq
	 * are kept.
	 */
	public byte[] setBytes(boolean enable, int freq) {
		byte[] byt = new byte[LEN_HEAD];
		Arrays.fill(byt, (byte)0);
		
		// 0 :disable , 1 :enable
		byt[0] = (enable == true) ? (byte) 0x01 : (byte) 0x00;  
		byt[1] = (byte) (freq);
	
		return byt;
		
	}
	
	public boolean getEnable() {
		return bEnable;
	}
	
	public void fetchWifiController() {
		if (m_curCamera != null) {
		  byte[] req = getZeroBytes();
		  m_curCamera.sendIOCtrl_outer(GETWIFI_EXTERN_REQ, req, req.length);
		}
	}
	
	public void changeWifiStatus(boolean isChecked) {
		DebugName.Debug(DebugName.EXTERNAL_WIFI_ON_OFF,"changeWifiStatus","ActivitySettingAdvanced","isChecked=" + isChecked);
		// freq is always sent as 0 from here.
		byte[] req = setBytes(isChecked, 0); 
		m_curCamera.sendIOCtrl_outer(SETWIFI_EXTERN_REQ, req, req.length);
	}
	
}
