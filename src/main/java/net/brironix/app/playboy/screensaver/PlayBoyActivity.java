/*
 * Builds the screen saver from the feature table: each entry whose asset folder is listed is
 * instantiated by reflection, sorted by layer and created into one FrameLayout. Every lifecycle,
 * configuration, menu and mode callback is then passed to each feature in that order. The activity
 * also serves the features as their ISSScreen: a portrait size and scale fixed from the display at
 * creation, a viewport that follows that size, and a repaint that is moved onto the UI thread.
 */
package net.brironix.app.playboy.screensaver;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import net.brironix.app.mediaviewer.viewitems.ISSScreen;
import net.brironix.app.playboy.lib.crm.FeaturesList;
import net.brironix.app.playboy.lib.crm.VisibleRes;

/**
 * The full screen saver: every feature whose asset folder is present, stacked in one FrameLayout
 * by layer, with lifecycle, menu and repaint forwarded to them.
 */
public class PlayBoyActivity extends SSBaseActivity implements ISSScreen {

	/**
	 * Set in onCreate and cleared in onDestroy, so getContext() returns null outside that span.
	 */
	public static PlayBoyActivity msActivity;

	private ArrayList<PBFeature> mFeatures = new ArrayList<PBFeature>();

	private FrameLayout mFrameLayout;

	private float mScale;

	private int mPortraitWidth;

	private int mPortraitHeight;

	private RectF mViewPort = new RectF();

	/**
	 * Returned to the base class's onPause; while it is true, a pause does not finish the
	 * activity.
	 */
	private boolean mDontDoAnythingOnPause = false;

	/**
	 * MediaViewActivity.MSG_RECREATE_UIS rebuilds every feature for a new screen size.
	 */
	public Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			// Every feature is destroyed and the layout emptied before any is created again, so no
			// old view is left beside the new ones.
			if (msg.what == MediaViewActivity.MSG_RECREATE_UIS) {
				for (PBFeature feature : mFeatures) {
					feature.onDestroy();
				}
				mFrameLayout.removeAllViews();
				for (PBFeature feature : mFeatures) {
					feature.onCreate(PlayBoyActivity.this, mFrameLayout);
				}
			}
		}
	};

	private Runnable mRepaintRunnable = new Runnable() {
		public void run() {
			for (PBFeature feature : mFeatures) {
				feature.updateFrame();
			}
			mFrameLayout.invalidate();
		}
	};

	public static Context getContext() {
		return msActivity;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		msActivity = this;

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// The portrait size uses the shorter side as width whatever the current orientation: an
		// 800x480 landscape display gives width 480, height 800 and a scale of 480 / 320 = 1.5.
		setPortriatWidth(Math.min(dm.widthPixels, dm.heightPixels));
		setPortraitHeight(Math.max(dm.widthPixels, dm.heightPixels));
		setScale(mPortraitWidth / 320.0f);

		mFrameLayout = new FrameLayout(this);
		setContentView(mFrameLayout);

		// the resource manager the features load their graphics through
		VisibleRes.createInstance(this).initialize();

		for (String[] feature : FeaturesList.FEATURE_CLASS) {
			// feature[0] is the asset folder and feature[1] the class name; a class that fails to
			// load or instantiate is only logged, and the other features still run.
			if (SettingsActivity.ifAssetsListContains(feature[0])) {
				try {
					mFeatures.add((PBFeature) Class.forName(feature[1]).newInstance());
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		// Ascending by layer, so lower layers are created first; the sort is stable, so features
		// with equal layers keep the table's order.
		Collections.sort(mFeatures, new Comparator<PBFeature>() {
			public int compare(PBFeature object1, PBFeature object2) {
				return Integer.compare(object1.layer, object2.layer);
			}
		});
		for (PBFeature feature : mFeatures) {
			feature.onCreate(this, mFrameLayout);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		for (PBFeature feature : mFeatures) {
			feature.onResume();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		for (PBFeature feature : mFeatures) {
			feature.onPause();
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		for (PBFeature feature : mFeatures) {
			feature.onStop();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		for (PBFeature feature : mFeatures) {
			feature.onDestroy();
		}
		mFrameLayout.removeAllViews();
		// The resource manager is torn down only after every feature's onDestroy has run.
		VisibleRes.destroyInstance();
		msActivity = null;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		for (PBFeature feature : mFeatures) {
			feature.onConfigurationChanged(newConfig);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		boolean retval = super.onCreateOptionsMenu(menu);
		for (PBFeature feature : mFeatures) {
			// mMenu was stored by the base class's onCreateOptionsMenu, so the super call must
			// come first or the features would get null.
			feature.onCreateOptionsMenu(mMenu);
		}
		return retval;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		for (PBFeature feature : mFeatures) {
			// Every feature sees each selection and their results are ignored; the base class then
			// handles Settings.
			feature.onOptionsItemSelected(item.getItemId());
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void changeMode(int mode) {
		for (PBFeature feature : mFeatures) {
			feature.changeMode(mode);
		}
	}

	@Override
	protected boolean getDontDoAnythingOnPause() {
		return mDontDoAnythingOnPause;
	}

	@Override
	protected boolean canExitScreenSaver() {
		return true;
	}

	@Override
	public void setDontDoAnythingOnPause(boolean value) {
		mDontDoAnythingOnPause = value;
	}

	@Override
	public Context getAppContext() {
		return this;
	}

	@Override
	public float getScreenScale() {
		return mScale;
	}

	public void setScale(float scale) {
		mScale = scale;
	}

	@Override
	public int getPortraitWidth() {
		return mPortraitWidth;
	}

	public void setPortriatWidth(int width) {
		mPortraitWidth = width;
		// The viewport's left and top stay 0, so it spans exactly the portrait size.
		mViewPort.right = width;
	}

	@Override
	public int getPortraitHeight() {
		return mPortraitHeight;
	}

	public void setPortraitHeight(int height) {
		mPortraitHeight = height;
		mViewPort.bottom = height;
	}

	@Override
	public RectF getViewPort() {
		return mViewPort;
	}

	@Override
	public boolean isInCanvas() {
		return false;
	}

	/**
	 * May be called from the features' timer threads; the repaint runs on the UI thread.
	 */
	@Override
	public void callRepaint(int action) {
		// The action is ignored; each call posts one repaint, and several posts before the UI
		// thread runs give several repaints.
		mHandler.post(mRepaintRunnable);
	}
}
