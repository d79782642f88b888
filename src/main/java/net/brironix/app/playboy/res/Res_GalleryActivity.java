/*
 * Shows the gallery feature's resource list and lets the user add pictures or videos from a picker
 * app and remove chosen items. onCreate builds an ImageAdapter, whose constructor creates and
 * initializes the CommResManager for the gallery feature, and the activity then obtains the
 * manager for the same feature name. The add button opens a type dialog that starts a content
 * picker. The picked URI comes back in onActivityResult, where it is turned into a file path,
 * checked for duplicates and suffix, given a thumbnail and added to the manager. After any add or
 * removal, the item list is written to the liber file and both the adapter and the manager are
 * notified.
 */
package net.brironix.app.playboy.res;

import android.app.Activity;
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
import android.widget.ListView;
import android.widget.Toast;

import com.facebook.android.R;

import java.util.ArrayList;
import java.util.List;

import net.brironix.app.playboy.lib.crm.CommResManager;
import net.brironix.app.playboy.lib.crm.DeviceSize;
import net.brironix.app.playboy.lib.crm.ResItem;
import net.brironix.app.playboy.lib.crm.Tools;

/**
 * local image gallery activity, it can add, remove, choose different pictures,
 * video
 * 
 */
public class Res_GalleryActivity extends ListActivity {
	/** local resource flag */
	public static final int LOCAL_RESOURCE = 5;
	/** select resource flag */
	private static final int SELECT_RESOURCE = 3;
	/** add button */
	private Button mAddButton;
	/** remove button */
	private Button mRemoveButton;
	/** image adapter */
	private ImageAdapter mAdapter;
	/** common resource manager */
	private CommResManager mCommResManager;
	/** the selected media path */
	private String mSelectedMediaPath;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.common_res_gallery);
		mAddButton = (Button) findViewById(R.id.res_addButton);
		mRemoveButton = (Button) findViewById(R.id.res_removeButton);
		mAddButton.setOnClickListener(new AddButtonListener());
		mRemoveButton.setOnClickListener(new RomveButtonListener());

		// The adapter is built first because its constructor calls CommResManager.createInstance
		// and initialize. Both calls pass the same gallery feature name, so the adapter and this
		// activity work on the manager obtained for that name.
		mAdapter = new ImageAdapter(this,
				CommResManager.getFeatureName(CommResManager.SW_GALLERY));
		this.setListAdapter(mAdapter);

		mCommResManager = CommResManager.getInstance(CommResManager
				.getFeatureName(CommResManager.SW_GALLERY));

		// hide the button on the small size screen
		if (DeviceSize.getInstance(this).getDeviceHight() <= 428) {
			// When DeviceSize reports a height of 428 or less, both buttons are taken out of the
			// layout, so items can then only be toggled by tapping rows.
			mAddButton.setVisibility(View.GONE);
			mRemoveButton.setVisibility(View.GONE);
		}
	}

	/**
	 * file type choose dialog
	 */
	protected void showFileTypeChooser() {
		final CharSequence[] items = { "Image", "Video" };
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getString(R.string.add_media_type_prompt));
		builder.setItems(items, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int item) {
				Intent intent = new Intent();

				// Position 0 of the dialog list asks for images and position 1 asks for videos;
				// any other position sets a combined type string.
				switch (item) {
				case 0:
					intent.setType("image/*");
					break;
				case 1:
					intent.setType("video/*");
					break;
				default:
					intent.setType("image/*,video/*");
					break;
				}

				intent.setAction(Intent.ACTION_GET_CONTENT);
				// verify the intent is resolved
				PackageManager packageManager = getPackageManager();
				// Starting ACTION_GET_CONTENT when no installed app can handle it would throw, so
				// the handlers are counted first. When there are none, a message dialog is shown
				// instead.
				List<ResolveInfo> activities = packageManager
						.queryIntentActivities(intent, 0);
				boolean isIntentSafe = activities.size() > 0;
				// Start an activity if it's safe
				if (isIntentSafe) {
					// The picked content comes back to onActivityResult with SELECT_RESOURCE as
					// the request code.
					startActivityForResult(
							Intent.createChooser(intent, "Select Resource"),
							SELECT_RESOURCE);
				} else {
					AlertDialog.Builder builder = new AlertDialog.Builder(Res_GalleryActivity.this);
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

				// The type dialog is closed in both cases, whether the picker started or the
				// message dialog appeared.
				dialog.dismiss();
			}
		});
		builder.create().show();
	}

	/**
	 * hook for a picked media type, empty here
	 * 
	 * @param mediaType
	 *            the picked media type, such as "image", "video"
	 */
	protected void onPickMediaType(String mediaType) {
	}

	/**
	 * on item click listener
	 */
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		// changeState ignores bundled (TYPE_LOCAL) items, so tapping them changes nothing; the
		// extra notify redraws the list either way.
		mAdapter.changeState(position);
		mAdapter.notifyDataSetChanged();
	}

	@Override
	public void onActivityResult(final int requestCode, final int resultCode,
			final Intent data) {

		// For SELECT_RESOURCE, RESULT_OK carries a single picked URI, while result code
		// LOCAL_RESOURCE (5) carries bundled names in the ChoicedName extra. Any other result,
		// including cancel, adds nothing but still rewrites the liber file and refreshes both
		// views.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {

				if (requestCode == SELECT_RESOURCE) {
					switch (resultCode) {
					case Activity.RESULT_OK:
						updateLiberSDCard(requestCode, data);
						break;

					case LOCAL_RESOURCE:
						updateLiberLocal(data);
						break;

					default:
						break;
					}

					// write the liber file.
					Tools.updateLiber(Res_GalleryActivity.this,
							CommResManager.FILENAME_RESLIBER, mCommResManager.getItems());
					mAdapter.notifyDataSetChanged();

					mCommResManager.notifyDataSetChanged();
				}
			}
		});
	}

	/**
	 * update list from local resource
	 * 
	 * @param data
	 *            Intent data
	 */
	private void updateLiberLocal(Intent data) {
		// Names with the video suffix become bundled video items, others bundled picture items.
		ArrayList<String> choicedNames = data.getExtras().getStringArrayList(
				"ChoicedName");

		ResItem resItem = null;
		for (String name : choicedNames) {
			if (name.endsWith(ResItem.VIDEO_SUFFIX)) {
				resItem = new ResItem(ResItem.MEDIA_VIDEO, ResItem.TYPE_LOCAL, name);
			} else {
				resItem = new ResItem(ResItem.MEDIA_GALLERY, ResItem.TYPE_LOCAL, name);
			}
			// Each name gets its own try block, so a failing thumbnail skips only that item. That
			// item is not added, an alert is shown, and the loop goes on with the next name.
			try {
				Tools.createThumbnail(
						mCommResManager.getFeatureStyle(), 
						resItem,
						mCommResManager.getScreenPortraitWidth(),
						6);
				mCommResManager.addResItem(resItem);
			} catch (Throwable e) {
				AlertDialog.Builder builder = new AlertDialog.Builder(Res_GalleryActivity.this);
				builder.setMessage(getString(R.string.res_galleractivity_message_content))
						.setCancelable(false)
						.setPositiveButton(getString(R.string.OK),
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(final DialogInterface dialog, final int id) {
										dialog.dismiss();
									}
								});
				AlertDialog alert = builder.create();
				alert.show();
			}
		}
	}
 
	/**
	 * update list from sd card
	 * 
	 * @param requestCode
	 *            judge from which activity to go back this activity
	 * @param data
	 *            Intent data
	 */
	private void updateLiberSDCard(int requestCode, Intent data) {
		if (requestCode == SELECT_RESOURCE) {

			// Any failure, such as a lookup with no row or a path without '.', is caught below and
			// shown as an alert rather than escaping the method.
			try {
				if (data.getData() != null) {

					mSelectedMediaPath = getPath(data.getData());

					// Duplicates are found by file name alone, compared with its leading slash. An
					// item named /sdcard/a.jpg gives /a.jpg, which matches a pick of /mnt/x/a.jpg,
					// so the pick is dropped without a message. An item name with no '/' is
					// compared whole and so never matches a slash-led name.
					for (ResItem item : mCommResManager.getItems()) {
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

					// The suffix check is exact and case-sensitive: /sd/p.png becomes a picture,
					// /sd/c.3gp a video, and /sd/P.JPG falls to the unsupported-format toast. A
					// path with no '.' makes substring(-1) throw, which lands in the catch.
					int sindex = mSelectedMediaPath.lastIndexOf('.');
					String suffix = mSelectedMediaPath.substring(sindex);
					ResItem item = null;
					if (".jpg".equals(suffix) || ".png".equals(suffix)
							|| ".bmp".equals(suffix)) {
						item = new ResItem(ResItem.MEDIA_GALLERY, ResItem.TYPE_SDCARD, mSelectedMediaPath);
					} else if (".mp4".equals(suffix)
							|| ".3gp".equals(suffix)) {
						item = new ResItem(ResItem.MEDIA_VIDEO, ResItem.TYPE_SDCARD, mSelectedMediaPath);
					} else {
						Toast.makeText(this, getString(R.string.formation),
								Toast.LENGTH_LONG).show();
						return;
					}

					// The thumbnail is created before the item is added, so an item whose
					// thumbnail fails never enters the list.
					Tools.createThumbnail(
							mCommResManager.getFeatureStyle(), 
							item,
							mCommResManager.getScreenPortraitWidth(),
							6);
					mCommResManager.addResItem(item);

				} else {
					// A result with no data URI adds nothing and only shows a toast.
					Toast.makeText(this, getString(R.string.nophoto),
							Toast.LENGTH_LONG).show();
				}
			} catch (Throwable e) {
				AlertDialog.Builder builder = new AlertDialog.Builder(
						Res_GalleryActivity.this);
				builder.setMessage(
						getString(R.string.res_galleractivity_message_content))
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
	 * get the image Path
	 * 
	 * @param uri
	 *            uri info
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
			showFileTypeChooser();
		}
	}

	/**
	 * romve button's listener class
	 */
	class RomveButtonListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// Removing at i shifts later items down, so i is stepped back to recheck that slot.
			// For example, with chosen A, chosen B, then C, removing A at 0 leaves B at 0, and the
			// next pass still checks it.
			for (int i = 0; i < mCommResManager.getCount(); i++) {
				if (mCommResManager.getItem(i).getIsChoise()) {
					mCommResManager.removeResItem(i);
					i--;
				}
			}

			// write the liber file.
			Tools.updateLiber(Res_GalleryActivity.this, CommResManager.FILENAME_RESLIBER,
					mCommResManager.getItems());
			mAdapter.notifyDataSetChanged();
			mCommResManager.notifyDataSetChanged();
		}
	}
}
