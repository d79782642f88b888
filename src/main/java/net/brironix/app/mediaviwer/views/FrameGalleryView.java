package net.brironix.app.mediaviwer.views;

import android.content.Context;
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

	public void freeMemory() {
		((ImageAdapter) getAdapter()).freeMemory();
	}
}
