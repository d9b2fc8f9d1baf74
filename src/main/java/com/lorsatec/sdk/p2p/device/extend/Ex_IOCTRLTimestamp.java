/*
 * Holds on-screen timestamp overlay settings (enable flag, position, board colour, font colour,
 * format) as five ints and converts them to and from an 8-byte payload. setData reads bytes 0 to 4
 * of a received array into the fields, and getBytes writes them back into the same slots, leaving
 * bytes 5 to 7 zero. getByteToQueryStatus builds an all-zero payload of the same size. Neither
 * constructor checks the ranges of its values.
 */
package com.lorsatec.sdk.p2p.device.extend;

import java.util.Arrays;

public class Ex_IOCTRLTimestamp {
	/**
	 * Request and response codes come in pairs, with each response one above its request, e.g.
	 * 0x70 and 0x71 for setting.
	 */
	public static final int SET_TIMESTAMP_REQ = 0x70;
	public static final int SET_TIMESTAMP_RESP = 0x71;
	public static final int GET_TIMESTAMP_REQ = 0x72;
	public static final int GET_TIMESTAMP_RESP = 0x73;
	
	public static final String UPDATE = "update";
	public static final String ENABLE = "enable";
	public static final String POSITION = "position";
	public static final String BOARD_COLOR = "boardColor";
	public static final String FONT_COLOR = "fontColor";
	public static final String OSD_FORMAT = "osdFormat";
	
	public static final int OSD_DISABLE = 0;
	public static final int OSD_ENABLE = 1;
	
	public static final int ALIGN_TOP_LEFT = 0;
	public static final int ALIGN_TOP_CENTER = 1;
	public static final int ALIGN_TOP_RIGHT = 2;
	public static final int ALIGN_BOTTOM_LEFT = 3;
	public static final int ALIGN_BOTTOM_CENTER = 4;
	public static final int ALIGN_BOTTOM_RIGHT = 5;
	public static final int ALIGN_CENTER = 6;
	
	public static final int PALETTE_COLOR_AQUA = 0;
	public static final int PALETTE_COLOR_BLACK = 1;
	public static final int PALETTE_COLOR_BLUE = 2;
	public static final int PALETTE_COLOR_BROWN = 3;
	public static final int PALETTE_COLOR_DODGERBLUE = 4;
	public static final int PALETTE_COLOR_GRAY = 5;
	public static final int PALETTE_COLOR_GREEN = 6;
	public static final int PALETTE_COLOR_KHAKI = 7;
	public static final int PALETTE_COLOR_LIGHTGREEN = 8;
	public static final int PALETTE_COLOR_MAGENTA = 9;
	public static final int PALETTE_COLOR_ORANGE = 10;
	public static final int PALETTE_COLOR_PINK = 11;
	public static final int PALETTE_COLOR_RED = 12;
	public static final int PALETTE_COLOR_SLATEBLUE = 13;
	public static final int PALETTE_COLOR_WHITE = 14;
	public static final int PALETTE_COLOR_YELLOW = 15;
	
	public static final int OSD_MODE_YMD_12 = 0;
	public static final int OSD_MODE_YMD_24 = 1;
	public static final int OSD_MODE_MDY_12 = 2;
	public static final int OSD_MODE_MDY_24 = 3;
	
	/**
	 * Indexed by osd_format, so entry i is the template for OSD_MODE value i; the two 12-hour
	 * templates end in AM.
	 */
	private final String[] osdFormat = { 
		"[IPCAM] YYYY-MM-DD TUE hh:mm:ss AM",
		"[IPCAM] YYYY-MM-DD TUE hh:mm:ss",
		"[IPCAM] MM/DD/YYYY TUE hh:mm:ss AM",
		"[IPCAM] MM/DD/YYYY TUE hh:mm:ss"
};
	
	/**
	 * Payload size; only the first five bytes carry fields.
	 */
	public static final int LEN_HEAD = 8;
	
	private int osd_enable = OSD_DISABLE;
	private int osd_position = ALIGN_TOP_LEFT;
	private int osd_boardColor = PALETTE_COLOR_AQUA;
	private int osd_fontColor = PALETTE_COLOR_AQUA;
	private int osd_format = OSD_MODE_YMD_12;
	
	/**
	 * Applies reset(), so a default object starts enabled, bottom-left, with an aqua board, a
	 * black font and OSD_MODE_YMD_12, not with the field initialisers above.
	 */
	public Ex_IOCTRLTimestamp() {
		reset();
	}
	
	/**
	 * Values outside the constants' ranges are kept as given, and getBytes later sends only their
	 * low byte.
	 */
	public Ex_IOCTRLTimestamp(boolean enable, int position, int boardColor, int fontColor, int format) {
		this.osd_enable = enable ? OSD_ENABLE : OSD_DISABLE;
		this.osd_position = position;
		this.osd_boardColor = boardColor;
		this.osd_fontColor = fontColor;
		this.osd_format = format;
	}
	
	private void reset() {
		// default settings
		this.osd_enable = OSD_ENABLE;
		this.osd_position = ALIGN_BOTTOM_LEFT;
		this.osd_boardColor = PALETTE_COLOR_AQUA;
		this.osd_fontColor = PALETTE_COLOR_BLACK;
		this.osd_format = OSD_MODE_YMD_12;
	}
	
	public void setData(byte[] byts) {
		// A null array, or one shorter than 8 bytes, restores the reset() defaults instead of
		// throwing.
		if ( (byts != null) && ( byts.length >= LEN_HEAD) ) {
			// Masking with 0xff reads each byte as 0 to 255, so 0xFF becomes 255, not -1.
			this.osd_enable = (byts[0] & 0xff);
			this.osd_position = (byts[1] & 0xff);
			this.osd_boardColor = (byts[2] & 0xff);
			this.osd_fontColor = (byts[3] & 0xff);
			this.osd_format = (byts[4] & 0xff);
		} else {
			reset();
		}
	}
	
	public static byte[] getByteToQueryStatus() {
		byte[] byt = new byte[LEN_HEAD];
		Arrays.fill(byt, (byte)0);
		
		return byt;
	}
	
	public byte[] getBytes() {
		byte[] byts = new byte[LEN_HEAD];
		Arrays.fill(byts, (byte)0);
		// The cast keeps only the low 8 bits, e.g. a position of 257 is sent as 1.
		byts[0] = (byte) this.osd_enable;
		byts[1] = (byte) this.osd_position;
		byts[2] = (byte) this.osd_boardColor;
		byts[3] = (byte) this.osd_fontColor;
		byts[4] = (byte) this.osd_format;
		return byts;
	}
	
	public void setOsdEnable(boolean enable) {
		this.osd_enable = enable ? OSD_ENABLE : OSD_DISABLE;
	}
	
	public boolean getOsdEnable() {
		// Only exactly OSD_ENABLE counts as on; any other value read by setData, such as 2, gives
		// false.
		return this.osd_enable == OSD_ENABLE ? true : false;
	}
	
	public int getPosition() {
		return this.osd_position;
	}
	
	public int getBoardColor() {
		return this.osd_boardColor;
	}
	
	public int getFontColor() {
		return this.osd_fontColor;
	}
	
	public int getOsdFormat() {
		return this.osd_format;
	}
	
	public String getOsdFormatString() {
		// osd_format is used directly as the index, so a value above 3 from setData throws
		// ArrayIndexOutOfBoundsException.
		return osdFormat[this.osd_format];
	}
     
	
}
