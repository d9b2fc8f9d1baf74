/*
 * Shows a camera's live video frames and turns touches into image pan and zoom or into pan-tilt
 * commands. Once attachCamera registers the view, frames arrive through updateVFrame, are posted
 * to a Handler and are copied onto a backing bitmap that the view displays under a matrix.
 * onMeasure fits that bitmap centered, and the touch listener pans or pinch-zooms a copy of the
 * saved matrix, clamped to the view by getBoundaryMatrix. While the image is at its fitted scale,
 * a one-finger drag on AV channel 1 of a PTZ camera is sent on release as a pan-tilt command,
 * throttled by lockPT and a 200 ms timer. Touch handling stays off until the first frame arrives.
 */
package com.lorsatec.sdk.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageView;

import com.lorsatec.sdk.general.CountDownTimer;
import com.lorsatec.sdk.p2p.device.IAVListener;
import com.lorsatec.sdk.p2p.device.P2PDev;
import com.lorsatec.sdk.p2p.device.extend.AUTH_AV_IO_Proto;

public class TouchedView extends ImageView
        implements
            GestureDetector.OnGestureListener,
            IAVListener
{
    /**
     * Size of the bitmap last passed to setImageBitmap; zero until then, which makes onMeasure
     * skip its fitting step.
     */
    private float               bmWidth, bmHeight;
    private boolean             enableGesture   = true;
    private static final int    NONE            = 0;
    private static final int    DRAG            = 1;
    private static final int    ZOOM            = 2;
    /**
     * Gesture state: DRAG from the first finger, ZOOM from a second finger or the scale detector,
     * NONE after a finger lifts.
     */
    private int                 mMode           = NONE;
    /**
     * Fitted scale from minZoom0; pinch-zoom never goes below it, and CheckPT treats any scale at
     * or under it as not zoomed in.
     */
    private float               minScaleR;
    /**
     * Measured view size and half of the leftover space on each axis when the bitmap is fitted;
     * getBoundaryMatrix keeps the image edges against these margins.
     */
    private float               width, height, redundantYSpace, redundantXSpace;
    private Matrix              mMatrix         = new Matrix();
    /**
     * Snapshot of mMatrix taken when a finger goes down, so each move is computed from the gesture
     * start rather than added up event by event.
     */
    private Matrix              mSavedMatrix    = new Matrix();
    private P2PDev              mCamera;
    private Bitmap              mLastFrame      = null;
    private float               mOldDistance;
    private PointF              mMidPoint       = new PointF();
    private PointF              mStartPoint     = new PointF();
    private ScaleGestureDetector mScaleDetector;
    /**
     * Backing bitmap and its canvas that each frame is drawn onto; created together in the handler
     * and cleared together by deattachCamera.
     */
    private Canvas              canvas;
    private Bitmap              bitmap;
    private GestureDetector     mGestureDetector;
    /**
     * Set while a pan-tilt command is in flight; further commands are dropped until the 200 ms
     * timer clears it.
     */
    private boolean             lockPT          = false;
    /**
     * Whether the current one-finger drag counts as a pan-tilt swipe; a second finger or panning a
     * zoomed image sets it false.
     */
    private boolean             isSwipe         = true;
    private boolean             isInPlayBackPage= false;
    
    public TouchedView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        super.setClickable(true);
        // The matrix scale type is needed for setImageMatrix to take effect.
        setScaleType(ScaleType.MATRIX);
        mScaleDetector = new ScaleGestureDetector(context, new ScaleListener());
        mGestureDetector = new GestureDetector(this);
        setLongClickable(true);
        // TouchListener is a field initializer, which Java runs before the rest of this
        // constructor body, so it is non-null here.
        setOnTouchListener(TouchListener);
    }
    
    @Override
    public void setImageBitmap(Bitmap bm)
    {
        super.setImageBitmap(bm);
        // The size is recorded for onMeasure, the boundary clamp and the handler's resize check; a
        // null bitmap throws here.
        bmWidth = bm.getWidth();
        bmHeight = bm.getHeight();
    }
    
    public void attachCamera(P2PDev camera, int sessionChannel)
    {
        // Registering makes the camera call updateVFrame with each frame.
        camera.regAVListener(this);
        mCamera = camera;
    }
    
    public void deattachCamera()
    {
        if (mCamera != null)
        {
            mCamera.unregAVListener(this);
            mCamera = null;
            // Clearing the backing bitmap makes the handler build a new one, sized to the next
            // frame, after a camera is attached again. mLastFrame is kept, so getLastFrame still
            // returns the last image.
            canvas = null;
            bitmap = null;
        }
    }
    
    public synchronized Bitmap getLastFrame()
    {
        return mLastFrame;
    }
    
    private class ScaleListener extends
            ScaleGestureDetector.SimpleOnScaleGestureListener
    {
        @Override
        public boolean onScaleBegin(ScaleGestureDetector detector)
        {
            // Only marks the gesture as a zoom; the scale itself comes from finger distance in the
            // touch listener, and onScale changes nothing.
            mMode = ZOOM;
            
            return true;
        }
        
        @Override
        public boolean onScale(ScaleGestureDetector detector)
        {
            
            return true;
        }
    }
    
    
    
    private View.OnTouchListener TouchListener = new OnTouchListener()
    {
        // Swipes map the view onto a grid of 16 columns and 5 rows to get step counts, and travel
        // must pass MOVE_DISTANCE pixels on an axis for that axis to move.
        private static final int MAX_HORIZON=16;
        private static final int MAX_VERTICAL=5;
        private static final int MOVE_DISTANCE=100;
        @Override
        public boolean onTouch(View v, MotionEvent event)
        {   
        	// Until a first frame arrives the event is not consumed, so no pan, zoom or swipe
        	// happens.
        	if(mLastFrame==null){
        		return false;
        	}
        	
        	// Both detectors see every event before the switch; onScaleBegin may set ZOOM before
        	// the switch reads mMode.
        	mScaleDetector.onTouchEvent(event);
        	mGestureDetector.onTouchEvent(event);
        	switch (event.getAction() & MotionEvent.ACTION_MASK)
            {
                case MotionEvent.ACTION_DOWN:
                    mMode = DRAG;
                    // minScaleR is recomputed on each new gesture from the current view and
                    // backing bitmap size.
                    minZoom0();
                    mSavedMatrix.set(mMatrix);
                    // The down point goes into both mMidPoint and mStartPoint; the swipe and the
                    // drag both measure from mStartPoint.
                    mMidPoint.set(event.getX(), event.getY());
                    mStartPoint.set(mMidPoint);
                    break;
                case MotionEvent.ACTION_POINTER_DOWN:
                    mMode = ZOOM;
                    isSwipe = false;
                    mStartPoint.set(event.getX(), event.getY());
                    mSavedMatrix.set(mMatrix);
                    // Distance and midpoint of the first two pointers are the pinch baseline used
                    // by getScaleCalibrationMatrix.
                    mOldDistance = culcDistance(event);
                    culcMidPoint(mMidPoint, event);
                    break;
                case MotionEvent.ACTION_POINTER_UP:
                    // With one finger left, moves are ignored until the next ACTION_DOWN; isSwipe
                    // stays false until a later drag at fitted scale sets it.
                    mMode = NONE;
                    break;
                case MotionEvent.ACTION_UP:
                	// Swipes are handled only on AV channel 1; on any other channel mMode is left
                	// as it is, and the next ACTION_DOWN resets it.
                	if(mCamera == null || mCamera.getAVChannel() != 1){
                		break;
                	}else{
	                    if (mMode == DRAG&&isSwipe)
                    	{
                    		//swipe
                    		if(!enableGesture){
                    			mMode = NONE;
                    			break;
                    		}
                    		
                    		if(mLastFrame==null){
                    			mMode = NONE;
                    			break;
                    		}
                    		if(mCamera.getParam().isSupportPTZ()&&!mCamera.isOvSerial()){
	                    		try {
		                    		int calH=-1;
		                    		// Travel under 100 px on an axis leaves that axis at -1 (no
		                    		// command). The command is opposite to the finger: moving right
		                    		// sends IOCTRL_PTZ_LEFT and moving down sends IOCTRL_PTZ_UP.
		                    		float mDirectionX = mStartPoint.x - event.getX();
		                    		if(Math.abs(mDirectionX)>MOVE_DISTANCE){
		                    			calH=mDirectionX<0?AUTH_AV_IO_Proto.IOCTRL_PTZ_LEFT:AUTH_AV_IO_Proto.IOCTRL_PTZ_RIGHT;
		                    		}
		                    		// getWidth()/MAX_HORIZON is integer division. Example: a 1080
		                    		// px wide view gives columns of 67 px; a 300 px drag to the
		                    		// left gives mDirectionX 300, so IOCTRL_PTZ_RIGHT with xStep
		                    		// 4. Steps are computed even when the axis stays at -1, and a
		                    		// column wider than 100 px can give a step of 0.
		                    		float mStepX = (mStartPoint.x - event.getX())/(getWidth()/MAX_HORIZON);
		                    		int xStep=(int) (Math.abs(mStepX));
		                    		
		                    		int calV=-1;
		                    		float mDirectionY = mStartPoint.y - event.getY();
		                    		if(Math.abs(mDirectionY)>MOVE_DISTANCE){
		                    			calV=mDirectionY<0?AUTH_AV_IO_Proto.IOCTRL_PTZ_UP:AUTH_AV_IO_Proto.IOCTRL_PTZ_DOWN;
		                    		}
		                    		// Example: a 600 px tall view gives rows of 120 px; a 130 px
		                    		// drag down gives mDirectionY -130, so IOCTRL_PTZ_UP with
		                    		// yStep 1.
		                    		float mStepY=(mStartPoint.y - event.getY())/(getHeight()/MAX_VERTICAL);
		                    		int yStep=(int) (Math.abs(mStepY));
		                    		
		                    		
		                    		sendIOCtrl_PTAction(calH, xStep, calV, yStep);
	                    		} catch (Exception e) {
	                    			// A failure in the PTZ check or send is printed and the
	                    			// gesture still ends with mMode NONE.
	                    			e.printStackTrace();
	                    		}
                    		}

                    	}                    	
                    	mMode = NONE;
                	}
					break;
                case MotionEvent.ACTION_MOVE:
                    if (mMode == DRAG)
                    {
                        // At or below the fitted scale the drag is kept as a swipe and the image
                        // does not move; once zoomed in, the drag pans the image instead.
                        if (CheckPT())
                        {
                            isSwipe = true;
                        }
                        else
                        {
                            
                            isSwipe = false;
                            // The pan is rebuilt from the snapshot on each move, so mStartPoint to
                            // the current finger gives the whole offset.
                            mMatrix.set(getDragCalibrationMatrix(mSavedMatrix,
                                    event, mStartPoint));
                            
                        }
                    }
                    else if(mMode == ZOOM)
                    {
                        isSwipe = false;
                        // Zoom scales the snapshot by the ratio of current to baseline finger
                        // distance, around the pinch midpoint.
                        mMatrix.set(getScaleCalibrationMatrix(mSavedMatrix,
                                event, mMidPoint));
                        
                    }
                
            }
            
            // The matrix is applied after every handled event, including ones that did not change
            // it, and the event is consumed.
            setImageMatrix(mMatrix);
            return true;
        }
    };
    
    // A command of -1 means no movement on that axis
    private void sendIOCtrl_PTAction(int horizon,int hStep, int vertical, int vStep)
    {
        // Commands arriving within 200 ms of the last accepted one are dropped; the lock is taken
        // even when no camera is attached, so that case also blocks for 200 ms.
        if (lockPT)
        {
            return;
        }
        lockPT = true;
        if (mCamera == null)
        {
            
        }
        else
        {
            // Stays set until onFinish clears it, if this camera is still attached then.
            mCamera.setNeedDropPFrame(true);
            // The horizontal command is sent before the vertical one, each with its own step
            // count.
            if(horizon!=-1)mCamera.sendIOCtrl_PTAction(horizon, hStep);
            if(vertical!=-1)mCamera.sendIOCtrl_PTAction(vertical, vStep);
        }
        
        // This timer's onFinish is the place that releases lockPT.
        new CountDownTimer(200, 200)
        {

			@Override
			public void onTick(long millisUntilFinished) {
				
			}

			@Override
            public void onFinish()
            {
                // The lock is always released; the P-frame flag is reset only if a camera is still
                // attached when the timer finishes.
                lockPT = false;
                if (mCamera != null)
                {
                    mCamera.setNeedDropPFrame(false);
                }
            }
        }.start();
    }
    
    /**
     * Single-command form: sends PTCMD with a step of 1 under the same lock and 200 ms timer as
     * the two-axis form.
     */
    @Deprecated
    private void sendIOCtrl_PTAction(int PTCMD)
    {
        if (lockPT)
        {
            return;
        }
        lockPT = true;
        if (mCamera == null)
        {
            
        }
        else
        {
            mCamera.setNeedDropPFrame(true);
            mCamera.sendIOCtrl_PTAction(PTCMD, 1);
        }
        new CountDownTimer(200, 200)
        {

			@Override
			public void onTick(long millisUntilFinished) {
				
			}

			@Override
            public void onFinish()
            {
                lockPT = false;
                if (mCamera != null)
                {
                    mCamera.setNeedDropPFrame(false);
                }
            }
        }.start();
        
    }
    
    @Override
    public void updateVFrame(Bitmap bmp, Object o)
    {
        // The frame is passed through a Bundle to handler, so the drawing runs on the thread whose
        // looper the Handler was created with rather than on the caller's; the second argument is
        // ignored.
        Message message = new Message();
        Bundle data = new Bundle();
        data.putParcelable("image", bmp);
        message.setData(data);
        handler.sendMessage(message);
    }
    
    /**
     * Codec and status updates from the camera are ignored by this view.
     */
    @Override
    public void updateAVInfo(int codeInfo, Object o, int errCode, int intValue)
    {
    }
    
    @Override
    public void updateAVInfo2(int codeInfo, Object o, int errCode, int intValue)
    {
    }
    
    /**
     * A no-argument Handler binds to the looper of the thread that constructs this view.
     */
    private Handler handler = new Handler()
                            {
                                
                                @Override
                                public void handleMessage(Message msg)
                                {
                                    super.handleMessage(msg);
                                    Bundle bundle = msg.getData();
                                    Bitmap bmp = bundle.getParcelable("image");
                                    // Stored before drawing, which also enables touch handling in
                                    // onTouch.
                                    mLastFrame = bmp;
                                    
                                    // canvas and bitmap are created and cleared together, so both
                                    // null means the first frame or a fresh attach.
                                    if (canvas == null && bitmap == null)
                                    {
                                        bitmap = Bitmap.createBitmap(
                                                bmp.getWidth(), bmp.getHeight(),
                                                bmp.getConfig());
                                        canvas = new Canvas(bitmap);
                                        // setImageBitmap also updates bmWidth and bmHeight, which
                                        // the resize check below compares against.
                                        setImageBitmap(bitmap);
                                    }
                                    else
                                    {//适应分辨率
                                        // A new backing bitmap is created when the width or the
                                        // height differs from the current one.
                                        if (bmWidth != bmp.getWidth() || bmHeight != bmp.getHeight())
                                        {
                                            bitmap = Bitmap.createBitmap(
                                                    bmp.getWidth(),
                                                    bmp.getHeight(),
                                                    bmp.getConfig());
                                            canvas = new Canvas(bitmap);
                                            try{
                                                setImageBitmap(bitmap);
                                            }catch(Exception e){
                                                Log.e("TouchView","handler, setImageBitmap exception:" + e.toString());
                                            }
                                        }
                                    }
                                    // The view shows the backing bitmap, not bmp, so each frame is
                                    // copied onto it at the top-left and the view redrawn.
                                    canvas.drawBitmap(bmp, 0, 0, new Paint());
                                    invalidate();
                                }
                            };
    
    // True while the image is not zoomed in beyond its fitted scale
    private boolean CheckPT()
    {
        float[] t = new float[9];
        mMatrix.getValues(t);
        // t[0] is the x scale; the matrix here only ever holds scale and translation.
        if (t[0] <= minScaleR)
        {
            return true;
        }
        return false;
    }
    
    private Matrix getDragCalibrationMatrix(Matrix matrix, MotionEvent event,
            PointF startPoint)
    {
        Matrix calculateMatrix = new Matrix();
        calculateMatrix.set(matrix);
        // Offset from the gesture start, applied after the saved transform so it moves in screen
        // pixels.
        float x = event.getX() - startPoint.x;
        float y = event.getY() - startPoint.y;
        calculateMatrix.postTranslate(x, y);
        // Before the first measure width and height are zero, and the clamp is skipped.
        if (height == 0 || width == 0)
        {
            return calculateMatrix;
        }
        return getBoundaryMatrix(calculateMatrix);
    }
    
    private Matrix getScaleCalibrationMatrix(Matrix matrix, MotionEvent event,
            PointF midPoint)
    {
        float newDist = culcDistance(event);
        float scale = newDist / mOldDistance;
        Matrix calculateMatrix = new Matrix();
        calculateMatrix.set(matrix);
        calculateMatrix.postScale(scale, scale, midPoint.x, midPoint.y);
        float[] f = new float[9];
        calculateMatrix.getValues(f);
        // Example: fitted scale 0.5 and saved scale 1.0; fingers going from 200 px apart to 80 px
        // give scale 0.4, under 0.5, so the matrix snaps back to the fitted, centered one without
        // a bounds check.
        if (f[Matrix.MSCALE_X] < minScaleR)
        {
            calculateMatrix.setScale(minScaleR, minScaleR);
            calculateMatrix.postTranslate(redundantXSpace, redundantYSpace);
            return calculateMatrix;
        }
        if (height == 0 || width == 0)
        {
            return calculateMatrix;
        }
        return getBoundaryMatrix(calculateMatrix);
    }
    
    private Matrix getBoundaryMatrix(Matrix matrix)
    {
        float[] f = new float[9];
        matrix.getValues(f);
        // The four bitmap corners (0,0), (bmWidth,0), (0,bmHeight) and (bmWidth,bmHeight) are
        // mapped to view coordinates.
        float x1 = f[0] * 0 + f[1] * 0 + f[2];
        float y1 = f[3] * 0 + f[4] * 0 + f[5];
        float x2 = f[0] * bmWidth + f[1] * 0 + f[2];
        float y2 = f[3] * bmWidth + f[4] * 0 + f[5];
        float x3 = f[0] * 0 + f[1] * bmHeight + f[2];
        float y3 = f[3] * 0 + f[4] * bmHeight + f[5];
        float x4 = f[0] * bmWidth + f[1] * bmHeight + f[2];
        float y4 = f[3] * bmWidth + f[4] * bmHeight + f[5];
        // Example: view 1080 wide, bitmap 1920 wide at scale 1.0, redundantXSpace 0. A translate
        // of 50 puts the left edge at 50, so it is reset to 0; a translate of -1000 puts the right
        // edge at 920, under 1080, so it becomes 1080 - 1920 = -840. The right-edge check runs
        // second and wins when both fire.
        if (x1 > redundantXSpace || x3 > redundantXSpace)
        {
            
            f[Matrix.MTRANS_X] = redundantXSpace;
        }
        
        if (x2 < width - redundantXSpace || x4 < width - redundantXSpace)
        {
            f[Matrix.MTRANS_X] = width - redundantXSpace
                    - (f[Matrix.MSCALE_X] * bmWidth);
        }
        // Same clamp for the top and bottom margins; for a matrix with no skew y1 equals y2 and y3
        // equals y4.
        if (y1 > redundantYSpace || y2 > redundantYSpace)
        {
            f[Matrix.MTRANS_Y] = redundantYSpace;
        }
        
        if (y3 < height - redundantYSpace && y4 < height - redundantYSpace)
        {
            f[Matrix.MTRANS_Y] = height
                    - redundantYSpace
                    - (f[Matrix.MSCALE_Y] * bmHeight);
        }
        // The passed matrix is changed and returned; callers pass a fresh copy, so mSavedMatrix is
        // left as is.
        matrix.setValues(f);
        return matrix;
    }
    
    private float culcDistance(MotionEvent event)
    {
        // Uses pointers 0 and 1, so the event must carry at least two pointers.
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }
    
    private void culcMidPoint(PointF midPoint, MotionEvent event)
    {
        float x = event.getX(0) + event.getX(1);
        float y = event.getY(0) + event.getY(1);
        midPoint.set(x / 2, y / 2);
    }
    
    private void minZoom0()
    {
        if (bitmap == null)
        {
            minScaleR = 1.0f;
            return;
        }
        // Example: a 1080 x 600 view and a 1920 x 1080 bitmap give min(0.5625, 0.5556) = 0.5556.
        // With width or height not yet measured this is 0.
        minScaleR = Math.min(width / (float) bitmap.getWidth(),
                height / (float) bitmap.getHeight());
        
    }
    
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Nothing to fit until setImageBitmap has given a size; the view sizes stay 0 and the drag
        // and zoom bound checks are skipped.
        if (bmWidth == 0 || bmHeight == 0)
        {
            return;
        }
        
        // Spec sizes are used as the view size. Each measure resets mMatrix to the fitted scale,
        // dropping any zoom or pan.
        width = MeasureSpec.getSize(widthMeasureSpec);
        height = MeasureSpec.getSize(heightMeasureSpec);
        
        float mScaleWidth = width / bmWidth;
        float mScaleHeight = height / bmHeight;
        float mScale = Math.min(mScaleWidth, mScaleHeight);
        
        mMatrix.setScale(mScale, mScale);
        // Example: 1080 x 600 view, 1920 x 1080 bitmap: mScale 0.5556, so the image is 1066.7 x
        // 600 and redundantXSpace is (1080 - 1066.7) / 2 = 6.7, redundantYSpace 0.
        redundantYSpace = height - (mScale * bmHeight);
        redundantXSpace = width - (mScale * bmWidth);
        redundantYSpace /= 2;
        redundantXSpace /= 2;
        
        mMatrix.postTranslate(redundantXSpace, redundantYSpace);
        setImageMatrix(mMatrix);
    }
    
    /**
     * The GestureDetector callbacks all do nothing; drag, zoom and swipe are handled in
     * TouchListener.
     */
    @Override
    public boolean onDown(MotionEvent e)
    {
        return false;
    }
    
    /**
     *
     * 拖动、滑动
     *
     * @param e1
     *            手指下落时的event对象位置
     * @param e2
     *            手指抬起时的event对象位置
     */
    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
            float velocityY)
    {
        return false;

    }
    
    /**
     *
     * 长按
     *
     * @param e
     *            按下的点
     */
    @Override
    @SuppressLint("ShowToast")
    public void onLongPress(MotionEvent e)
    {
        
    }
    
    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
            float distanceY)
    {
        return false;
    }
    
    @Override
    public void onShowPress(MotionEvent e)
    {
    }
    
    @Override
    public boolean onSingleTapUp(MotionEvent e)
    {
        return false;
    }
}
