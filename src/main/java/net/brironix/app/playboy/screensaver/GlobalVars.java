/*
 * Holds process-wide static state and constants for the screen saver: preference key strings,
 * timings in milliseconds, running flags and a shared lock object. It lazily caches the default
 * SharedPreferences, checks at class load whether two optional adapter classes exist, and picks
 * which activity class to launch from boolean resources.
 */
package net.brironix.app.playboy.screensaver;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class GlobalVars {

	public final static String strSettingStartByScreenSaver = "SETTINIG_START_BY";
	public final static String strMode = "MODE";
	/**
	 * Twelve seconds, written as 12*1000 milliseconds.
	 */
	public static final int MAX_WAIT_TIME_FROM_LAST_ONPAUSE = 12*1000;

	public static boolean isRunForever = false;

	public static long delaytime = 3000;
	public static long timeout = 60000;

	public static long lastScreenSaverResumeTime = 0;

	public static long lastScreenSaverOnPauseTime = 0;

	public static final Object LOCK = new Object();

	public static boolean isScreenSaverRunning = false;

	public static boolean taskAquire = false;

	public static final long MAX_DELAY_INTERVAL = 2000;

	// whether main app is on screen
	public static boolean isAppOnScreen = false;

	/**
	 * Starts at 0; ACTIVITY_MODE_REAL is a compile-time constant, so declaring it below still
	 * gives that value here.
	 */
	public static int launcMode = GlobalVars.ACTIVITY_MODE_REAL;

	public static final int ACTIVITY_MODE_REAL = 0;
	public static final int ACTIVITY_MODE_PREVIEW = 1;
	public static final int ACTIVITY_IS_RUNNING = -1;

	public static boolean isStartAppAtScreenON = false;

	private static SharedPreferences sharedPreferences = null;

	public static Class c4 = null;

	public static Class c5 = null;

	static {
		// Each lookup leaves its field null when the class is not on the classpath; the exception
		// is swallowed so loading GlobalVars itself never fails over it.
		try {
			c4 = Class.forName("com.adwhirl.adapters.MillennialAdapter");
		} catch (ClassNotFoundException e) {
		}

		try {
			c5 = Class.forName("com.adwhirl.adapters.InMobiAdapter");

		} catch (ClassNotFoundException e) {
		}
	}

	/**
	 * The first call stores the result, and later calls return it whatever context they pass.
	 */
	public static SharedPreferences getSharedPreferences(Context context) {

		if (sharedPreferences == null) {
			sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
		}

		return sharedPreferences;

	}

	public static boolean isPhotoScreenSaver(Context context) {
		return context.getResources().getBoolean(R.bool.is_photo_screensaver);
	}
	
	public static boolean isMediaViewScreenSaver(Context context) {
		return context.getResources().getBoolean(R.bool.is_media_view_only);
	}
	
	/**
	 * Returns MediaViewActivity when the media-view-only resource flag is true, otherwise
	 * PlayBoyActivity.
	 */
	public static Class getScreenSaverClass(Context context) {
		return isMediaViewScreenSaver(context) ? MediaViewActivity.class : PlayBoyActivity.class;
	}
}
