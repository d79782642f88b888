/*
 * A FrameLayout that watches touches with a GestureDetector and reports a double tap to a callback
 * with a preset type. onInterceptTouchEvent feeds every event to the detector, so gestures over
 * child views are seen too. It takes the stream away from the children for any event other than a
 * down that the detector consumes. setCallback stores only the double-tap callback and its type,
 * and with no callback set, double taps are consumed without effect.
 */
package net.brironix.app.mediaviwer.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import net.brironix.app.mediaviewer.utils.PlayboyCallback;

public class HPFrameLayout extends FrameLayout {
	private GestureDetector mGestureDetector;
	private MotionEvent mMotionEvent;

	private PlayboyCallback mDoubleTapCallback;
	private int mDoubleTapResponseType;

	public HPFrameLayout(Context context) {
		super(context);
		mGestureDetector = new GestureDetector(context, new GestureListener());
	}

	public HPFrameLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mGestureDetector = new GestureDetector(context, new GestureListener());
	}

	public void setCallback(PlayboyCallback doubleTapCallback,
			int doubleTapResponseType, PlayboyCallback swipeCallback) {
		mDoubleTapCallback = doubleTapCallback;
		mDoubleTapResponseType = doubleTapResponseType;
	}

	@Override
	public boolean onTouchEvent(MotionEvent e) {
		return mGestureDetector.onTouchEvent(e);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (mMotionEvent == null) {
			mMotionEvent = MotionEvent.obtain(ev);
		}
		// A down is passed on even when the detector handles it, so children can still receive the
		// start of the gesture.
		if (onTouchEvent(ev)) {
			if (ev.getAction() != MotionEvent.ACTION_DOWN) {
				return true;
			}
		}
		return super.onInterceptTouchEvent(ev);
	}

	private class GestureListener extends GestureDetector.SimpleOnGestureListener {
		@Override
		public boolean onDown(MotionEvent e) {
			// Returning true from onDown lets the detector follow the rest of the gesture, which
			// double-tap detection depends on.
			return true;
		}

		@Override
		public boolean onDoubleTap(MotionEvent e) {
			if (mDoubleTapCallback != null) {
				mDoubleTapCallback.doCallback(mDoubleTapResponseType);
			}
			return true;
		}
	}
}
