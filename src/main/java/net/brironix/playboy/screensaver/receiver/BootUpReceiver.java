package net.brironix.playboy.screensaver.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import net.brironix.app.playboy.screensaver.GlobalVars;
import net.brironix.app.playboy.screensaver.SettingsActivity;
import net.brironix.playboy.screensaver.service.RegisterService;

public class BootUpReceiver extends BroadcastReceiver {

	@Override
	public void onReceive (Context context, Intent intent) {

		// Starts the register service after boot only when auto start is set, then records the
		// service switch as on.
		SharedPreferences sp = GlobalVars.getSharedPreferences(context);
		if (sp.getBoolean(SettingsActivity.KEY_AUTO_START, false)) {
			Intent registerIntent = new Intent(context, RegisterService.class);
			// The same mode extra that the screensaver launch uses.
			registerIntent.putExtra(GlobalVars.strMode, GlobalVars.ACTIVITY_MODE_REAL);
			context.startService(registerIntent);
			// commit() writes synchronously, so the flag is saved before onReceive returns.
			sp.edit().putBoolean(SettingsActivity.KEY_SERVICE_SWITCH, true).commit();
		}
	}

}
