package net.brironix.app.playboy.screensaver;

import android.app.Application;
import android.content.Context;

/**
 * The application; gives its context to code that has none at hand.
 */
public class PlayboyScreenSaverApp extends Application {

	/**
	 * Null until onCreate has run. It holds the application context, so the static field keeps no
	 * activity alive.
	 */
	private static Context mgContext = null;

	@Override
	public void onCreate() {
		super.onCreate();
		mgContext = getApplicationContext();
	}

	public static Context getContext() {
		return mgContext;
	}
}
