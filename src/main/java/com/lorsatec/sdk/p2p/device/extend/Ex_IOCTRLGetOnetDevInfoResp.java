/*
 * Decodes a fixed 32-byte device status reply into user, load, memory, SD-card and network fields.
 * It also formats the two 4-byte addresses as dotted text. The data constructor allocates the byte
 * arrays first and then calls setData, which copies into them. The empty constructor leaves every
 * field zero for a later setData.
 */
package com.lorsatec.sdk.p2p.device.extend;

import java.util.Arrays;

public class Ex_IOCTRLGetOnetDevInfoResp {
	
	public static final int LEN_HEAD = 32;
	
	int user_login;
	int user_active;
	byte user_reserve[]; 
	int device_CPU_used;
	int device_IO_used;
	int device_mem_used;
	int device_mem_free;
	byte device_reserve[];
	int SD_file_count ;
	int SD_overwrite_count;
	int SD_reserve;
	byte net_lanIP[];
	byte net_wanIP[]; 
	
	public Ex_IOCTRLGetOnetDevInfoResp(byte[] data, int beginPos) {
		user_login = 0;
		user_active = 0;
		user_reserve = new byte[6];
		device_CPU_used = 0;
		device_IO_used = 0;
		device_mem_used = 0;
		device_mem_free = 0;
		device_reserve = new byte[2];
		SD_file_count = 0;
		SD_overwrite_count = 0;
		SD_reserve = 0;
		net_lanIP = new byte[4];
		net_wanIP = new byte[4];
		
		// Must follow the allocations above, because setData copies into user_reserve,
		// device_reserve and the two address arrays.
		setData(data, beginPos);
	}
	
	public Ex_IOCTRLGetOnetDevInfoResp() {
		user_login = 0;
		user_active = 0;
		user_reserve = new byte[6];
		device_CPU_used = 0;
		device_IO_used = 0;
		device_mem_used = 0;
		device_mem_free = 0;
		device_reserve = new byte[2];
		SD_file_count = 0;
		SD_overwrite_count = 0;
		SD_reserve = 0;
		net_lanIP = new byte[4];
		net_wanIP = new byte[4];
	}
	
	public void setData(byte[] byts, int beginPos){

		// Layout from beginPos: login 1, active 1, reserve 6, CPU 1, IO 1, memory used 2, memory
		// free 2, reserve 2, file count 2, overwrite count 2, reserve 4, LAN 4 and WAN 4,
		// totalling 32 bytes. Multi-byte counts are little-endian, so the bytes 10 00 give 16. The
		// one-byte fields are stored as signed values.
		if(byts != null && byts.length>=LEN_HEAD){
			int nPos = beginPos;
			this.user_login = byts[nPos];nPos+=1;
			this.user_active = byts[nPos];nPos+=1;
			System.arraycopy(byts, nPos, this.user_reserve, 0 , this.user_reserve.length);nPos+=6;
			this.device_CPU_used = byts[nPos]; nPos+=1;
			this.device_IO_used= byts[nPos]; nPos+=1;
			this.device_mem_used = (byts[nPos+1]&0xff)<<8 | byts[nPos]&0xff;nPos+=2;
			this.device_mem_free = (byts[nPos+1]&0xff)<<8 | byts[nPos]&0xff; nPos+=2; 
			System.arraycopy(byts, nPos, this.device_reserve, 0 , this.device_reserve.length);nPos+=2;
			this.SD_file_count = (byts[nPos+1]&0xff)<<8 | byts[nPos]&0xff; nPos+=2;
			this.SD_overwrite_count = (byts[nPos+1]&0xff)<<8 | byts[nPos]&0xff;nPos+=2;
			this.SD_reserve = (byts[nPos+3]&0xff)<<24 | (byts[nPos+2]&0xff)<<16 | (byts[nPos+1]&0xff)<<8 | byts[nPos]&0xff;nPos+=4;
			
			System.arraycopy(byts, nPos, net_lanIP, 0 , 4);nPos+=4;
			System.arraycopy(byts, nPos, net_wanIP, 0 , 4);
		}else{
			reset();
		}
	}
	
	/**
	 * Decodes up to the first zero byte, or the whole array if there is none, with the platform
	 * default charset. An array starting with zero gives an empty string.
	 */
	public static String bytesToString(byte[] byts){
		String str = "";
		int iLen = 0;
		for( iLen=0 ; iLen<byts.length ; iLen++ ){
			if(byts[iLen]==0)
				break;
		}
		if(iLen==0)
			str = "";
		else
			str = new String(byts,0,iLen);
		
		return str;
	}
	
	// 要注意将byte转成无符号整形
	public static String ipToString(byte[] byts){
		String str = "";
		int iLen = 0;
		int byt = 0;
		for( iLen=0 ; iLen<byts.length ; iLen++ ){
			byt = byts[iLen] & 0xff;
			if (iLen < (byts.length - 1)) { 
				str = str + byt + ".";
			} else { 
				str = str + byt;
			}
		}
		
		return str;
	}
	
	private void reset(){
		user_login = 0;
		user_active = 0;
		Arrays.fill(user_reserve,(byte)0);
		Arrays.fill(device_reserve,(byte)0);
		SD_file_count = 0;
		SD_overwrite_count = 0;
		SD_reserve = 0;
		Arrays.fill(net_lanIP,(byte)0);
		Arrays.fill(net_wanIP,(byte)0);	
	}
	
	public int getUser_login() {
		return user_login;
	}

	public int getUser_active() {
		return user_active;
	}

	public int getSD_file_count() {
		return SD_file_count;
	}

	public int getSD_overwrite_count() {
		return SD_overwrite_count;
	}

	public String getNetLanIP() {
		return Ex_IOCTRLGetOnetDevInfoResp.ipToString(net_lanIP);
	}

	public String getNetWanIP() {
		return Ex_IOCTRLGetOnetDevInfoResp.ipToString(net_wanIP);
	}
	
}
