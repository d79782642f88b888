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
	private int mRootView = 0;

	public VDigitalClockView(Context context) {
		super(context);
		setRootView();
		this.mDigitClock = new DigitalClockViewItem();
	}

	public VDigitalClockView(Context context, AttributeSet attr) {
		super(context, attr);
		this.mDigitClock = new DigitalClockViewItem();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Initialisation is deferred to the first draw, when the view has its real size for the
		// view rect.
		if (mIsInited == false) {
			mDigitClock.setViewRect(0.0f, 0.0f, this.getWidth(), this.getHeight());
			// The root is chosen once in the constructor: MediaViewActivity if its instance
			// existed then, otherwise PlayBoyActivity.
			if (mRootView == 1) {
				mDigitClock.onCreate(MediaViewActivity.msActivity);
			} else {
				mDigitClock.onCreate(PlayBoyActivity.msActivity);
			}
			mIsInited = true;
		}
		// Null after detach, so a late draw does nothing.
		if (mDigitClock != null) {
			mDigitClock.draw(canvas);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		if (null != mDigitClock) {
			// Stops the timer thread; the reference is cleared so the item is not reused.
			mDigitClock.onDestroy();
			mDigitClock = null;
		}
		super.onDetachedFromWindow();
	}

	public void setRootView() {
		if (MediaViewActivity.msActivity != null) {
			mRootView = 1;
		} else {
			mRootView = 0;
		}
	}
}
