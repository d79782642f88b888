/*
 * Base for a pluggable screen-saver feature: subclasses must build into the given root FrameLayout
 * and implement hide and show, while every other hook is an overridable no-op. The host orders
 * features by layer and forwards lifecycle, key and menu calls.
 */
package net.brironix.app.playboy.screensaver;

import android.content.Context;
import android.content.res.Configuration;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.SubMenu;
import android.widget.FrameLayout;

import java.util.Timer;

public abstract class PBFeature {
	public abstract void onCreate(Context context, FrameLayout rootLayout);

	public int layer;

	public abstract void hide();

	public abstract void show();

	public void onOptionsItemSelected(int item) {

	}

	public void onPause() {

	}

	public void onStop() {

	}

	public void onResume() {

	}

	public void onDestroy() {

	}

	public void changeMode(int mode) {

	}

	/**
	 * Returning true tells the host the key was handled; the default false leaves it to the
	 * activity.
	 */
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		return false;
	}

	public void addExtendMenuItems(Menu menu, final SubMenu extendSubMenu, final Timer timer) {

	}

	public void addNoAutoplayMenuItems(Menu menu, final SubMenu extendSubMenu, final Timer timer) {

	}

	public void updateFrame() {

	}
	
	public void onConfigurationChanged(Configuration newConfig) {
	}
	
	public void onCreateOptionsMenu(Menu menu) {
	}
	
}
