package com.lorsatec.sdk.p2p.device.extend;


/**
 * Each flag is one byte and stays 0 until the caller sets it.
 */
public class Ex_IOCTRLOnOffValue {
    public static final int LEN_HEAD = 8;   //the resent data pack len
    byte bEmailAlert = 0;    //Enable Email alert for event.
    byte bEventNotify = 0;       //Notify which events should be notified in the app client.
    byte bManuRecStatus = 0;   //Show whether the device is recording or not.
    byte bAutoDelRec = 0;    //Enable auto delete records in the device.
    byte bSoftAP=0;          //Enable wifi scan related functions in the device.

}
