/*
 * Lists the video resources held by VideoRM and lets the user add a video from a picker app or
 * remove chosen ones. onCreate builds a VideoAdapter, whose constructor creates and initializes
 * VideoRM, and then this activity obtains that manager. A picked URI returns to onActivityResult,
 * where it becomes a file path, is checked for duplicates and suffix, gets a thumbnail and is
 * added. Adds and removals rewrite the video liber file, and pressing back also rewrites it and
 * notifies VideoRM.
 */
package net.brironix.app.playboy.res;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.facebook.android.R;

import java.util.List;

import net.brironix.app.playboy.lib.crm.CommResManager;
import net.brironix.app.playboy.lib.crm.ResItem;
import net.brironix.app.playboy.lib.crm.Tools;
import net.brironix.app.playboy.lib.crm.VideoRM;

/**
 * video activity, it can choose different video
 * 
 */
public class VideoActivity extends ListActivity {
	/** SD card video request code */
	public static final int SDCARD_VIDEO = 5;
	
	/** video resource manager */
	private VideoRM mVideoRM;
	
	/** the adapter of the video planel */
	private VideoAdapter mvideoAdapter;
	
	/** the selected media path */
	private String mSelectedMediaPath;
	
	/** add button */
	private Button mAddButton;
	
	/** remove button */
	private Button mRemoveButton;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.common_res_video);
		mAddButton = (Button) findViewById(R.id.vio_addButton);
		mRemoveButton = (Button) findViewById(R.id.vio_removeButton);
		mAddButton.setOnClickListener(new AddButtonListener());
		mRemoveButton.setOnClickListener(new RomveButtonListener());

		mvideoAdapter = new VideoAdapter(this);
		setListAdapter(mvideoAdapter);
		
		// This is read after the adapter is built, because the adapter's constructor is what calls
		// VideoRM.createInstance and initialize.
		mVideoRM = VideoRM.getInstance();
	}
	
	@Override
	public void onBackPressed() {
		// The current items are written and VideoRM is notified before super.onBackPressed closes
		// the activity.
		Tools.updateLiber(VideoActivity.this, VideoRM.VIDEO_LIBER_FILENAME,
				mVideoRM.getItems());
		
		mVideoRM.notifyDataSetChanged();
		super.onBackPressed();
	}
	
	@Override
	public void onActivityResult(final int requestCode, final int resultCode,
			final Intent data) {
		
		// SDCARD_VIDEO is the request code that the add button uses. Any exception while adding,
		// such as a path with no '.', becomes a short toast. The liber file is rewritten and the
		// list refreshed for every result code, including cancel.
		if (requestCode == SDCARD_VIDEO) {
			switch (resultCode) {
				case RESULT_OK:
					try {
						addLiberFromSDCard(data);
					} catch (Exception e) {
						Toast.makeText(this, getString(R.string.res_galleractivity_message_content),
								Toast.LENGTH_SHORT).show();
					}
					break;
				default:
					break;
			}
			
			Tools.updateLiber(VideoActivity.this, VideoRM.VIDEO_LIBER_FILENAME,
					mVideoRM.getItems());
			mvideoAdapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * get from the SD card
	 * 
	 * @param data Intent data
	 */
	private void addLiberFromSDCard(Intent data) {
		// A path with no '/' or '.', or one that can't be looked up, throws here; the caller shows
		// a toast.
		mSelectedMediaPath = getPath(data.getData());
		// Duplicates follow the same rule as in the gallery: names are compared from their last
		// '/' onward, so /a/clip.mp4 and /b/clip.mp4 count as the same file and the second pick is
		// ignored.
		for (ResItem item : mVideoRM.getItems()) {
			String file = item.getName();
			int index = file.lastIndexOf('/');
			if (-1 != index) {
				file = file.substring(index);
			}
			int end = mSelectedMediaPath.lastIndexOf('/');
			if (file.equals(mSelectedMediaPath.substring(end))) {
				return;
			}
		}
		int sindex = mSelectedMediaPath.lastIndexOf('.');
		String str = mSelectedMediaPath.substring(sindex);
		ResItem item = null;
		// Only lower-case .mp4 and .3gp are accepted, and the thumbnail is made before the item is
		// added.
		if (".mp4".equals(str) || ".3gp".equals(str)) {
			item = new ResItem(ResItem.MEDIA_VIDEO, ResItem.TYPE_SDCARD, mSelectedMediaPath);
			Tools.createVideoThum(
					CommResManager.getFeatureName(CommResManager.SW_VIDEO),
					item);
			mVideoRM.addResItem(item);
		} else {
			Toast.makeText(this, getString(R.string.formation),
					Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * get the image Path
	 * 
	 * @param uri uri info
	 * 
	 * @return String the absolute path
	 */
	public String getPath(Uri uri) {
		String imagePath = null;
		String temp = uri.toString();
		if (temp.startsWith("file://")) {
			imagePath = temp.substring(7);
		} else {
			String[] columns = { MediaStore.Images.Media.DATA };
			Cursor cursor = managedQuery(uri, columns, null, null, null);
			int imageColumnIndex = cursor
					.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
			cursor.moveToFirst();
			imagePath = cursor.getString(imageColumnIndex);
		}

		return imagePath;
	}
	
	/**
	 * add button's listener class
	 */
	class AddButtonListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// Only video types are requested, and the handler count check below avoids starting an
			// intent that no app can receive, which would throw.
			Intent intent = new Intent();
			intent.setType("video/*");
			intent.setAction(Intent.ACTION_GET_CONTENT);

			PackageManager packageManager = getPackageManager();
			List<ResolveInfo> activities = packageManager
					.queryIntentActivities(intent, 0);
			boolean isIntentSafe = activities.size() > 0;

			if (isIntentSafe) {
				startActivityForResult(
						Intent.createChooser(intent, "Select Way"),
						SDCARD_VIDEO);
			} else {
				AlertDialog.Builder builder = new AlertDialog.Builder(VideoActivity.this);
				builder.setMessage(getString(R.string.noapp))
						.setCancelable(false)
						.setPositiveButton(getString(R.string.OK),
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(
											final DialogInterface dialog,
											final int id) {
										dialog.dismiss();
									}
								});
				AlertDialog alert = builder.create();
				alert.show();
			}
		}
	}

	/**
	 * romve button's listener class
	 */
	class RomveButtonListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// Stepping i back after a removal rechecks the slot the next item shifted into, so
			// with items chosen at 0 and 1, both are removed.
			for (int i = 0; i < mVideoRM.getCount(); i++) {
				if (mVideoRM.getItem(i).getIsChoise()) {
					mVideoRM.removeResItem(i);
					i--;
				}
			}

			// write the liber file.
			Tools.updateLiber(VideoActivity.this, VideoRM.VIDEO_LIBER_FILENAME,
					mVideoRM.getItems());
			mvideoAdapter.notifyDataSetChanged();
		}
	}
}
