/*
 * Holds a firmware version as a private copy of its bytes, reversed when isBigEndian is true.
 * create returns null for a null or empty array. compareTo treats index 0 as most significant and
 * compares equal-length versions byte by byte as unsigned values.
 */
package com.lorsatec.sdk.p2p.device.extend;

public class FWVersion implements Comparable<FWVersion> {
	private byte[] data;
	
	public static final int COMPARE_INCONSISTENT_FORMAT = -1; // 不一致的版本格式，無法比較。
	public static final int COMPARE_SAME = 0;
	public static final int COMPARE_NEW = 1;
	public static final int COMPARE_OLD = 2;
	
	public static FWVersion create(boolean isBigEndian, byte[] data_in) {
		if ( (data_in != null) && (data_in.length > 0) ) {
			return new FWVersion(isBigEndian, data_in); 
		} else {
			return null;
		}
	}
	
	private FWVersion(boolean isBigEndian, byte[] data_in) {
		// Cloned, so later changes to the caller's array do not alter this version.
		data = data_in.clone();
		
		// reverse the byte order
		if ( isBigEndian ) {
			// Swaps bytes from both ends toward the middle; an odd-length middle byte stays, e.g.
			// {1,2,3} becomes {3,2,1}.
			int n = data.length / 2;
			for (int i=0; i<n; i++) {
				byte tmp = data[i];
				data[i] = data[data.length - 1 - i];
				data[data.length - 1 - i] = tmp;
			}
		}
	}
	
	/**
	 *  比較兩個版本號碼的大小
	 * @param another 要比較的版本號碼
	 * @return COMPARE_NEW、COMPARE_OLD 或 COMPARE_SAME；格式不一致時回傳 COMPARE_INCONSISTENT_FORMAT
	 */
	@Override
	public int compareTo(FWVersion another) {
		// equals is inherited from Object, so this returns early only for the same instance.
		if ( equals(another) ) {
			return COMPARE_SAME;
		}
		
		if (data.length != another.data.length) return COMPARE_INCONSISTENT_FORMAT;
		for (int i=0; i<data.length; i++) {
			// Unsigned comparison, e.g. {1,2,0} against {1,1,9} returns COMPARE_NEW at index 1.
			if ((data[i] & 0xFF) > (another.data[i] & 0xFF)) return COMPARE_NEW;
			if ((data[i] & 0xFF) < (another.data[i] & 0xFF)) return COMPARE_OLD;
		}
		
		return COMPARE_SAME;
	}
	
	@Override
	public String toString() {
		// create guarantees at least one byte, so data[0] exists.
		String out = " data[" + String.valueOf(data[0]);
		
		for (int i=1; i<data.length; i++) {
			out += ", " + data[i];
		}
		
		out += "]";
		
		return getClass().getName() + '@' + Integer.toHexString(hashCode()) + out;
	}
}
