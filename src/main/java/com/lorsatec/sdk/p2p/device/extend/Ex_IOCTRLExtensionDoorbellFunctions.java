/*
 * Holds four relay codes read from a doorbell reply and builds the 8-byte request that sets them.
 * The getRelay*Pos methods turn the stored codes into list positions.
 */
package com.lorsatec.sdk.p2p.device.extend;

import java.util.Arrays;

public class Ex_IOCTRLExtensionDoorbellFunctions {
  	public static final int SET_RVDP_EXTERN_RELAY_REQ = 0xc2;
  	public static final int SET_RVDP_EXTERN_RELAY_RESP = 0xc3;
  	public static final int GET_RVDP_EXTERN_RELAY_REQ = 0xc4;
  	public static final int GET_RVDP_EXTERN_RELAY_RESP = 0xc5;
	
	public static final int LEN_HEAD = 8;
	public int relay_1 = 0;
	public int relay_2 = 0;
	public int relay_3 = 0;
	public int relay_4 = 0;
	
	/**
	 * Copies the first four bytes as signed values. data must hold at least four bytes, or the
	 * array access throws.
	 */
	public void getData(byte[] data) {
		relay_1 = data[0];
		relay_2 = data[1];
		relay_3 = data[2];
		relay_4 = data[3];
	}
	
	/**
	 * Returns a new buffer without touching the relay fields. Bytes 0 and 1 take the two
	 * durations, byte 2 takes the doorbell value, and the rest stay zero. Each int keeps only its
	 * low 8 bits, so 300 becomes 44.
	 */
	public byte[] setData(int mExtensionDoorbell,int mUnlockDuration_1,int mUnlockDuration_2){
		byte[] mbyte = new byte[LEN_HEAD]; 
		Arrays.fill(mbyte, (byte)0);
		mbyte[0] = (byte) mUnlockDuration_1;
		mbyte[1] = (byte) mUnlockDuration_2;
		mbyte[2] = (byte) mExtensionDoorbell;
		return mbyte;
	}
	
	/**
	 * Codes 1, 3 and 5 map to positions 0, 1 and 2. Any other code gives 2 here, 0 in
	 * getRelay_2Pos and 2 in getRelay_3Pos, which also maps code 0 to position 0.
	 */
	public int getRelay_1Pos(){
        switch(relay_1){

        case 1:        
                return 0;
        case 3:     
                return 1;
        case 5:  
                return 2;
        }           
        return 2; 
    }
	
	public int getRelay_2Pos(){
        switch(relay_2){
        case 1:  
                return 0;
        case 3:     
                return 1;
        case 5:         
                return 2;
        }           
        return 0; 
    }
	
	public int getRelay_3Pos(){
        switch(relay_3){
        case 0:       
                return 0;
        case 1:         
                return 1;
        case 3:         
                return 2;
        case 5:      
                return 3;
        }           
        return 2; 
    }
}
