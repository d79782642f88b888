package net.brironix.app.playboy.res;

import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.android.R;

import java.util.ArrayList;

import net.brironix.app.playboy.lib.crm.CommResManager;
import net.brironix.app.playboy.lib.crm.ResItem;

/**
 * image adapter, contain which image is used and which image is not used
 * 
 */
public class ImageAdapter extends BaseAdapter {
	private Context mContext;
	private CommResManager mCommResManager;
	private Resources mResources;

	/**
	 * picture adapter's constructor
	 * 
	 * @param c
	 *            the contex of current environment
	 */
	public ImageAdapter(Context c, final String featureName) {
		// createInstance runs before getInstance so the manager for this feature can be fetched
		// right after it.
		mContext = c;
		CommResManager.createInstance(mContext);

		mCommResManager = CommResManager.getInstance(featureName);

		mResources = mContext.getResources();

		// The handler is made on the constructing thread, so thumbnail callbacks are re-posted
		// there before the adapter is notified.
		final Handler handler = new Handler();
		mCommResManager
				.addThumbnailGenerationListener(new CommResManager.ThumbnailGenerationListener() {

					@Override
					public void onThumbnailCreated(final ResItem item) {
						handler.post(new Runnable() {

							@Override
							public void run() {
								// A null thumbnail means nothing new to draw, so no refresh is
								// made for it.
								if (item.getThumbnail() != null) {
									notifyDataSetChanged();
								}
							}
						});
					}

					@Override
					public void onThumbnailCreatedOver(ArrayList<ResItem> item) {
						// do nothing here. 
					}
				});

		// The listener is registered before initialize, so thumbnails made during initialize are
		// not missed.
		mCommResManager.initialize();
	}

	/**
	 * get the count of the items
	 */
	public int getCount() {
		return mCommResManager.getCount();
	}

	/**
	 * get the item
	 */
	public Object getItem(int position) {
		return position;
	}

	/**
	 * get item id
	 */
	public long getItemId(int position) {
		return position;
	}

	/**
	 * create or reuse the row view for each item referenced by the Adapter
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		// if it's not recycled, initialize some attributes
		if (view == null) {
			LayoutInflater layoutInflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = layoutInflater.inflate(R.layout.common_res_gallery_list,
					parent, false);
		}
		// A recycled row keeps its old listener and check state; every field below is set again
		// for this position.
		final ResItem item = mCommResManager.getItem(position);

		ImageView imageView = (ImageView) view.findViewById(R.id.res_imgview);
		imageView.setAdjustViewBounds(true);
		imageView.setImageBitmap(item.getThumbnail());

		TextView resName = (TextView) view.findViewById(R.id.res_res_name);
		TextView resType = (TextView) view.findViewById(R.id.res_res_media);
		TextView recType = (TextView) view.findViewById(R.id.res_res_type);
		CheckBox checkBox = (CheckBox) view.findViewById(R.id.res_checkstatus);
		String resNameTxt = item.getName();
		String resTypeTxt = mResources.getString(R.string.local);
		if (item.getType() == ResItem.TYPE_LOCAL) {
			// Bundled items show their name without the video suffix and cannot be chosen, so their
			// checkbox is hidden.
			if (resNameTxt.endsWith(ResItem.VIDEO_SUFFIX)) {
				resNameTxt = resNameTxt.substring(0, resNameTxt.lastIndexOf('.'));
			}
			checkBox.setVisibility(View.INVISIBLE);
		} else {
			checkBox.setVisibility(View.VISIBLE);
			// split the path into the directory part and the file name
			String fileName = resNameTxt.substring(resNameTxt.lastIndexOf('/') + 1);
			// For "/sdcard/a.jpg" this gives "/sdcard/" as the directory and "a.jpg" as the file
			// name.
			resTypeTxt = resNameTxt.substring(0, resNameTxt.lastIndexOf(fileName));
			resNameTxt = fileName;
		}
		resName.setText(resNameTxt);
		recType.setText(resTypeTxt);
		// Pictures and videos are named as such; any other media shows as text.
		if (item.getMedia() == ResItem.MEDIA_GALLERY) {
			resType.setText(mResources.getString(R.string.picture));
		} else if (item.getMedia() == ResItem.MEDIA_VIDEO) {
			resType.setText(mResources.getString(R.string.video));
		} else {
			resType.setText(mResources.getString(R.string.text));
		}

		final CheckBox check = (CheckBox) view
				.findViewById(R.id.res_checkstatus);

		// A new listener replaces the one from the recycled row, so the toggle always acts on this
		// row's item.
		check.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				item.setChoise(!item.getIsChoise());
			}
		});

		check.setChecked(item.getIsChoise());

		return view;
	}

	/**
	 * change item choice state
	 * 
	 * @param position
	 *            position
	 */
	public void changeState(int position) {
		// Type 0 items never change choice state, matching their hidden checkbox.
		if (mCommResManager.getItem(position).getType() != ResItem.TYPE_LOCAL) {
			mCommResManager.getItem(position).setChoise(
					!mCommResManager.getItem(position).getIsChoise());
			notifyDataSetChanged();
		}
	}

}
