/*
 * Supplies a Gallery with thumbnails from the shared VisibleRes list and makes the strip appear
 * endless. A thumbnail listener registered in the constructor posts notifyDataSetChanged through a
 * Handler, so refreshes run on the thread that built the adapter. Each view wraps its position
 * onto the real list and dims all but the selected position.
 */
package net.brironix.app.mediaviewer.atapters;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import java.util.ArrayList;

import net.brironix.app.mediaviewer.utils.DeviceSize;
import net.brironix.app.playboy.lib.crm.CommResManager;
import net.brironix.app.playboy.lib.crm.ResItem;
import net.brironix.app.playboy.lib.crm.VisibleRes;

public class GalleryAdapter extends BaseAdapter {

	private Context mContext;
	private Handler mHandler = new Handler();
	private DeviceSize mDeviceSize;
	private int mSelected;
	private VisibleRes mCommResManager;

	public GalleryAdapter(Context cotext) {
		mContext = cotext;
		mDeviceSize = DeviceSize.getInstance(mContext);
		mCommResManager = VisibleRes.getInstance();
		mCommResManager.addThumbnailGenerationListener(new CommResManager.ThumbnailGenerationListener() {
			@Override
			public void onThumbnailCreated(ResItem insideItem) {
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						notifyDataSetChanged();
					}
				});
			}

			@Override
			public void onThumbnailCreatedOver(ArrayList<ResItem> list) {
			}
		});
	}

	// 此処に数字を無限大にすることによって，Galleryでscroll interrupt を回避
	@Override
	public int getCount() {
		// With Integer.MAX_VALUE items the Gallery never reaches an end, and getView wraps
		// positions with modulo to loop over the real items; an empty list has none to wrap.
		return mCommResManager.getCount() == 0 ? 0 : Integer.MAX_VALUE; 		//scroll interrupt
	}

	@Override
	public Object getItem(int position) {
		// Item and id are the raw position, which can exceed the real item count.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Example: with 5 items, position 12 maps to 12 % 5 = item 2.
		ResItem item = mCommResManager.getItem(position%mCommResManager.getCount());
		// A new ImageView is made on every call without reusing convertView, sized square at
		// subViewWidth.
		ImageView iv = new ImageView(mContext);
		iv.setLayoutParams(new Gallery.LayoutParams(mDeviceSize.getSubViewWidth(), mDeviceSize.getSubViewWidth()));
		iv.setBackgroundColor(Color.BLACK);
		iv.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		iv.setImageBitmap(item.getThumbnail());
		iv.setAdjustViewBounds(true);
		// Compares the raw adapter position, so only that exact slot is opaque; other slots
		// showing the same item stay at 127 of 255.
		if (mSelected == position) {
			iv.setAlpha(255);
		} else {
			iv.setAlpha(127);
		}
		return iv;
	}

	/**
	 * Stores the selection before refreshing so the following getView calls see it.
	 */
	public void notifyDataSetChanged(int position) {
		mSelected = position;
		super.notifyDataSetChanged();
	}
}
