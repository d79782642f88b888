/*
 * The contract for a swappable gallery page and the view it shows.
 */
package net.brironix.app.mediaviwer.views;

import android.view.View;

public interface GalleryViewer {
	void onActive(int position);
	void onInActive();
	void updatePicture();
	void updatePicture(int increase);
	View getView();
}
