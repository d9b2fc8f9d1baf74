/*
 * Packs three relay values into the first three bytes of an 8-byte array and unpacks them again.
 * The other five bytes stay zero.
 */
package com.lorsatec.sdk.p2p.device.extend;

import java.util.Arrays;

public class Ex_IOCTRLOvRelayTrigger extends Ex_IOCTRLBase{

    public static class RelayTrigger {
    	public final static  int length = 8;
        public int  relay1;     //  继电器1
        public int  relay2;     //  继电器2
        public int  relay3;     //  继电器3
        
        public int[] Reserved = new int[5];
        
        public RelayTrigger(){
        	relay1 = 0;
        	relay2 = 0;
        	relay3 = 0;
		}

    }

    public static byte[] getByte(int pRelay1,int pRelay2,int pRelay3){
    	RelayTrigger setting = new RelayTrigger();
    	setting.relay1 = pRelay1;
    	setting.relay2 = pRelay2;
    	setting.relay3 = pRelay3;
     	return parseRelayTrigger( setting);
    }
    
    
 
	private static byte[] parseRelayTrigger(RelayTrigger setting) {
        byte []data = new byte[RelayTrigger.length];
        Arrays.fill(data, (byte) 0);
        // Each value is cut to its low byte, so only 0 to 255 survives a round trip; -1 is written
        // as 0xFF and setByte reads it back as 255.
        data[0] =  (byte) setting.relay1; 
        data[1] =  (byte) setting.relay2; 
        data[2] =  (byte) setting.relay3; 
        
        return data;
	}
	
	
	/**
	 * Reads bytes 0 to 2 without a length check, so data needs at least three bytes. The returned
	 * object's Reserved array is left at zeros.
	 */
	public static RelayTrigger setByte(byte[] data){
		RelayTrigger info = new RelayTrigger();
		info.relay1 =   (data[0] & 0xff);
		info.relay2 =   (data[1] & 0xff);
		info.relay3 =   (data[2] & 0xff);
		 
	  return info;
	}
 
	
}
