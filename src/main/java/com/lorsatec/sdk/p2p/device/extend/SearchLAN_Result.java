/*
 * Pairs a device ID byte array with an IP address string found on the LAN and returns both as
 * strings, with an empty string for any value that was not set.
 */
package com.lorsatec.sdk.p2p.device.extend;

public class SearchLAN_Result {
	byte[] dev_id = null;
	String ipaddress = null;
	
	public SearchLAN_Result(){
	}
	
	public SearchLAN_Result( byte[] _dev_id) {
		dev_id = _dev_id;
	}
	public SearchLAN_Result( byte[] _dev_id , String packetIpAddress) {
		dev_id = _dev_id;
		ipaddress = packetIpAddress;
	}
	
	/**
	 * Decodes bytes up to the first zero with the default charset, e.g. {'A','B',0,'C'} gives
	 * "AB"; an array with no zero byte is decoded in full.
	 */
	private String bytesToString(byte[] byts) {
		String str = "";
		int iLen = 0;
		// length up to the first zero byte
		for (iLen=0; iLen<byts.length && byts[iLen] != 0; iLen++) {
		}
		if (iLen == 0) {
			str = "";
		} else {
			str = new String(byts, 0, iLen);
		}
		
		return str;
	}
	
	public String getDevId() {
		if ( dev_id == null ) {
			return "";
		} else {
			return bytesToString(dev_id);
		}
	}//end of getDevId
	
	public String getIPAddr() {
		if ( ipaddress == null ) {
			return "";
		} else {
			return ipaddress;
		}
	}//end of getIPAddr
}
