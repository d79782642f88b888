/*
 * Hosts DigitalClockViewItem inside an ordinary Android View. The item is set up lazily on the
 * first draw, once the view has a size, and is given the static activity chosen at construction as
 * its screen. Detaching destroys the item, which stops its timer, and a fresh item is built at the
 * next draw.
 */
package pb.netm.screensaver.features.digitalclock;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import net.brironix.app.playboy.screensaver.MediaViewActivity;
import net.brironix.app.playboy.screensaver.PlayBoyActivity;

public class VDigitalClockView extends View {
	private boolean mIsInited = false;
	private DigitalClockViewItem mDigitClock;
	/**
	 * 1 means MediaViewActivity's screen, 0 means PlayBoyActivity's; fixed when the view is
	 * constructed.
	 */
	private int mRootView = 0;

	public VDigitalClockView(Context context) {
		super(context);
		setRootView();
		this.mDigitClock = new DigitalClockViewItem();
	}

	public VDigitalClockView(Context context, AttributeSet attr) {
		super(context, attr);
		setRootView();
		this.mDigitClock = new DigitalClockViewItem();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (mIsInited == false) {
			if (mDigitClock == null) {
				mDigitClock = new DigitalClockViewItem();
			}
			// The view's own size is passed before onCreate, which then sets the item's rect again
			// from resources.
			mDigitClock.setViewRect(0.0f, 0.0f, this.getWidth(), this.getHeight());
			if (mRootView == 1) {
				mDigitClock.onCreate(MediaViewActivity.msActivity);
			} else {
				mDigitClock.onCreate(PlayBoyActivity.msActivity);
			}
			mIsInited = true;
		}
		if (mDigitClock != null) {
			mDigitClock.draw(canvas);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		if (null != mDigitClock) {
			// Stops the timer thread; a fresh item is set up at the next draw after a reattach.
			mDigitClock.onDestroy();
			mDigitClock = null;
			mIsInited = false;
		}
		super.onDetachedFromWindow();
	}

	public void setRootView() {
		// Checks which activity's static instance currently exists, preferring MediaViewActivity
		// when it is set.
		if (MediaViewActivity.msActivity != null) {
			mRootView = 1;
		} else {
			mRootView = 0;
		}
	}
}
