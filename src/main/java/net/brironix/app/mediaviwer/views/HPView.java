/*
 * Turns touches on this frame into callbacks through a GestureDetector. A double tap sends the
 * configured response type to the double-tap callback. A horizontal drag or fling sends
 * CALLBACK_SWIPE_PREV when the finger moved right and CALLBACK_SWIPE_NEXT when it moved left. Key
 * events come back to the view through its own key listener, and Back re-shows a hidden eraser
 * child.
 */
package net.brironix.app.mediaviwer.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import net.brironix.app.mediaviewer.R;
import net.brironix.app.mediaviewer.utils.PlayboyCallback;

public class HPView extends FrameLayout implements View.OnKeyListener {

	public final static int CALLBACK_SWIPE_PREV = 1;
	public final static int CALLBACK_SWIPE_NEXT = 2;

	private static final String TAG = "HPView";

	private PlayboyCallback mDoubleTapCallback;
	private PlayboyCallback mSwipeCallback;
	/**
	 * Becomes true once onScroll has sent a swipe in the current gesture, so that the same drag's
	 * fling adds no second swipe. onDown clears it for the next gesture.
	 */
	private boolean mScrollEnd;
	private GestureDetector mGestureDetector;
	private int mDoubleTapResponseType;

	private class GestureListener extends GestureDetector.SimpleOnGestureListener {

		@Override
		public boolean onDown(MotionEvent e) {
			mScrollEnd = false;
			return true;
		}

		@Override
		public boolean onDoubleTap(MotionEvent e) {
			float x, y;
			x = e.getX();
			y = e.getY();
			if (mDoubleTapCallback != null) {
				mDoubleTapCallback.doCallback(mDoubleTapResponseType);
			}
			return false;
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {
			try {
				// A fling is ignored if its drag already swiped. Otherwise the sign of the
				// horizontal travel picks the direction, and zero travel sends nothing.
				if (!mScrollEnd) {
					float moveX = e2.getX() - e1.getX();
					if (mSwipeCallback != null) {
						if (moveX > 0) {
							mSwipeCallback.doCallback(CALLBACK_SWIPE_PREV);
						} else if (moveX < 0) {
							mSwipeCallback.doCallback(CALLBACK_SWIPE_NEXT);
						}
					}
				}
				mScrollEnd = false;
			} catch (Exception e) {
			}
			return false;
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2,
				float distanceX, float distanceY) {
			try {
				// e1 is the gesture's down event, so moveX is the total horizontal travel so far.
				// For example, down at x=50 and now at x=170 gives 120, which is past the
				// 100-pixel threshold and sends CALLBACK_SWIPE_PREV.
				float moveX = e2.getX() - e1.getX();
				if (mSwipeCallback != null && Math.abs(moveX) > 100) {
					// swipe only once per gesture
					if (!mScrollEnd) {
						if (moveX > 0) {
							mSwipeCallback.doCallback(CALLBACK_SWIPE_PREV);
						} else if (moveX < 0) {
							mSwipeCallback.doCallback(CALLBACK_SWIPE_NEXT);
						}
						mScrollEnd = true;
					}
				}
			}

			catch (Exception e) {
			}
			return false;
		}

	}

	public HPView(Context context) {
		super(context);
		mGestureDetector = new GestureDetector(context, new GestureListener());
		this.setOnKeyListener(this);
	}

	public HPView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mGestureDetector = new GestureDetector(context, new GestureListener());
		this.setOnKeyListener(this);
	}

	public void setCallback(PlayboyCallback dtc, int dtT, PlayboyCallback stc) {
		mDoubleTapCallback = dtc;
		mDoubleTapResponseType = dtT;
		mSwipeCallback = stc;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// onDown returns true, so the down is claimed and the rest of the gesture keeps arriving.
		// Moves, for which onScroll returns false, fall through to the frame's default handling.
		return mGestureDetector.onTouchEvent(event) || super.onTouchEvent(event);
	}

	// when the rubber is double taped, its parent layout should be notified.
	public void onChildViewRubberDoubleTap() {
		if (mDoubleTapCallback != null)
			mDoubleTapCallback.doCallback(mDoubleTapResponseType);
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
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
		// Back while the eraser is hidden shows it again, makes it clickable and locks erasing,
		// and the event is consumed. Otherwise Back goes to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			WipeImageView credit = (WipeImageView) this
					.findViewById(R.id.wipe_image_view);
			ImageView eraser = (ImageView) this.findViewById(R.id.rubber);
			if (eraser.getVisibility() == View.INVISIBLE) {
				eraser.setVisibility(View.VISIBLE);
				eraser.setClickable(true);
				credit.setErasability(false);

				return true;
			}
		}
		return super.onKeyUp(keyCode, event);
	}
}
