/*
 * Supplies the views for a Gallery from the VisibleRes item list, reporting an effectively endless
 * count and folding each gallery position back onto a real item index. Each view is an
 * HPLinearLayout holding either a MyWebView with the item's loaded text, or a FrameLayout with a
 * bitmap plus a faded mirror image below it. The bitmap is scaled to fit the container, with a
 * play button added for video and an erasable overlay added when the item has one. Image sizing
 * reads mgGalleryContainerWidth and mgGalleryContainerHeight, which stay at -1 until
 * onContainerViewSizeChanged stores real values. Each final bitmap is kept by weak reference per
 * item index so freeMemory can recycle it, and mMaxHeight tracks the tallest image built since the
 * last size change.
 */
package net.brironix.app.mediaviewer.atapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.Gallery;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.lang.ref.WeakReference;

import net.brironix.app.mediaviewer.MediaViewer;
import net.brironix.app.mediaviewer.R;
import net.brironix.app.mediaviewer.utils.DeviceSize;
import net.brironix.app.mediaviewer.utils.PlayboyCallback;
import net.brironix.app.mediaviewer.utils.SetImageButtonListener;
import net.brironix.app.mediaviwer.views.HPLinearLayout;
import net.brironix.app.mediaviwer.views.MyWebView;
import net.brironix.app.mediaviwer.views.TextController;
import net.brironix.app.mediaviwer.views.WipeImageView;
import net.brironix.app.playboy.lib.crm.CommResManager;
import net.brironix.app.playboy.lib.crm.RM;
import net.brironix.app.playboy.lib.crm.ResItem;
import net.brironix.app.playboy.lib.crm.VisibleRes;

public class ImageAdapter extends BaseAdapter {

	private Gallery mGallery;
	private Context mContext;
	public final static int LARGE_INT = Integer.MAX_VALUE;

	private DeviceSize mDeviceSize;
	private VisibleRes mCommResManager;
	
	/**
	 * Container size in pixels, -1 until onContainerViewSizeChanged supplies it; it drives image
	 * fitting and the play button size.
	 */
	public float mgGalleryContainerWidth = -1;
	public float mgGalleryContainerHeight = -1;
	/**
	 * Tallest displayed image height seen since the container size last changed, read through
	 * getMaxImageViewHeight.
	 */
	private int mMaxHeight = 0;
	
	/**
	 * One slot per real item, sized from the item count at construction, each holding a
	 * WeakReference to that item's displayed bitmap.
	 */
	private Object[] mBitmaps = null;

	private static final String TAG = ImageAdapter.class.getSimpleName();
	private static final String LOG_TAG = "ImageAdapter";

	private PlayboyCallback mCallback;

	public ImageAdapter(Context context, Gallery gallery) {
		mGallery = gallery;
		mContext = context;
		mCommResManager = VisibleRes.getInstance();
		mBitmaps = new Object[mCommResManager.getCount()];
		mDeviceSize = DeviceSize.getInstance(context);
	}

	public int getImageSize() {
		return mCommResManager.getCount();
	}

	public void setCallback(PlayboyCallback callback) {
		mCallback = callback;
	}

	public PlayboyCallback getCallback() {
		return mCallback;
	}

	/**
	 * Builds the complete view for one real item index; it does not consult or reuse earlier views
	 * for the same index.
	 */
	private View createReflectedImages(int position) {
		HPLinearLayout ll = new HPLinearLayout(mContext);
		ll.setFocusable(true);
		ll.setFocusableInTouchMode(true);
		ll.requestFocus();
		// Double taps on this item are reported through the shared callback with the viewer's
		// double-tap code.
		ll.setCallback(mCallback, MediaViewer.CALLBACK_DOUBLE_TAP_IN_VIEWER, null);
		Bitmap originalImage = null;
		Bitmap reflectionImage = null;
		Point dimension = null;
		int imageInAssetPos = position;

		ResItem resItem = mCommResManager.getItem(imageInAssetPos);
		String imageId = resItem.getName();

		FrameLayout frameLayout = null;
		if(resItem.getMedia() == ResItem.MEDIA_TEXT) {//Text View
			MyWebView webView = new MyWebView(mContext);	
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			params.setMargins(5, 0, 5, 0);
			webView.setLayoutParams(params);
			
			String text = RM.loadText(mCommResManager.getFeatureName(), resItem.getName(), true);
			TextController.settingTextView(webView, text);
			
			ll.setLayoutParams(new Gallery.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			ll.addView(webView);
		}else{
		try {
			// Bundled resources are loaded by name through RM under the gallery feature; files on
			// the SD card are decoded here directly.
			if(resItem.getType() != ResItem.TYPE_SDCARD){//res cases
				originalImage = RM.loadBitmap(CommResManager.getFeatureName(CommResManager.SW_GALLERY), imageId, true);
			}
			else{//sdcard cases
				BitmapFactory.Options opts = new BitmapFactory.Options();
				// With inJustDecodeBounds set, decodeFile only fills outWidth and outHeight and
				// returns no pixels, so the real size is known before any memory is spent.
				opts.inJustDecodeBounds = true;
				
				if(resItem.getMedia() == ResItem.MEDIA_VIDEO){//VIDEO
					// The video thumbnail belongs to the ResItem, which is why the finally block
					// does not recycle it.
					originalImage = resItem.getThumbnail();
				} else {//IMAGE
					originalImage = BitmapFactory.decodeFile(imageId, opts);
					int originalWidth = opts.outWidth;
					int originalHeight = opts.outHeight;
					// Width over height, e.g. 1600x1200 gives about 1.333.
					float scale = (float)originalWidth / (float)originalHeight;
					
					int newWidth, newHeight;
					if(originalWidth >= originalHeight){
						// Wide images are capped at the device width, tall ones at the device
						// height, which sets the width by the aspect ratio; smaller images keep
						// their own width.
						if(originalWidth >= mDeviceSize.getDeviceWidth()){
							newWidth = mDeviceSize.getDeviceWidth();
							newHeight = (int)(originalWidth / scale);
						}else{
							newWidth = originalWidth;
						}
					}else{
						if(originalHeight >= mDeviceSize.getDeviceHeight()) {
							newWidth = (int)(mDeviceSize.getDeviceHeight() * scale);
							newHeight = (int)(originalHeight * scale);
						}else{
							newWidth = originalWidth;
						}
					}
					
					opts.inJustDecodeBounds = false;
					// Integer ratio of original to target width, e.g. 1600 wide capped at 800
					// gives 2, decoding at half size; an image already narrower than the cap gives
					// 1, which means full size.
					opts.inSampleSize = originalWidth / newWidth;	
					
					try {
						originalImage = BitmapFactory.decodeFile(imageId, opts);
					} catch (OutOfMemoryError e) {
						System.gc();
						Log.e(LOG_TAG, "OutOfMemoryError", e);
					}
				} 
			}
			// This will not scale but will flip on the Y axis
			Matrix matrix = new Matrix();
			matrix.preScale(1, -1);

			// Create a Bitmap with the flip matrix applied to it.
			// We only want the bottom third of the image.
			reflectionImage = originalImage.createBitmap(originalImage, 0,
					((originalImage.getHeight() * 2) / 3),
					originalImage.getWidth(),
					(originalImage.getHeight() / 3), matrix, false);
			// Create a new bitmap with same width but taller to fit
			// reflection
			Bitmap bitmapWithReflection = Bitmap.createBitmap(originalImage
					.getWidth(),
					(originalImage.getHeight() + originalImage.getHeight() / 3),
					Bitmap.Config.ARGB_8888);

			// Create a new Canvas with the bitmap that's big enough for
			// the image plus gap plus reflection
			Canvas canvas = new Canvas(bitmapWithReflection);
			// Draw in the original image
			Paint p = new Paint();
			if(resItem.getMedia() == ResItem.MEDIA_TEXT){
				p.setAntiAlias(true);
			}
			canvas.drawBitmap(originalImage, 0.0f, 0.0f, p);
			// Draw in the gap
			Paint defaultPaint = new Paint();
			canvas.drawRect(0.0f, originalImage.getHeight(), originalImage
					.getWidth(), originalImage.getHeight() + 4,
					defaultPaint);
			// Draw in the reflection
			canvas.drawBitmap(reflectionImage, 0.0f,
					originalImage.getHeight() + 4, null);
			// Create a shader that is a linear gradient that covers the
			// reflection

			Paint paint = new Paint();
			// The gradient runs from the top of the reflection downward, from alpha 0x70 (about
			// 44%) to fully transparent; with DST_IN only the alpha of this paint is applied to
			// what is already drawn, so the reflection fades out.
			LinearGradient shader = new LinearGradient(0.0f, originalImage
					.getHeight(), 0.0f,
					bitmapWithReflection.getHeight() + 4, 0x70ffffff,
					0x00ffffff, Shader.TileMode.CLAMP);
			// Set the paint to use this shader (linear gradient)
			paint.setShader(shader);
			// Set the Transfer mode to be porter duff and destination
			// in
			paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
			// Draw a rectangle using the paint with our linear
			// gradient
			canvas.drawRect(0.0f, originalImage.getHeight(),
					originalImage.getWidth(), bitmapWithReflection
							.getHeight() + 4, paint);

			// Fits the image plus reflection into the container; the result sets the size of the
			// image, its frame, any overlay and the outer layout.
			dimension = caculateSize(bitmapWithReflection,
					bitmapWithReflection.getWidth(),
					bitmapWithReflection.getHeight(),
					mgGalleryContainerWidth, mgGalleryContainerHeight);
			Bitmap finalBitmap = null;
			
			
			if(resItem.getMedia() == ResItem.MEDIA_TEXT){
				finalBitmap =  bitmapWithReflection;	
			}else{
				finalBitmap =  Bitmap.createScaledBitmap(bitmapWithReflection, dimension.x, dimension.y, false);
			}
			
			// Stored under the real index, so building the same item again overwrites the previous
			// reference.
			mBitmaps[imageInAssetPos] = new WeakReference<Bitmap>(finalBitmap);

			BitmapDrawable bd = new BitmapDrawable(finalBitmap);
			bd.setAntiAlias(true);
			bd.setFilterBitmap(true);
			WeakReference<BitmapDrawable> weakReference = new WeakReference<BitmapDrawable>(bd);
			ImageView imageView = new ImageView(mContext);

			// The ImageView keeps the drawable strongly, which keeps the bitmap alive while the
			// view exists.
			imageView.setImageDrawable(weakReference.get());
			System.gc();
			imageView.setLayoutParams(new FrameLayout.LayoutParams(
					dimension.x, dimension.y));

			if(mMaxHeight < dimension.y){
				mMaxHeight = dimension.y;	
			}

			frameLayout = new FrameLayout(mContext);

			frameLayout.setLayoutParams(new Gallery.LayoutParams(dimension.x,
					dimension.y));
			frameLayout.addView(imageView);

			// Play button sized from a quarter of the container width, with width 115/75 of
			// height, e.g. a 480 wide container gives 184x120, centred over the thumbnail.
			if (mCommResManager.getItem(imageInAssetPos).getMedia() == ResItem.MEDIA_VIDEO) {

				ImageButton ib = new ImageButton(mContext);
				android.widget.FrameLayout.LayoutParams flp = new android.widget.FrameLayout.LayoutParams(
						((int) mgGalleryContainerWidth / 4) * 115 / 75,
						((int) mgGalleryContainerWidth / 4));
				flp.gravity = Gravity.CENTER;
				ib.setLayoutParams(flp);
				ib.setBackgroundColor(Color.TRANSPARENT);
				ib.setScaleType(ImageView.ScaleType.FIT_CENTER);
				ib.setImageResource(R.drawable.common_bt_center_play);
				frameLayout.addView(ib);

				// The listener receives the item index and its file name.
				ib.setOnClickListener(new SetImageButtonListener(mContext, imageInAssetPos, mCommResManager.getItem(imageInAssetPos).getName()));
			}

			// Erasable overlay with a rubber button
			if (resItem.isRubberTopExists()){
				// The wipe overlay matches the image size and sits on top of it; the ids let other
				// code find the overlay and the rubber inside this frame.
				final WipeImageView wipe = new WipeImageView(mContext,resItem.getRubberTop());		
				wipe.setId(WipeImageView.WIPEIMAGEVIEW_ID);
				wipe.setScaleType(ImageView.ScaleType.FIT_XY);
				wipe.initialize(mCommResManager.getFeatureName());		
				wipe.setLayoutParams(new FrameLayout.LayoutParams(dimension.x,dimension.y));
				wipe.setErasability(true);
				frameLayout.addView(wipe);

				// The rubber starts hidden and unclickable; once clicked it hides itself and makes
				// the overlay erasable again.
				ImageView rubber = new ImageView(mContext);
				rubber.setLayoutParams(new FrameLayout.LayoutParams(30, 30));
				rubber.setId(WipeImageView.RUBBER_ID);
				rubber.setBackgroundResource(R.drawable.common_rubber);
				rubber.setVisibility(View.INVISIBLE);
				rubber.setOnClickListener(new View.OnClickListener() {				
					@Override
					public void onClick(View v) {
						v.setVisibility(View.INVISIBLE);
						wipe.setErasability(true);
					}
				});
				rubber.setClickable(false);
				frameLayout.addView(rubber);			
			}
		} catch (Throwable e) {
			// Any failure leaves an empty 200x200 frame, and the outer layout uses 200x200 too
			// unless sizing had already run.
			Log.e(LOG_TAG, "createReflectedImages", e);
			frameLayout = new FrameLayout(mContext);
			frameLayout.setLayoutParams(new Gallery.LayoutParams(200, 200));
			if (dimension == null) {
				dimension = new Point(200, 200);
			}
		} finally {
			try {
				// Only the scaled result is displayed, so the source bitmaps are recycled; SD card
				// video thumbnails are skipped because the ResItem holds them.
				if (originalImage != null && (resItem.getType() != ResItem.TYPE_SDCARD || resItem.getMedia() != ResItem.MEDIA_VIDEO)) {
					originalImage.recycle();
				}
			} catch (Exception ignore) {

			}
			try {
				if (reflectionImage != null) {
					reflectionImage.recycle();
				}
			} catch (Exception ignore) {

			}
		}

		// The outer layout takes the image size and stacks its child vertically.
		ll.setLayoutParams(new Gallery.LayoutParams(dimension.x, dimension.y));
		ll.setOrientation(ll.VERTICAL);
		ll.addView(frameLayout);
		}

		return ll;
	}

	public int getMaxImageViewHeight(){
		return mMaxHeight;
	}
	
	
	/**
	 * Fits the bitmap inside the view keeping its aspect ratio and then shrinks it to 95%.
	 * Example: view 480x800 (ratio 1.667), bitmap 400x600 (ratio 1.5) is limited by width, giving
	 * 480x720 and then 456x684. A bitmap of 400x1000 (ratio 2.5) is limited by height, giving
	 * 320x800 and then 304x760.
	 */
	public Point caculateSize(Bitmap bmpPhoto, float bmpWidth,float bmpHeight, float viewWidth, float viewHeight) {

		float mainViewRatio = viewHeight / viewWidth;
		float photoRatio = bmpHeight / bmpWidth;

		float pWidth, pHeight;

		if (mainViewRatio > photoRatio) {
			pWidth = viewWidth;
			pHeight = viewWidth * bmpHeight / bmpWidth;
		} else {
			pHeight = viewHeight;
			pWidth = viewHeight * bmpWidth / bmpHeight;
		}

		// The height is taken again from the bitmap's own pixel size, so the chosen width alone
		// fixes the final shape.
		pHeight = pWidth * bmpPhoto.getHeight() / bmpPhoto.getWidth();

		float scale = 0.95f;
		
		return  new Point((int)(pWidth * scale), (int)(pHeight * scale));
	}

	public void onContainerViewSizeChanged(int w, int h, int oldw, int oldh) {
		
		// Only a real size change clears mMaxHeight, so it is measured again from views built at
		// the new size; oldw and oldh are not used.
		if(w != mgGalleryContainerWidth || h != mgGalleryContainerHeight) {
			mgGalleryContainerWidth = w;
			mgGalleryContainerHeight = h;
			mMaxHeight = 0;
		}
	}
	
	@Override
	public int getCount() {
		// Reports an effectively endless count so the gallery can scroll round and round; getView
		// maps each position back to a real item by modulo. An empty list has nothing to map.
		return mCommResManager.getCount() == 0 ? 0 : LARGE_INT;
	}

	@Override
	public Object getItem(int position) {
		// Items are identified only by their gallery position, which is used as both item and id.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		VisibleRes commResManager = VisibleRes.getInstance();
		// Wraps the virtual position onto a real item index, e.g. position 1000003 with 10 items
		// gives 3.
		int imageInAssetPos = position % commResManager.getCount();

		// create reflected images
		if (convertView == null) {
			convertView = createReflectedImages(imageInAssetPos);
		}

		// Only a visible view takes focus.
		if(convertView.getVisibility() == View.VISIBLE) {
			convertView.setFocusable(true);
			convertView.setFocusableInTouchMode(true);
			convertView.requestFocus();
		}
		
		return convertView;
	}

	/**
	 * Halves the scale for each step away from the centre, e.g. offset 0 gives 1, offset 2 gives
	 * 0.25; focused does not affect the result.
	 */
	public float getScale(boolean focused, int offset) {
		return Math.max(0, 1.0f / (float) Math
				.pow(2, Math.abs(offset)));
	}
	
	public void checkBufBitmaps(){
	}
	
	/**
	 * Recycles every bitmap still reachable and clears its slot. A recycled bitmap can no longer
	 * be drawn, so this belongs after the gallery stops showing these views.
	 */
	public void freeMemory(){
		for (int i = 0; i < mBitmaps.length; i++) {
			if (mBitmaps[i] != null) {
				Bitmap bmp = ((WeakReference<Bitmap>) mBitmaps[i]).get();
				if (bmp != null && !bmp.isRecycled()) {
					bmp.recycle();
				}
				mBitmaps[i] = null;
			}
		}
	}

	int mGalleryItemBackground;
}
