/*
 * Builds a padded grid of gallery thumbnails. Tapping a cell opens a full-screen MediaDialog page
 * that shows the item as an image, a text page, an erasable image or a video poster with a play
 * button. onActive must run before getView(), which returns null until then. A tap must come
 * before updatePicture, which reuses the dialog and position stored by the tap. Every page comes
 * from getView(int), which maps any position into the item list with a modulo of the VisibleRes
 * count, so large positions still land on an item. Without a callback from setCallback,
 * setRootBackground reports nothing and leaves the background as it is.
 */
package net.brironix.app.mediaviwer.views;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;

import net.brironix.app.mediaviewer.MediaViewer;
import net.brironix.app.mediaviewer.R;
import net.brironix.app.mediaviewer.atapters.GridViewAdapter;
import net.brironix.app.mediaviewer.utils.DeviceSize;
import net.brironix.app.mediaviewer.utils.GalleryPositionHolder;
import net.brironix.app.mediaviewer.utils.MediaDialog;
import net.brironix.app.mediaviewer.utils.PlayboyCallback;
import net.brironix.app.mediaviewer.utils.SetImageButtonListener;
import net.brironix.app.playboy.lib.crm.RM;
import net.brironix.app.playboy.lib.crm.ResItem;
import net.brironix.app.playboy.lib.crm.Tools;
import net.brironix.app.playboy.lib.crm.VisibleRes;

public class GridViewer implements GalleryViewer {

	private Context mContext;
	private MediaDialog mDialog;
	private MediaViewer mMediaViewer;

	private GVGridView gridView;
	private PlayboyCallback mCallback;
	private VisibleRes mVisibleRes;
	private GridViewAdapter mGridViewAdapter;

	private DeviceSize mDeviceSize;
	private FrameLayout mFrameLayout;

	//full size view used
	private boolean isText;
	/**
	 * The position of the page shown in the dialog; it can grow past the item count, because
	 * getView(int) wraps it.
	 */
	private int mPosition;
	private int mMode;

	public GridViewer(Context context, int mode) {
		System.out.println("new GridViewer");
		mContext = context;
		mMode = mode;
		mVisibleRes = VisibleRes.getInstance();
		mDeviceSize = DeviceSize.getInstance(mContext);
		mMediaViewer = MediaViewer.getInstance();
	}

	@Override
	public void onActive(int position) {
		createView(mContext, mMode);
	}

	@Override
	public void onInActive() {
	}

	@Override
	public View getView() {
		return mFrameLayout;
	}

	public void createView(Context context, int mode) {
		gridView = new GVGridView(context);
		mGridViewAdapter = new GridViewAdapter(context);
		gridView.setAdapter(mGridViewAdapter);
		// The cell width comes from splitting the screen width by the MediaViewer count, which
		// also changes the shared DeviceSize values for every other reader; AUTO_FIT then fits as
		// many columns of that width as the frame allows.
		mDeviceSize.EditSubView(mMediaViewer.getCount());
		gridView.setColumnWidth(mDeviceSize.getSubViewWidth());
		gridView.setNumColumns(GridView.AUTO_FIT);

		mFrameLayout = new FrameLayout(context);
		mFrameLayout.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		// The padding is a fortieth of the screen width on each side, e.g. 27 px at a width of
		// 1080.
		int margin = mDeviceSize.getDeviceWidth() / 40;
		mFrameLayout.setPadding(margin, margin, margin, margin);
		mFrameLayout.addView(gridView);

		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				System.out.println("---click--");

				// The tapped position is stored for updatePicture before the page is built.
				mPosition = position;
				mDialog = new MediaDialog();
				mDialog.setContentView(getView(mPosition));
				setRootBackground();
				mDialog.show();
				// The holder first gets the tapped index and then that index plus a thousand times
				// the count, which setPosition wraps back: tapping 3 of 10 items gives 10003,
				// stored as 10003 % 10 = 3.
				GalleryPositionHolder.getInstance().setPosition(position);
				GalleryPositionHolder.getInstance().setPosition(
						GalleryPositionHolder.getInstance()
								.getMultiTimesPosition());
			}
		});
	}

	public View getView(int position) {
		// Each call inflates a new page from the big-image layout and gives it focus so that it
		// receives input right away.
		HPView convertView = (HPView) ((Activity) mContext)
				.getLayoutInflater().inflate(
						R.layout.common_video_view_big_image, null);
		convertView.setFocusable(true);
		convertView.setFocusableInTouchMode(true);
		convertView.requestFocus();
		// A double tap closes the page, and swipes step back and forward one picture.
		convertView.setCallback(mCallback,
				MediaViewer.CALLBACK_DOUBLE_TAP_IN_DIALOG,
				new PlayboyCallback() {
					public void doCallback(int type) {
						switch (type) {
						case HPView.CALLBACK_SWIPE_PREV:
							updatePicture(-1);
							break;
						case HPView.CALLBACK_SWIPE_NEXT:
							updatePicture(1);
							break;
						}
					}
				});

		// The modulo keeps any non-negative position in range, e.g. 12 with 10 items shows item 2.
		ResItem item = mVisibleRes.getItem(position % mVisibleRes.getCount());

		ImageView iv = (ImageView) convertView.findViewById(R.id.iv);
		iv.setAdjustViewBounds(true);
		// Local items load from the feature's resources through RM: text is rendered into the
		// WebView by TextController and marks the page as text for setRootBackground. SD-card
		// items decode from their path.
		if (item.getType() == ResItem.TYPE_LOCAL) {
			if (item.getMedia() == ResItem.MEDIA_TEXT) {
				isText = true;
				WebView tv = (WebView) convertView
						.findViewById(R.id.textuage_image_view);
				String text = RM.loadText(mVisibleRes.getFeatureName(),
						item.getName(), true);
				TextController.displayTextView(iv, tv, text);
			} else {
				isText = false;
				Bitmap bmp = RM.loadBitmap(mVisibleRes.getFeatureName(),
						item.getName(), true);
				iv.setImageBitmap(bmp);
				try {
					// An image with a rubber top gets a WipeImageView whose background is the
					// picture and whose top is erasable from the start; the rubber button is
					// hidden and made unclickable, and its listener would hide it again and turn
					// erasing back on.
					if (item.isRubberTopExists() == true) {

						final WipeImageView wipe = (WipeImageView) convertView
								.findViewById(R.id.wipe_image_view);
						wipe.setBitmap(item.getRubberTop());

						wipe.setBackgroundDrawable(new BitmapDrawable(bmp));
						wipe.initialize(mVisibleRes.getFeatureName());
						wipe.setVisibility(View.VISIBLE);
						wipe.setAdjustViewBounds(true);
						wipe.setErasability(true);
						final ImageView rubber = (ImageView) convertView
								.findViewById(R.id.rubber);
						rubber.setVisibility(View.INVISIBLE);

						rubber.setOnClickListener(new View.OnClickListener() {
							public void onClick(View arg0) {
								rubber.setVisibility(View.INVISIBLE);
								wipe.setErasability(true);
							}
						});
						rubber.setClickable(false);
					}
				} catch (Exception e1) {
					e1.printStackTrace();
				}
			}
		} else if (item.getType() == ResItem.TYPE_SDCARD) {
			isText = false;
			if (item.getMedia() == ResItem.MEDIA_GALLERY) {
				// The first decode reads only the bounds, which gives the file's size without
				// loading any pixels.
				BitmapFactory.Options opts = new BitmapFactory.Options();
				opts.inJustDecodeBounds = true;
				Bitmap defaultBitmap = null;
				BitmapFactory.decodeFile(item.getName(), opts);
				int outOriginalWidth = opts.outWidth;
				int outOriginalHeight = opts.outHeight;
				float sscale = (float) outOriginalWidth
						/ (float) outOriginalHeight;

				int outHeight = outOriginalHeight, outWidth = outOriginalWidth;
				// Landscape images are bounded by the screen width, portrait ones by the screen
				// height.
				if (outOriginalWidth >= outOriginalHeight) {
					if (outOriginalWidth >= mDeviceSize.getDeviceWidth()) {
						outWidth = mDeviceSize.getDeviceWidth();
						outHeight = (int) (outOriginalWidth / sscale);
					}
				} else {
					if (outOriginalHeight >= mDeviceSize.getDeviceHeight()) {
						outWidth = (int) (mDeviceSize.getDeviceHeight() * sscale);
						outHeight = (int) (outOriginalHeight * sscale);
					}
				}

				opts.inJustDecodeBounds = false;
				// Only the width ratio sets the sample size: a 4000x3000 image on a 1080-wide
				// screen gives 4000 / 1080 = 3, a 3000x4000 image on a 1920-high screen gives 3000
				// / 1440 = 2, and an image no larger than the screen gives 1.
				opts.inSampleSize = outOriginalWidth / outWidth;
				defaultBitmap = BitmapFactory.decodeFile(item.getName(), opts);
				iv.setImageBitmap(defaultBitmap);
			} else if (item.getMedia() == ResItem.MEDIA_VIDEO) {
				iv.setImageBitmap(item.getThumbnail());
			}
		}

		// Videos get a play button a quarter of the screen wide in a 4:3 shape, e.g. 270x202 at a
		// width of 1080, which plays the item's name through SetImageButtonListener.
		if (item.getMedia() == ResItem.MEDIA_VIDEO) {
			int width = mDeviceSize.getDeviceWidth() / 4;
			int height = width * 3 / 4;
			ImageButton ib = (ImageButton) convertView.findViewById(R.id.ib);
			ib.setVisibility(View.VISIBLE);
			ib.getLayoutParams().width = width;
			ib.getLayoutParams().height = height;
			ib.setOnClickListener(new SetImageButtonListener(mContext,
					position % mVisibleRes.getCount(), mVisibleRes
							.getItem(position % mVisibleRes.getCount())
							.getName()));
		} else {
			// Other media hide the button at zero size, so it takes up no space and gets no
			// clicks.
			ImageButton ib = (ImageButton) convertView.findViewById(R.id.ib);
			ib.getLayoutParams().width = 0;
			ib.getLayoutParams().height = 0;
			ib.setVisibility(View.GONE);
			ib.setClickable(false);
		}
		return convertView;
	}

	@Override
	public void updatePicture(int increase) {
		// Position zero is first moved to the adapter count, so stepping back wraps: with an
		// adapter of 10 items, 10 - 1 = 9 shows item 9.
		if (mPosition == 0)
			mPosition = mGridViewAdapter.getCount();
    	mDialog.setContentView(getView(mPosition + increase));
    	setRootBackground();
    	// Forward steps keep raising the position past the count, e.g. 9 + 1 = 10, which getView
    	// shows as item 0.
    	mPosition += increase;
	}
	public void updatePicture(){
	}
	/**
	 * This callback receives the background choice from setRootBackground and is handed to each
	 * page for double taps.
	 */
	public void setCallback(PlayboyCallback callback) {
		mCallback = callback;
	}
	/**
	 * Makes text pages transparent only when the gallery attribute asks for it; other pages are
	 * black, and reports the choice to the callback. Nothing is set if no callback is given, and
	 * any reflection failure is ignored.
	 */
	private void setRootBackground(){
		try{
			if (mCallback != null) {
				if (isText && Tools.getAttributeByReflect(Class.forName("pb.netm.screensaver.features.gallery.GalleryAttribute"),"mIsTransparentBackground",mContext)) {
					mCallback.doCallback(MediaViewer.TEXTUSAGE_TRANSPARENT_BACKGROUND);
					mDialog.setTransparent();
				}
				else {
					mCallback.doCallback(MediaViewer.SHOW_GALLERYCONTAINER);
					mDialog.setBackgroundBlack();
				}
			}
		}catch (Exception e) {
		} 
	}
}
