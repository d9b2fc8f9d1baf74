/*
 * Declares only LEN_HEAD, a twelve-byte length (4 * 3).
 */
package com.lorsatec.sdk.p2p.device.extend;

public class Ex_IOCTRLListEventResp {

	public static final int LEN_HEAD = 4 * 3;
}
