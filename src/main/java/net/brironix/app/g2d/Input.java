/*
 * Turns raw touch and key input into per-frame state. The setTouch methods only store coordinates
 * and raise pending flags. process, run once per frame, turns those flags into pressed, dragged
 * and released results that last for that frame, then calls updateKey. Key state is kept as bit
 * masks in the format getKey builds. updateKey compares mFastCurrentKey, which this class only
 * reads, against the previous frame's mCurrentKey to find press and release edges.
 */
package net.brironix.app.g2d;

import android.graphics.PointF;
import android.graphics.RectF;
import android.view.KeyEvent;
import android.view.MotionEvent;

public final class Input {
	private boolean mDraged;

	private boolean mPressed;


	private boolean mReleased;
	private boolean mEventTouchDown, mEventTouchMove, mEventTouchUp;
	public PointF mDownPoint = new PointF();
	public PointF mOldPoint = new PointF();
	public PointF mMovePoint = new PointF();
	public PointF mUpPoint = new PointF();

	/**
	 * Persists across frames: set when a pending down is processed, cleared when an up is
	 * processed, and cleared at once by setTouchOutside.
	 */
	private boolean mKeepTouch = false;

	// ================Input====================

	// ////////////////////key status//////////////////////////
	public static final int GK_MENU = 0x1;
	public static final int GK_BACK = 0x2;

	/**
	 * Their AND is merged into both the pressed and released masks for one updateKey call, and
	 * then both are zeroed.
	 */
	public int mKeyA, mKeyB;
	public int mLastPressed;
	public int mKeyTick;

	public int mCurrentKey;
	public int mPressedKey;
	public int mReleasedKey;

	public int mFastCurrentKey;

	/**
	 * Measured in updateKey calls, not time.
	 */
	public int DBL_PRESS_INTERVAL = 6;
	

	public Input() {
		pointInit();
		keyInit();
	}


	public void pointInit() {
		mPressed = false;
		mReleased = false;
		mDraged = false;
		mEventTouchDown = false;
		mEventTouchMove = false;
		mEventTouchUp = false;
	}
	/**
	 * Same as pointInit but also zeroes every stored point; neither method touches mKeepTouch.
	 */
	public void resetpoint() {
        mPressed = false;
        mReleased = false;
        mDraged = false;
        mEventTouchDown = false;
        mEventTouchMove = false;
        mEventTouchUp = false;
        
        mDownPoint.x = 0;
        mDownPoint.y = 0;
        mOldPoint.x = 0;
        mOldPoint.y = 0;
        mMovePoint.x = 0;
        mMovePoint.y = 0;
        mUpPoint.x = 0;
        mUpPoint.y = 0;
    }
	

	public boolean isRectPressed(RectF r) {
		return mPressed && r.contains(mDownPoint.x, mDownPoint.y);
	}

	public boolean isRectDragIn(RectF r) {
		return mDraged && r.contains(mMovePoint.x, mMovePoint.y);
	}
	
	public boolean isRectReleased(RectF r) {
		return mReleased && r.contains(mUpPoint.x, mUpPoint.y);
	}

	/**
	 * mMovePoint is also set by setTouchDown, so on a fresh press this tests the down point.
	 */
	public boolean isRectTouching(RectF r) {
		return (mKeepTouch || mPressed || mDraged )&& r.contains(mMovePoint.x, mMovePoint.y);
	}

	public boolean isTouching() {
		return mKeepTouch;
	}

	
	public boolean isPointPressed() {
		return mPressed;
	}

	
	public boolean isPointReleased() {
		return mReleased;
	}

	public boolean isPointDraged() {
		return mDraged;
	}
	
	public void setTouchDown(final float x, final float y) {
		mDownPoint.set(x, y);
		mMovePoint.set(x, y);

		mEventTouchDown = true;
	}
	
	/**
	 * Only the last two move positions survive when several moves arrive between process calls.
	 */
	public void setTouchMove(final float x, final float y) {
		mOldPoint.set(mMovePoint);
		mMovePoint.set(x, y);
		mEventTouchMove = true;
	}
	
	public void setTouchUp(final float x, final float y) {
        mUpPoint.set(x,y);
        mEventTouchUp = true;
    }

	public void setTouchOutside() {
		mKeepTouch = false;
	}

	public boolean isFastEventTouchUp(){
	    return mEventTouchUp;
	}
	
	/**
	 * Clearing the three results first makes each one last for exactly one process call. Because
	 * up is handled after down, a down and an up arriving in the same frame report both pressed
	 * and released and leave mKeepTouch false.
	 */
	public void process() {
		mPressed = false;
		mDraged = false;
		mReleased = false;
		
		if (mEventTouchDown) {
			mEventTouchDown = false;
			mPressed = true;
			mKeepTouch = true;
		}
		if (mEventTouchUp) {
			mEventTouchUp = false;
			mReleased = true;
			mKeepTouch = false;
		}
		if (mEventTouchMove) {
			mEventTouchMove = false;
			mDraged = true;
		}
		updateKey();

	}

	// /////////////key///////////////////
	public void updateKey() {
		// Reference
		// _____________________
		// |mCurrentKey|mFastCurrentKey|mReleaseKey|mPressedKey|
		// |0 | 0 | 0 | 0 |
		// |0 | 1 | 0 | 1 |
		// |1 | 0 | 1 | 0 |
		// |1 | 1 | 0 | 0 |

		// Update each var
		mPressedKey = ~mCurrentKey & mFastCurrentKey | (mKeyA & mKeyB);
		// A press is a bit present in mFastCurrentKey but absent from mCurrentKey, and a release
		// is the reverse. Example: current 0b01 and fast 0b10 give pressed 0b10 and released 0b01.
		mReleasedKey = mCurrentKey & ~mFastCurrentKey | (mKeyA & mKeyB);
		// This must come after both edge masks, because they read the previous value.
		mCurrentKey = mFastCurrentKey;
		mKeyB = mKeyA = 0;

		mKeyTick++;
		// Double key
		if (mPressedKey != 0) {
			if (mLastPressed != 0) {
				// A repeat of the same mask within DBL_PRESS_INTERVAL ticks clears mLastPressed
				// and returns without resetting the tick, so a third press counts as a new first
				// press. Example: presses at ticks 0 and 3 with interval 6 take this branch.
				if (mKeyTick < DBL_PRESS_INTERVAL && mLastPressed == mPressedKey) {
					mLastPressed = 0;
					return;
				}
			}

			mKeyTick = 0;
			mLastPressed = mPressedKey;
		}
	}
    public boolean isAnyKeyPressed() {
        return mPressedKey != 0;
    }
	public boolean isKeyHold(int mask) {
		return (mCurrentKey & mask) != 0;
	}

	public boolean isKeyPressed(int mask) {
		return (mPressedKey & mask) != 0;
	}

	public boolean isKeyReleased(int mask) {
		return (mReleasedKey & mask) != 0;
	}

	
	private void keyInit() {
        mCurrentKey = mPressedKey = mReleasedKey = mFastCurrentKey = mLastPressed = mKeyTick = 0;
    }
		
	/**
	 * A negative key code is negated first; any code other than menu or back maps to 0.
	 */
	public static int getKey(int keyCode) {
		int key = 0;
		if (keyCode < 0) {
			keyCode = -keyCode;
		}
		switch (keyCode) {
		case KeyEvent.KEYCODE_MENU:
			key |= GK_MENU;
			break;
		case KeyEvent.KEYCODE_BACK:
			key |= GK_BACK;
			break;		
		}
		return key;
	}

	/**
	 * pointerId is not used, and actions other than down, up, move and outside are ignored.
	 */
	public void setTouchInput(int pointerId, float x, float y, int action) {
	    switch (action) {
            case MotionEvent.ACTION_DOWN:
                setTouchDown(x, y);
                break;
            case MotionEvent.ACTION_UP:
                setTouchUp(x, y);
                break;
            case MotionEvent.ACTION_MOVE:
                setTouchMove(x,y);
                break;
            case MotionEvent.ACTION_OUTSIDE:
                setTouchOutside();
                break;
        }
	}

}
