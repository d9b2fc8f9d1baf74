/*
 * Binds native H.264 entry points for init, uninit, buffer clearing and decoding into an RGB565
 * buffer. Library load failures are only printed.
 */
package com.syrevio.util;

public class H264Codec {

	static {
		try {
			System.loadLibrary("H264Codec");
		} catch (UnsatisfiedLinkError ule) {
			System.out.println("loadLibrary(H264Codec),"+ ule.getMessage());
		}
	}

	public static native int InitCodec(byte avcoder);

	public static native void UninitCodec();
	
	public static native void H264CleanAllBuf();

	public static native int H264Decode(byte[] rgb565Data, byte[] h264Data, int h264Size, int[] frameInfo);

}
