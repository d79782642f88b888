/*
 * Runs the media-view screen saver as a single activity hosting a layer-ordered list of pluggable
 * features in one full-screen FrameLayout. onCreate measures the display as portrait, loads up to
 * three features by reflection when their asset names are listed, sorts them by layer and hands
 * each the layout; lifecycle, configuration and menu callbacks then go to every feature. The
 * feature list, gallery feature, current instance and instance flag are static, so a second
 * instance finishes at once and only the owning instance's onDestroy clears them. Back, menu, mode
 * and repaint requests go to the gallery feature when one was loaded.
 */
package net.brironix.app.playboy.screensaver;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.Menu;
import android.widget.FrameLayout;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;

import net.brironix.app.comm.ani.Fireworks;
import net.brironix.app.g2d.BU;
import net.brironix.app.g2d.ScreenAdaptor;
import net.brironix.app.g2d.Util;
import net.brironix.app.mediaviewer.viewitems.ISSScreen;
import net.brironix.app.playboy.lib.crm.FeaturesList;
import net.brironix.app.playboy.lib.crm.VisibleRes;
import net.brironix.app.playboy.screensaver.viewitems.ViewItem;
import net.brironix.playboy.screensaver.receiver.BootUpReceiver;

public class MediaViewActivity extends SSBaseActivity implements ISSScreen {

	/**
	 * Set by the owning instance in onCreate and cleared in its onDestroy; while null, the
	 * orientation helpers do nothing and getContext returns null.
	 */
	public static MediaViewActivity msActivity;

	private static Class fireworksClass = Fireworks.class;

	private static Class utilClass = Util.class;

	private static Class screenAdaptorClass = ScreenAdaptor.class;

	private static Class buClass = BU.class;

	private static Class bootUpReceiverClass = BootUpReceiver.class;

	// feature
	public static ArrayList<PBFeature> features = null;

	/**
	 * The loaded feature whose class name matches FEATURE_CLASS[6][1]; it alone receives mode
	 * changes, back and menu keys and repaint requests.
	 */
	public static PBFeature galleryFeature = null;

	/**
	 * Enforces the single-instance rule: set true by the first onCreate and reset only by that
	 * instance's onDestroy.
	 */
	private static boolean msInstanceExist = false;

	/**
	 * Portrait width divided by 320, e.g. 1.5 on a display 480 pixels wide in portrait.
	 */
	float mScale;

	private int mScreenWidth;

	private int mScreenHeight;

	private PlayboyScreenSaverApp playboyScreenSaverApp = null;

	private ViewItem viewItem = null;

	private FrameLayout frameLayout = null;

	private VisibleRes mVisibleRes = null;

	public Boolean isOnlyVirtual = false;

	private RectF mRectFScreen = new RectF();

	public FeatureAttribute featureAttribute = null;

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		if (features != null) {
			for (PBFeature feature : features) {
				feature.onConfigurationChanged(newConfig);
			}
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		boolean retval = super.onCreateOptionsMenu(menu);

		if (features != null) {
			for (PBFeature feature : features) {
				// Features are given the inherited mMenu field, not the menu parameter.
				feature.onCreateOptionsMenu(mMenu);
			}
		}
		return retval;
	}

	public static void lockScreenOrientation() {
		if (msActivity != null) {
			msActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
	}

	public static void unlockScreenOrientation() {
		if (msActivity != null) {
			msActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		// A duplicate leaves the running instance in place.
		if (!msInstanceExist) {
			msActivity = this;
		}

		// Also runs in a duplicate before it finishes, and then acts on msActivity, the running
		// instance, not on the duplicate.
		lockScreenOrientation();

		// The asset listing is cached statically and cleared in onDestroy; if listing throws, it
		// stays null.
		if (SettingsActivity.featuresInAssets == null) {
			try {
				SettingsActivity.featuresInAssets = this.getAssets().list("");
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		setMenuStatus(Menu.NONE);

		// A second instance finishes at once and builds no features.
		if (msInstanceExist) {
			// only one instance
			finish();
		} else {
			msInstanceExist = true;

			DisplayMetrics dm = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(dm);

			// Swaps the sides in landscape so mScreenWidth is never the longer side, e.g. 800x480
			// gives width 480 and height 800.
			if (dm.widthPixels > dm.heightPixels) {
				// output is landscape
				mScreenWidth = dm.heightPixels;
				mScreenHeight = dm.widthPixels;
			} else {
				// output is portrait
				mScreenWidth = dm.widthPixels;
				mScreenHeight = dm.heightPixels;
			}

			mRectFScreen.set(0, 0, mScreenWidth, mScreenHeight);

			mScale = mScreenWidth / 320.0f;

			features = new ArrayList<PBFeature>();

			frameLayout = new FrameLayout(this);

			frameLayout.setLayoutParams(new FrameLayout.LayoutParams(
					FrameLayout.LayoutParams.FILL_PARENT,
					FrameLayout.LayoutParams.FILL_PARENT));

			setContentView(frameLayout);

			// Created here and released by VisibleRes.destroyInstance in onDestroy.
			mVisibleRes = VisibleRes.createInstance(this);

			mVisibleRes.initialize();

			{
				// Each block checks the asset name in column 0 and instantiates the class named in
				// column 1 through its no-arg constructor; any failure is printed and only that
				// feature is skipped.
				int featureID = 1;
				if (SettingsActivity.ifAssetsListContains(FeaturesList.FEATURE_CLASS[featureID][0])) {
					try {
						PBFeature feature = (PBFeature) Class.forName(FeaturesList.FEATURE_CLASS[featureID][1]).newInstance();
						features.add(feature);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}

			// gallery
			{
				int featureID = 6;
				if (SettingsActivity.ifAssetsListContains(FeaturesList.FEATURE_CLASS[featureID][0])) {
					try {
						PBFeature feature = (PBFeature) Class.forName(FeaturesList.FEATURE_CLASS[featureID][1]).newInstance();
						features.add(feature);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}

			{
				int featureID = 9;
				if (SettingsActivity.ifAssetsListContains(FeaturesList.FEATURE_CLASS[featureID][0])) {
					try {
						PBFeature feature = (PBFeature) Class.forName(FeaturesList.FEATURE_CLASS[featureID][1]).newInstance();
						features.add(feature);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}

			// sort
			Collections.sort(features, new Comparator<PBFeature>() {
				// Ascending by layer; because Collections.sort is stable, features with equal
				// layers keep the load order 1, 6, 9, and lower layers get onCreate first.
				public int compare(PBFeature object1, PBFeature object2) {
					if (object1.layer > object2.layer) {
						return 1;
					}
					if (object1.layer < object2.layer) {
						return -1;
					}
					return 0;
				}
			});

			Iterator<PBFeature> ite = features.iterator();

			while (ite.hasNext()) {
				PBFeature feature = ite.next();
				feature.onCreate(this, frameLayout);

				// Matched by fully qualified name against row 6, the gallery entry loaded above.
				if (feature.getClass().getName().equals(FeaturesList.FEATURE_CLASS[6][1])) {
					galleryFeature = feature;
				}
			}

		}

	}

	@Override
	protected void onResume() {
		super.onResume();

		if (features != null) {
			for (PBFeature feature : features) {
				feature.onResume();
			}
		}

	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// mode is inherited; in preview mode an activity marked isOnlyVirtual closes when it
		// restarts instead of showing again.
		if (this.isOnlyVirtual && mode == GlobalVars.ACTIVITY_MODE_PREVIEW) {
			this.finish();
		}
	}

	protected void onPause() {

		super.onPause();

		if (features != null) {
			for (PBFeature feature : features) {
				feature.onPause();
			}
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// A duplicate finished in onCreate built nothing and owns none of the shared state.
		if (frameLayout == null) {
			return;
		}

		if (features != null) {
			for (PBFeature feature : features) {
				feature.onDestroy();
			}
		}

		frameLayout.removeAllViews();

		VisibleRes.destroyInstance();

		// Clearing the statics lets the next instance pass the single-instance check and build a
		// fresh feature list.
		features = null;

		msActivity = null;

		galleryFeature = null;

		msInstanceExist = false;

		// Forces the next onCreate to list the assets again.
		SettingsActivity.featuresInAssets = null;

		System.gc();

	}

	@Override
	protected void onStop() {

		super.onStop();

		if (features != null) {
			for (PBFeature feature : features) {
				feature.onStop();
			}
		}

	}

	@Override
	protected boolean getDontDoAnythingOnPause() {
		return false;
	}

	@Override
	protected void changeMode(int mode) {
		// Only the gallery feature takes mode changes; without one the call does nothing.
		if (this.galleryFeature != null) {
			this.galleryFeature.changeMode(mode);
		}
	}

	@Override
	protected boolean canExitScreenSaver() {
		return false;
	}

	@Override
	public void setDontDoAnythingOnPause(boolean value) {

	}

	@Override
	public Context getAppContext() {
		return this;
	}

	@Override
	public float getScreenScale() {
		return mScale;
	}

	public void setScale(float mScale) {
		this.mScale = mScale;
	}

	@Override
	public int getPortraitWidth() {
		return mScreenWidth;
	}

	public void setPortriatWidth(int width) {
		this.mScreenWidth = width;
	}

	@Override
	public int getPortraitHeight() {
		return mScreenHeight;
	}

	public void setPortraitHeight(int height) {
		this.mScreenHeight = height;
	}

	@Override
	public RectF getViewPort() {
		return this.mRectFScreen;
	}

	@Override
	public boolean isInCanvas() {
		return false;
	}

	@Override
	public void callRepaint(int milliS) {
		// milliS is ignored; the repaint is posted to run as soon as the main thread's looper
		// reaches it.
		mHandler.post(mUpdateDigitalClockRunnable);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {

		// Back always, and Menu only once the options menu exists, go first to the gallery
		// feature; if it returns true the event is consumed here, otherwise the superclass handles
		// it.
		boolean dealByActivity = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (this.galleryFeature != null) {
				// if false, action will be dealt by activity
				dealByActivity = !this.galleryFeature.onKeyUp(keyCode, event);
			}
		} else if (keyCode == KeyEvent.KEYCODE_MENU) {
			if (mCreateOptionsMenuOK && mMenu != null) {
				if (this.galleryFeature != null) {
					dealByActivity = !this.galleryFeature.onKeyUp(keyCode, event);
				}
			}
		}

		return dealByActivity ? super.onKeyUp(keyCode, event)
				: true;
	}

	public static final int MSG_RECREATE_UIS = 9;

	public Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {

			switch (msg.what) {

			// Rebuilds every feature in list order on a cleared layout.
			case MSG_RECREATE_UIS:
				frameLayout.removeAllViews();
				// Needs features to be non-null, so this message only works while the owning
				// instance is alive.
				Iterator<PBFeature> ite = features.iterator();
				while (ite.hasNext()) {
					PBFeature feature = ite.next();

					feature.onDestroy();

					feature.onCreate(MediaViewActivity.this, frameLayout);

					if (feature.getClass().getName().equals(FeaturesList.FEATURE_CLASS[6][1])) {
						galleryFeature = feature;
					}

				}
				break;

			default:
				break;
			}

		}
	};

	private Runnable mUpdateDigitalClockRunnable = new Runnable() {
		public void run() {
			// Without a gallery feature the whole layout is invalidated instead.
			if (galleryFeature != null) {
				galleryFeature.updateFrame();
			} else {
				frameLayout.invalidate();
			}
		}
	};

	public static Context getContext() {
		return msActivity;
	}

	/**
	 * Schedules visibleCallback and invisibleCallback on mHandler from the calendar's time and
	 * returns the delay in milliseconds until invisibleCallback runs; the passed calendar is
	 * changed in place.
	 */
	public long createHiddenableObject(final Calendar calendar,
			final Runnable visibleCallback, final Runnable invisibleCallback) {

		// determine time to hide or show object
		long delayTime = 0;

		int hour = calendar.get(Calendar.HOUR_OF_DAY);
		// 6:00 to 21:59 counts as day: show at 22:00 and hide 8 hours later at 6:00 next morning;
		// e.g. at 10:00:00 the show fires after 43,200,000 ms and the hide after 72,000,000 ms.
		if (hour < 22 && hour >= 6) {

			long timeStampNow = calendar.getTimeInMillis();

			// day time: show at 22:00 today
			calendar.set(Calendar.HOUR_OF_DAY, 22);
			calendar.set(Calendar.MINUTE, 0);
			calendar.set(Calendar.SECOND, 0);

			long deltaHiddenTime = 8 * 60 * 60 * 1000;

			// hide again 8 hours after 22:00
			deltaHiddenTime = calendar.getTimeInMillis() + deltaHiddenTime
					- timeStampNow;

			// Milliseconds are left as they were when the fields are set, so they cancel out in
			// this difference.
			mHandler.postDelayed(visibleCallback, calendar.getTimeInMillis()
					- timeStampNow);

			delayTime = deltaHiddenTime;
		} else {

			// night time: show now
			visibleCallback.run();

			// save time stamp now
			long timeStampNow = calendar.getTimeInMillis();

			// Hides at 5:59:59; e.g. 03:00:00 gives 10,799,000 ms, and 23:00:00 rolls to the next
			// day for 25,199,000 ms.
			if (hour < 6) {
				calendar.set(Calendar.HOUR_OF_DAY, 5);
				calendar.set(Calendar.MINUTE, 59);
				calendar.set(Calendar.SECOND, 59);
			} else {
				// if 22:00 - 24:00 find next day 5:59
				calendar.add(Calendar.DAY_OF_MONTH, 1);
				calendar.set(Calendar.HOUR_OF_DAY, 5);
				calendar.set(Calendar.MINUTE, 59);
				calendar.set(Calendar.SECOND, 59);
			}

			delayTime = calendar.getTimeInMillis() - timeStampNow;
		}

		mHandler.postDelayed(invisibleCallback, delayTime);

		return delayTime;

	}

}
