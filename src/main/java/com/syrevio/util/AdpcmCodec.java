/*
 * Binds a native ADPCM encoder and decoder, each with a reset call taking starting values. A
 * failed library load is only printed, not rethrown.
 */
package com.syrevio.util;

public class AdpcmCodec {

	static {
		try {
			System.loadLibrary("AdpcmCodec");
		} catch (UnsatisfiedLinkError ule) {
			System.out.println("loadLibrary(AdpcmCodec),"+ ule.getMessage());
		}
	}

	public static native void resetEncoder(int is_step_widths, int  table);

	public static native int encode(byte[] outRaw, int size, byte[] inPcm);

	public static native void resetDecoder(int preSample, int  stepIndex);

	public static native int decode(byte[] inAdpcm, int size, byte[] outPcm);

}
