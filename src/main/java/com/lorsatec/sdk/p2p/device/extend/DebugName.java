/*
 * Per-category logging switches: each constant carries a log tag and a fixed on/off flag, and the
 * static Debug methods write to the Android log only when that flag is on. The three-argument form
 * logs "method/file" at info level. The four-argument form appends the message at error level.
 */
package com.lorsatec.sdk.p2p.device.extend;

import android.util.Log;

public enum DebugName {
	AUDIO_NOTIFICATION("AUDIO_NOTIFICATION", true), 
	ACTIVITY_LIFE_CYCLE("ACTIVITY_LIFE_CYCLE",true),
	CONNECT_INFO("CONNECT_INFO", false),
	DETECT_MODE("DETECT_MODE", false), 
	EXTERNAL_WIFI_ON_OFF("EXTERNAL_WIFI_ON_OFF", false), 
	EXTENSION_DOORBELL("EXTENSION_DOORBELL", false),
	HW_DECODE("HW_DECODE", false), 
	INTERCOM("INTERCOM", false), 
	SENSOR_QUANT("SENSOR_QUANT", false), 
	SENSOR_INFO("SENSOR_INFO",false), 
	SENSITIVITY_SETTING("SENSITIVITY_SETTING", false), 
	RESOLUTION("RESOLUTION", false), 
	VIDEO_DISPLAY("VIDEO_DISPLAY", false);

	private boolean mDebugStatus = false;
	private String mDebugName = null;

	/**
	 * The Boolean is unboxed into the primitive field. Every constant passes a literal.
	 */
	private DebugName(String mDebugName, Boolean mDebugStatus) {
		this.mDebugName = mDebugName;
		this.mDebugStatus = mDebugStatus;
	}

	public static void Debug(DebugName mDebug, String mMethodName, String mFileName) {
		if (mDebug.getDebugStatus()) {
			// For AUDIO_NOTIFICATION with "onCreate" and "Main", this logs "onCreate/Main" under
			// tag AUDIO_NOTIFICATION. Disabled categories such as INTERCOM print nothing.
			Log.i(mDebug.getDebugName(), mMethodName + "/" + mFileName);
		}
	}

	public static void Debug(DebugName mDebug, String mMethodName, String mFileName, String mMessage) {
		if (mDebug.getDebugStatus()) {
			// Two spaces separate the location from the message.
			Log.e(mDebug.getDebugName(), mMethodName + "/" + mFileName + "  " + mMessage);
		}
	}

	private boolean getDebugStatus() {
		return mDebugStatus;
	}

	private String getDebugName() {
		return mDebugName;
	}

}
