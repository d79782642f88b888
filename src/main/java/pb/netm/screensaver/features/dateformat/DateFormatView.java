package pb.netm.screensaver.features.dateformat;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import net.brironix.app.playboy.screensaver.MediaViewActivity;
import net.brironix.app.playboy.screensaver.PlayBoyActivity;

/**
 * Hosts a DateFormatViewItem and sets it up on the first draw, when the view's size is known.
 */
public class DateFormatView extends View {

	private DateFormatViewItem mDateFormat;
	private int mRootView;
	private boolean mIsInited = false;

	public DateFormatView(Context context, AttributeSet attrs) {
		super(context, attrs);

		mDateFormat = new DateFormatViewItem(context);
		setBackgroundColor(0);
	}

	public DateFormatView(Context context) {
		super(context);
		// Only this constructor picks the root activity; views inflated from XML always use
		// PlayBoyActivity.
		setRootView();
		mDateFormat = new DateFormatViewItem(context);
		setBackgroundColor(0);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// The item's rectangle comes from this view's final size, so setup has to wait until the
		// first draw.
		if (!mIsInited) {
			mDateFormat.setViewRect(0.0f, 0.0f,
					DateFormatView.this.getWidth(), DateFormatView.this.getHeight());
			if (mRootView == 1) {
				mDateFormat.onCreate(MediaViewActivity.msActivity);
			} else {

				mDateFormat.onCreate(PlayBoyActivity.msActivity);
			}
			mIsInited = true;
		}
		mDateFormat.draw(canvas);
	}

	/**
	 * MediaViewActivity takes precedence whenever it is alive.
	 */
	public void setRootView() {
		if (MediaViewActivity.msActivity != null) {
			mRootView = 1;
		} else {

			mRootView = 0;
		}
	}
}
