/*
 * Callback interface receiving a typed byte payload with a device identifier.
 */
package com.lorsatec.sdk.p2p.device;

public interface IRecvIOCtrlListener {  
	    
	void onRecvIOCtrlData(int type, Object devID, byte[] data);
}
