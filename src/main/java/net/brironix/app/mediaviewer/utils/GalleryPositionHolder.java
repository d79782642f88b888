/*
 * Keeps the index of a daily picture among the VisibleRes items, stored in private shared
 * preferences together with the day of the year it was picked. Building the holder loads the
 * stored index. When the stored day is not today, it picks and commits a different random index;
 * save writes the current index with today's day. CreateInstance must run before getInstance,
 * which throws otherwise, and it builds a new holder whenever it is passed a different context.
 * The position accessors fold the index back into range with a modulo of the item count.
 */
package net.brironix.app.mediaviewer.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.Calendar;
import java.util.Random;

import net.brironix.app.playboy.lib.crm.VisibleRes;

public class GalleryPositionHolder {
	public static final String STR_GALLERY_POSITION_PREF_NAME = "gallery_position_pref";
	private static Context mgContext = null;
	private static GalleryPositionHolder mgInstance;

	private int mPosition = -1;

	private SharedPreferences mSharedPreferences = null;

	private Random mRandom = new Random(System.currentTimeMillis());

	private GalleryPositionHolder(Context context) {
		VisibleRes commResManager = VisibleRes.getInstance();
		mSharedPreferences = context.getSharedPreferences(
				STR_GALLERY_POSITION_PREF_NAME, Context.MODE_PRIVATE);
		// With no stored index, a random one is used; an empty list gets 0.
		int photoPosition = mSharedPreferences.getInt(
				"daily_photo_index",
				mRandom.nextInt(Math.max(commResManager.getCount(), 1)));
		if (photoPosition > commResManager.getCount() || photoPosition < 0) {// reset an out-of-range stored index
			photoPosition = 0;
		}

		// With no stored day, the default is a random day in 0..364, so a first run almost always
		// counts as a new day.
		int day = mSharedPreferences.getInt("ss_day",
				mRandom.nextInt(365));
		int calendarDay = Calendar.getInstance().get(Calendar.DAY_OF_YEAR);
		if (day != calendarDay && commResManager.getCount() > 0) {
			// The loop draws until it gets an index that differs from the current one; with
			// exactly one item it makes a single draw and stops even if that draw matches.
			do {
				int newIndex = mRandom.nextInt(commResManager.getCount());
				if (newIndex != photoPosition) {
					SharedPreferences.Editor editor = mSharedPreferences.edit();
					editor.putInt("daily_photo_index", newIndex);
					editor.putInt("ss_day", calendarDay);
					editor.commit();

					photoPosition = newIndex;
					break;
				}
			} while (commResManager.getCount() != 1);
		}

		mPosition = photoPosition;
	}

	/**
	 * A new instance is built whenever the context differs.
	 */
	public static GalleryPositionHolder CreateInstance(Context context) {
		if (mgContext != context) {
			mgContext = context;
			mgInstance = new GalleryPositionHolder(context);
		}
		return mgInstance;
	}

	public static GalleryPositionHolder getInstance() {
		if (mgInstance == null) {
			throw new NullPointerException(
					"Please call GalleryPositionHolder#createInstance() first!");
		}
		return mgInstance;
	}

	public void save() {
		try {
			SharedPreferences.Editor editor = mSharedPreferences.edit();
			editor.putInt("daily_photo_index", mPosition);
			int calendarDay = Calendar.getInstance().get(Calendar.DAY_OF_YEAR);
			editor.putInt("ss_day", calendarDay);
			editor.commit();
		} catch (Exception e) {
			Log.e("GalleryPositionHolder", "Exception", e);
		}
	}

	public void setPosition(int position) {
		int count = VisibleRes.getInstance().getCount();
		// Only positions above the count wrap: with 10 items, 25 becomes 5, while 10 is kept as is
		// until getPosition folds it to 0.
		mPosition = count > 0 && position > count
					? (position % count)
					: position;
	}

	public int getPosition() {
		int count = VisibleRes.getInstance().getCount();
		if (count > 0 && mPosition >= count) {
			mPosition %= count;
		}
		return mPosition;
	}

	public int getMultiTimesPosition() {
		int count = VisibleRes.getInstance().getCount();
		if (count > 0 && mPosition >= count) {
			mPosition %= count;
		}
		// The item count times a thousand is added after folding, e.g. index 3 of 10 items gives
		// 10003, which maps back to 3 modulo the count.
		return mPosition + VisibleRes.getInstance().getCount() * 1000;
	}
}
