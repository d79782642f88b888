/*
 * Runnable that waits briefly, then creates a thumbnail for each item in the resource manager and
 * notifies the manager per item. An item whose thumbnail creation throws is removed from the
 * manager.
 */
package net.brironix.app.playboy.lib.crm;

public class ThumbnailGenerator implements Runnable {

	private CommResManager mCommResManager = null;
	public static final int NUM_ROW = 6;
	/**
	 * Static, so the loops of all generator instances run one at a time.
	 */
	private static final Object LOCK = new Object();

	private int mScreenWidth;

	public ThumbnailGenerator(CommResManager commResManager) {
		mCommResManager = commResManager;
		mScreenWidth = mCommResManager.getScreenPortraitWidth();
	}

	@Override
	public void run() {

		try {
			// short delay before generating thumbnails
			Thread.sleep(800);
		} catch (Exception e) {
		}

		synchronized (LOCK) {
			for (int i = 0; i < mCommResManager.getCount(); i++) {
				try {
					Tools.createThumbnail(mCommResManager.getFeatureStyle(),
							mCommResManager.getItem(i), mScreenWidth, NUM_ROW);
					mCommResManager
							.notifyThumbnailChanged(mCommResManager
									.getItem(i));
				} catch (Throwable t) {
					/*
					 * drop the resource item whose thumbnail could not be
					 * created
					 */
					mCommResManager.removeResItem(mCommResManager
							.getItem(i));
					// Removing the item shifts the next item into index i, so the index steps back
					// to revisit it. getCount is re-read on each pass, so the loop ends at the
					// shrunken size.
					i--;
				}
			}
		}

	}
}
