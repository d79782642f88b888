/*
 * Backs a grid of thumbnails from the shared VisibleRes list, one cell per item, refreshed on the
 * constructing thread whenever a thumbnail is generated. Cells are inflated from a layout holding
 * an image and a button; video items show the button sized to the cell and wired to
 * SetImageButtonListener with the item's position and name.
 */
package net.brironix.app.mediaviewer.atapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;

import java.util.ArrayList;

import net.brironix.app.mediaviewer.R;
import net.brironix.app.mediaviewer.utils.DeviceSize;
import net.brironix.app.mediaviewer.utils.SetImageButtonListener;
import net.brironix.app.playboy.lib.crm.CommResManager;
import net.brironix.app.playboy.lib.crm.ResItem;
import net.brironix.app.playboy.lib.crm.VisibleRes;

public class GridViewAdapter extends BaseAdapter {
	static public final int TYPE_LOCAL = 0;
	static public final int TYPE_SDCARD = 1;

	private Context mContext;

	private DeviceSize mDeviceSize;

	private Handler mHandler = new Handler();

	private VisibleRes mCommResManager;

	public GridViewAdapter(Context cotext) {
		mContext = cotext;
		mDeviceSize = DeviceSize.getInstance(mContext);
		mCommResManager = VisibleRes.getInstance();
		mCommResManager.addThumbnailGenerationListener(new CommResManager.ThumbnailGenerationListener() {
			@Override
			public void onThumbnailCreated(ResItem insideItem) 
			{
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						notifyDataSetChanged();
					}
				});
			}

			@Override
			public void onThumbnailCreatedOver(ArrayList<ResItem> list) 
			{
			}
		});
	}

	@Override
	public int getCount() {
		return mCommResManager.getCount();
	}

	@Override
	public Object getItem(int position) {
		// The position itself serves as item and id.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ResItem resitem = mCommResManager.getItem(position);
		ImageView imageView;

		// Recycled cells are reused and only their ImageView looked up again; inflating needs
		// mContext to be an Activity.
		if (convertView == null) {
			convertView = ((Activity) mContext).getLayoutInflater().inflate(R.layout.common_video_view, null);
			imageView = (ImageView) convertView.findViewById(R.id.iv);
		} else {
			imageView = (ImageView) convertView.findViewById(R.id.iv);
		}
		imageView.getLayoutParams().width = mDeviceSize.getSubViewWidth();
		imageView.getLayoutParams().height = mDeviceSize.getSubViewHeight();
		imageView.setImageBitmap(resitem.getThumbnail());
		imageView.setAdjustViewBounds(false);
		imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		imageView.setBackgroundColor(Color.BLACK);
		// Example: a device width of 480 gives 6 px of padding on each side.
		int padding = mDeviceSize.getDeviceWidth() / 80;
		imageView.setPadding(padding, padding, padding, padding);

		// media type 1 shows a play button over the thumbnail
		if (resitem.getMedia() == ResItem.MEDIA_VIDEO) {
			// Example: subViewWidth 200 gives a 160 px wide button and 160 * 75 / 115 = 104 px
			// high, integer division keeping a 115:75 ratio.
			int IBWidth = (int)(mDeviceSize.getSubViewWidth() * 0.8f);
			int IBHeight = IBWidth * 75 / 115;
			ImageButton ib = (ImageButton)convertView.findViewById(R.id.ib);
			ib.setVisibility(View.VISIBLE);
			ib.getLayoutParams().width = IBWidth;
			ib.getLayoutParams().height = IBHeight;
			ib.setOnClickListener(new SetImageButtonListener(mContext, position, resitem.getName()));
		}else {
			((ImageButton)convertView.findViewById(R.id.ib)).setVisibility(View.GONE);
		}

		// Non-video items hide the button with GONE, since a recycled cell may still show it from
		// a video item.
		return convertView;
	}
}
