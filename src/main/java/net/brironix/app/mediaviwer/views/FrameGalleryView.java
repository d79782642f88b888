package net.brironix.app.mediaviwer.views;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Gallery;

import net.brironix.app.mediaviewer.atapters.ImageAdapter;

/**
 * The Gallery of the reflected view: tells its ImageAdapter the size that items are fitted into.
 */
public class FrameGalleryView extends Gallery {

	public FrameGalleryView(Context context) {
		super(context);
	}

	/**
	 * The size is handed on before measuring, since measuring already builds the selected item.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		((ImageAdapter) getAdapter()).onContainerViewSizeChanged(MeasureSpec.getSize(widthMeasureSpec),
				MeasureSpec.getSize(heightMeasureSpec), getWidth(), getHeight());
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	/**
	 * A Gallery keeps key events to itself; the selected item's key listener gets them first, so
	 * Back reaches a wipe-away cover's eraser.
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Only an item that implements View.OnKeyListener gets the key; if it returns true, the
		// Gallery's own handling is skipped.
		View item = getSelectedView();
		if (item instanceof View.OnKeyListener
				&& ((View.OnKeyListener) item).onKey(item, event.getKeyCode(), event)) {
			return true;
		}
		return super.dispatchKeyEvent(event);
	}

	/**
	 * The adapter must be an ImageAdapter, as onMeasure also assumes; any other adapter throws
	 * ClassCastException.
	 */
	public void freeMemory() {
		((ImageAdapter) getAdapter()).freeMemory();
	}
}
