/*
 * Parses a sensor camera's device-info reply from a byte buffer into fields and exposes them
 * through getters, some of which override the parent's. setData must run first; until then the
 * getters return the field initializers. The fixed part is read when at least LEN_HEAD bytes
 * follow beginPos. Later fields (SSID, password, device type, frequency, customer code, doorbell,
 * relays) are each read only if the buffer is long enough to hold them. Version bytes are stored
 * as digit values and turned into a dotted string or a single integer on request.
 */
package com.lorsatec.sdk.p2p.device.extend;

import android.util.Log;

public class Ex_IOCTRLSensorCamDeviceInfoResp extends Ex_IOCTRLDeviceInfoResp {
	/**
	 * LEN_HEAD is 216, and every fixed read below ends by offset 184 from beginPos, so this one
	 * length check covers all of them.
	 */
	public static final int LEN_HEAD = 24+108+84;
	public static final int DC_MODE = 1;
	public static final int BATTERY_MODE = 0;

	private int battery_mode = 0;
	private int contrast = 0;
	private int brightness = 0;
	private int saturation = 0;
	private int isNotify = 1;
	private int isPir = 1;
	private int whiteLightStatus = 1;
	private int blueAndRedLightStatus = 1;
	private int isSdOverwrite = 0;
	private int savingTime = 90;
	private int frameRate = 10;
	private int resolution = 0;
	private int width = 0;
	private int height = 0;
	private int recCycle = 5 ;
	private int ring = 1;
	private int recordMode = 0;
	private int bitRate = 0;
	private int sensorFrequency = 1;
	private byte[] mcu_version = new byte[4];
	private byte[] ssid = new byte[32];
	private byte[] password = new byte[64];
	private byte[] deviceType = new byte[10];
	private int customerCode = 0;
	private int cloudBlinded = 0;
	private int doorBellTrack = 0; // 正面敲门声
	private int doorBellVolume = 0; // 门铃音量
	private int[] relay = new int[3];

	@Override
	public void setData(byte[] byts, int beginPos) {
		Log.d("JswTest", "Set Sensor Dev Info ");
		// A null, negative-start or too-short buffer gets only reset() and returns with nothing
		// parsed.
		if (byts == null || beginPos < 0 || byts.length - beginPos < LEN_HEAD) {
			reset();
			return;
		}

		reset();
		int nLen = byts.length - beginPos;
		int nPos = beginPos + 0;
		battery_mode=byts[nPos]&0xff;
		nPos = beginPos + 3;
		isPir = byts[nPos]&0xff;
		nPos = beginPos + 5;
		whiteLightStatus = byts[nPos]&0xff;
		nPos = beginPos + 6;
		blueAndRedLightStatus = byts[nPos]&0xff;

		// Offsets are sums from beginPos: 24+12+32 is 68, where the four firmware-version bytes
		// start, and adding 24 gives 92, the base for every later field.
		nPos = beginPos + 24+12+32;
		System.arraycopy(byts, nPos, fw_version, 0, 4);
		// for ascii code
		for ( int i=0; i<fw_version.length; i++) {
			fw_version[i] -= 0x30;
		}

		nPos = beginPos + 24+12+32+24;
		System.arraycopy(byts, nPos, mcu_version, 0, 4);
		// for ascii code
		for ( int i=0; i<mcu_version.length; i++) {
			mcu_version[i] -= 0x30;
		}

		nPos = beginPos + 24+12+32+24+48;
		// Four little-endian bytes. Only the top byte is widened to long, so a set high bit does
		// not make the value negative: bytes 00 00 00 80 give 2147483648.
		sdcardVolume = ((long)(byts[nPos+3]&0xff)<<24)
				| ((byts[nPos+2]&0xff)<<16)
				| ((byts[nPos+1]&0xff)<<8)
				| (byts[nPos]&0xff);
		nPos = beginPos + 24+12+32+24+52;
		total = ((long)(byts[nPos+3]&0xff)<<24)
				| ((byts[nPos+2]&0xff)<<16)
				| ((byts[nPos+1]&0xff)<<8)
				| (byts[nPos]&0xff);
		// Dividing through a double and casting back truncates: a raw 3000 becomes 2.
		total = (long) (total/1024.0);

		nPos = beginPos + 24+12+32+24+56;
		free = ((long)(byts[nPos+3]&0xff)<<24)
				| ((byts[nPos+2]&0xff)<<16)
				| ((byts[nPos+1]&0xff)<<8)
				| (byts[nPos]&0xff);
		free = (long) (free/1024.0);

		nPos = beginPos + 24+12+32+24+60;
		// Two-byte little-endian values: bytes 0x5A, 0x00 give 90.
		savingTime = ((byts[nPos+1]&0xff)<<8) | (byts[nPos ]&0xff);
		nPos = beginPos + 24+12+32+24+62;
		width = ((byts[nPos+1]&0xff)<<8) | (byts[nPos ]&0xff);
		nPos = beginPos + 24+12+32+24+64;
		height = ((byts[nPos+1]&0xff)<<8) | (byts[nPos ]&0xff);
		nPos = beginPos + 24+12+32+24+66;
		bitRate = ((byts[nPos+1]&0xff)<<8) | (byts[nPos ]&0xff);
		nPos = beginPos + 24+12+32+24+70;
		frameRate = byts[nPos]&0xff;
		nPos = beginPos + 24+12+32+24+73;
		saturation = byts[nPos]&0xff;
		nPos = beginPos + 24+12+32+24+74;
		contrast = byts[nPos]&0xff;
		nPos = beginPos + 24+12+32+24+75;
		brightness = byts[nPos]&0xff;
		nPos = beginPos + 24+12+32+24+77;
		recCycle = byts[nPos]&0xff;
		nPos = beginPos + 24+12+32+24+79;
		recordMode = byts[nPos]&0xff;
		nPos = beginPos + 24+12+32+24+90;
		isNotify = byts[nPos]&0xff;
		nPos = beginPos + 24+12+32+24+91;
		isSdOverwrite = byts[nPos]&0xff;
		nPos = beginPos + 24+12+32+24+92;
		ring = byts[nPos]&0xff;

		// Each trailing field is read only when nLen reaches its end. The SSID occupies offsets
		// 185 to 216 from beginPos, so it needs nLen of at least 217; a shorter reply leaves it
		// unassigned by this call.
		if (nLen >= 24+12+32+24+125) {
			nPos = beginPos + 24+12+32+24+93;
			System.arraycopy(byts, nPos, ssid, 0, 32);
		}
		if (nLen >= 24+12+32+24+189) {
			nPos = beginPos + 24+12+32+24+125;
			System.arraycopy(byts, nPos, password, 0, 64);
		}
		if (nLen >= 24+12+32+24+199) {
			nPos = beginPos + 24+12+32+24+189;
			System.arraycopy(byts, nPos, deviceType, 0, 10);
		}
		// sensorFrequency is the byte at offset 292, so nLen must be at least 293; offset 291 is
		// not read.
		if (nLen >= 24+12+32+24+201) {
			nPos = beginPos + 24+12+32+24+200;
			sensorFrequency = byts[nPos]&0xff;
		}
		if (nLen >= 24+12+32+24+209) {
            nPos = beginPos + 24+12+32+24+208;
            customerCode = byts[nPos]&0xff;
        }
		// From here the offset is written as the required length minus one, so cloudBlinded is the
		// byte at 301 and needs nLen of 302.
		if (nLen >= 24+12+32+24+210) {
			nPos = beginPos + 24+12+32+24+210-1;
			cloudBlinded = byts[nPos] & 0xff;
			Log.d("JswTest", "Cloud Blinded = " + cloudBlinded);
		}
		if (nLen >= 24+12+32+24+211) {
			nPos = beginPos + 24+12+32+24+211-1;
			doorBellTrack = byts[nPos] & 0xff;
			Log.d("JswTest", "Door Bell Track = " + doorBellTrack);
		}
		if (nLen >= 24+12+32+24+212) {
			nPos = beginPos + 24+12+32+24+212-1;
			doorBellVolume = byts[nPos] & 0xff;
			Log.d("JswTest", "Door Bell Volume = " + doorBellVolume);
		}

		// The three relay bytes sit at offsets 304, 305 and 306, so nLen must reach 307.
		if (nLen >= 24+12+32+24+215) {
			nPos = beginPos + 24+12+32+24+215 - 3;
			relay[0] = byts[nPos] & 0xff;
			nPos = nPos + 1;
			relay[1] = byts[nPos] & 0xff;
			nPos = nPos + 1;
			relay[2] = byts[nPos] & 0xff;
			Log.i("JswTest", "relay[0] = " + relay[0]);
			Log.i("JswTest", "relay[1] = " + relay[1]);
			Log.i("JswTest", "relay[2] = " + relay[2]);
		}

		Log.d("JswTest", "Brightness="+brightness);
		Log.d("JswTest", "FW Version="+getFWVersion());
		Log.d("JswTest", "SD Total="+total);
		Log.d("JswTest", "BatteryMode="+battery_mode);
		Log.d("JswTest", "SD Free="+free);
		Log.d("JswTest", "Saving Time="+savingTime);
		Log.d("JswTest", "Framerate="+frameRate);
		Log.d("JswTest", "Width="+width);
		Log.d("JswTest", "Height="+height);
		Log.d("JswTest", "Rec Cycle="+recCycle);
		Log.d("JswTest", "deviceType = "+getDeviceType());
		Log.d("JswTest", "Record Mode = "+recordMode);
		Log.d("JswTest", "total size = "+byts.length);
	}

	long sdcardVolume = 0;
	/**
	 * True only for a positive volume read by setData; the field starts at 0.
	 */
	public boolean isSDCardExist(){
		if(sdcardVolume>0){
			return true;
		}else{
			return false;
		}
	}

	@Override
	public String getModel() {
		return getDeviceType();
	}

	@Override
	public String getVendor() {
		return "OV";
	}

	@Override
	public boolean getIsSupportMultiHD() {
		return false;
	}

	@Override
	public int getAPIVersion() {
		return 0;
	}

	@Override
	public long getTotal() {
		return total;
	}

	@Override
	public long getFree() {
		return free;
	}

	public int getContrast(){
		return contrast;
	}
	public int getBrightness(){
		return brightness;
	}
	public int getBatteryMode(){
		return battery_mode;
	}
	/**
	 * These flag getters treat any nonzero byte as enabled. Notify, motion detection and both
	 * lights start at 1, so they report true until a parse sets them to 0.
	 */
	public boolean isNotifyEnable(){
		if(isNotify>0){
			return true;
		}else{
			return false;
		}
	}
	public boolean isMotionDetect(){
		if(isPir>0){
			return true;
		}else{
			return false;
		}
	}

	public boolean isWhiteLightEnabled(){
		if(whiteLightStatus>0){
			return true;
		}else{
			return false;
		}
	}

	public boolean isBlueAndRedLightEnabled(){
		if(blueAndRedLightStatus>0){
			return true;
		}else{
			return false;
		}
	}

	public boolean isSdcardOverwrite(){
		if(isSdOverwrite>0){
			return true;
		}else{
			return false;
		}
	}
	public int getSavingTime(){
		return savingTime;
	}

	String byteToVersion( byte[] ver) {
		String out = "";
		for (int i=0; i<ver.length; i++) {
			if (i != 0)
				out += ".";
			out += ver[i];
		}
		return out;
	}

	@Override
	public String getFWVersion() {
		return byteToVersion(fw_version);
	}
	/**
	 * Treats each byte as one decimal digit, so {1,2,3,4} gives 1234; an element above 9 carries
	 * into the next place.
	 */
	public int getFWVersionInt(){
		int version = 0;
		for (int i=0; i<fw_version.length; i++) {
			version *= 10;
			version += fw_version[i];
		}
		return version;
	}
	public String getMcuVersion() {
		return byteToVersion(mcu_version);
	}
	/**
	 * Stops at the first zero byte, or uses all 32 bytes, and decodes them with the platform
	 * default charset.
	 */
	public String getSsid(){
		if (ssid == null)
			return "";
		int i;
		for (i = 0; i < ssid.length; i++) {
			if (ssid[i] == 0) {
				break;
			}
		}
		return new String(ssid, 0, i);
	}
	public String getPassword(){
		if (password == null)
			return "";
		int i;
		for (i = 0; i < password.length; i++) {
			if (password[i] == 0) {
				break;
			}
		}

		return new String(password, 0, i);
	}
	public String getDeviceType() {
		if (deviceType == null)
			return "";
		int i;
		for (i = 0; i < deviceType.length; i++) {
			if (deviceType[i] == 0) {
				break;
			}
		}
		String deviceTypedString = new String(deviceType, 0, i);
		// When the customer code maps to this enum constant, the parsed name is replaced by a
		// fixed model string, whatever the bytes held.
		if(CustomerNameEnum.getCustomerName(customerCode)==CustomerNameEnum.Smartware){
			deviceTypedString="SAPP-ES";
		}
		return deviceTypedString;
	}
	public int getFramerate(){
		return frameRate;
	}
	public int getResolution(){
		// A width of 640 gives 0; any other width, including 0 before parsing, gives 1.
		if(width == 640) return 0;
		else return 1;
	}
	public int getRecCycle(){
		return recCycle;
	}
	public int getRing() {
		return ring;
	}
	public int getRecordMode(){
		return recordMode;
	}
	public int getBitRate(){
		return bitRate;
	}
	public CustomerNameEnum getCustomerName() {
		return CustomerNameEnum.getCustomerName(customerCode);
	}
	public int getHeight(){
		return height;
	}
	public int getWidth(){
		return width;
	}
	public int getSensorFrequency(){
		return sensorFrequency;
	}
	
	public boolean isCloudBlinded(){
		if(cloudBlinded>0){
			return true;
		}else{
			return false;
		}
	}

	public int getDoorBellTrack() {
		return doorBellTrack;
	}

	public int getDoorBellVolume() {
		return doorBellVolume;
	}

	/**
	 * Indexes 0 to 2 return the relay bytes from offsets 304 to 306, or 0 if they were never read;
	 * any index of 3 or more returns 1.
	 */
	public int getRelayTrigger(int index) {
		if (index >= relay.length) {
			return 1;
		}
		return relay[index];
	}
}
