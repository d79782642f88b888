package net.brironix.app.playboy.lib.crm;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Helpers of the resource libraries: the liber files (the serialized ResItem list of a feature,
 * kept under the app's files folder), thumbnails, and attributes read by reflection.
 */
public class Tools {

	private static final String TAG = Tools.class.getSimpleName();

	/**
	 * A bundled picture named with this prefix is the wipe-away cover of the picture named by the
	 * rest, e.g. "btop_photo_1.png" covers "photo_1.png"; it is no item of its own.
	 */
	public static final String RUBBER_TOP_PREFIX = "btop_";

	/**
	 * Writes the list of the feature's bundled files, as RM.initializeResourceManager found them:
	 * .vt files are videos, .txt files texts, the others pictures.
	 */
	public static void createLiber(Context context, String feature, String path) {
		ArrayList<ResItem> items = new ArrayList<ResItem>();
		List<String> names = Arrays.asList(RM.IMAGE_RES_NAMES);
		for (String name : names) {
			// A cover is attached to the picture it covers and is never listed on its own.
			if (name.startsWith(RUBBER_TOP_PREFIX)) {
				continue;
			}
			int media = ResItem.MEDIA_GALLERY;
			if (name.endsWith(ResItem.VIDEO_SUFFIX)) {
				media = ResItem.MEDIA_VIDEO;
			} else if (name.endsWith(".txt")) {
				media = ResItem.MEDIA_TEXT;
			}
			ResItem item = new ResItem(media, ResItem.TYPE_LOCAL, name);
			// e.g. "photo_1.png" gets "btop_photo_1.png" only when that name is among
			// RM.IMAGE_RES_NAMES.
			if (names.contains(RUBBER_TOP_PREFIX + name)) {
				item.setRubberTop(RUBBER_TOP_PREFIX + name);
			}
			items.add(item);
		}
		writeLiber(path, items);
	}

	/**
	 * Writes the list of the feature's bundled video; the first item is the active one.
	 */
	public static void videoLiber2file(Context context, String feature, String path) {
		ArrayList<ResItem> items = new ArrayList<ResItem>();
		for (String name : RM.listVideo(feature)) {
			items.add(new ResItem(ResItem.MEDIA_VIDEO, ResItem.TYPE_LOCAL, name));
		}
		// With no bundled video, the list is written empty and has no active item.
		if (items.size() > 0) {
			items.get(0).setIsCheck(true);
		}
		writeLiber(path, items);
	}

	/**
	 * Writes the list to the liber file of that name, the same file the managers read.
	 */
	public static void updateLiber(Context context, String name, ArrayList<ResItem> items) {
		writeLiber("/data/data/" + context.getPackageName() + "/files/" + name, items);
	}

	/**
	 * Returns an empty list when the file is missing or unreadable.
	 */
	@SuppressWarnings("unchecked")
	public static ArrayList<ResItem> loadLiber(String path) {
		// A missing, corrupt or foreign file all give an empty list, so a caller cannot tell them
		// from an empty library.
		try {
			ObjectInputStream in = new ObjectInputStream(new FileInputStream(path));
			try {
				return (ArrayList<ResItem>) in.readObject();
			} finally {
				in.close();
			}
		} catch (Exception e) {
			Log.w(TAG, "can't read " + path, e);
			return new ArrayList<ResItem>();
		}
	}

	private static void writeLiber(String path, ArrayList<ResItem> items) {
		// Failures are only logged; the caller is not told that the list was not saved.
		try {
			new File(path).getParentFile().mkdirs();
			ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(path));
			try {
				out.writeObject(items);
			} finally {
				out.close();
			}
		} catch (Exception e) {
			Log.e(TAG, "can't write " + path, e);
		}
	}

	/**
	 * Gives the item a thumbnail one numRow-th of the screen wide: bundled items are looked up in
	 * the feature's folders, device pictures are decoded sampled down, device videos give a frame.
	 * Throws when nothing can be decoded.
	 */
	public static void createThumbnail(String feature, ResItem item, int screenWidth, int numRow) {
		// e.g. screenWidth 720 and numRow 3 give 240; numRow must not be 0.
		int width = Math.max(1, screenWidth / numRow);
		Bitmap bmp;
		if (item.getType() == ResItem.TYPE_LOCAL) {
			bmp = RM.loadBitmap(feature, item.getName(), true);
		} else if (item.getMedia() == ResItem.MEDIA_VIDEO) {
			bmp = ThumbnailUtils.createVideoThumbnail(item.getName(), MediaStore.Images.Thumbnails.MINI_KIND);
		} else {
			BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(item.getName(), opts);
			opts.inJustDecodeBounds = false;
			// A picture 3000 wide with width 240 gives 12; the decoder rounds this down to a power
			// of two and decodes at 1/8, which is 375 wide. If the bounds could not be read,
			// outWidth is -1 and the sample size becomes 1.
			opts.inSampleSize = Math.max(1, opts.outWidth / width);
			bmp = BitmapFactory.decodeFile(item.getName(), opts);
		}
		if (bmp == null) {
			throw new IllegalArgumentException("can't decode " + item.getName());
		}
		// Keeps the aspect ratio: 375 x 500 scaled to width 240 gives a height of 240 * 500 / 375
		// = 320.
		int height = Math.max(1, bmp.getHeight() * width / bmp.getWidth());
		Bitmap thumbnail = Bitmap.createScaledBitmap(bmp, width, height, true);
		// createScaledBitmap may return the source itself when the size already matches, and that
		// bitmap must not be recycled.
		if (thumbnail != bmp) {
			bmp.recycle();
		}
		item.setThumbnail(thumbnail);
	}

	/**
	 * Bundled videos are named "<folder>/<name>.thumb" by RM.listVideo and their thumbnail is that
	 * file; a device video gives a frame, or no thumbnail.
	 */
	public static void createVideoThum(String feature, ResItem item) {
		String name = item.getName();
		if (item.getType() == ResItem.TYPE_LOCAL) {
			item.setThumbnail(RM.loadBitmap(feature, name.substring(name.lastIndexOf('/') + 1), true));
		} else {
			item.setThumbnail(ThumbnailUtils.createVideoThumbnail(name, MediaStore.Images.Thumbnails.MINI_KIND));
		}
	}

	/**
	 * Reads a public boolean field of the attribute singleton that the class's getInstance(Context)
	 * gives.
	 */
	public static boolean getAttributeByReflect(Class<?> attributeClass, String fieldName, Context context)
			throws Exception {
		// getInstance is static, hence the null receiver; getBoolean throws when the field is not
		// a boolean.
		Object attribute = attributeClass.getMethod("getInstance", Context.class).invoke(null, context);
		return attributeClass.getField(fieldName).getBoolean(attribute);
	}
}
