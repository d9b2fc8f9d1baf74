/*
 * Keeps a day mask and a night mask as ints and moves them to and from a 16-byte block. The first
 * eight bytes of the block hold the two values and the rest stay zero. getByteToQueryStatus
 * returns that block all zero, and setMask(String) reads a base-2 string into both masks.
 */
package com.lorsatec.sdk.p2p.device.extend;

import com.lorsatec.sdk.general.Packet;

import java.util.Arrays;

/**
 * 作为白天和夜间的Mask
 */
public class Ex_IOCTRLMotionMask {
	public static final int LEN_HEAD = 4*4 ;
	
	private int MotionMaskDay = 0;
	private int MotionMaskNight =0;
	public  Ex_IOCTRLMotionMask(){
		
	}
	
	public  Ex_IOCTRLMotionMask(int day,int night){
		this.MotionMaskDay = day;
		this.MotionMaskNight = night;
	}
	private void reset(){

		MotionMaskDay = 0;
		MotionMaskNight = 0;
	}
	
	public void setData(byte[] byts, int beginPos){

		if(byts != null && byts.length>=LEN_HEAD){
			// Reads the day mask at beginPos and the night mask four bytes later.
			this.MotionMaskDay = Packet.byteArrayToInt_Little(byts,beginPos+0);
			this.MotionMaskNight= Packet.byteArrayToInt_Little(byts,beginPos+4);
		}else{
			reset();
		}
	}

	public static byte[] getByteToQueryStatus(){
		byte[] byt = new byte[LEN_HEAD];
		Arrays.fill(byt, (byte)0);		
		
		return byt;	
		
	}
	public byte[] getByte(){
		byte[] byt = new byte[LEN_HEAD];
		
		Arrays.fill(byt, (byte)0);				
		
		System.arraycopy(Packet.intToByteArray_Little(MotionMaskDay), 0, byt, 0, 4);
		System.arraycopy(Packet.intToByteArray_Little(MotionMaskNight), 0, byt, 4, 4);		
		return byt;	
		
	}
	
	public void setMask(String dayAndNight) {//二进制格式
		int iMask = this.parseBinaryToInteger(dayAndNight);
		
		this.MotionMaskDay = iMask;
		this.MotionMaskNight = iMask;
	}
	
	public void setMask(int day,int night) {
		this.MotionMaskDay = day;
		this.MotionMaskNight = night;
	}
	
	public int getDayMask(){
		return MotionMaskDay;
	}
	
	public int getNightMask(){
		return MotionMaskNight;
	}
	
	/**
	 * Uses Integer.parseInt with radix 2: "1011" gives 11. A 32-digit string starting with 1
	 * exceeds int range and throws NumberFormatException, while a leading '-' is accepted.
	 */
	public int parseBinaryToInteger(String binary) {
		return Integer.parseInt(binary, 2);//返回带符号整数
	}

	/**
	 * Gives no leading zeros and, for negatives, the 32-bit two's complement. So -1 becomes 32
	 * ones, which parseBinaryToInteger cannot read back.
	 */
	public String parseIntegerToBinary(int integer) {
		return Integer.toBinaryString(integer);
	}
}
