/*
 * Renders the current time into an off-screen bitmap and draws it, over an optional background,
 * inside a box loaded from resources. onCreate reads format, typeface, box and paddings from
 * resources and DigitalclockAttribute, scales them by the screen scale, renders the first time
 * string and starts a one-second Timer. Each tick calls updateTime on the timer thread to replace
 * the time bitmap. drawSelf runs on the drawing side, and mTimeLock keeps it from drawing while
 * the buffer is being swapped.
 */
package pb.netm.screensaver.features.digitalclock;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

import net.brironix.app.mediaviewer.viewitems.ISSScreen;
import net.brironix.app.playboy.lib.crm.CommResManager;
import net.brironix.app.playboy.lib.crm.RM;
import net.brironix.app.playboy.screensaver.R;
import net.brironix.app.playboy.screensaver.viewitems.ViewItem;

public class DigitalClockViewItem extends ViewItem {

	private ISSScreen mRootView;
	private Bitmap mBmpBufferTime;
	/**
	 * Glyphs are drawn at a fixed 64-pixel size; the bitmap is then stretched into mRect4Time, so
	 * this size only sets the resolution.
	 */
	private Paint mPaint4Time = new Paint();
	private Paint mPaint4Bitmap = new Paint();
	private Typeface mTypeface = null;
	private SimpleDateFormat mSimpleDateFormat = null;
	private Timer mTimer = new Timer();

	/**
	 * Guards mBmpBufferTime, which the timer thread replaces while drawSelf reads it.
	 */
	private Object mTimeLock = new Object();
	private Bitmap mBmpBg = null;

	private int[] mPaddingRectConf = null;
	private Rect mRect4Time = new Rect();

	private DigitalclockAttribute mFeaturesSwitcher = null;

	// The width of character
	private int mCharWidth = -1;
	private int mCharHeight = -1;
	/**
	 * Start values are placeholders: the first digit measured replaces both, since glyph tops are
	 * negative and bottoms are near or above zero.
	 */
	private int mDeepestBottom = -10;
	private int mHighestTop = 10;

	@Override
	public void drawSelf(Canvas _canvas) {
		// The background is stretched to fill the whole view rect, while the time is drawn only
		// into the padded inner rect.
		if (mBmpBg != null) {
			_canvas.drawBitmap(mBmpBg, new Rect(0, 0, mBmpBg.getWidth(),
					mBmpBg.getHeight()), getViewRect(), mPaint4Bitmap);
		}

		synchronized (mTimeLock) {
			_canvas.drawBitmap(mBmpBufferTime, new Rect(0, 0,
					mBmpBufferTime.getWidth(), mBmpBufferTime.getHeight()),
					mRect4Time, mPaint4Bitmap);
		}
	}

	@Override
	public void onCreate(final ISSScreen rootView) {
		mFeaturesSwitcher = DigitalclockAttribute.getInstance(rootView
				.getAppContext());
		mSimpleDateFormat = new SimpleDateFormat(
				mFeaturesSwitcher.mtimeFormats);
		// The array resources are looked up by name
		int resId = 0;
		R.array r = new R.array();
		Field field = null;
		try {
			field = R.array.class.getDeclaredField("paddings_digital_clock");
			resId = (Integer) field.get(r);
			mPaddingRectConf = rootView.getAppContext().getResources()
					.getIntArray(resId);
		} catch (Exception e) {
			e.printStackTrace();
		}

		mTypeface = Typeface.createFromAsset(rootView.getAppContext()
				.getAssets(), mFeaturesSwitcher.mDigitalClockTypeface);
		mRootView = rootView;
		mPaint4Bitmap.setAntiAlias(true);
		mPaint4Bitmap.setFilterBitmap(true);

		resId = 0;
		r = new R.array();
		field = null;
		int[] view_rect_ditital_clock = null;

		try {
			field = R.array.class.getDeclaredField("view_rect_ditital_clock");
			resId = (Integer) field.get(r);
			view_rect_ditital_clock = mRootView.getAppContext().getResources()
					.getIntArray(resId);
		} catch (Exception e) {
			e.printStackTrace();
		}

		float screenScale = rootView.getScreenScale();
		for (int i = 0; i < view_rect_ditital_clock.length; i++) {
			view_rect_ditital_clock[i] = (int) (view_rect_ditital_clock[i] * screenScale);
		}

		// Paddings are scaled like the view rect so the inset keeps the same proportion on every
		// screen size.
		for (int i = 0; i < mPaddingRectConf.length; i++) {
			mPaddingRectConf[i] = (int) (mPaddingRectConf[i] * screenScale);
		}

		// When drawn inside a shared canvas, the box is offset from the portrait centre; otherwise
		// it starts at the view's own origin.
		if (mRootView.isInCanvas()) {
			setViewRect(view_rect_ditital_clock[0] + rootView.getPortraitWidth()
					/ 2, view_rect_ditital_clock[1]
					+ rootView.getPortraitHeight() / 2,
					view_rect_ditital_clock[2], view_rect_ditital_clock[3]);
		} else {
			setViewRect(0.0f, 0.0f, view_rect_ditital_clock[2],
					view_rect_ditital_clock[3]);
		}

		if (mFeaturesSwitcher.mIsDigitClockBackgroundOn) {
			mBmpBg = RM.loadBitmap(
					CommResManager.getFeatureName(CommResManager.SW_DIGITAL_CLOCK),
					"digital_clock_bg.png", true);
		}

		// Renders the first buffer now, because the timer's first tick comes one second later and
		// drawSelf needs a bitmap.
		updateTime();

		// Paddings are applied in left, top, right, bottom order: left and top move inward, right
		// and bottom are subtracted.
		mRect4Time.set((int) getViewRect().left + mPaddingRectConf[0],
				(int) getViewRect().top + mPaddingRectConf[1],
				(int) getViewRect().right - mPaddingRectConf[2],
				(int) getViewRect().bottom - mPaddingRectConf[3]);

		// Runs on the Timer's own thread, first after 1000 ms and then every 1000 ms, until
		// onDestroy cancels it.
		mTimer.schedule(new TimerTask() {

			@Override
			public void run() {
				updateTime();
			}

		}, 1000, 1000);
	}

	private void updateTime() {
		// The buffer is swapped under the lock, while the repaint request is made after it is
		// released.
		synchronized (mTimeLock) {
			createTimeBuffer(mSimpleDateFormat.format(new Date()));
		}
		// call repaint
		mRootView.callRepaint(0);
	}

	/**
	 * Get the width and height of 0-9 characters in time
	 */
	private void initCharDimension() {
		// Only digits are measured, so colons and other characters share the widest digit's cell.
		char[] index = "0123456789".toCharArray();
		Rect bounds = new Rect();
		int textSize = 64;
		mPaint4Time.setTextSize(textSize);
		mPaint4Time.setColor(mFeaturesSwitcher.mDigitalClockColor);
		mPaint4Time.setAntiAlias(true);
		mPaint4Time.setTextAlign(Paint.Align.LEFT);
		mPaint4Time.setTypeface(mTypeface);
		for (int i = 0; i < index.length; i++) {
			mPaint4Time.getTextBounds(index[i] + "", 0, 1, bounds);
			if (mCharWidth < bounds.width()) {
				mCharWidth = bounds.width();
			}
			if (mHighestTop > bounds.top) {
				mHighestTop = bounds.top;
			}
			if (mDeepestBottom < bounds.bottom) {
				mDeepestBottom = bounds.bottom;
			}
			// Height runs from the highest glyph top (above the baseline, negative) to the deepest
			// bottom; a top of -46 and a bottom of 1 give 47.
			mCharHeight = mDeepestBottom - mHighestTop;
		}
	}

	/**
	 * create time bmp
	 */
	private void createTimeBuffer(String time) {
		if (mBmpBufferTime != null) {
			// The previous buffer is released before a new one is made, which happens once every
			// second.
			mBmpBufferTime.recycle();
		}
		// Measurement runs once, on the first render, because mCharWidth stays -1 until then.
		if (mCharWidth == -1) {
			initCharDimension();
		}

		Rect bounds = new Rect();
		// One cell per character plus a 3-pixel margin: for "12:34" with a 36-pixel cell the width
		// is 183, and the height is mCharHeight plus 6, since top moves to -3 and bottom grows by
		// 3.
		bounds.set(0, 0, mCharWidth * time.length(), mCharHeight);
		bounds.left = 0;
		bounds.top -= 3;
		bounds.right += 3;
		bounds.bottom += 3;
		mBmpBufferTime = Bitmap.createBitmap(bounds.width(), bounds.height(),
				Bitmap.Config.ARGB_8888);
		Canvas timeCanvas = new Canvas(mBmpBufferTime);

		char[] index = time.toCharArray();
		for (int i = 0; i < time.length(); i++) {
			float left = mCharWidth * i;
			// Middle colon
			if (index[i] == ':') {
				// Moves a colon a quarter-cell right so it sits nearer the centre of its cell.
				left += mCharWidth / 4;
			}
			// The baseline sits above the bottom edge by the deepest descent, or by at least 3
			// pixels, so descenders stay inside the bitmap.
			timeCanvas.drawText(index, i, 1, left, mBmpBufferTime.getHeight()
					- (3 < mDeepestBottom ? mDeepestBottom : 3), mPaint4Time);
		}

	}

	@Override
	public void onDestroy() {
		// Stops the timer thread before the base teardown, so no later tick renders or repaints.
		mTimer.cancel();
		super.onDestroy();
	}

}
