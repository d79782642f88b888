package net.brironix.app.mediaviwer.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import net.brironix.app.mediaviewer.utils.PlayboyCallback;

/**
 * Layout that turns two quick downs into a double-tap callback and, on Back, restores the eraser
 * when it is hidden.
 */
public class HPLinearLayout extends LinearLayout implements View.OnKeyListener {

	private PlayboyCallback mDoubleTapCallback;
	private int mDoubleTapResponseType;
	private GestureDetector mGestureDetector;
	private static final int DOUBLE_CLICK_TIME = 350;
	/**
	 * True while no first tap is pending; written from both the UI thread and the timer thread.
	 */
	private volatile boolean waitDouble = true;
	/** The timer of the latest window; an older timer leaves the flag alone. */
	private volatile Thread mouseWaiter;

	/*
	 * this gestureDetector just detects a double tap: two downs within
	 * DOUBLE_CLICK_TIME
	 */
	private class GestureListener extends GestureDetector.SimpleOnGestureListener {

		@Override
		public boolean onDown(MotionEvent e) {
			// First down opens a DOUBLE_CLICK_TIME (350 ms) window; a second down inside it fires
			// the callback. Any drag or single tap also counts as a down.
			if (waitDouble) {
				waitDouble = false;
				// A new thread per first tap; it only resets the flag after the window, so a tap
				// landing after it starts a new window.
				mouseWaiter = new Thread() {
					@Override
					public void run() {
						try {
							Thread.sleep(DOUBLE_CLICK_TIME);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						if (mouseWaiter == this) {
							waitDouble = true;
						}
					}
				};
				mouseWaiter.start();
			} else {
				// Reset here too, so a third quick down starts a fresh window instead of firing
				// again.
				waitDouble = true;
				if (mDoubleTapCallback != null)
					mDoubleTapCallback.doCallback(mDoubleTapResponseType);
			}
			return true;
		}
	}

	public HPLinearLayout(Context context) {
		super(context);
		mGestureDetector = new GestureDetector(context,
				new GestureListener());
		this.setOnKeyListener(this);
	}

	public HPLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mGestureDetector = new GestureDetector(context,
				new GestureListener());
		this.setOnKeyListener(this);
	}

	/**
	 * The third argument is ignored here; this layout has no swipe handling.
	 */
	public void setCallback(PlayboyCallback dtc, int dtT, PlayboyCallback stc) {
		mDoubleTapCallback = dtc;
		mDoubleTapResponseType = dtT;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		System.out.println(event.getAction());
		// ACTION_DOWN (0) is always passed on to super even though the detector consumed it.
		return (mGestureDetector.onTouchEvent(event) && event.getAction() != 0) ? true
				: super.onTouchEvent(event);
	}

	// when the rubber is double taped, its parent layout should be notified.
	public void onChildViewRubberDoubleTap() {
		if (mDoubleTapCallback != null)
			mDoubleTapCallback.doCallback(mDoubleTapResponseType);
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		// Routes key events from the listener to this view's own onKeyDown/onKeyUp, so Back
		// reaches onKeyUp below.
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			return onKeyDown(keyCode, event);
		} else if (event.getAction() == KeyEvent.ACTION_UP) {
			return onKeyUp(keyCode, event);
		} else {
			return false;
		}
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
    	if(keyCode == KeyEvent.KEYCODE_BACK){
    		WipeImageView credit = (WipeImageView)this.findViewById(WipeImageView.WIPEIMAGEVIEW_ID);
    		ImageView eraser = (ImageView)this.findViewById(WipeImageView.RUBBER_ID);
    		// Back while the eraser is hidden shows it again and locks erasing; the event is
    		// consumed. If the eraser is already visible, or the item has none, Back falls through
    		// to super.
    		if(eraser != null && eraser.getVisibility() == View.INVISIBLE){
    			//find the gif(eraser picture) and make it visible.
    			eraser.setVisibility(View.VISIBLE);
    			eraser.setClickable(true);//this is necessary,else we cannot click the gif
    			
    			credit.setErasability(false);
    			return true;
    		}
    	}
    	return super.onKeyUp(keyCode, event);
    }
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		System.out.println("HPLinearLayout dispatchKeyEvent");
		return super.dispatchKeyEvent(event);
	}
}
