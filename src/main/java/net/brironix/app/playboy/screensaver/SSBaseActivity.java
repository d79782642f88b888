package net.brironix.app.playboy.screensaver;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.PowerManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.WindowManager;

/**
 * Base of the screen saver activities: reads the launch mode, keeps GlobalVars' running flags and
 * times that ScreenOnOffReceiver checks, and gives the options menu its Settings item.
 */
public abstract class SSBaseActivity extends Activity {

	/**
	 * onOptionsItemSelected claims this id first, so subclasses use other ids for their own items.
	 */
	public static final int MENU_SETTINGS = Menu.FIRST;

	/**
	 * Set at each screen-off; a screen saver started then may end when the user leaves it.
	 */
	public static boolean mIsCanExit = false;

	protected int mode = GlobalVars.ACTIVITY_MODE_REAL;

	protected Menu mMenu = null;

	protected boolean mCreateOptionsMenuOK = false;

	/**
	 * Read only in onCreateOptionsMenu, so a change takes effect the next time the menu is built.
	 */
	private int mMenuStatus = Menu.NONE;

	/**
	 * True while something shown over the screen saver asks it not to end when paused.
	 */
	protected abstract boolean getDontDoAnythingOnPause();

	protected abstract boolean canExitScreenSaver();

	public abstract void setDontDoAnythingOnPause(boolean value);

	/**
	 * Called when the running screen saver is launched again with another mode.
	 */
	protected abstract void changeMode(int mode);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Lets the screen saver appear over the lock screen.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
		// Without the extra, the mode is ACTIVITY_MODE_REAL.
		mode = getIntent().getIntExtra(GlobalVars.strMode, GlobalVars.ACTIVITY_MODE_REAL);
		GlobalVars.launcMode = mode;
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Later getIntent calls then see the new launch rather than the first one.
		setIntent(intent);
		mode = intent.getIntExtra(GlobalVars.strMode, GlobalVars.ACTIVITY_MODE_REAL);
		GlobalVars.launcMode = mode;
		changeMode(mode);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The flag and the time change together under LOCK, so a reader holding it sees a matching
		// pair.
		synchronized (GlobalVars.LOCK) {
			GlobalVars.isScreenSaverRunning = true;
			GlobalVars.lastScreenSaverResumeTime = System.currentTimeMillis();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		synchronized (GlobalVars.LOCK) {
			GlobalVars.isScreenSaverRunning = false;
			GlobalVars.lastScreenSaverOnPauseTime = System.currentTimeMillis();
		}
		// A pause from the screen going off is not the user leaving; the saver stays for screen-on.
		if (mode == GlobalVars.ACTIVITY_MODE_REAL && mIsCanExit && canExitScreenSaver()
				&& !getDontDoAnythingOnPause()
				&& ((PowerManager) getSystemService(POWER_SERVICE)).isScreenOn()) {
			finish();
		}
	}

	/**
	 * The group the Settings item is added to.
	 */
	protected void setMenuStatus(int status) {
		mMenuStatus = status;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		mMenu = menu;
		menu.add(mMenuStatus, MENU_SETTINGS, Menu.NONE, R.string.settings);
		// Set once the menu exists; mMenu is null before this.
		mCreateOptionsMenuOK = true;
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == MENU_SETTINGS) {
			Intent intent = new Intent(this, SettingsActivity.class);
			intent.putExtra(GlobalVars.strSettingStartByScreenSaver, true);
			startActivity(intent);
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
