/*
 * Binds a native IMA ADPCM encoder with init, encode and deinit entry points. A failed library
 * load is only printed.
 */
package com.syrevio.util;

public class ImaAdpcmCodec {

  static {
    try {
      System.loadLibrary("ImaAdpcmCodec");
    } catch (UnsatisfiedLinkError ule) {
       System.out.println("loadLibrary(ImaAdpcmCodec),"+ ule.getMessage());
    }
  }

  public static native void initEncoder();

  public static native int encode(byte[] inRaw, int size, byte[] outAdpcm, int result[]);

  public static native void deinitEncoder();

}
