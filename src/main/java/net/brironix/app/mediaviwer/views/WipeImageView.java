/*
 * Lets the user rub away a displayed image with a finger. initialize copies a loaded bitmap into a
 * private mutable buffer, and each drag while erasing is on strokes a soft, transparent line into
 * that buffer, clearing those pixels. Touch points are scaled from view size to buffer size before
 * drawing. On the first erasable touch, the view looks for an HPView or HPLinearLayout
 * grandparent; a double tap within the time limit then calls onChildViewRubberDoubleTap on it. The
 * path must be set before initialize runs, and setErasability(true) turns touch handling on.
 */
package net.brironix.app.mediaviwer.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ImageView;

import net.brironix.app.playboy.lib.crm.RM;

public class WipeImageView extends ImageView 
{
	private static final String TAG = WipeImageView.class.getSimpleName();

	public final static int WIPEIMAGEVIEW_ID = 10085;
	public final static int RUBBER_ID = 10086;

	private Bitmap mBitmapBuffer;
	private Paint mPaint = new Paint();
	private Paint mPaint1 = new Paint();
	private Canvas mCanvas = new Canvas();
	private float mLastX, mLastY;
	private HPView mParentView = null;
	private HPLinearLayout mGalleryParentView = null;
	/**
	 * Stays -1 until the first touch finds a matching grandparent; it then selects which parent
	 * onDoubleTap calls.
	 */
	private int viewTag = -1;
	private boolean mIsCheckedHPViewParent = false;
	/**
	 * Times are milliseconds from MotionEvent.getDownTime. mTouchDownInterval is the gap between
	 * the last two ACTION_DOWN events. For example, downs at 1000 and 1150 give 150, which is
	 * within MAX_DOUBLE_TAP_TIME.
	 */
	private long MAX_DOUBLE_TAP_TIME = 200, mLastTouchDownEventTime = 0, mTouchDownInterval = 0;

	private boolean mErasable = false;
	private boolean mIsWipe;

	private GestureDetector mGestureDetector;

	private static final int TAG_VIEWER_SWITER_GRID = 1;
	private static final int TAG_VIEWER_GALLERY = 0;

	private String mBgTopStr;

	public WipeImageView(Context context) 
	{
		super(context);
		initWipeData(true);
	}

	public WipeImageView(Context context, AttributeSet attributeSet) 
	{
		super(context, attributeSet);
		initWipeData(true);
	}

	public WipeImageView(Context context, String bitmapPath) 
	{
		super(context);
		mBgTopStr = bitmapPath;
		initWipeData(true);
	}

	public void setBitmap(String bitmapPath)
	{
		mBgTopStr = bitmapPath;
	}

	public void initialize(String feature)
	{
		// mPaint uses a transparent colour with SRC_IN, so a stroke multiplies the buffer pixels
		// by zero alpha and clears them; the NORMAL blur of radius 30 feathers the edge of the
		// 40-pixel round stroke.
		BlurMaskFilter blur2 = new BlurMaskFilter(30f, BlurMaskFilter.Blur.NORMAL) ;
		BlurMaskFilter blur1 = new BlurMaskFilter(30f, BlurMaskFilter.Blur.INNER) ;
		Bitmap bmTop = RM.loadBitmap(feature,mBgTopStr, true);
		Rect src = new Rect(0, 0, bmTop.getWidth(), bmTop.getHeight());
		// The buffer matches the loaded bitmap's size, so src and dst cover the same rectangle and
		// the copy is one to one; strokes change only this copy.
		mBitmapBuffer = Bitmap.createBitmap(bmTop.getWidth(), bmTop.getHeight(), Bitmap.Config.ARGB_8888);
		RectF dst = new RectF(0, 0, mBitmapBuffer.getWidth(), mBitmapBuffer.getHeight());
		mCanvas.setBitmap(mBitmapBuffer);
		mPaint.setColor(Color.argb(0, 255, 0, 0));
		mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		mCanvas.drawBitmap(bmTop, src, dst, null);
		mPaint.setAntiAlias(true);
		mPaint.setStrokeWidth(40);
		mPaint.setMaskFilter(blur2);
		mPaint.setStrokeCap(Paint.Cap.ROUND);
		mPaint1.setColor(Color.BLACK);
		mPaint1.setAntiAlias(true);
		mPaint1.setAlpha(255);
		mPaint1.setStrokeWidth(20);
		mPaint1.setStrokeCap(Paint.Cap.ROUND);
		mPaint1.setMaskFilter(blur1);
		this.setImageBitmap(mBitmapBuffer);
	}

	protected void onDraw(Canvas canvas) 
	{
		super.onDraw(canvas);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) 
	{
		// With erasing off, the event is reported as unhandled.
		if (!mErasable)
			return false;

		// The lookup runs only once; if neither type matches, viewTag stays -1 and nothing is
		// forwarded.
		if (!mIsCheckedHPViewParent)
		{
			mIsCheckedHPViewParent = true;
			if(this.mParentView == null && getParent().getParent() instanceof HPView){
				mParentView = (HPView)getParent().getParent();
				viewTag = TAG_VIEWER_SWITER_GRID;
			}else if(this.mGalleryParentView == null && getParent().getParent() instanceof HPLinearLayout){
				mGalleryParentView = (HPLinearLayout)getParent().getParent();
				viewTag = TAG_VIEWER_GALLERY;
			}
		}

		if (event.getAction() == MotionEvent.ACTION_DOWN)
		{
			// Set before the detector sees the event, so onDoubleTap, which fires on the second
			// down, reads the gap ending at that down.
			mTouchDownInterval = event.getDownTime() - mLastTouchDownEventTime;
			mLastTouchDownEventTime = event.getDownTime();
		}

		if(this.mParentView != null){
			mGestureDetector.onTouchEvent(event);
		}else if(this.mGalleryParentView != null){
			mGalleryParentView.onTouchEvent(event);
		}
		// Maps view pixels to buffer pixels: a 480-pixel-wide view over a 240-pixel buffer gives
		// 2, so a touch at x=100 lands on buffer x=50. Both stay 1 before initialize.
		float magnifyCoefientHeight =1 , magnifyCoefientWidth =1; 
		if (mBitmapBuffer != null) 
		{
			magnifyCoefientHeight = (float) this.getHeight() / (float) mBitmapBuffer.getHeight();
			magnifyCoefientWidth = (float) this.getWidth() / (float) mBitmapBuffer.getWidth();
		}

		if (event.getAction() == MotionEvent.ACTION_DOWN)
		{
			mLastX = event.getX() / magnifyCoefientWidth;
			mLastY = event.getY() / magnifyCoefientHeight;
			invalidate();
		}

		// ACTION_UP returns before the last point is stored, and the next ACTION_DOWN resets it,
		// so strokes never join across lifts.
		if (event.getAction() == MotionEvent.ACTION_UP)
		{
			return false;
		}

		if (event.getAction() == MotionEvent.ACTION_MOVE && mErasable)
		{
			mCanvas.drawLine(mLastX, mLastY, event.getX() / magnifyCoefientWidth, event.getY() / magnifyCoefientHeight, mPaint);
			invalidate();
		} 
		mLastX = event.getX() / magnifyCoefientWidth;
		mLastY = event.getY() / magnifyCoefientHeight;
		return true;
	}

	public void setErasability(boolean isUse)
	{
		mErasable = isUse;
	}

	public boolean isWipe()
	{
		return mIsWipe;
	}

	public void initWipeData(boolean isWipe)
	{
		mIsWipe = isWipe;
		mGestureDetector = new GestureDetector(this.getContext(), new GestureListener());	
	}

	private class GestureListener extends GestureDetector.SimpleOnGestureListener 
	{
		@Override
		public boolean onDoubleTap(MotionEvent e) 
		{
			// Narrows the detector's own double-tap timing to 200 ms between downs; longer gaps
			// are only logged, and the method always returns false.
			if (mTouchDownInterval <= MAX_DOUBLE_TAP_TIME)
			{
				switch(viewTag)
				{
				case TAG_VIEWER_GALLERY:
					mGalleryParentView.onChildViewRubberDoubleTap();
					break;
				case TAG_VIEWER_SWITER_GRID:
					mParentView.onChildViewRubberDoubleTap();
					break;
				}
			}
			else
			{
				Log.v(TAG, "double tap time is to long for wipe, time interval is: " + mTouchDownInterval);
			}
			return false;
		}
	}
}
