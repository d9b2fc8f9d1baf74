/*
 * Builds the 24-byte request for an event search over a time range. The request holds channel,
 * event type and status, then start and end times, each as an 8-byte block from
 * Ex_DayTime_t.parseContent. The instance fields mirror that layout, but the static parseConent
 * does not use them.
 */
package com.lorsatec.sdk.p2p.device.extend;

import com.lorsatec.sdk.general.Packet;

import java.util.Arrays;
import java.util.Calendar;
import java.util.TimeZone;

public class Ex_IOCTRLListEventReq {

	public static final int LEN_HEAD = 24;

	 int channel;		
	 byte eventType;  // enum events
	 byte status;
	 byte[] reserved; 	 
	 byte[] startUTCTime;		                
	 byte[] endUTCTime;
	 
	 public Ex_IOCTRLListEventReq(){
		 channel = 0;		
		 eventType = 0;
		 status = 0;                
		 reserved = new byte[2]; 	 
		 startUTCTime = new byte[8];		                
		 endUTCTime = new byte[8];
	 }


	/**
	 * Breaks both millisecond times into calendar fields in GMT and prints the range to standard
	 * output. Calendar months are 0-based, hence the +1. So sUTCTime 0 yields year 1970, month 1,
	 * day 1, DAY_OF_WEEK 5 (Thursday) and 0:0:0.
	 */
	public static byte[] parseConent(int camIndex,long sUTCTime,long eUTCTime, byte event,byte status){
		Calendar startCal = Calendar.getInstance(TimeZone.getTimeZone("gmt"));
		Calendar stopCal = Calendar.getInstance(TimeZone.getTimeZone("gmt"));
		startCal.setTimeInMillis(sUTCTime);
		stopCal.setTimeInMillis(eUTCTime);
		System.out.println("search "+camIndex+" from "+startCal.get(Calendar.YEAR)+"/"+(startCal.get(Calendar.MONTH)+1)+"/"+startCal.get(Calendar.DATE)
				+" "+startCal.get(Calendar.HOUR_OF_DAY)+":"+startCal.get(Calendar.MINUTE)+":"+startCal.get(Calendar.SECOND));
		System.out.println("       to   "+stopCal.get(Calendar.YEAR)+"/"+(stopCal.get(Calendar.MONTH)+1)+"/"+stopCal.get(Calendar.DATE)
				+" "+stopCal.get(Calendar.HOUR_OF_DAY)+":"+stopCal.get(Calendar.MINUTE)+":"+stopCal.get(Calendar.SECOND));
		
		byte[] result = new byte[LEN_HEAD];
		Arrays.fill(result, (byte)0); 
		
		// Bytes 0..3 hold the channel, 4 the event, 5 the status, 6 is set to 1 and 7 stays zero.
		// The start time goes to bytes 8..15 and the end time to 16..23.
		byte[] ch = Packet.intToByteArray_Little(camIndex);
		System.arraycopy(ch, 0, result, 0, 4);
		result[4] = event;
		result[5] = status;
		result[6] = 1;
		
		byte[] start = Ex_DayTime_t.parseContent(startCal.get(Calendar.YEAR), startCal.get(Calendar.MONTH)+1, startCal.get(Calendar.DAY_OF_MONTH), 
				startCal.get(Calendar.DAY_OF_WEEK),startCal.get(Calendar.HOUR_OF_DAY), startCal.get(Calendar.MINUTE), startCal.get(Calendar.SECOND));
		System.arraycopy(start, 0, result, 8, 8);
		
		byte[] stop = Ex_DayTime_t.parseContent(stopCal.get(Calendar.YEAR), stopCal.get(Calendar.MONTH)+1, stopCal.get(Calendar.DAY_OF_MONTH), 
				stopCal.get(Calendar.DAY_OF_WEEK),stopCal.get(Calendar.HOUR_OF_DAY), stopCal.get(Calendar.MINUTE), stopCal.get(Calendar.SECOND));
		System.arraycopy(stop, 0, result, 16, 8);
		
		return result;
	}
}
