package com.lorsatec.sdk.p2p.device.extend;

import com.lorsatec.sdk.general.Packet;

import java.util.Arrays;
import java.util.Calendar;
import java.util.TimeZone;

public class Ex_IOCTRLRemoveEventListReq {

	public static final int LEN_HEAD = 24;   //the resent data pack len  
 	int channel = 0;
 	byte eventType = 0;
 	byte utc = 0;         //0: local time, 1: utc time
 	byte [] reserved =  new byte[2];
    byte [] startUTCTime = new byte[8];  
    byte [] endUTCTime = new byte[8];    
    
    
/*
typedef struct 
{
	INT32 channel;				// ch >=1 select one channel,  ch=0 select all channels
	BYTE eventType; 		//0:Alarm  Files 1: Record Files 2: Device Files  3. Motion  4. Aoi 5. Depth 6. PIR  7.超声波 8.Capture 
	BYTE utc ;		//0:(local time) Files 1: (utc time) Files
	BYTE reserve[2] ;
	DayTime_t st_start_time; 	//select start date for device downloading record
	DayTime_t st_stop_time;		//select stop date for device downloading record
}FishFileSearch;	//24 byte
*/
	/*
	 * content [4]  int chidx
	 * content [4]  byte type, utc, reserve[2]
	 * content [8] ;  //start
	 * content [8] ;   //end 
	 */
	public static byte[]  parseConent(int nCamIndex, 
										long start_utc,
										long end_utc,
										byte eventType,
										byte utc) {
		// Both ends are read in GMT, so the DayTime_t fields follow UTC whatever value the utc
		// flag carries.
		Calendar calS = Calendar.getInstance(TimeZone.getTimeZone("gmt"));
		Calendar calE = Calendar.getInstance (TimeZone.getTimeZone("gmt"));
		calS.setTimeInMillis(start_utc);
		calE.setTimeInMillis(end_utc);
		
		 System.out.println("RemoveEventListReq " + nCamIndex + " from " + 
				  calS.get(Calendar.YEAR) + "/" + (calS.get(Calendar.MONTH)+1)+"/" + calS.get(Calendar.DATE) +" "+
				  calS.get(Calendar.HOUR_OF_DAY) + ":" + calS.get(Calendar.MINUTE) + ":" + calS.get(Calendar.SECOND) );
		  System.out.println("       to   "+
				  calE.get(Calendar.YEAR) + "/" + (calE.get(Calendar.MONTH)+1)+"/" + calE.get(Calendar.DATE) +" "+
				  calE.get(Calendar.HOUR_OF_DAY) + ":" + calE.get(Calendar.MINUTE) + ":" + calE.get(Calendar.SECOND) );
			
		  
		// The 24 bytes match FishFileSearch: channel at 0, eventType at 4, utc at 5, reserve 6-7
		// left 0, start at 8, stop at 16.
		byte[] content = new byte[LEN_HEAD];
		 Arrays.fill(content, (byte) 0);
		 
		//channel;
		byte [] ch  = Packet.intToByteArray_Little( nCamIndex );
		// Channel 0 selects all channels, as in the struct above. It is written little-endian.
		System.arraycopy(ch, 0, content, 0, 4);
		//------------------------
		//eventType
		 content[4] = eventType;
		//utc
		 content[5] = utc;
		//------------------------
		 byte [] start  = Ex_DayTime_t.parseContent(calS.get(Calendar.YEAR),
																calS.get(Calendar.MONTH) + 1, 
																calS.get(Calendar.DATE),
																calS.get(Calendar.DAY_OF_WEEK), 
																calS.get(Calendar.HOUR_OF_DAY),
																calS.get(Calendar.MINUTE), 
																calS.get(Calendar.SECOND));
			System.arraycopy(start, 0, content, 8, 8);
		//endDate
		byte [] stop  = Ex_DayTime_t.parseContent(calE.get(Calendar.YEAR),
															calE.get(Calendar.MONTH) + 1, 
															calE.get(Calendar.DATE),
															calE.get(Calendar.DAY_OF_WEEK), 
															calE.get(Calendar.HOUR_OF_DAY),
															calE.get(Calendar.MINUTE), 
															calE.get(Calendar.SECOND));
		System.arraycopy(stop, 0, content, 16, 8);
		
		return content;
	}

}
