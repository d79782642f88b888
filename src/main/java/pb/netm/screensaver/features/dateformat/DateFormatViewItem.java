/*
 * Renders the current date as text into an offscreen bitmap, then draws that bitmap scaled into
 * its view rect. onCreate must run first: it loads settings and the typeface, prepares paints,
 * sets the rect and picks the pattern. It then renders once and starts a timer that re-renders
 * every second on a background thread. mTimeLock guards the bitmap between that thread and
 * drawSelf. The bitmap size and character positions are recomputed only when the day changes, and
 * onDestroy cancels the timer.
 */
package pb.netm.screensaver.features.dateformat;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import net.brironix.app.mediaviewer.viewitems.ISSScreen;
import net.brironix.app.playboy.screensaver.GlobalVars;
import net.brironix.app.playboy.screensaver.R;
import net.brironix.app.playboy.screensaver.SettingsActivity;
import net.brironix.app.playboy.screensaver.viewitems.ViewItem;

public class DateFormatViewItem extends ViewItem {

	private ISSScreen mRootView = null;
	private Paint mBmpDatePaint = new Paint();
	private char maxWideChar;
	private Paint mPaintSmooth;
	private Bitmap mBmpDateFromat;
	private DateformatAttribute mFeaturesSwitcher = null;
	private Typeface mTypeface;
	private Object mTimeLock = new Object();
	private Timer mTimer = new Timer();
	/**
	 * -1 never equals a calendar day, so the first updateTime always runs init.
	 */
	private int mDay = -1;
	private String mTmpDateString;
	private SimpleDateFormat mSimpleDateFormat;
	private float[] mPos;
	private Context mContext;

	public DateFormatViewItem(Context context) {
		mContext = context;
	}

	@Override
	public void drawSelf(Canvas canvas) {
		// Holding the lock keeps the timer thread from erasing or replacing the bitmap in the
		// middle of a draw.
		synchronized (mTimeLock) {
			canvas.drawBitmap(mBmpDateFromat, new Rect(0, 0, mBmpDateFromat
					.getWidth(), mBmpDateFromat.getHeight()), new Rect(
					(int) getViewRect().left, (int) getViewRect().top,
					(int) getViewRect().right, (int) getViewRect().bottom),
					mBmpDatePaint);
		}
	}

	@Override
	public void onCreate(ISSScreen view) {
		mRootView = view;

		mFeaturesSwitcher = DateformatAttribute.getInstance(view
				.getAppContext());

		mTypeface = Typeface.createFromAsset(view.getAppContext().getAssets(),
				mFeaturesSwitcher.mDateFormatTypeface);

		// Array entries are multiplied by the screen scale. In a canvas they are then offset by
		// half the portrait size; otherwise the rect is placed at the origin.
		float scale = mRootView.getScreenScale();
		preparePaint();	
		int[] info = null;
		try {
			Field field = R.array.class.getDeclaredField("view_rect_formatted_date");
			int id = (Integer) field.get(new R.array());
			info = mRootView.getAppContext().getResources().getIntArray(id);
		} catch (Exception e) {
			e.printStackTrace();
		}
		for (int i = 0; i < info.length; i++) {
			info[i] = (int) (scale * info[i]);
		}
		if (mRootView.isInCanvas()) {
			setViewRect(info[0] + view.getPortraitWidth() / 2,
					info[1] + view.getPortraitHeight() / 2, info[2], info[3]);
		} else {
			setViewRect(0, 0, info[2], info[3]);
		}
		initCharDimension();
		// Use the system date pattern when the region setting is on,
		// otherwise the configured format.
		if (GlobalVars.getSharedPreferences(mContext).getBoolean(SettingsActivity.KEY_DATE_FORMAT, false)) {
			// The system pattern is kept, but it is rebuilt with an English locale, so any month
			// or day names come out in English.
			mSimpleDateFormat = (SimpleDateFormat) android.text.format.DateFormat.getDateFormat(mContext);
			String format = mSimpleDateFormat.toPattern();
			mSimpleDateFormat = new SimpleDateFormat(format, Locale.ENGLISH);
		} else {
			StringBuffer tmp = new StringBuffer(mFeaturesSwitcher.mDateFormat);
			mSimpleDateFormat = new SimpleDateFormat(tmp.toString(), Locale.ENGLISH);
		}
		// Rendering once right away gives drawSelf a bitmap before the timer's first tick.
		updateTime();
		mTimer.schedule(new TimerTask() {

			@Override
			public void run() {
				updateTime();
			}
		}, 1000, 1000);
	}

	/**
	 * The sample string must be built before calculateCharPos runs, because that method measures
	 * mTmpDateString.
	 */
	private void init() {
		String dateTime = mSimpleDateFormat.format(new java.util.Date());
		StringBuffer tmp = new StringBuffer(dateTime);
		createTmpDateString(tmp);
		calculateCharPos(dateTime);
	}

	private void updateTime() {
		synchronized (mTimeLock) {
			Calendar calendar = Calendar.getInstance();
			int day = calendar.get(Calendar.DATE);
			if (day != mDay) {
				mDay = day;
				init();
			}
			// The text is formatted inside the lock, so it stays in step with the positions that
			// init computed.
			String dateTime = mSimpleDateFormat.format(new java.util.Date());
			createDateBuffer(dateTime, mPos);
		}
		mRootView.callRepaint(1);
	}

	private void createDateBuffer(String dateString, float[] pos) {
		if (mBmpDateFromat == null) {
			int w = mBmpDateFromat.getWidth();
			int h = mBmpDateFromat.getHeight();
			mBmpDateFromat = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		}
		// Clears the previous frame, then draws each character at its precomputed x, so narrow
		// digits don't shift the characters after them.
		Canvas c = new Canvas(mBmpDateFromat);
		mBmpDateFromat.eraseColor(Color.TRANSPARENT);
		c.drawPosText(dateString, pos, mPaintSmooth);

	}

	@Override
	public void onDestroy() {
		mTimer.cancel();
		super.onDestroy();
	}

	/**
	 * drawSelf scales the bitmap to the rect, so the text size set here only fixes the render
	 * resolution.
	 */
	private void preparePaint() {
		mBmpDatePaint.setAntiAlias(true);
		mBmpDatePaint.setFilterBitmap(true);
		Paint smoothPaint = new Paint();
		smoothPaint.setTypeface(mTypeface);
		smoothPaint.setTextSize(64);
		smoothPaint.setColor(mFeaturesSwitcher.mDateFormatColor);
		smoothPaint.setAntiAlias(true);
		smoothPaint.setFilterBitmap(true);
		mPaintSmooth = smoothPaint;
	}

	/**
	 * Keeps the digit with the widest bounds in maxWideChar. On a tie the earlier digit stays,
	 * because only a strictly wider digit replaces it.
	 */
	private void initCharDimension() {
		char[] digitals = new char[10];
		digitals[0] = '0';
		digitals[1] = '1';
		digitals[2] = '2';
		digitals[3] = '3';
		digitals[4] = '4';
		digitals[5] = '5';
		digitals[6] = '6';
		digitals[7] = '7';
		digitals[8] = '8';
		digitals[9] = '9';
		Rect rect1 = new Rect();
		Paint textPaint = mPaintSmooth;
		int width = -1;
		for (int i = 0; i < digitals.length; i++) {
			String tmp = digitals[i] + "";
			textPaint.getTextBounds(tmp, 0, 1, rect1);
			int width1 = rect1.width();
			if (width < width1) {
				width = width1;
				maxWideChar = digitals[i];
			}
		}
	}

	/**
	 * Formats two fixed sample dates and, at every index where their characters differ, writes
	 * maxWideChar into the current date string. Those slots then reserve the widest digit's space.
	 * If the lengths don't match, the caught exception ends the loop early.
	 */
	private void createTmpDateString(StringBuffer tmpDateString) {
		String largeString = mSimpleDateFormat.format(new Date(2012, 4, 6, 9,
				22, 22));
		String smallString = mSimpleDateFormat.format(new Date(2012, 4, 6, 11,
				11, 11));
		try {
			for (int i = 0; i < smallString.length(); i++) {
				if (largeString.charAt(i) != smallString.charAt(i)) {
					tmpDateString.replace(i, i + 1, maxWideChar + "");
				}

			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		mTmpDateString = tmpDateString.toString();
	}

	private String getTmpDateString() {
		return mTmpDateString;
	}

	/**
	 * The bitmap takes the sample's text bounds with a 1 px margin and left forced to 0. The
	 * baseline equals minus the original top: with top -50 and bottom 10, height 62 gives y = 62 -
	 * 11 - 1 = 50. Each x is a running sum of advance widths, so widths 10, 12, 10 give x = 0, 10,
	 * 22.
	 */
	private void calculateCharPos(String dateString) {
		Rect rect = new Rect();
		mPaintSmooth.getTextBounds(getTmpDateString(), 0, getTmpDateString()
				.length(), rect);
		rect.left = 0;
		rect.top = rect.top - 1;
		rect.right += 1;
		rect.bottom += 1;
		mBmpDateFromat = Bitmap.createBitmap(rect.width(),
				rect.height(), Bitmap.Config.ARGB_8888);
		int newY = mBmpDateFromat.getHeight() - rect.bottom - 1;
		float[] widths = new float[dateString.length()];
		float[] pos = new float[widths.length * 2];
		// Widths come from the sample string rather than dateString, so positions stay fixed all
		// day whatever digits are shown.
		mPaintSmooth.getTextWidths(getTmpDateString(), widths);
		int widthCount = 0;
		for (int i = 0; i < pos.length; i++) {
			if (i % 2 == 0) {
				if (i == 0) {
					pos[i] = 0.0f;
				} else {
					pos[i] = pos[i - 2] + widths[widthCount];
					widthCount++;
				}
			} else {
				pos[i] = newY;
			}
		}
		mPos = pos.clone();
	}

}
