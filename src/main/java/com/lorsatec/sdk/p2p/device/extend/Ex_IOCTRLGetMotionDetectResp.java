/*
 * Tracks a camera's motion-detection mode and maps it to and from a list position. The position
 * layout depends on whether the camera supports PIR detection, software detection or both.
 * fetchMotionDetect sends an empty query, and setData decodes the reply's mode into sensitivity.
 * getMotionDetectPos turns that mode into a position, and setMotionDetect takes a position, stores
 * the chosen mode at once and sends it. The capabilities are read from m_curCamera.getParam() on
 * each call, so a position only has meaning against the same capabilities.
 */
package com.lorsatec.sdk.p2p.device.extend;

import com.lorsatec.sdk.p2p.device.P2PDev;

import java.util.Arrays;

public class Ex_IOCTRLGetMotionDetectResp {
	
	public static final int SETDETECTMODE_REQ  		= 0X41;
	public static final int SETDETECTMODE_RESP  	= 0X42;
	public static final int GETDETECTMODE_REQ   	= 0X43;
	public static final int GETDETECTMODE_RESP  	= 0X44;
	
	/**
	 * Eight bytes: a 4-byte field that setData skips, then the 4-byte mode.
	 */
	public static final int LEN_HEAD = 4*1 + 4*1 ;
	
	// 设置在Spinner中的位置
	private int spin_pos = 0;
	// 0.关闭移动侦测，1.PIR侦测，3.软件侦测
	private int off = AUTH_AV_IO_Proto.IOCTRL_OBJECT_DETECT_MODE_OFF;
	private int pir = AUTH_AV_IO_Proto.IOCTRL_OBJECT_DETECT_MODE_PIR;
	private int software = AUTH_AV_IO_Proto.IOCTRL_OBJECT_DETECT_MODE_SW;
	private P2PDev m_curCamera = null;
	
	int sensitivity;
	public Ex_IOCTRLGetMotionDetectResp(P2PDev m_curCamera) {
		sensitivity = 0;
		
		this.m_curCamera = m_curCamera;
	}
	
	public void setData(byte[] byts, int beginPos){

		if(byts != null && byts.length>=beginPos+LEN_HEAD){
			int nPos = beginPos;
			nPos+= 4;
			// Builds a little-endian int from bytes 4..7 after beginPos; the bytes 03 00 00 00
			// give 3.
			sensitivity = (byts[nPos+3]&0xff)<<24
					| (byts[nPos+2]&0xff)<<16
					| (byts[nPos+1]&0xff)<<8
					| byts[nPos]&0xff;
		}else{
			reset();
		}
	
	}
	
	private void reset(){
		sensitivity = 0;
	}
	
	// 查询当前camera状态
	public void fetchMotionDetect(){
		DebugName.Debug(DebugName.DETECT_MODE, "fetchMotionDetect", "Ex_IOCTRLGetMotionDetectResp", "m_curCamera="+m_curCamera);
		if(m_curCamera != null){

			byte[] req = new byte[8];
			Arrays.fill(req, (byte)0);
			m_curCamera.sendIOCtrl_outer(GETDETECTMODE_REQ, req, req.length);	
			
			DebugName.Debug(DebugName.DETECT_MODE, "fetchMotionDetect", "Ex_IOCTRLGetMotionDetectResp", "GETDETECTMODE_REQ");
		}
	}
	
	// 查询返回的广播之后，获取当前的移动侦测方式在Spinner中的位置
	public int getMotionDetectPos(){
		int nValue = getSensitivity();
		
		DebugName.Debug(DebugName.DETECT_MODE, "getMotionDetectPos", "Ex_IOCTRLGetMotionDetectResp", "nValue="+nValue);
		
		// With both modes supported, off, PIR and software map to 0, 1 and 2. With only one
		// supported, off is 0 and the supported mode is 1. A mode not listed for the current case,
		// or a camera supporting neither, leaves spin_pos at its value from the previous call (0
		// at first).
		if((m_curCamera.getParam().isSupportSwMotionDetect()) && (m_curCamera.getParam().isSupportPirMotionDetect())){
			if(nValue == off){
				spin_pos = 0;
			}else if(nValue == pir){
				spin_pos = 1;
			}else if(nValue == software){
				spin_pos = 2;
			}
		}else if((!m_curCamera.getParam().isSupportSwMotionDetect()) && (m_curCamera.getParam().isSupportPirMotionDetect())){
			if(nValue == off){
				spin_pos = 0;
			}else if(nValue == pir){
				spin_pos = 1;
			}
		}else if((m_curCamera.getParam().isSupportSwMotionDetect()) && (!m_curCamera.getParam().isSupportPirMotionDetect())){
			if(nValue == off){
				spin_pos = 0;
			}else if(nValue == software){
				spin_pos = 1;
			}
		}
		return spin_pos;
	}

	// 设置当前的移动侦测方式
	public void setMotionDetect(int position){
		
		byte[] req = new byte[8];
		Arrays.fill(req, (byte)0);
		
		// Mirrors getMotionDetectPos, and any position other than the listed ones selects off. The
		// mode goes into byte 4 of an 8-byte zeroed request. sensitivity is updated before
		// sending, so getSensitivity shows the choice without waiting for a reply. With neither
		// mode supported, the request stays all zero and sensitivity is unchanged.
		if((m_curCamera.getParam().isSupportSwMotionDetect()) && (m_curCamera.getParam().isSupportPirMotionDetect())){
			if(position == 2){
				req[4] = (byte) software;
				sensitivity = software;
			}else if(position == 1){
				req[4] = (byte) pir;
				sensitivity = pir;
			}else{
				req[4] = (byte) off;
				sensitivity = off;
			}
		}else if((!m_curCamera.getParam().isSupportSwMotionDetect()) && (m_curCamera.getParam().isSupportPirMotionDetect())){
			if(position == 1){
				req[4] = (byte) pir;
				sensitivity = pir;
			}else{
				req[4] = (byte) off;
				sensitivity = off;
			}
		}else if((m_curCamera.getParam().isSupportSwMotionDetect()) && (!m_curCamera.getParam().isSupportPirMotionDetect())){
			if(position == 1){
				req[4] = (byte) software;
				sensitivity = software;
			}else{
				req[4] = (byte) off;
				sensitivity = off;
			}
		}
		DebugName.Debug(DebugName.DETECT_MODE, "setMotionDetect", "Ex_IOCTRLGetMotionDetectResp", "req="+Arrays.toString(req));
		m_curCamera.sendIOCtrl_outer(SETDETECTMODE_REQ, req, req.length);
	}

	
	/**
	 * True only when the last decoded or chosen mode equals the software constant.
	 */
	public boolean isSoftwareMode(){
		if(getSensitivity() == software){
			return true;
		}else{
			return false;
		}
	}
	
	public int getSensitivity(){
		return sensitivity;
	}
}
