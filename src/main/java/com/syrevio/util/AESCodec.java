/*
 * Java bindings to a native AES library, loaded once when the class initialises. A load failure is
 * only printed, so any later native call fails with UnsatisfiedLinkError.
 */
package com.syrevio.util;

public class AESCodec {

  static {
    try {
      System.loadLibrary("AESCodec");
    } catch (UnsatisfiedLinkError ule) {
      System.out.println("loadLibrary AESCodec lib,"+ ule.getMessage());
    }
  }
  
  public static native void AES_Init();
  
  public static native void AES_Deinit();
   
  public static native int AES_Encrypt(
	  	int mode,
	    byte[] in, //Plain Text
	    int inLen,
		byte[] key,
	    int  keyLen,
	    byte[] out); //Encoded Text
  
  public static native int AES_Decrypt(
		int mode,
	    byte[] in, //Encoded Text
	    int inLen,
		byte[] key,
	    int  keyLen,
	    byte[] out); //Plain Text
  
}
