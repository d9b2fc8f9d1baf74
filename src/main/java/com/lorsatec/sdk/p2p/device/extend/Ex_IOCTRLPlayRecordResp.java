/*
 * Holds a 12-byte record-download state message. One constructor builds an outgoing update from a
 * percentage and an available size. setData parses an incoming message into little-endian fields
 * that the getters return. On null or short input, setData clears every field instead and leaves
 * cmd at -1.
 */
package com.lorsatec.sdk.p2p.device.extend;

import com.lorsatec.sdk.general.Packet;

import java.util.Arrays;

public class Ex_IOCTRLPlayRecordResp {

	public final static int LEN_HEAD = 12;

	int cmd = -1;
	int percentage = 0;
	int result = 0;
	int file_packet = 0;
	int file_size = 0;
	int available_size = 0;
	byte[] data;

	/***
	 * generate packet
	 */
	public Ex_IOCTRLPlayRecordResp(int  percentage,int available_size) {
		super();
		this.cmd = AUTH_AV_IO_Proto.IOCTRL_RECORD_DOWNLOAD_UPDATE_STATE;
		this.percentage = percentage; 
	 	this.available_size = available_size;
		this.data = new byte[LEN_HEAD];
		Arrays.fill(data , (byte)0);
		// Only the low bytes of cmd and percentage are written, so bytes 1 and 3 stay zero.
		// available_size fills bytes 8 to 11.
		data[0] = (byte)this.cmd; 
		data[2] = (byte)this.percentage;  
		byte [] byt = Packet.intToByteArray_Little(available_size);
		System.arraycopy(byt, 0, data, 8, byt.length);  
	}
	/***
	 * parse packet 
	 * @param byts
	 * @param offset
	 */
	public Ex_IOCTRLPlayRecordResp(byte[] byts, int offset){
		setData(byts, offset);
	}

	public Ex_IOCTRLPlayRecordResp(){
		 
	}
	private void reset(){
		if (data != null) {
			Arrays.fill(data , (byte)0);
		}
		cmd = -1;
		percentage = 0;
		result = 0;
		file_packet = 0;
		file_size = 0;
		available_size = 0;
	}
	

	public void setData(byte[] byts, int offset) {
		// Only the array length is checked, so a caller passing an offset must make sure LEN_HEAD
		// bytes follow it.
		if(byts!=null && byts.length >= LEN_HEAD){
			int nPos = 0;
			cmd = Packet.byteArrayToShort_Little(byts, offset + nPos);           nPos+=2;
			percentage = Packet.byteArrayToShort_Little(byts, offset + nPos);   nPos+=2;
			// result is a single byte at position 4, and byte 5 is skipped.
			result = byts[offset + nPos] & 0xff;
			
			nPos+=2;
			file_packet =  Packet.byteArrayToShort_Little(byts, offset + nPos) ;  nPos+=2;  
			// file size and available size share the same 4 bytes
			file_size = Packet.byteArrayToInt_Little(byts, offset + nPos)  ;
			
			available_size = Packet.byteArrayToInt_Little(byts, offset + nPos)  ;			//4 byte
		}else{
			reset();
		}
	}
 
 
	public int getCmd() {
		return cmd;
	}

	public int getPercentage() {
		return percentage;
	}

	public int getResult() {
		return result;
	}

	public int getFilePacket() {
		return file_packet;
	}
	public int getFileSize() {
		return file_size;
	}

	public int getAvailableSize() {
		return available_size;
	}

	public byte[] getByte() {
		return this.data;
	}
	 
}
