package com.lorsatec.sdk.p2p.device.extend;

/**
 * Holds event fields only. stUTCTime is an 8-byte time buffer and nothing is parsed here.
 */
public class Ex_IOCTRLEvent {
	public static final int LEN_HEAD = 24;

	/* channel index */
	int channel;
	/* event type */
	byte eventType;	
	/* event time (UTC) */
	byte[] stUTCTime;

	public  Ex_IOCTRLEvent(){
		channel = 0;
		eventType = 0;
		stUTCTime = new byte[8];
	}
}
