package net.brironix.playboy.screensaver.service;

import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

import net.brironix.playboy.screensaver.receiver.ScreenOnOffReceiver;

/**
 * Keeps ScreenOnOffReceiver registered for screen on and off while it runs; those broadcasts reach
 * only receivers registered at run time.
 */
public class RegisterService extends Service {

	private ScreenOnOffReceiver mScreenOnOffReceiver = null;

	@Override
	public void onCreate() {
		super.onCreate();
		IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_ON);
		filter.addAction(Intent.ACTION_SCREEN_OFF);
		mScreenOnOffReceiver = new ScreenOnOffReceiver();
		registerReceiver(mScreenOnOffReceiver, filter);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// START_STICKY asks the system to recreate the service after killing it, and onCreate then
		// registers the receiver again.
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		// This must be the instance registered in onCreate, or unregisterReceiver throws.
		unregisterReceiver(mScreenOnOffReceiver);
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
