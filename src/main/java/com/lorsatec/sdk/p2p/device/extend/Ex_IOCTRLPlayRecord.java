/*
 * Builds 24-byte little-endian request bodies for record playback and for sensor event queries.
 * Both builders put the camera index at byte 0 and an 8-byte Ex_DayTime_t encoding of the given
 * epoch milliseconds at byte 12. Per-request flags start at byte 20. getHex renders raw bytes as
 * spaced hex text.
 */
package com.lorsatec.sdk.p2p.device.extend;

import com.lorsatec.sdk.general.Packet;

import java.util.Arrays;
import java.util.Calendar;
import java.util.TimeZone;

public class Ex_IOCTRLPlayRecord {

	public static final int LEN_HEAD = 24;   //the resent data pack len  
 	int camIndex = 0;   //the resent data pack index  
 	int playbackCmd=0;
 	int playbackPara=0;
    byte [] stUTCTime = new byte[8];    
    
    
	/*
	 * content [4]  int camIndex
	 * content [4]  int playCmd
	 * content [4]  reserved
	 * content [8]  DayTime_t time
	 * content [1]  byte playback flag
	 * content [1]  byte event channel
	 * 
	 * return content[24]
	 */
	public static byte[]  parseConent(int nCamIndex,int nEvent, int playCmd,long utc) {
		// The time is split into fields in GMT, so a utc of 0 encodes as 1970/1/1 00:00:00
		// whatever the local zone is.
		Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("gmt"));
		cal.setTimeInMillis(utc);
		
		byte[] content = new byte[LEN_HEAD];
		 Arrays.fill(content, (byte) 0);
		 
		//camIndex;
		byte [] bIndex  = Packet.intToByteArray_Little( nCamIndex );
		System.arraycopy(bIndex, 0, content, 0, 4);
		//playCmd
		bIndex  = Packet.intToByteArray_Little( playCmd );
		System.arraycopy(bIndex, 0, content, 4, 4);
		//stutcTime
		byte [] stutcTime  = Ex_DayTime_t.parseContent(cal.get(Calendar.YEAR),
															cal.get(Calendar.MONTH) + 1, 
															cal.get(Calendar.DATE),
															cal.get(Calendar.DAY_OF_WEEK), 
															cal.get(Calendar.HOUR_OF_DAY),
															cal.get(Calendar.MINUTE), 
															cal.get(Calendar.SECOND));
		// Calendar months start at 0, hence the +1 above. The encoded time goes at offset 12,
		// which leaves the reserved bytes 8 to 11 zero.
		System.arraycopy(stutcTime, 0, content, 12, 8);
		
		//playback flag
		 content[20] = 1;
		//event channel
		 content[21] = (byte)nEvent;

		 
		  System.out.println("Ex_IOCTRLPlayRecord, playCmd=" + playCmd + ", camIndex:" + nCamIndex+
				  ", DayTime_t:" + cal.get(Calendar.YEAR) + "/" + (cal.get(Calendar.MONTH) + 1)+"/" + cal.get(Calendar.DATE) + " "+
				  cal.get(Calendar.HOUR_OF_DAY) + ":" + cal.get(Calendar.MINUTE) + ":" + cal.get(Calendar.SECOND) + ") ");
		return content;
	}  
 
	
	 public static byte[] parseSensorConent(int nCamIndex ,long utc, int  ev,int  nId) {
			// Unlike parseConent, this uses the default time zone, so the same utc can encode to a
			// different wall-clock time.
			Calendar cal = Calendar.getInstance( );
			cal.setTimeInMillis(utc);
			byte[] content = new byte[LEN_HEAD];
			 Arrays.fill(content, (byte) 0);
			// camIndex   
			 byte [] bIndex  = Packet.intToByteArray_Little( nCamIndex );
			 // Bytes 4 to 8 stay zero, while bytes 9 and 10 are set to 1 before the time is copied
			 // in at 12.
			 System.arraycopy(bIndex, 0, content, 0, 4);
		    //playCmd
			 content[4] = (byte) 0;
			 content  [5] = (byte) 0;
			 content  [6] = (byte) 0;
			 content  [7] = (byte) 0;
			 content  [8] = (byte) 0;
			 
			//month
			 content[9] = (byte)1;
			//day
			 content[10] = (byte)1;
			//reserved
			 content[11] = (byte)0;//reserved
			
			//stutcTime
			byte [] stutcTime  = Ex_DayTime_t.parseContent(cal.get(Calendar.YEAR),
																cal.get(Calendar.MONTH) + 1, 
																cal.get(Calendar.DATE),
																cal.get(Calendar.DAY_OF_WEEK), 
																cal.get(Calendar.HOUR_OF_DAY),
																cal.get(Calendar.MINUTE), 
																cal.get(Calendar.SECOND));
			System.arraycopy(stutcTime, 0, content, 12, 8);
			
			//nEventType
			 content[20] = (byte) ev;
			//reserved
			 content[21] = (byte)0;  
			
			 	//nId
			 content[22] = (byte)nId;
			//reserved
			 content[23] = (byte)0;   
			// The event type sits at byte 20 and nId at byte 22, each cut to its low byte.
			return content;
		}
	
	//helper function
	 final private static String HEXES = "0123456789ABCDEF";
	static String getHex( byte [] raw,int showLen ) {
		    if (raw == null) {
		      return null;
		    }
		    
		    // Each byte takes three characters, such as "0A ", so this capacity is only a starting
		    // size.
		    final StringBuilder hex = new StringBuilder( 2 * raw.length );
		    int count = 0;
		    for ( final byte b : raw ) {
		      hex.append(HEXES.charAt((b & 0xF0) >> 4)).append(HEXES.charAt((b & 0x0F))).append(" ");
		      // showLen caps the bytes shown: with showLen 2, the bytes 0A FF 01 give "0A FF ".
		      // Because the check follows the append, a showLen of 0 or less still shows the first
		      // byte.
		      if(++count>=showLen){
		    	  break;
		      }
		    }
		    return hex.toString();
		  }  
}
