/*
 * Hosts a DateFormatViewItem and delegates drawing to it. The item is set up lazily on the first
 * draw, once the view has a size, against the activity chosen at construction. Detaching destroys
 * the item and clears the flag, so a later draw builds a new one.
 */
package pb.netm.screensaver.features.dateformat;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;

import net.brironix.app.playboy.screensaver.MediaViewActivity;
import net.brironix.app.playboy.screensaver.PlayBoyActivity;

public class DateFormatView extends View {

	private DateFormatViewItem mDateFormat;
	private int mRootView;
	private boolean mIsInited = false;

	public DateFormatView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setRootView();
		mDateFormat = new DateFormatViewItem(context);
		setBackgroundColor(Color.TRANSPARENT);
	}

	public DateFormatView(Context context) {
		super(context);
		setRootView();
		mDateFormat = new DateFormatViewItem(context);
		setBackgroundColor(Color.TRANSPARENT);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (!mIsInited) {
			if (mDateFormat == null) {
				mDateFormat = new DateFormatViewItem(getContext());
			}
			// onCreate then calls setViewRect again with values from the resource array, so these
			// bounds are overwritten.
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

	@Override
	protected void onDetachedFromWindow() {
		if (mDateFormat != null) {
			// Stops the item's timer; a fresh item is set up at the next draw after a reattach.
			mDateFormat.onDestroy();
			mDateFormat = null;
			mIsInited = false;
		}
		super.onDetachedFromWindow();
	}

	/**
	 * Picks MediaViewActivity when its static instance exists, otherwise PlayBoyActivity. The
	 * choice is made once per construction.
	 */
	public void setRootView() {
		if (MediaViewActivity.msActivity != null) {
			mRootView = 1;
		} else {

			mRootView = 0;
		}
	}
}
