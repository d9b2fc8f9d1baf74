package com.lorsatec.sdk.p2p.device.extend;

import com.lorsatec.sdk.general.Packet;

import java.util.Arrays;
import java.util.Calendar;
import java.util.TimeZone;

public class Ex_IOCTRLRemoveEventReq {
	public static final int LEN_HEAD = 16;   //the resent data pack len  
  	int channel = 0;   
  	int count = 0;  	
  	byte [] reserved = new byte[1];
    byte utc = 0;         //0: local time, 1: utc time
    byte [] stTimeDay = new byte[8];    //DayTime_t
    
	/*   
 typedef struct 
 {  
	INT32 channel;				// ch >=1 select one channel,  ch=0 select all channels									 
	BYTE reserve;
	BYTE utc ;	//0:(local time) Files 1: (utc time) Files										
	UINT16 count;
	DayTime_t	st_time_day;		//之前  select start date for device downloading record
 }FishRemoveEventDay;			*/
	/*
	 * content [4]  int chidx
	 * content [1]  byte reserve[1]
	 * content [1]  byte utc
	 * content [2]  short count 
	 * content [8].   startDate
 	 */
	public static byte[]  parseConent(int nCamIndex, 
										long startDate,
										byte utc,
										int  fileCount ) {
		// Date fields are taken in GMT, as in the list request.
		Calendar calS = Calendar.getInstance(TimeZone.getTimeZone("gmt"));
		calS.setTimeInMillis(startDate);
		
		 System.out.println("RemoveEventReq " + nCamIndex + " " + 
				  calS.get(Calendar.YEAR) + "/" + (calS.get(Calendar.MONTH)+1)+"/" + calS.get(Calendar.DATE) +" "+
				  calS.get(Calendar.HOUR_OF_DAY) + ":" + calS.get(Calendar.MINUTE) + ":" + calS.get(Calendar.SECOND) );
			
		  
		// The 16 bytes match FishRemoveEventDay: channel 0-3, reserve byte 4 left 0, utc at 5,
		// count at 6-7, DayTime_t at 8.
		byte[] content = new byte[LEN_HEAD];
		 Arrays.fill(content, (byte) 0);
		 
		//channel;
		byte [] ch  = Packet.intToByteArray_Little( nCamIndex );
		System.arraycopy(ch, 0, content, 0, 4);
		//------------------------
		//utc
		 content[5] = utc;
		
		 //count
		 ch  = Packet.shortToByteArray_Little((short)fileCount  );
			// fileCount is cut to 16 bits, so 70000 is sent as 4464.
			System.arraycopy(ch, 0, content, 6, 2);
			
		 byte [] start  = Ex_DayTime_t.parseContent(calS.get(Calendar.YEAR),
																calS.get(Calendar.MONTH) + 1, 
																calS.get(Calendar.DATE),
																calS.get(Calendar.DAY_OF_WEEK), 
																calS.get(Calendar.HOUR_OF_DAY),
																calS.get(Calendar.MINUTE), 
																calS.get(Calendar.SECOND));
			System.arraycopy(start, 0, content, 8, 8);
		 
		return content;
	}	
	
}
