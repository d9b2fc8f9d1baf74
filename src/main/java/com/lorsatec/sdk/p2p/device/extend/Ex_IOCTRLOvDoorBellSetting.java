/*
 * Converts a doorbell setting (enable flag, track and volume) to and from an 8-byte array. Each
 * field takes one of the first three bytes, and the rest stay zero.
 */
package com.lorsatec.sdk.p2p.device.extend;

import java.util.Arrays;

public class Ex_IOCTRLOvDoorBellSetting extends Ex_IOCTRLBase{

    public static class DoorBellSetting {
    	public final static  int length = 8;
        public boolean isEnable;//是否启用门铃
        public int  track;
        public int  volume; 
        public int[] Reserved = new int[5];
        
        public DoorBellSetting(){
        	isEnable = true;
        	track = 0;
        	volume = 0;
		}


    }

    public static byte[] getByte(int pTrack,int pVolume){
    	DoorBellSetting setting = new DoorBellSetting();
    	setting.track = pTrack;
    	setting.volume = pVolume;
     	return parseDoorBellSetting( setting);
    }
    
    
 
	private static byte[] parseDoorBellSetting(DoorBellSetting setting) {
        byte []data = new byte[DoorBellSetting.length];
        Arrays.fill(data, (byte) 0);
        // Enable is written as 1 or 0. setByte treats only an exact 1 as enabled, so any other
        // byte reads back as disabled.
        data[0] =(byte) (setting.isEnable ? 0x01 : 0x00);
        // Only the low 8 bits are kept, so track 300 is written as 44 and reads back as 44.
        data[1] = (byte) setting.track; 
        data[2] =  (byte) setting.volume; 
        
        return data;
	}
	
	
	public static DoorBellSetting setByte(byte[] data){
		DoorBellSetting info = new DoorBellSetting();
		info.isEnable =  (data[0] == 0x01) ? true:false;
		info.track = data[1] & 0xff;
		info.volume =  data[2] & 0xff;
		 
	  return info;
	}
 
	
}
