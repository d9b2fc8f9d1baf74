/*
 * Wraps android.util.Log so that, while showDebugLog is true, only the tags "hsc" and "JswTest"
 * reach the log; any other tag is dropped and the call returns 0 instead of Log's result.
 */
package com.lorsatec.sdk.general;

import android.util.Log;

public final class DebugLog {
	private static boolean showDebugLog = true;
	
	private DebugLog()
	{
	}
	
	// use this function to locate you needed log
	private static boolean skipLog(String tag)
	{

		if(!showDebugLog)
		{
			return true;
		}
		else
		{
			// With logging enabled, a null tag throws here, because equals is called on it.
			if (tag.equals("hsc"))
			{
				return false;
			}
			else if(tag.equals("JswTest")){
				 return false;
			 }else{
				return true;
			}			
		}
	}
	
	
	public static int v(String tag, String msg) {
		if(skipLog(tag))
		{
			return 0;
		}
		
		return Log.v(tag, msg);
	}

	public static int d(String tag, String msg) {
		
		if(skipLog(tag))
		{
			return 0;
		}
				
		return Log.d(tag, msg);
	}

	public static int i(String tag, String msg) {
		if(skipLog(tag))
		{
			return 0;
		}
		
		return Log.i(tag, msg);
	}

	public static int e(String tag, String msg) {
		if(skipLog(tag))
		{
			return 0;
		}
		
		return Log.e(tag, msg);
	}

	public static int w(String tag, String msg) {
		if(skipLog(tag))
		{
			return 0;
		}
		return Log.w(tag, msg);
	}
}
