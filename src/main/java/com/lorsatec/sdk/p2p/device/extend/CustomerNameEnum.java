/*
 * Maps integer customer codes to enum constants through a static map, which is filled from every
 * constant when the enum class initializes.
 */
package com.lorsatec.sdk.p2p.device.extend;

import java.util.EnumSet;
import java.util.HashMap;

public enum CustomerNameEnum {
	None(0), Smartware(1);

	int customerCode = 0;
	private static HashMap<Integer, CustomerNameEnum> customerCodeMap = new HashMap<Integer, CustomerNameEnum>();

	static {
		for (CustomerNameEnum customerName : EnumSet.allOf(CustomerNameEnum.class))
			customerCodeMap.put(customerName.getCustomerCode(), customerName);
	}

	CustomerNameEnum(int customerIndex) {
		this.customerCode = customerIndex;

	}

	public int getCustomerCode() {
		return customerCode;
	}

	public static CustomerNameEnum getCustomerName(int customerIndex) {
		// A code with no entry returns null. For example, 1 gives Smartware, 0 gives None, and 2
		// gives null.
		return customerCodeMap.get(customerIndex);
	}

}
