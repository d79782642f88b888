/*
 * Shows pictures in a FrameGalleryView. Each onActive builds a new gallery and ImageAdapter and
 * gives the adapter the callback stored earlier, so setCallback must come first to take effect. It
 * then selects the given position. onInActive saves the selected position into the shared
 * MediaViewer and releases the gallery, so getView returns null until the next onActive.
 */
package net.brironix.app.mediaviwer.views;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import net.brironix.app.mediaviewer.MediaViewer;
import net.brironix.app.mediaviewer.MediaViewerActivity;
import net.brironix.app.mediaviewer.atapters.ImageAdapter;
import net.brironix.app.mediaviewer.utils.PlayboyCallback;

public class RefGalleryViewer implements GalleryViewer {
	private PlayboyCallback mCallback;
	private Context mContext;
	private FrameGalleryView mFrameGalleryView;
	private ImageAdapter mAdapter;
	private MediaViewer mMediaViewer;
	MediaViewerActivity mActivity;

	public void setCallback(PlayboyCallback pc) {
		mCallback = pc;
	}

	public RefGalleryViewer(Context context) {
		this.mContext = context;
		mMediaViewer = MediaViewer.getInstance();
	}

	@Override
	public void onActive(int position) {
		mFrameGalleryView = new FrameGalleryView(mContext);

		mAdapter = new ImageAdapter(mContext, mFrameGalleryView);
		mAdapter.setCallback(mCallback);

		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT);

		mFrameGalleryView.setLayoutParams(lp);
		mFrameGalleryView.setFadingEdgeLength(0);
		mFrameGalleryView.setSpacing(0);

		mFrameGalleryView.setAdapter(mAdapter);

		mFrameGalleryView.setSelection(position);
		mFrameGalleryView.invalidate();
	}

	public void onInActive() {
		if (mFrameGalleryView != null) {
			mMediaViewer.setPosition(mFrameGalleryView.getSelectedItemPosition());
			mFrameGalleryView.freeMemory();
			mFrameGalleryView = null;
		}
	}

	public void freeMemory() {
		// Works only between onActive and onInActive, while the gallery exists.
		mFrameGalleryView.freeMemory();
	}

	@Override
	public View getView() {
		return mFrameGalleryView;
	}

	@Override
	public void updatePicture(int num) {
		// Moves the selection by num with animation. For example, with item 4 selected and num -1,
		// item 3 is selected. Nothing happens while inactive.
		if (mFrameGalleryView != null)
			mFrameGalleryView.setSelection(
					mFrameGalleryView.getSelectedItemPosition() + num, true);
	}

	@Override
	public void updatePicture() {
	}

}
