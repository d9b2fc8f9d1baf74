package com.lorsatec.sdk.activity.helper;

import android.util.Log;
import android.widget.SeekBar;

import com.lorsatec.sdk.general.Packet;
import com.lorsatec.sdk.p2p.device.P2PDev;
import com.lorsatec.sdk.p2p.device.extend.AUTH_AV_IO_Proto;
import com.lorsatec.sdk.p2p.device.extend.DebugName;
import com.lorsatec.sdk.p2p.device.extend.Ex_IOCTRLGetVideoBrightnessResp;

import java.util.Arrays;

public class SettingAdvancedHelper {
	P2PDev 			m_curCamera;
	
	public SettingAdvancedHelper(){}
	public SettingAdvancedHelper(P2PDev camera){
		m_curCamera = camera;
	}
	
	public void fetchTimeZone(){
        byte[] tmp = new byte[8];
        Arrays.fill(tmp,(byte)0x00);
		if(m_curCamera!=null){
			m_curCamera.sendIOCtrl_outer(AUTH_AV_IO_Proto.IOCTRL_TYPE_GET_TIMEZONE_REQ, tmp, tmp.length);	
		}
	}
	public void getDeviceInfoFromRemoteSite(){
		if(m_curCamera!=null){
			byte[] GetDevInfo = new byte[128];
			Arrays.fill(GetDevInfo, (byte)0x00);
			m_curCamera.sendIOCtrl_outer(83, GetDevInfo, GetDevInfo.length);
		
			byte[] emptyReq = new byte[4];
			Arrays.fill(emptyReq, (byte)0x00);
			m_curCamera.sendIOCtrl_outer(AUTH_AV_IO_Proto.IOCTRL_TYPE_DEVINFO_REQ, emptyReq, emptyReq.length);
		}
	}
	public void fetchNotify_Enable(){
		byte[] notify_type = new byte[8];
        Arrays.fill(notify_type,(byte)0x00);
        if(m_curCamera!=null){
        	m_curCamera.sendIOCtrl_outer(71, notify_type, notify_type.length);
        }
	}
	public void fetchVideoSetting(){
		if(m_curCamera!=null){
			byte[] VParaReq = new byte[8];
			Arrays.fill(VParaReq, (byte)0x00);
	        m_curCamera.sendIOCtrl_outer(AUTH_AV_IO_Proto.IOCTRL_TYPE_GET_VIDEO_PARAMETER_REQ, VParaReq, VParaReq.length);
			Arrays.fill(VParaReq, (byte)0x00);        
			VParaReq[0] = 1 ;
			m_curCamera.sendIOCtrl_outer(AUTH_AV_IO_Proto.IOCTRL_TYPE_GET_VIDEO_BRIGHTNESS_REQ, VParaReq, VParaReq.length);
		}
	}	
	public void fetchRVDPSwitchStatus(){
		if(m_curCamera!=null){
			byte[] tmpReq = new byte[8];
			Arrays.fill(tmpReq, (byte)0x00);
			m_curCamera.sendIOCtrl_outer(156,tmpReq,tmpReq.length);
		}
	}
	public void rebootSystem(){
		byte[] system = new byte[8];
        Arrays.fill(system, (byte)0x00);
        system[0] = 1;
        system[1] = 0;
        m_curCamera.sendIOCtrl_outer(AUTH_AV_IO_Proto.IOCTRL_TYPE_SET_SYSTEM_REBOOT_REQ, system, system.length);
	}
	public void rebootSystem_FWupgrad(){
		byte[] system = new byte[8];
        Arrays.fill(system, (byte)0x00);
        system[0] = 0;
        system[1] = 1;
        m_curCamera.sendIOCtrl_outer(AUTH_AV_IO_Proto.IOCTRL_TYPE_SET_SYSTEM_REBOOT_REQ, system, system.length);
	}	
	public String getIPCAMName(byte[] data){
		String data_ip_cam_name_string =  "";
		for(int i =16;i<32;i++){
			data_ip_cam_name_string += (char)data[i];
		}
		char c='\u0000';
		String Truename="";
		for(int i=0;i<data_ip_cam_name_string.length();i++){
			c=data_ip_cam_name_string.charAt(i);
			if(c!='\u0000'){
				Truename+=c;
			}	
		}
		return Truename;
	}
	public void getDetectModeLevel(){
		DebugName.Debug(DebugName.SENSITIVITY_SETTING,"getDetectModeLevel", "SettingAdvancedHelper");
		byte[] data = new byte[2] ;
		Arrays.fill(data,(byte)0x00) ;
		if(m_curCamera!=null){
			m_curCamera.sendIOCtrl_outer(AUTH_AV_IO_Proto.IOCTRL_TYPE_GET_MOTION_SENSITIVITY_REQ,data,data.length);	
		}
	}
	public void setDetectModeLevel(SeekBar progressMotionDetectDay,SeekBar progressMotionDetectNight){
		DebugName.Debug(DebugName.SENSITIVITY_SETTING,"setDetectModeLevel", "SettingAdvancedHelper", 
				"progressMotionDetectDay="+progressMotionDetectDay.getProgress()+
				" progressMotionDetectNight="+progressMotionDetectNight.getProgress());
		byte[] data = new byte[2] ;
		Arrays.fill(data,(byte)0x00) ;
		data[0]=(byte) (100-progressMotionDetectDay.getProgress());
		data[1]=(byte) (100-progressMotionDetectNight.getProgress());
		if(m_curCamera!=null){
			m_curCamera.sendIOCtrl_outer(AUTH_AV_IO_Proto.IOCTRL_TYPE_SET_MOTION_SENSITIVITY_REQ,data,data.length);	
		}
	}
	public boolean isSupportPasswordJudgment(String did){
		if (did.startsWith("CGSN") || did.startsWith("DGSN")
				|| did.startsWith("CGLE") || did.startsWith("DGLE")
				|| did.startsWith("CGLA") || did.startsWith("DGLA")) {
			return true;
		}else{
			return false;
		}
	}
	public String setDevicePassword(String oldPwd,String newPwd,String view_pwd_new){
		if(m_curCamera!=null){
			byte[] bytPasswd = null;
			byte[] bytFullValue = new byte[64];
			int rtValue;	
			Arrays.fill(bytFullValue, (byte)0x00);
			
			//old passwd
			bytPasswd = oldPwd.getBytes();
			System.arraycopy(bytPasswd, 0, bytFullValue, 0, bytPasswd.length);
			//new passwd
			bytPasswd = newPwd.getBytes();
			System.arraycopy(bytPasswd, 0, bytFullValue, 32, bytPasswd.length);				
			rtValue = m_curCamera.sendIOCtrl_outer(AUTH_AV_IO_Proto.IOCTRL_TYPE_SETPASSWORD_REQ, bytFullValue, bytFullValue.length);		
			
			if(rtValue>0){
				return newPwd;
			}
		}
		return view_pwd_new;
	}
	public void setAdminPassword(String oldPwd,String newPwd){
		if(m_curCamera!=null){
			byte[] bytPasswd = null;
			byte[] bytFullValue = new byte[64];
			Arrays.fill(bytFullValue, (byte)0x00);
			
			//old passwd
			bytPasswd = oldPwd.getBytes();
			System.arraycopy(bytPasswd, 0, bytFullValue, 0, bytPasswd.length);
			//new passwd
			bytPasswd = newPwd.getBytes();
			System.arraycopy(bytPasswd, 0, bytFullValue, 32, bytPasswd.length);
			m_curCamera.sendIOCtrl_outer(AUTH_AV_IO_Proto.IOCTRL_TYPE_SET_ADMIN_PASSWORD_REQ, bytFullValue, bytFullValue.length);
		}
	}
	public void setOutdoorbellEnable(boolean isChecked) {
		byte chkRs[] = new byte[8];
		Arrays.fill(chkRs, (byte)0x00);        
		// byte 1 carries the enable flag
		if(isChecked){
			chkRs[1] = 1 ;
		}else{
			chkRs[1] = 0 ;
		}
		m_curCamera.sendIOCtrl_outer(159, chkRs, chkRs.length);	
	}
	public void updateVideoFlip(int position){
		byte[] VParaReq = new byte[8];
		Arrays.fill(VParaReq, (byte)0x00);
        VParaReq[1] = 2 ;
        VParaReq[3] = (byte) position;
        Log.v("spinVideoFlip",Byte.toString(VParaReq[3]));
        m_curCamera.sendIOCtrl_outer(AUTH_AV_IO_Proto.IOCTRL_TYPE_SET_VIDEO_PARAMETER_REQ, VParaReq, VParaReq.length);
	}
	public void updateVideoBright(int position){
		byte[] VParaReq = new byte[8];
		Arrays.fill(VParaReq, (byte)0x00);
		VParaReq[0] = 1 ;
    	Ex_IOCTRLGetVideoBrightnessResp brightness = new Ex_IOCTRLGetVideoBrightnessResp();
    	int rt = brightness.getBrightnessArrayValue(position);
    	System.arraycopy(Packet.intToByteArray_Little(rt), 0, VParaReq, 1, 4);	
    	m_curCamera.sendIOCtrl_outer(AUTH_AV_IO_Proto.IOCTRL_TYPE_SET_VIDEO_BRIGHTNESS_REQ, VParaReq, VParaReq.length);
	}
	public void updateEnvironmentMode(int position){
		byte[] VParaReq = new byte[8];
		Arrays.fill(VParaReq, (byte)0x00);
        VParaReq[1] = 4 ;
        VParaReq[4] = (byte) position;
        m_curCamera.sendIOCtrl_outer(AUTH_AV_IO_Proto.IOCTRL_TYPE_SET_VIDEO_PARAMETER_REQ, VParaReq, VParaReq.length);
	}
	public void updateMotionDetection(Boolean isNewFirmware, int level){
		if(isNewFirmware){
			byte[] data = new byte[2] ;
			Arrays.fill(data,(byte)0x00) ;
			// level packs the night level in the thousands and the day level below
			int daylevel=level%1000;
			int nightlevel=level/1000;
			data[0]=(byte) (100-daylevel);
			data[1]=(byte) (100-nightlevel);
			m_curCamera.sendIOCtrl_outer(AUTH_AV_IO_Proto.IOCTRL_TYPE_SET_MOTION_SENSITIVITY_REQ,data,data.length);
		}else{
			byte[] encmd = new byte[8];
	        Arrays.fill(encmd,(byte)0x00);
	        System.arraycopy(Packet.intToByteArray_Little(level),0,encmd,4,4);
	        m_curCamera.sendIOCtrl_outer(AUTH_AV_IO_Proto.IOCTRL_TYPE_SETMOTIONDETECT_REQ, encmd, encmd.length);
		}
	}
	public void updateTimeZone(String strTimeZone, boolean chkDaylightSaving){
		byte[] bytStr = strTimeZone.getBytes();
		byte[] bytTimeZone= new byte[16];
		System.arraycopy(bytStr, 0, bytTimeZone, 0, bytStr.length);
		int isdaysaving = 0;
		if(chkDaylightSaving){
			isdaysaving = 1;
		}
		bytTimeZone[14] = (byte)isdaysaving;
		m_curCamera.sendIOCtrl_outer(AUTH_AV_IO_Proto.IOCTRL_TYPE_SET_TIMEZONE_REQ, bytTimeZone, bytTimeZone.length);    	
	}
	/****************************************************************************************/
	//for fwupgrade
	public void Send_Firmware_Image(byte[] image_bytes){
		int i_number=0;
		int i_run_for1 =(image_bytes.length/1024);
		int i_run_for2 =(image_bytes.length%1024);
		for(int i=0; i<i_run_for1;i++){
			byte[] send_image = new byte[1028];						//Image Block Size 1024=1K
			Arrays.fill(send_image, (byte)0x00);
			int fw_data_size=1024;
			send_image[3] = (byte) ((fw_data_size & 0xFF000000) >>> 24);
			send_image[2] = (byte) ((fw_data_size & 0x00FF0000) >>> 16);
			send_image[1] = (byte) ((fw_data_size & 0x0000FF00) >>> 8);
			send_image[0] = (byte) (fw_data_size & 0x000000FF);					
			for(int i_send=0;i_send<1024;i_send++){
				send_image[i_send+4]=image_bytes[i_send+i_number];
			}
			i_number=i_number+1024;
			m_curCamera.sendIOCtrl_outer(AUTH_AV_IO_Proto.IOCTRL_TYPE_SEND_FIRMWARE_IMAGE_REQ, send_image, send_image.length);
			send_image=null;
		}
		byte[] send_image = new byte[1028];							//Image Block Size 1024=1K
		Arrays.fill(send_image, (byte)0x00);
		int fw_data_size=i_run_for2; // size of the last, partial block
		send_image[3] = (byte) ((fw_data_size & 0xFF000000) >>> 24);
		send_image[2] = (byte) ((fw_data_size & 0x00FF0000) >>> 16);
		send_image[1] = (byte) ((fw_data_size & 0x0000FF00) >>> 8);
		send_image[0] = (byte) (fw_data_size & 0x000000FF);					
		for(int i_send=0;i_send<i_run_for2;i_send++){
			send_image[i_send+4]=image_bytes[i_send+i_number];
		}
		m_curCamera.sendIOCtrl_outer(AUTH_AV_IO_Proto.IOCTRL_TYPE_SEND_FIRMWARE_IMAGE_REQ, send_image, send_image.length);
		send_image=null;
		//memory Clear
		image_bytes=null;
		image_bytes= new byte[10];
		image_bytes = null;
		System.gc();
	}
	public void Send_Firmware_Finish(int file_size, String str_md5Code){
		byte[] firmware_finish = new byte[40];
		Arrays.fill(firmware_finish, (byte)0x00);
		// file size, little endian
		firmware_finish[3] = (byte) ((file_size & 0xFF000000) >>> 24);
		firmware_finish[2] = (byte) ((file_size & 0x00FF0000) >>> 16);
		firmware_finish[1] = (byte) ((file_size & 0x0000FF00) >>> 8);
		firmware_finish[0] = (byte) (file_size & 0x000000FF);
		// MD5 string
		char[]	file_md5;
		file_md5 = new char[str_md5Code.length()];
		for(int i=0;i<str_md5Code.length();i++){
			file_md5[i]= str_md5Code.charAt(i);
			firmware_finish[i+4]=(byte) file_md5[i];
		}
		char  type=AUTH_AV_IO_Proto.FIRMWARE_IMAGE_SEND_FINISH;
		firmware_finish[36]=(byte) type;
		m_curCamera.sendIOCtrl_outer(AUTH_AV_IO_Proto.IOCTRL_TYPE_SEND_FIRMWARE_IMAGE_STATUS_REQ, firmware_finish, firmware_finish.length);
	}		
	/****************************************************************************************/
}
