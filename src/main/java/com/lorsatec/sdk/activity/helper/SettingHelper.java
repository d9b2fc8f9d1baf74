/*
 * Only holds the P2PDev passed in at construction; it has no other behaviour.
 */
package com.lorsatec.sdk.activity.helper;

import com.lorsatec.sdk.p2p.device.P2PDev;

public class SettingHelper {
	P2PDev 			m_curCamera;
	
	public SettingHelper(P2PDev camera){
		m_curCamera = camera;
	}
}
