/*
 * Launches the screensaver activity in response to screen-off and screen-on broadcasts. On
 * screen-off it sets the exit flag and skips the launch during a ringing or active call. Under
 * GlobalVars.LOCK it also skips when the screensaver is already running or paused less than
 * MAX_WAIT_TIME_FROM_LAST_ONPAUSE ago. On screen-on it requires the first FeaturesList feature
 * entry, a pause at least one second old, no call and the replay preference. Either path starts
 * the activity only when the app is not on screen, and it records in isStartAppAtScreenON which
 * event caused the launch.
 */
package net.brironix.playboy.screensaver.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.util.Log;

import net.brironix.app.playboy.lib.crm.FeaturesList;
import net.brironix.app.playboy.screensaver.GlobalVars;
import net.brironix.app.playboy.screensaver.SSBaseActivity;
import net.brironix.app.playboy.screensaver.SettingsActivity;

public class ScreenOnOffReceiver extends BroadcastReceiver {
	private static final String LOG_TAG = ScreenOnOffReceiver.class.getSimpleName();

	@Override
	public void onReceive (Context context, Intent intent) {
		String action = intent.getAction();
		Log.e(LOG_TAG, action);

		if (action.equalsIgnoreCase(Intent.ACTION_SCREEN_OFF)) {


			// Set on every screen-off, even when no launch follows.
			SSBaseActivity.mIsCanExit = true;

			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			int callState = tm.getCallState();
			switch (callState) {
				case TelephonyManager.CALL_STATE_RINGING:
				case TelephonyManager.CALL_STATE_OFFHOOK:
					break;
				default:

					synchronized (GlobalVars.LOCK) {
						if (GlobalVars.isScreenSaverRunning) {
							// This break leaves the whole switch, not just the synchronized block,
							// so no launch follows, and the lock is released on the way out.
							break;
						}

						if (System.currentTimeMillis() - GlobalVars.lastScreenSaverOnPauseTime < GlobalVars.MAX_WAIT_TIME_FROM_LAST_ONPAUSE) {
							break;
						}
					}

					// Read outside the lock, after the running and recent-pause checks have
					// passed.
					if (!GlobalVars.isAppOnScreen) {
						GlobalVars.isStartAppAtScreenON = false;
						Intent ssIntent = new Intent(context, GlobalVars.getScreenSaverClass(context));
						ssIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						ssIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
						ssIntent.putExtra(GlobalVars.strMode, GlobalVars.ACTIVITY_MODE_REAL);
						GlobalVars.taskAquire = true;
						context.startActivity(ssIntent);
					}

					break;

			}
		} else if (action.equalsIgnoreCase(Intent.ACTION_SCREEN_ON)) {  // ========== on handler ===========
			if (!SettingsActivity.ifAssetsListContains(FeaturesList.FEATURE_CLASS[0][0])) {
				return;
			}
			// A pause less than 1000 ms ago means the screensaver has only just left the screen,
			// so it is not reopened.
			if (System.currentTimeMillis() - GlobalVars.lastScreenSaverOnPauseTime < 1000L) {
				return;
			}

			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			int callState = tm.getCallState();
			switch (callState) {
				case TelephonyManager.CALL_STATE_RINGING:
				case TelephonyManager.CALL_STATE_OFFHOOK:
					break;
				default:
					// The virtual girl replay preference must be enabled before the screensaver is shown
					// on unlock.
					boolean showScreensaverOnUnlock = GlobalVars.getSharedPreferences(context).getBoolean(SettingsActivity.KEY_VIRTUALGIRL_REPLAY, false);
					// Both conditions must hold, and the preference defaults to false when it is
					// unset.
					if (!GlobalVars.isAppOnScreen && showScreensaverOnUnlock) {
						GlobalVars.isStartAppAtScreenON = true;
						Intent ssIntent = new Intent(context, GlobalVars.getScreenSaverClass(context));
						ssIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						ssIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
						ssIntent.putExtra(GlobalVars.strMode, GlobalVars.ACTIVITY_MODE_REAL);
						GlobalVars.taskAquire = true;
						context.startActivity(ssIntent);
					}
					break;

			}
		}
	}

}
