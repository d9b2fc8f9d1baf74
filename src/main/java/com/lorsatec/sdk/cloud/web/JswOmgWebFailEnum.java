/*
 * Result codes handed to OnOmgWebListener fail callbacks, each with a fixed long code from
 * getType: SUCCESS is 0 and the generic FAIL is 10000.
 */
package com.lorsatec.sdk.cloud.web;

public enum JswOmgWebFailEnum {

	SUCCESS				(0),
	WRONG_ID_OR_PASSWORD	(1),
	EXPIRED_ACCOUNT		(2),
	HTTP_FAIL			(3),
	ENROLLER_BY_USER		(4),
	ENROLLER_BY_OTHERS		(5),
	ENROLL_FAIL			(6),
	INVALID_DID			(7),
	FAIL				(10000);
	
	
	private final long type;
	
	private JswOmgWebFailEnum(long value) {
		type = value;
	}
	
	public long getType() {
		return type;
	}
}
