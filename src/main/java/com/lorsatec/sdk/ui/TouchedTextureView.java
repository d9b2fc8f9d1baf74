/*
 * Video TextureView whose touch handling steers a camera or zooms the picture. A one-finger swipe
 * is turned into pan/tilt commands for the attached P2PDev. A two-finger pinch zooms digitally
 * through a transform matrix, and a one-finger drag while zoomed pans within the enlarged image.
 * The touch listener runs a mode machine (NONE, DRAG, ZOOM, ZOOM_MOVE) that shares cScale,
 * newScale and cCenterPoint with calScale, changeCenterPoint and performTransform. attachCamera
 * must run before swipes can send commands and before the nested surface listener can hand the
 * surface to the camera.
 */
package com.lorsatec.sdk.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.SurfaceTexture;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;

import com.lorsatec.sdk.general.CountDownTimer;
import com.lorsatec.sdk.p2p.device.P2PDev;
import com.lorsatec.sdk.p2p.device.extend.AUTH_AV_IO_Proto;

public class TouchedTextureView extends TextureView implements GestureDetector.OnGestureListener
{
	private static final String TAG = "jsw-touchtexture";
	private boolean DEBUG = false;

	public Matrix mMatrix = new Matrix();
	private final float MIN_SCALE = 1;
	/**
	 * While zoomed, a drag moves the view only after the finger has travelled more than 1/30 of
	 * the width or height.
	 */
	private static final float IMAGE_DEVIDER = 30;
	

	/* Camera reference */
	private P2PDev mCamera;
	/* Session Channel to send PT command */
	private int mSessionChannel = -1;
	
	/**
	 * Set when a pan/tilt request is sent and cleared by a 200 ms timer; requests that arrive in
	 * between are dropped rather than queued.
	 */
	private boolean lockPT = false;

	/* EVENT */
	static final int NONE = 0;
	/**
	 * DRAG is a one-finger swipe that may turn into pan/tilt. ZOOM means a pinch is active or a
	 * zoom is held. ZOOM_MOVE is a one-finger drag while zoomed.
	 */
	static final int DRAG = 1;
	static final int ZOOM = 2;
	static final int ZOOM_MOVE = 3;

	private int mMode  = NONE;
	public boolean enableGesture = true;

	private float mOldDistance;
	PointF mStartPoint= new PointF();
	ScaleGestureDetector mScaleDetector;
	GestureDetector mGestureDetector;
	Context context;
	Canvas canvas;
	Bitmap bitmap;
	/**
	 * cScale is the scale committed when a pinch finger lifts, and newScale is the live scale
	 * during the pinch. changeCenterPoint uses cScale, while performTransform uses newScale.
	 */
	float cScale = 1;
	float newScale = 1;
	/**
	 * Centre of the visible window, in the view's unzoomed pixel coordinates.
	 */
	PointF cCenterPoint = new PointF(0,0);
	public TouchedTextureView(Context context, AttributeSet attrs) 
	{ 
		super(context, attrs); 
		super.setClickable(true);
		this.context = context;
		mScaleDetector = new ScaleGestureDetector(context, new ScaleListener());
		mGestureDetector = new GestureDetector(this);
		setLongClickable(true);
		setOnTouchListener(TouchListener);
	}

	/**
	 * A command value of -1 means no movement on that axis; each axis is sent as a separate
	 * request.
	 */
	private void sendIOCtrl_PTAction(int cmdX, int stepX, int cmdY, int stepY)
	{
		if (lockPT)
		{
			Log.e("lock PT","PT is lock");
			return;
		}
		lockPT = true;

		if(mCamera != null)
		{
			// The drop-P-frame flag is switched on for as long as the lock is held and switched
			// off when the timer ends.
			mCamera.setNeedDropPFrame(true);
			if (cmdX != -1)
				mCamera.sendIOCtrl_PTAction(cmdX, stepX);
			if (cmdY != -1)
				mCamera.sendIOCtrl_PTAction(cmdY, stepY);
		}

		// release the PT lock after 200 ms
		new CountDownTimer(200,200)
		{
			public void onTick(long millisUntilFinished)
			{
			}

			@Override
			public void onFinish()
			{
				// The lock is cleared even when the camera has since been detached; the flag is
				// reset only on a camera that is still attached.
				lockPT = false;
				if(mCamera != null)
				{
					Log.e("lock PT","PT is unlock");
					mCamera.setNeedDropPFrame(false);
				}
			}
		}
		.start();
	}

	/**
	 * Only switches the mode to ZOOM when a scale gesture is recognised; the scale itself is
	 * computed in calScale from raw pointer distances.
	 */
	private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener
	{
		public boolean onScaleBegin (ScaleGestureDetector detector)
		{
			mMode = ZOOM;
			return true;
		}

		public boolean onScale(ScaleGestureDetector detector)
		{
			return true;
		}
	}

	public void attachCamera(P2PDev camera, int sessionChannel)
	{
		mCamera = camera;
		mSessionChannel = sessionChannel;
	}

	/**
	 * Also drops the canvas and bitmap references; when no camera is attached, nothing changes.
	 */
	public void deattachCamera()
	{
		if (mCamera != null)
		{
			mSessionChannel = -1;
			mCamera = null;
			canvas =null;
			bitmap = null;
			
		}
	}


	/**
	 * Both gesture detectors see every event first, and then the mode machine below handles it;
	 * every event is consumed.
	 */
	private OnTouchListener TouchListener = new OnTouchListener() {
		// A swipe must exceed 100 px on an axis to send that axis's command. The step count is the
		// swipe length divided by width/16 horizontally or height/5 vertically.
		final int MAX_HORIZON = 16;
		final int MAX_VERTICAL = 5;
		final int MOVE_DISTANCE = 100;
		float downX;
		float downY;
		float upX;
		float upY;
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			mScaleDetector.onTouchEvent(event);
			mGestureDetector.onTouchEvent(event);
			switch (event.getAction() & MotionEvent.ACTION_MASK) {
			// A first finger starts a swipe from NONE, or starts a pan when a zoom is in effect.
			case MotionEvent.ACTION_DOWN:// 手指压下屏幕
				if(mMode == NONE)
				{
					Log.d(TAG,"Drag mode");
					mMode  = DRAG;
				}
				else if(ZOOM == mMode)
				{
					Log.d(TAG,"Zoom move mode");
					mMode = ZOOM_MOVE;
				}

				Log.d(TAG,"Start X="+event.getX()+" Y="+event.getY());
				mStartPoint.set(event.getX(), event.getY());
				break;
			case MotionEvent.ACTION_MOVE:
				// A DRAG does nothing while the finger moves; it is evaluated only when the finger
				// lifts.
				if(mMode != DRAG)
				{
					if(mMode == ZOOM)
					{
						calScale(event, mOldDistance);
						performTransform();
					}
					else if(ZOOM_MOVE == mMode)
					{
						// For example, a width of 1200 gives stepX 40. The start point is reset
						// after each update, so each pan uses the movement since the previous
						// update.
						float stepX = getWidth() / IMAGE_DEVIDER;
						float stepY = getHeight() / IMAGE_DEVIDER;
						float difX = mStartPoint.x - event.getX();
						float difY = mStartPoint.y - event.getY();
						if((Math.abs(difX) > stepX) || (Math.abs(difY) > stepY))
						{
							changeCenterPoint(difX, difY);
							mStartPoint.set(event.getX(), event.getY());
							Log.d(TAG,"Zoom Move New Center x="+cCenterPoint.x+" y= "+cCenterPoint.y);
							performTransform();
						}
					}
				}
				break;
			// A second finger always enters ZOOM and records the finger distance that calScale
			// later compares against.
			case MotionEvent.ACTION_POINTER_DOWN:
				Log.d(TAG, "Motion Pointer downP");
				mMode = ZOOM;
				mStartPoint.set(event.getX(), event.getY());

				PointF midPoint = new PointF(0,0);
				culcMidPoint(midPoint, event);
				// At scale 1 the zoom centres on the midpoint of the two fingers. When already
				// zoomed, the midpoint's offset from the view centre is passed through
				// changeCenterPoint, which divides it by cScale.
				if(cScale == 1)
				{
					cCenterPoint.set(midPoint.x, midPoint.y);
				}
				else
				{
					//not default view so change by distance
					Log.d(TAG,"Old Center x="+cCenterPoint.x+" y= "+cCenterPoint.y);
					Log.d(TAG,"MidPoint x="+midPoint.x+" y= "+midPoint.y);
					Log.d(TAG,"Width="+getWidth()+" Height= "+getHeight());
					changeCenterPoint(midPoint.x - getWidth()/2, midPoint.y - getHeight()/2 );
				}
				Log.d(TAG,"New Center x="+cCenterPoint.x+" y= "+cCenterPoint.y);

				mOldDistance = culcDistance(event);
				performTransform();
				break;
			case MotionEvent.ACTION_UP:// 手指离开屏幕
				if(mMode == DRAG)
				{
					if(enableGesture == false)
					{
						mMode = NONE;
						break;
					}
					// Pan/tilt is sent only for cameras that report PTZ support and are not
					// OV-series.
					if(mCamera != null && mCamera.getParam().isSupportPTZ() && !(mCamera.isOvSerial()))
					{
						Log.d(TAG,"Move camera ");
						// For example, width 1600 gives 100 px per step, so a 350 px horizontal
						// swipe gives xStep 3. getWidth()/MAX_HORIZON is integer division.
						int xStep = (int)Math.abs((mStartPoint.x - event.getX())/(getWidth()/MAX_HORIZON));
						int yStep = (int)Math.abs((mStartPoint.y - event.getY())/(getHeight()/MAX_VERTICAL));
						float diffX = mStartPoint.x - event.getX();
						float diffY = mStartPoint.y - event.getY();
						Log.d(TAG,"DiffX="+diffX);
						Log.d(TAG,"DiffY="+diffY);
						try
						{
							int cmdX = -1;
							int cmdY = -1;

							// A swipe toward larger x (diffX < 0) sends IOCTRL_PTZ_LEFT, and a
							// swipe toward larger y sends IOCTRL_PTZ_UP.
							if (Math.abs(diffX) > MOVE_DISTANCE)
							{
								cmdX = (diffX < 0) ? AUTH_AV_IO_Proto.IOCTRL_PTZ_LEFT : AUTH_AV_IO_Proto.IOCTRL_PTZ_RIGHT;
							}

							if (Math.abs(diffY) > MOVE_DISTANCE)
							{
								cmdY = (diffY < 0) ? AUTH_AV_IO_Proto.IOCTRL_PTZ_UP : AUTH_AV_IO_Proto.IOCTRL_PTZ_DOWN;
							}
							sendIOCtrl_PTAction(cmdX,xStep, cmdY,yStep );
						}
						catch(Exception exception) 
						{
							exception.printStackTrace();	 
						}
						mMode = NONE;
					}
					else
					{
						Log.d(TAG,"Wrong device Type");
						mMode = NONE;
					}
				}
				else if(ZOOM_MOVE == mMode)
				{
					// On lift, the remaining offset is applied without the step threshold, and the
					// mode returns to ZOOM so the next touch pans again.
					float difX = mStartPoint.x - event.getX();
					float difY = mStartPoint.y - event.getY();
					changeCenterPoint(difX, difY);
					Log.d(TAG,"Zoom Move New Center x="+cCenterPoint.x+" y= "+cCenterPoint.y);
					performTransform();
					mMode = ZOOM;
					Log.d(TAG, "Finish zoom move");
				}
				break;
			case MotionEvent.ACTION_POINTER_UP:// 有手指离开屏幕,但屏幕还有触点(手指)
				Log.d(TAG, "Mointion Pointer up");
				// ACTION_POINTER_UP still carries the lifting pointer, so calScale has two points
				// here. A scale above 1 is committed to cScale; otherwise the view resets to
				// unzoomed.
				if(ZOOM == mMode)
				{
					calScale(event, mOldDistance);
					if(newScale > MIN_SCALE)
					{
						cScale = newScale;
					}
					else
					{
						mMode = NONE;
						resetView();
					}

					performTransform();
				}
				break;
			}

			return true;
		}
	};

	/**
	 * Finger movement is divided by cScale, so at 2x a 100 px drag shifts the centre by 50 px. The
	 * centre is then clamped so the visible window stays inside the view; for example, width 1000
	 * at cScale 2 limits x to 250..750.
	 */
	private void changeCenterPoint(float difX, float difY)
	{
		float newX = cCenterPoint.x + difX / cScale;
		float newY = cCenterPoint.y + difY / cScale;
		float halfWidth = getWidth() / cScale / 2;
		float halfHeight = getHeight() / cScale / 2;

		if(newX - halfWidth < 0)
		{
			newX = halfWidth;
		}
		if(newX + halfWidth > getWidth())
		{
			newX = getWidth() - halfWidth;
		}
		if(newY - halfHeight < 0)
		{
			newY = halfHeight;
		}
		if(newY + halfHeight > getHeight())
		{
			newY = getHeight() - halfHeight;
		}
		cCenterPoint.set(newX, newY);
	}
	/**
	 * The matrix is left unchanged at scale 1 or below. Otherwise the top-left of the visible
	 * window is computed and clamped, then translated to the origin and scaled. For example, width
	 * 1000, newScale 2 and centre 700 give tranX 450, so x 450..950 fills the view.
	 */
	private void performTransform()
	{
		if (newScale <= MIN_SCALE)
			return;
		float halfWidth = getWidth() /newScale /2.0f;
		float halfHeight = getHeight() /newScale /2.0f;

		float tranX = 0, tranY = 0;
		tranX = cCenterPoint.x - halfWidth;
		tranY = cCenterPoint.y - halfHeight;
		//set x
		
		if(tranX < 0)
		{
			tranX = 0;
		}
		else if(tranX + halfWidth*2 > getWidth() )
		{
			tranX = getWidth() - halfWidth*2;
		}
		
		//set y
		
		if(tranY < 0)
		{
			tranY = 0;
		}
		else if(tranY + halfHeight*2 > getHeight())
		{
			tranY = getHeight() - halfHeight*2;
		}
		Log.d(TAG, "Begin Point x = " + tranX + " y=" + tranY);
		mMatrix.setTranslate(-1.0f * tranX, -1.0f * tranY);

		mMatrix.postScale(newScale, newScale);        

		setTransform(mMatrix);
	}

	private void calScale(MotionEvent event, float oldDistance)
	{
		if (event.getPointerCount() < 2)
		{
			return;
		}

		float newDistance = culcDistance(event);
		float oldScale = newScale;
		newScale = cScale * (newDistance/oldDistance);
		// A change of less than 10% from the previous scale is ignored to damp jitter. For
		// example, going from 1 to 1.05 keeps 1, while 1.2 is accepted. The result never drops
		// below 1.
		if(newScale/oldScale < 1.1 && newScale/oldScale > 0.9)
		{
			newScale = oldScale;
		}
		if (newScale < MIN_SCALE)
		{
			newScale = MIN_SCALE;
		}
		Log.d(TAG, "newScale ="+newScale);
	}

	/**
	 * Restores the identity transform and clears the scale and centre, which puts the next pinch
	 * back on the scale-1 path.
	 */
	public void resetView()
	{
		Log.d(TAG, "Reset View");
		cScale = MIN_SCALE;
		newScale = MIN_SCALE;
		cCenterPoint.set(0, 0);
		mMatrix.setScale(MIN_SCALE, MIN_SCALE);
		mMatrix.postTranslate(0, 0);
		setTransform(mMatrix);
	}

	/**
	 * Reads pointer indices 0 and 1, so it must be called only with at least two pointers down.
	 */
	private  float culcDistance(MotionEvent event)
	{
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return (float) Math.sqrt(x * x + y * y);

	}

	//两个触点之间的中点
	private void culcMidPoint(PointF midPoint, MotionEvent event) {
		float x = event.getX(0) + event.getX(1);
		float y = event.getY(0) + event.getY(1);
		midPoint.set(x/2, y/2);
	}
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	/**
	 * Class for managing {@link P2PDev} {@link SurfaceTexture} events. The
	 * primary purpose of this listener is to forward the
	 * {@link SurfaceTexture} represented by this {@link TextureView} to the
	 * {@link P2PDev} for presentation.
	 */
	public static class TouchedSurfaceTextureListener implements TextureView.SurfaceTextureListener
	{
		public String TAG = TouchedSurfaceTextureListener.class.getSimpleName();
		public boolean DEBUG = false;

		private TouchedTextureView mView;
		public TouchedSurfaceTextureListener(TouchedTextureView view)
		{
			if (DEBUG) Log.d(TAG, "TouchedSurfaceTextureListener(): "+view);
			mView = view;
		}

		@Override
		public void onSurfaceTextureAvailable(SurfaceTexture surface, final int width, final int height)
		{
			if (DEBUG) Log.d(TAG,"onSurfaceTextureAvailable(): "+width+"x"+height+" @ "+surface);
			// The surface is forwarded only if a camera is attached when it becomes available;
			// attaching later does not forward it by itself.
			if (mView.mCamera == null)
			{
				Log.w(TAG, "Lost P2PDev target!");
				return;
			}
			mView.mCamera.setSurface(new Surface(surface));
		}

		@Override
		public void onSurfaceTextureSizeChanged(SurfaceTexture surface, final int width, final int height)
		{
			if (DEBUG) Log.d(TAG,"onSurfaceTextureSizeChanged(): "+width+"x"+height+" @ "+surface);
			if (mView.mCamera == null)
			{
				Log.w(TAG, "Lost P2PDev target!");
				return;
			}
		}

		@Override
		public boolean onSurfaceTextureDestroyed(SurfaceTexture surface)
		{
			if (DEBUG) Log.d(TAG,"onSurfaceTextureDestroyed(): "+surface);
			// Returning false tells TextureView not to release the SurfaceTexture itself.
			return false;
		}

		@Override
		public void onSurfaceTextureUpdated(SurfaceTexture surface)
		{
			if (DEBUG) Log.d(TAG,"onSurfaceTextureUpdated(): "+surface);
		}
	}


	/**
	 * GestureDetector callbacks consume nothing; all behaviour comes from the touch listener
	 * above.
	 */
	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		return false;
	}

	@SuppressLint("ShowToast")
	@Override
	public void onLongPress(MotionEvent e) {

	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {

	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

}
