package com.lorsatec.sdk.general;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.TimeZone;

public class DateFormat {
	
	/**
	 * second is used as milliseconds since the epoch. Output is yyyy-MM-dd HH:mm:ss, 24-hour, in
	 * tz.
	 */
	public static String getLocalTime(long second, TimeZone tz){
		String result;
		Calendar calendar = Calendar.getInstance(tz);
		calendar.setTimeInMillis(second);

		// 按格式返回字符串
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		sdf.setTimeZone(tz);
		result = sdf.format(calendar.getTime());
		
		return result;
	}

	public static String getLocalTime(long second){
		return getLocalTime(second,TimeZone.getDefault());
	}
}
