/*
 * Pairs a scrolling Gallery with an ImageSwitcher. onActive stores the start position and inflates
 * the layout. Each selection in the gallery reaches onItemSelected, which frees the bitmaps of the
 * outgoing picture and reports text or image to the callback. It then records the position and
 * swaps in a fresh HPView built by getView(position). Swipes on that HPView call
 * updatePicture(±1), which moves the gallery selection and so leads back into onItemSelected.
 */
package net.brironix.app.mediaviwer.views;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.Gallery;
import android.widget.ImageButton;
import android.widget.ImageSwitcher;
import android.widget.ImageView;

import net.brironix.app.mediaviewer.MediaViewer;
import net.brironix.app.mediaviewer.R;
import net.brironix.app.mediaviewer.atapters.GalleryAdapter;
import net.brironix.app.mediaviewer.utils.DeviceSize;
import net.brironix.app.mediaviewer.utils.GalleryPositionHolder;
import net.brironix.app.mediaviewer.utils.PlayboyCallback;
import net.brironix.app.mediaviewer.utils.SetImageButtonListener;
import net.brironix.app.playboy.lib.crm.RM;
import net.brironix.app.playboy.lib.crm.ResItem;
import net.brironix.app.playboy.lib.crm.VisibleRes;

/**
 * Shows the item selected in a scrolling Gallery inside an ImageSwitcher.
 */
public class SwitcherViewer implements GalleryViewer, AdapterView.OnItemSelectedListener {

	public final static int MEDIA_GALLERY = 0;
	public final static int MEDIA_VIDEO = 1;
	public final static int TYPE_LOCAL = 0;
	public final static int TYPE_SDCARD = 1;
	private View galleryandswitcher;
	private Context mContext;
	/**
	 * mPosition is the raw gallery position. It can exceed the item count and is wrapped with a
	 * modulo only where an item is looked up.
	 */
	private int mPosition, mMode;
	private VisibleRes mCommResManager;
	private ImageSwitcher mImageSwitcher;
	private GalleryAdapter mGalleryAdapter;
	private Gallery mGallery;
	private PlayboyCallback mCallback;
	private ImageButton mImageButton;
	private DeviceSize mDeviceSize;
	private MediaViewer mMediaViewer;

	public SwitcherViewer(Context context, int mode) {
		this.mContext = context;
		this.mMode = mode;

		mCommResManager = VisibleRes.getInstance();
		mMediaViewer = MediaViewer.getInstance();
		mDeviceSize = DeviceSize.getInstance(context);
	}

	public void createView(Context context, int mode) {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		galleryandswitcher = inflater.inflate(
				R.layout.common_galleryandswitcher, null);

		mImageSwitcher = (ImageSwitcher) galleryandswitcher
				.findViewById(R.id.switcher);
		mImageSwitcher.setInAnimation(AnimationUtils.loadAnimation(context,
				android.R.anim.fade_in));
		mImageSwitcher.setOutAnimation(AnimationUtils.loadAnimation(context,
				android.R.anim.fade_out));

		// A true value picks gallery1 and false picks gallery2. Only the chosen gallery is made
		// visible and wired to the listener and adapter.
		if (mMediaViewer.getGalleryOnTopOrBottom())
			mGallery = (Gallery) galleryandswitcher.findViewById(R.id.gallery1);
		else {
			mGallery = (Gallery) galleryandswitcher.findViewById(R.id.gallery2);
		}
		mGallery.setVisibility(View.VISIBLE);
		mGallery.setOnItemSelectedListener(this);
		mGalleryAdapter = new GalleryAdapter(mContext);
		mGallery.setAdapter(mGalleryAdapter);
		mGallery.setSpacing(10);

		mGallery.setSelection(mPosition);
		mGallery.setPadding(0, 2, 0, 2);
	}

	@Override
	public View getView() {
		return galleryandswitcher;
	}

	@Override
	public void onActive(int position) {
		mPosition = position;
		createView(mContext, mMode);
	}

	@Override
	public void onInActive() {
		mMediaViewer.setPosition(mPosition);
	}

	/**
	 * Recycles the bitmap shown by the ImageView with this id. It skips views that are missing,
	 * drawables that are not bitmaps and bitmaps already recycled, then clears the view so it does
	 * not draw a recycled bitmap.
	 */
	private void recycleImage(View con, int id) {
		ImageView bg = null;
		bg = (ImageView) con.findViewById(id);
		if (bg != null) {
			if (bg.getDrawable() instanceof BitmapDrawable) {
				if (((BitmapDrawable) bg.getDrawable()).getBitmap() != null) {

					Bitmap b = ((BitmapDrawable) bg.getDrawable()).getBitmap();

					if (!b.isRecycled()) {
						b.recycle();
						bg.setImageBitmap(null);
						b = null;
					}
				}
			}
		}
	}

	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		// Wraps the gallery position onto the item list. For example, with 5 items, position 7
		// reads item 2.
		ResItem resItem = mCommResManager.getItem(position
				% mCommResManager.getCount());
		mPosition = position;
		// The outgoing child's bitmaps are recycled before removeAllViews drops it. Both the plain
		// image and the wipe overlay are freed.
		if (mImageSwitcher.getChildCount() > 0) {
			View v = mImageSwitcher.getChildAt(0);
			recycleImage(v, R.id.iv);
			recycleImage(v, R.id.wipe_image_view);

		}
		if (mCallback != null) {
			// Text gets a transparent background. Anything else gets black.
			if (ResItem.MEDIA_TEXT == resItem.getMedia()) {
				mCallback.doCallback(MediaViewer.CLEAR_GALLERY_SHOW_TEXTUSAGE);
				galleryandswitcher.setBackgroundColor(Color.TRANSPARENT);
			} else {
				mCallback.doCallback(MediaViewer.SHOW_GALLERY_NORMAL_IMAGE);
				galleryandswitcher.setBackgroundColor(Color.BLACK);
			}
		}
		mGalleryAdapter.notifyDataSetChanged(position);

		GalleryPositionHolder.getInstance().setPosition(position);

		mImageSwitcher.removeAllViews();
		mImageSwitcher.addView(getView(position));
	}

	public void onNothingSelected(AdapterView<?> parent) {
	}

	public View getView(int position) {
		HPView view = (HPView) ((Activity) mContext).getLayoutInflater()
				.inflate(R.layout.common_video_view_big_image, null);
		view.setFocusable(true);
		view.setFocusableInTouchMode(true);
		// Focus goes to the new HPView so that its key listener receives Back, which restores the
		// eraser.
		view.requestFocus();
		// Double taps reach the shared callback as CALLBACK_DOUBLE_TAP_IN_VIEWER. Swipes become a
		// one-step move back or forward in the gallery.
		view.setCallback(mCallback, MediaViewer.CALLBACK_DOUBLE_TAP_IN_VIEWER, new PlayboyCallback() {
			@Override
			public void doCallback(int callbackType) {
				switch (callbackType) {
				case HPView.CALLBACK_SWIPE_PREV:
					updatePicture(-1);
					break;
				case HPView.CALLBACK_SWIPE_NEXT:
					updatePicture(+1);
					break;
				}
			}
		});

		ResItem resItem = mCommResManager.getItem(position
				% mCommResManager.getCount());
		ImageView imageView = (ImageView) view.findViewById(R.id.iv);
		if (resItem.getType() == ResItem.TYPE_LOCAL) {
			if (resItem.getMedia() == ResItem.MEDIA_TEXT) {
				WebView textView = (WebView) view
						.findViewById(R.id.textuage_image_view);
				String textData = RM.loadText(mCommResManager.getFeatureName(),
						resItem.getName(), true);
				TextController.displayTextView(imageView, textView, textData);
			} else {
				Bitmap bitmap = RM.loadBitmap(mCommResManager.getFeatureName(),
						resItem.getName(), true);
				imageView.setImageBitmap(bitmap);
				try {
					// With a rubber top, the wipe overlay starts visible and erasable and the
					// eraser starts hidden and unclickable. Tapping the eraser hides it and allows
					// erasing again, and HPView's Back handling undoes that.
					if (resItem.isRubberTopExists()) {
						final WipeImageView wipe = (WipeImageView) view
								.findViewById(R.id.wipe_image_view);
						wipe.setBitmap(resItem.getRubberTop());
						wipe.initialize(mCommResManager.getFeatureName());
						wipe.setVisibility(View.VISIBLE);
						wipe.setAdjustViewBounds(true);
						wipe.setErasability(true);
						ImageView eraser = (ImageView) view
								.findViewById(R.id.rubber);
						
						eraser.setVisibility(View.INVISIBLE);
						eraser.setOnClickListener(new View.OnClickListener(){
			    			@Override
			    			public void onClick(View v) {
			    				v.setVisibility(View.INVISIBLE);
			    				wipe.setErasability(true);
			    			}});
			    		eraser.setClickable(false);//set the eraser invisible and unclickable
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} else if (resItem.getType() == ResItem.TYPE_SDCARD) {
			if (resItem.getMedia() == ResItem.MEDIA_GALLERY) {
				Bitmap bitmap = null;
				BitmapFactory.Options opt = new BitmapFactory.Options();
				// A decode with only the bounds returns no bitmap but fills outWidth and
				// outHeight. These size the real decode below.
				opt.inJustDecodeBounds = true;
				bitmap = BitmapFactory.decodeFile(resItem.getName(), opt);
				int width = opt.outWidth;
				int height = opt.outHeight;
				float ba = (float) width / (float) height;
				int newWidth;
				// For a landscape image of 2000x1000 on a 480-pixel-wide device, newWidth becomes
				// 480, so inSampleSize is 2000/480 = 4. An image narrower than the device keeps
				// its width, which gives a sample size of 1.
				if (width >= height) {
					if (width >= mDeviceSize.getDeviceWidth()) {
						newWidth = mDeviceSize.getDeviceWidth();
						int scaledHeight = (int) ((float) width / ba);
					} else {
						newWidth = width;
					}
				} else {
					// For a portrait image of 1000x2000 on an 800-pixel-high device, ba is 0.5 and
					// newWidth is 400, so inSampleSize is 1000/400 = 2.
					if (height >= mDeviceSize.getDeviceHeight()) {
						newWidth = (int) (mDeviceSize.getDeviceHeight() * ba);
						int scaledWidth = (int) ((float) height * ba);
					} else {
						newWidth = width;
					}
				}
				opt.inJustDecodeBounds = false;
				opt.inSampleSize = width / newWidth;
				bitmap = BitmapFactory.decodeFile(resItem.getName(), opt);

				imageView.setImageBitmap(bitmap);
			} else if (resItem.getMedia() == ResItem.MEDIA_VIDEO) {
				imageView.setImageBitmap(resItem.getThumbnail());
			}
		}
		imageView.setAdjustViewBounds(true);

		if (resItem.getMedia() == ResItem.MEDIA_VIDEO) {
			// The play button is a quarter of the device width with a 4:3 shape. For example, a
			// 480-pixel-wide device gives 120x90.
			int buttonBigWidth = mDeviceSize.getDeviceWidth() / 4;
			int buttonBigHeight = buttonBigWidth * 3 / 4;
			ImageButton imageButton = (ImageButton) view
					.findViewById(R.id.ib);
			imageButton.setVisibility(View.VISIBLE);
			imageButton.getLayoutParams().width = buttonBigWidth;
			imageButton.getLayoutParams().height = buttonBigHeight;
			imageButton.setOnClickListener(new SetImageButtonListener(
					mContext, position % mCommResManager.getCount(),
					mCommResManager
							.getItem(position % mCommResManager.getCount())
							.getName()));
		} else {
			ImageButton imageButton = (ImageButton) view
					.findViewById(R.id.ib);
			// Non-video items get a zero-sized, gone, unclickable button, so it takes no space and
			// no taps.
			imageButton.getLayoutParams().width = 0;
			imageButton.getLayoutParams().height = 0;
			imageButton.setVisibility(View.GONE);
			imageButton.setClickable(false);
		}
		return view;
	}

	@Override
	public void updatePicture(int num) {
		System.out.println("updatePicture");
		if (mGallery != null) {
			// Selects mPosition + num with animation. For example, at 3 with num -1 it selects 2.
			// Nothing happens before createView has set up the gallery.
			mGallery.setSelection(mPosition + num, true);
			mGalleryAdapter.notifyDataSetChanged(mPosition);
		}
	}

	public void setCallback(PlayboyCallback pc) {
		this.mCallback = pc;
	}

	@Override
	public void updatePicture() {
		// Refreshes the whole adapter. This needs createView to have run first.
		mGalleryAdapter.notifyDataSetChanged();
	}

}
