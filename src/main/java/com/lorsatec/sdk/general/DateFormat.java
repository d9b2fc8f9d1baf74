package com.lorsatec.sdk.general;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.TimeZone;

public class DateFormat {
	
	/**
	 * millis is milliseconds since the epoch. Output is yyyy-MM-dd HH:mm:ss, 24-hour, in
	 * tz.
	 */
	public static String getLocalTime(long millis, TimeZone tz){
		Calendar calendar = Calendar.getInstance(tz);
		calendar.setTimeInMillis(millis);

		// 按格式返回字符串
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		sdf.setTimeZone(tz);
		return sdf.format(calendar.getTime());
	}

	public static String getLocalTime(long millis){
		return getLocalTime(millis,TimeZone.getDefault());
	}
}
