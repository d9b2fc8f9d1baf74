/*
 * Holds a camera's mail-notification settings and converts them to and from one fixed 264-byte
 * block. setData(byte[],int) decodes a device reply into the fields, and getBytes encodes the
 * fields back. The getters and setData(String,...) let callers read or replace the fields.
 * fetchEmailInfo sends the query with an empty body, and setEmailArmInfomation sends getBytes to
 * the camera given at construction.
 */
package com.lorsatec.sdk.p2p.device.extend;

import com.lorsatec.sdk.general.Packet;
import com.lorsatec.sdk.p2p.device.P2PDev;

import java.util.Arrays;

public class Ex_IOCTRLEmailSetting {

	/**
	 * COMM. 控制命令，邮件设置信息
	 */
	public static final int SET_EMAIL_REQ = 0x2b;
	/**
	 * COMM. 控制命令，设置邮件应答
	 */
	public static final int SET_EMAIL_RESP = 0x2c;
	/**
	 * COMM. 控制命令，获取邮件信息
	 */
	public static final int GET_EMAIL_REQ = 0x2d;
	/**
	 * COMM. 控制命令，获取邮件应答
	 */
	public static final int GET_EMAIL_RESP = 0x2e;
	
	/**
	 * Sum of the field widths used by setData and getBytes: 64 server + 4 port + 1 SSL flag + 3
	 * padding + 80 user + 32 password + 80 receiver = 264.
	 */
	public static final int LEN_HEAD = 264;
	
	private P2PDev m_curCamera;
	
	String smtp_svr = "";
	int smtp_port = 25;	
	byte bSSL = 0;
	String username = "";
	String password = "";
	String receiver_email = "";
	
	public Ex_IOCTRLEmailSetting(P2PDev cam){
		this.m_curCamera = cam;
	}
	public void setData(byte[] byts, int beginPos){

		// The length check counts from beginPos, so the whole 264-byte block must fit after the
		// offset. A null or short buffer clears every field through reset instead of reading part
		// of it.
		if(byts != null && byts.length>=beginPos+LEN_HEAD){
			int nPos = beginPos;
			this.smtp_svr = Ex_IOCTRLEmailSetting.bytesToString(byts,nPos,64);
			nPos += 64;
			
			this.smtp_port = Packet.byteArrayToInt_Little(byts, nPos);
			nPos +=4;
			
			// A zero port in the reply is replaced by 25, the same default that reset uses.
			if(smtp_port==0){
				smtp_port = 25;
			}
			
			this.bSSL = byts[nPos];
			nPos +=1;
			// Three bytes after the SSL flag are skipped, so the username starts at offset 72 of
			// the block (64 + 4 + 1 + 3).
			nPos +=3;
			
			this.username = Ex_IOCTRLEmailSetting.bytesToString(byts,nPos,80);
			nPos += 80;
			
			this.password = Ex_IOCTRLEmailSetting.bytesToString(byts,nPos,32);
			nPos += 32;
			
			this.receiver_email = Ex_IOCTRLEmailSetting.bytesToString(byts,nPos,80);
			nPos += 80;
			
		}else{
			reset();
		}
	}

	
	public void setData(String smtp_svr,int smtp_port,boolean ssl ,String username,String password,String receiver_email){

		this.smtp_svr 	 	 =	smtp_svr;
		this.smtp_port   	 =	smtp_port;	
		this.bSSL        	 =	(byte) (ssl?1:0);
		this.username    	 =	username;
		this.password    	 =	password;
		this.receiver_email  =	receiver_email;
		
	}

	/**
	 * Scans at most nMaxLen bytes from nBegin and stops at the first zero, so the bytes 'a', 'b',
	 * 0 give "ab". A field filled to nMaxLen with no zero is returned in full. The bytes are
	 * decoded with the platform default charset.
	 */
	public static String bytesToString(byte[] byts,int nBegin,int nMaxLen){
		String str = "";
		int iLen = 0;
		for( iLen=nBegin ; iLen<nBegin+nMaxLen ; iLen++ ){
			if(byts[iLen]==0)
				break;
		}
		if(iLen == nBegin)
			str = "";
		else
			str = new String(byts,nBegin,(iLen-nBegin));
		
		return str;
	}
	
	public void reset(){
		smtp_svr = "";
		smtp_port = 25;
		bSSL = 0;
		username = "";
		password = "";
		receiver_email = "";
	}
	
	/**
	 * Uses the cam argument rather than m_curCamera and sends an 8-byte all-zero body, then blocks
	 * the calling thread for 200 ms. The reply is not read here; setData(byte[],int) is the
	 * decoder for it.
	 */
	public void fetchEmailInfo(P2PDev cam){
		if(cam != null){
			byte[] req = new byte[8];
			Arrays.fill(req, (byte)0);
			cam.sendIOCtrl_outer(GET_EMAIL_REQ, req, req.length);	
			
			try {
				Thread.sleep(200);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			
		}
	}
	
	public void setEmailArmInfomation() {
		if(m_curCamera != null){
			
			byte[] req = getBytes();
			m_curCamera.sendIOCtrl_outer(SET_EMAIL_REQ, req, req.length);
			
		}
	}
	
	/**
	 * Each string is cut to one byte less than its field width (63, 79, 31, 79), so a zero
	 * terminator always remains. For example, a 70-byte server name keeps its first 63 bytes.
	 * Strings are encoded with the platform default charset, so a multibyte character can be split
	 * at the cut.
	 */
	public byte[] getBytes(){
		int nPos = 0;
		int nCpyNum = 0;
		byte[] byts = new byte[LEN_HEAD];
		byte[] bytItem = null;
		Arrays.fill(byts,(byte)0);
		
		bytItem = smtp_svr.getBytes();
		nCpyNum = (bytItem.length > 63)?63:bytItem.length;
		System.arraycopy(bytItem, 0, byts, nPos, nCpyNum);
		nPos += 64;

		System.arraycopy(Packet.intToByteArray_Little(smtp_port), 0, byts, nPos, 4);
		nPos += 4;	

		byts[nPos] = bSSL;
		nPos += 1;
		// These are the same three padding bytes that setData skips; they are left zero by the
		// fill above.
		nPos += 3;
		
		bytItem = username.getBytes();
		nCpyNum = (bytItem.length > 79)?79:bytItem.length;
		System.arraycopy(bytItem, 0, byts, nPos, nCpyNum);
		nPos += 80;
		
		bytItem = password.getBytes();
		nCpyNum = (bytItem.length > 31)?31:bytItem.length;
		System.arraycopy(bytItem, 0, byts, nPos, nCpyNum);
		nPos += 32;
		
		bytItem = receiver_email.getBytes();
		nCpyNum = (bytItem.length > 79)?79:bytItem.length;
		System.arraycopy(bytItem, 0, byts, nPos, nCpyNum);
		
		return byts;
	}
	
	public String getEmailSvr(){
		return smtp_svr;
	}
	public int getEmailSvrPort(){
		return smtp_port;
	}
	public boolean isSSL(){
		return (bSSL!=0)?true:false;
	}
	public String getUsername(){
		return username;
	}
	public String getPassword(){
		return password;
	}
	public String getRecverMail(){
		return receiver_email;
	}
}
