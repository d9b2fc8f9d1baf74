/*
 * Callback interface receiving typed data buffers with length and id, plus frame bitmaps.
 */
package com.lorsatec.sdk.p2p.device;

import android.graphics.Bitmap;

public interface IAVListener {
	
       void updateAVInfo(int type, Object buf, int nSIOById, int len);
       void updateAVInfo2(int type, Object buf, int nSIOById, int len);
       void updateVFrame(Bitmap bmp, Object videoBuff);	
}
