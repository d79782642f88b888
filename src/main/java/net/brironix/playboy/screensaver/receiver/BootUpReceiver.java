package net.brironix.playboy.screensaver.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import net.brironix.app.playboy.screensaver.GlobalVars;
import net.brironix.playboy.screensaver.service.RegisterService;

public class BootUpReceiver extends BroadcastReceiver {

	@Override
	public void onReceive (Context context, Intent intent) {

		// Starts the register service after boot only when flag "0" is set, then records flag "1"
		// as true.
		SharedPreferences sp = GlobalVars.getSharedPreferences(context);
		if (sp.getBoolean("0", false)) {
			Intent registerIntent = new Intent(context, RegisterService.class);
			// MODE 0 is the same extra value the screensaver launch uses.
			registerIntent.putExtra("MODE", 0);
			context.startService(registerIntent);
			// commit() writes synchronously, so the flag is saved before onReceive returns.
			sp.edit().putBoolean("1", true).commit();
		}
	}

}
