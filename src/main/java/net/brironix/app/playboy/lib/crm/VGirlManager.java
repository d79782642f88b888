/*
 * Holds the single shared list of items, loaded from an XML resource, together with the screen
 * width and one data-set observer. createInstance must run before getInstance, and initialize
 * fills the list.
 */
package net.brironix.app.playboy.lib.crm;

import android.content.Context;
import android.content.res.XmlResourceParser;
import android.database.DataSetObserver;
import android.util.Log;

import java.util.ArrayList;

public class VGirlManager {
	public static final String VIRTUALGIRL_XML_NAME = "virtual_girl_items.xml";
	private final static String TAG = VGirlManager.class.getSimpleName();
	private ArrayList<Item> mVGirlItems = new ArrayList<Item>();
	private static Context mgContext = null;

	private DataSetObserver mObserver;

	private int screenPortraitWidth;

	private static VGirlManager mgInstance = null;

	private VGirlManager() {

	}

	public static VGirlManager createInstance(Context context) {
		// Passing a different context replaces the instance, so items loaded into the old one are
		// no longer reachable through getInstance.
		if (mgContext != context || mgInstance == null) {
			mgContext = context;
			mgInstance = new VGirlManager();
		}
		return mgInstance;
	}

	public static VGirlManager getInstance() {
		if (null == mgInstance) {
			throw new RuntimeException("Please call createInstance()");
		}
		return mgInstance;
	}

	/**
	 * 初始化item
	 */
	public void initialize() {
		screenPortraitWidth = DeviceSize.getInstance(mgContext)
				.getDeviceWidth();
		this.getClass().getClassLoader()
				.getResourceAsStream(VIRTUALGIRL_XML_NAME);
		// If parsing throws, the error is logged and the previous list (empty on a new instance)
		// is kept. The observer is still notified.
		XmlResourceParser xrp = mgContext.getResources().getXml(
				R.xml.virtual_girl_items);
		try {
			mVGirlItems = VirtualGirlService.getItems(xrp);
		} catch (Exception e) {
			Log.e(TAG, e.getMessage());
		}
		notifyDataSetChanged();
	}

	public Context getContext() {
		return mgContext;
	}

	public void destroyInstance() {
		// After this, getItems returns null, and the count and item methods throw
		// NullPointerException.
		mVGirlItems = null;
	}

	public ArrayList<Item> getItems() {
		return mVGirlItems;
	}

	public Item getItem(int idx) {
		return mVGirlItems.get(idx);
	}

	public void addItem(Item item) {
		mVGirlItems.add(item);
	}

	public void removeItem(Item item) {
		mVGirlItems.remove(item);
	}

	public void removeItem(int idx) {
		mVGirlItems.remove(idx);
	}

	public void clearItems() {
		mVGirlItems.clear();
	}

	public int getCount() {
		return mVGirlItems.size();
	}

	public int getScreenPortraitWidth() {
		return screenPortraitWidth;
	}

	public void registerDataSetObserver(DataSetObserver o) {
		// Only one observer is held; registering another replaces it.
		mObserver = o;
	}

	public void unregisterDataSetObserver() {
		mObserver = null;
	}

	public void notifyDataSetChanged() {
		if (mObserver != null) {
			mObserver.onChanged();
		}
	}

}
