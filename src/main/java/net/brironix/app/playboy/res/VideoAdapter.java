/*
 * Feeds the video list from VideoRM and keeps two marks per item. One is the active video
 * (isCheck), chosen by tapping a row; the other is a removal choice, toggled by the checkbox. The
 * constructor creates and initializes VideoRM, then posts thumbnail creation to a handler on the
 * creating thread, redrawing after each thumbnail. Rows read names and marks directly from
 * VideoRM, and VideoActivity's remove button deletes the items whose choice is set.
 */
package net.brironix.app.playboy.res;

import android.graphics.Color;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.android.R;

import net.brironix.app.playboy.lib.crm.CommResManager;
import net.brironix.app.playboy.lib.crm.ResItem;
import net.brironix.app.playboy.lib.crm.Tools;
import net.brironix.app.playboy.lib.crm.VideoRM;

/**
 * video adapter, contain which video is used and which video is not used
 * 
 */
public class VideoAdapter extends BaseAdapter {
	/** debug TAG */
	protected static final String TAG = "VideoAdapter";
	
	/** video activity */
	private VideoActivity mVideo;
	
	/** video resource manager */
	private VideoRM mVideoRM;

	/**
	 * video adapter's constructor
	 * 
	 * @param video
	 *            the video instance
	 */
	public VideoAdapter(VideoActivity video) {
		mVideo = video;

		mVideoRM = VideoRM.createInstance(mVideo);
		mVideoRM.initialize();
		
		Handler handler = new Handler();
		// Because the loop is posted rather than run inline, it runs after the current message on
		// this thread finishes. Calling notifyDataSetChanged after each item lets thumbnails
		// appear one by one.
		handler.post(new Runnable() {
			@Override
			public void run() {
				for (int i = 0; i < mVideoRM.getCount(); i++) {
					Tools.createVideoThum(CommResManager.getFeatureName(CommResManager.SW_VIDEO),
							mVideoRM.getItem(i));
					notifyDataSetChanged();
				}
			}
		});
	}

	/**
	 * get the count of the videoAdapter
	 */
	public int getCount() {
		return mVideoRM.getCount();
	}

	/**
	 * get item
	 */
	public Object getItem(int position) {
		// Returns the position rather than the ResItem; rows read their items from VideoRM
		// directly.
		return position;
	}

	/**
	 * get item id
	 */
	public long getItemId(int position) {
		return position;
	}

	/**
	 * create a new row view for each item referenced by the Adapter
	 */
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A new row is inflated on every call with no parent, and convertView is not used.
		View v = mVideo.getLayoutInflater().inflate(
				R.layout.common_res_video_list, null);

		final ResItem item = mVideoRM.getItem(position);
		ImageView video = (ImageView) v.findViewById(R.id.vio_image);
		
		video.setAdjustViewBounds(true);
		video.setImageBitmap(item.getThumbnail());

		TextView activityAbo = (TextView) v.findViewById(R.id.activityAbo);


		TextView resName = (TextView) v.findViewById(R.id.vio_name);
		TextView resType = (TextView) v.findViewById(R.id.vio_type);

		CheckBox checkBox = (CheckBox) v.findViewById(R.id.vio_radio);

		View text = v.findViewById(R.id.video_item);

		// Tapping the row makes this item the only active one: with three items and a tap on row
		// 1, isCheck becomes false, true, false. The tapped item's removal choice is also cleared.
		text.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				for (int i = 0; i < getCount(); i++) {
					if (i == position) {
						mVideoRM.getItem(i).setIsCheck(true);
						item.setChoise(false);
					} else {
						mVideoRM.getItem(i).setIsCheck(false);
					}
				}
				notifyDataSetChanged();
			}
		});

		String resmedia = item.getName();
		String restype = mVideo.getResources().getString(R.string.local);

		if (item.getType() == ResItem.TYPE_LOCAL) {
			checkBox.setVisibility(View.INVISIBLE);
			// Bundled names ending in .thumb show only the part between the last '/' and the last
			// '.', so a/b/clip.thumb shows clip.
			if (resmedia.endsWith(".thumb")) {
				resmedia = resmedia.substring(resmedia.lastIndexOf('/') + 1,
						resmedia.lastIndexOf('.'));
			}
		} else {
			// split the path into the directory part and the file name
			String fileName = resmedia.substring(resmedia.lastIndexOf('/') + 1);
			// SD card items show the file name and put the directory in the type field, so
			// /sdcard/v/clip.mp4 gives clip.mp4 and /sdcard/v/.
			restype = resmedia.substring(0, resmedia.lastIndexOf(fileName));
			resmedia = fileName;
		}
		resName.setText(resmedia);
		if (item.getIsCheck()) {
			activityAbo.setText(mVideo.getResources().getString(R.string.active));
			activityAbo.setTextColor(Color.YELLOW);
		} else {
			activityAbo.setText(mVideo.getResources().getString(R.string.inactive));
		}
		resType.setText(restype);

		checkBox.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Choosing the active item for removal moves the active mark to item 0, so an
				// active video remains while this one is queued for deletion.
				item.setChoise(!item.getIsChoise());
				if (item.getIsCheck() && item.getIsChoise()) {
					item.setIsCheck(false);
					mVideoRM.getItem(0).setIsCheck(true);
					notifyDataSetChanged();
				}
			}
		});

		checkBox.setChecked(item.getIsChoise());

		return v;
	}

	/**
	 * change item choice state
	 * 
	 * @param position
	 *            position
	 */
	public void changeState(int position) {
		// Bundled items cannot be chosen; any other item toggles its choice and the list redraws.
		if (mVideoRM.getItem(position).getType() != ResItem.TYPE_LOCAL) {
			mVideoRM.getItem(position).setChoise(
					!mVideoRM.getItem(position).getIsChoise());
			notifyDataSetChanged();
		}
	}
}
