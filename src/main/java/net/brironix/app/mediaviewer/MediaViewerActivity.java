package net.brironix.app.mediaviewer;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;

import net.brironix.app.mediaviewer.utils.GalleryPositionHolder;
import net.brironix.app.mediaviewer.utils.MediaDialog;
import net.brironix.app.mediaviewer.utils.PlayboyCallback;
import net.brironix.app.mediaviewer.viewitems.MediaDialogListener;
import net.brironix.app.playboy.lib.crm.VisibleRes;
import net.brironix.app.playboy.screensaver.GlobalVars;

/**
 * Hosts MediaViewer over the gallery resources: the viewer fills the screen, and the full-size page
 * (MediaDialog) opens in a container above it. The options menu switches the view mode; outside
 * the grid the viewer steps on by itself until a page opens.
 */
public class MediaViewerActivity extends Activity implements PlayboyCallback, MediaDialogListener {

	/**
	 * Set on the page container so that MediaDialog, given this id, puts its page there.
	 */
	public static final int DIALOG_CONTAINER_ID = 10087;

	private FrameLayout mRootLayout;
	private FrameLayout mViewerLayout;
	private FrameLayout mDialogLayout;
	private Handler mHandler = new Handler();

	/**
	 * Reposts itself after every step and reads GlobalVars.delaytime again each time, until
	 * stopAutoPlay removes it.
	 */
	private Runnable mAutoPlay = new Runnable() {
		public void run() {
			MediaViewer.getInstance().autoPlay.run();
			mHandler.postDelayed(this, GlobalVars.delaytime);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		VisibleRes.createInstance(this).initialize();
		GalleryPositionHolder.CreateInstance(this);

		mRootLayout = new FrameLayout(this);
		mViewerLayout = new FrameLayout(this);
		mDialogLayout = new FrameLayout(this);
		mDialogLayout.setId(DIALOG_CONTAINER_ID);
		// The container is opaque black and, as the later child, is drawn above the viewer, so an
		// open page covers it entirely.
		mDialogLayout.setBackgroundColor(Color.BLACK);
		mDialogLayout.setVisibility(View.GONE);
		mRootLayout.addView(mViewerLayout);
		mRootLayout.addView(mDialogLayout);
		setContentView(mRootLayout);

		// MediaDialog learns its host and container before the viewer exists, so every page it
		// opens lands in mDialogLayout.
		MediaDialog.setActivity(this);
		MediaDialog.setDialogContainerId(DIALOG_CONTAINER_ID);

		MediaViewer viewer = MediaViewer.createInstance(this);
		viewer.setCallback(this);
		viewer.initialize();
		mViewerLayout.addView(viewer.getMediaView(), new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}

	@Override
	protected void onResume() {
		super.onResume();
		startAutoPlay();
	}

	@Override
	protected void onPause() {
		super.onPause();
		stopAutoPlay();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The selection is written back before the holder saves; a view that is no AdapterView
		// keeps the position the viewer already holds.
		MediaViewer viewer = MediaViewer.getInstance();
		View view = viewer.getMediaView();
		if (view instanceof AdapterView) {
			viewer.setPosition(((AdapterView<?>) view).getSelectedItemPosition());
		}
		GalleryPositionHolder.getInstance().save();
		MediaViewer.destroyInstance();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Posted, so the viewer reacts after this callback has returned, not inside it.
		mHandler.post(MediaViewer.getInstance().configurationChanged);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// The item ids are the view-mode constants themselves, so the selected id is passed on
		// unchanged as the new mode.
		menu.add(Menu.NONE, MediaViewer.VIEW_MODE_REF_GALLERY, Menu.NONE, R.string.view_mode_gallery);
		menu.add(Menu.NONE, MediaViewer.VIEW_MODE_GRID, Menu.NONE, R.string.view_mode_grid);
		menu.add(Menu.NONE, MediaViewer.VIEW_MODE_IMAGE_SWITCHER, Menu.NONE, R.string.view_mode_switcher);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// startAutoPlay below reads the newly chosen mode, so the grid stays still.
		stopAutoPlay();
		closePage();
		MediaViewer.getInstance().handleOrdersFromMenu(mViewerLayout, item.getItemId());
		startAutoPlay();
		return true;
	}

	@Override
	public void onBackPressed() {
		if (mDialogLayout.getVisibility() == View.VISIBLE) {
			closePage();
		} else {
			super.onBackPressed();
		}
	}

	/**
	 * A failed video page is dismissed, which takes the container off the screen; it is put back
	 * closed before the next touch can open another page.
	 */
	@Override
	public void onUserInteraction() {
		super.onUserInteraction();
		if (mDialogLayout.getParent() == null) {
			mRootLayout.addView(mDialogLayout);
			closePage();
		}
	}

	/**
	 * Only the double tap in the full-size page needs this host; the background calls concern hosts
	 * that draw something beneath the viewer.
	 */
	public void doCallback(int type) {
		if (type == MediaViewer.CALLBACK_DOUBLE_TAP_IN_DIALOG) {
			closePage();
		}
	}

	public void stopAutoPlay() {
		mHandler.removeCallbacks(mAutoPlay);
	}

	private void startAutoPlay() {
		// Removing first keeps at most one step pending, however often this is called.
		stopAutoPlay();
		if (MediaViewer.getInstance().getCurrentViewType() != MediaViewer.VIEW_MODE_GRID) {
			mHandler.postDelayed(mAutoPlay, GlobalVars.delaytime);
		}
	}

	private void closePage() {
		// Does nothing when no page is open; closing a page resumes autoplay.
		if (mDialogLayout.getVisibility() == View.VISIBLE) {
			mDialogLayout.removeAllViews();
			mDialogLayout.setVisibility(View.GONE);
			startAutoPlay();
		}
	}
}
