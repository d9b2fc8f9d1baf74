/*
 * Holds fields that match a 12-byte event layout: 8 time bytes, an event type byte, a status byte
 * and 2 reserved bytes.
 */
package com.lorsatec.sdk.p2p.device.extend;

public class Ex_AvEvent_t {
	public static final int LEN_HEAD = 12;
	
	byte[] stUTCTime = new byte[8];
	byte eventType;
	byte status;
	byte[] reserved = new byte[2];
}
