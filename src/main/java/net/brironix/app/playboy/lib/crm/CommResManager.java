/*
 * Keeps one resource manager per feature name in a static map tied to the application context, and
 * fills each from a library file in the app's files directory. createInstance must run first to
 * record the context, and getInstance then creates managers on demand. initialize runs once per
 * manager. It rebuilds the library file on first launch or when the bundled timestamp asset
 * changes, loads the items, tells registered DataSetObservers and starts a ThumbnailGenerator
 * thread. notifyThumbnailChanged passes thumbnail results on to ThumbnailGenerationListeners.
 */
package net.brironix.app.playboy.lib.crm;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.DataSetObserver;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

public class CommResManager 
{
	private static final String TAG = CommResManager.class.getSimpleName();

	/**
	 * Feature ids double as indexes into FeaturesList.FEATURE_NAME, as getFeatureName shows; an id
	 * outside that array throws ArrayIndexOutOfBoundsException.
	 */
	public static final int SW_DIGITAL_CLOCK = 0;
	public static final int SW_WALL_CLOCK = 1;
	public static final int SW_GALLERY = 2;
	public static final int SW_VIDEO = 3;
	public static final int SW_CALENDAR = 4;
	public static final int SW_AD_ADWHIRL = 5;
	public static final int SW_AD_BANNER = 6;
	public static final int SW_FIREWORKS = 7;
	public static final int SW_SANTA_ANIMATION = 8;
	public static final int SW_DATE_FORMAT = 9;
	public static final int SW_FACEBOOK = 10;
	public static final int SW_TWITTER = 11;
	public static final int SW_BACKGROUND = 12;
	public static final int SW_PHOTOFRAME = 13;
	public static final int SW_VIRTUALGIRL = 14;

	/**
	 * Shared by all managers: the map is keyed by feature name, and the context is the application
	 * context last passed to createInstance.
	 */
	private static HashMap<String, CommResManager> mCommResManagers = null;
	private static Context mgContext = null;

	public static String getFeatureName(int featureId)
	{
		return FeaturesList.FEATURE_NAME[featureId];
	}

	public static final String FILENAME_RESLIBER = "resliber.lib";

	private ArrayList<DataSetObserver> mDataSetObservers = new ArrayList<DataSetObserver>();
	private ArrayList<ResItem> mResItems = new ArrayList<ResItem>();
	private ArrayList<ThumbnailGenerationListener> mThumbnailGenerationListeners = new ArrayList<ThumbnailGenerationListener>();

	private ThumbnailGenerator mThumbnailGenerator;
	private boolean mInitialized = false;
	private String mFeatureStyle;
	private int screenPortraitWidth;

	private CommResManager(String feature) 
	{
		mFeatureStyle = feature;
	}

	public String getFeatureStyle()
	{
		return mFeatureStyle;
	}

	public void addThumbnailGenerationListener(ThumbnailGenerationListener thumbnailGenerationListener)
	{
		mThumbnailGenerationListeners.add(thumbnailGenerationListener);
	}

	public void removeThumbnailGenerationListener(ThumbnailGenerationListener thumbnailGenerationListener)
	{
		mThumbnailGenerationListeners.remove(thumbnailGenerationListener);
	}

	public static HashMap<String, CommResManager> createInstance(Context context) 
	{
		// The managers are kept while the application context stays the same.
		if (mgContext != context.getApplicationContext() || mCommResManagers == null) 
		{
			// Switching to another application context drops every manager created so far.
			mgContext = context.getApplicationContext();
			mCommResManagers = new HashMap<String, CommResManager>();
		}

		return mCommResManagers;
	}

	public static CommResManager getInstance(String feature) 
	{
		// A feature name seen for the first time gets a new manager, so repeated calls with the
		// same name return the same instance.
		if(mCommResManagers == null)
			createInstance(mgContext);
		else if(mCommResManagers.get(feature) == null)
			mCommResManagers.put(feature,  new CommResManager(feature));

		return mCommResManagers.get(feature);
	}

	public static void destroyInstance() 
	{
		// Only the map is dropped, so the next createInstance builds an empty one even for the
		// same context.
		mCommResManagers = null;
	}

	public void initialize() 
	{
		// Later calls return at once, so items load and thumbnails start only on the first call
		// for each manager.
		if (mInitialized)
			return ;

		// The path does not depend on mFeatureStyle: every manager builds and loads the gallery
		// feature's library at this same file.
		String path = "/data/data/" + mgContext.getPackageName() + "/files/" + FILENAME_RESLIBER;
		screenPortraitWidth = DeviceSize.getInstance(mgContext).getDeviceWidth();
		mThumbnailGenerator = new ThumbnailGenerator(this);
		RM.initializeResourceManager(screenPortraitWidth, mgContext,FeaturesList.FEATURE_NAME[SW_GALLERY]);
		SharedPreferences sp = mgContext.getSharedPreferences("isfirst",Context.MODE_PRIVATE);
		boolean isFirst = sp.getBoolean("isgalleryfirst", true);
		String timestamp = sp.getString("timestamp", null);
		StringBuffer out = new StringBuffer();

		try
		{
			// Read in chunks of up to 20 bytes; on an IOException the trace is printed and the
			// text read so far becomes the new timestamp.
			InputStream  in = mgContext.getAssets().open("timestamp.txt");

			for (byte[] b = new byte[20]; ;)
			{
				int n = in.read(b);
				if (n == -1)
				{
					in.close();
					break;
				}
				out.append(new String(b, 0, n));
			}
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}

		String newTimestamp = out.toString();
		System.out.println("newTimestamp"+newTimestamp);
		// Any difference from the stored value, including no value stored yet, forces a rebuild.
		boolean isReinitialize = newTimestamp.equals(timestamp)? false : true;

		if(isFirst || isReinitialize)
		{
			Tools.createLiber(mgContext,FeaturesList.FEATURE_NAME[SW_GALLERY],path);
			SharedPreferences.Editor editor = sp.edit();
			editor.putBoolean("isgalleryfirst", false);
			editor.putString("timestamp", newTimestamp);
			editor.commit();
		}

		// Replaces the item list with the file's contents, discarding items added earlier.
		mResItems = Tools.loadLiber(path) ;
		notifyDataSetChanged();
		// No thumbnail thread starts for an empty library.
		if(mResItems.size() > 0)
			doCheckThumbnails();
		mInitialized = true ;
	}

	public void doCheckThumbnails()
	{
		Thread thread = new Thread(mThumbnailGenerator);
		thread.start();
	}

	public void addResItem(ResItem aResItem) 
	{
		mResItems.add(aResItem);
	}

	public void removeResItem(ResItem aResItem) 
	{
		mResItems.remove(aResItem);
	}

	public void removeResItem(int index) 
	{
		mResItems.remove(index);
	}

	public void clearResItems() 
	{
		mResItems.clear();
	}

	public int getCount() 
	{
		return mResItems.size();
	}

	public ResItem getItem(int position) 
	{
		return mResItems.get(position); 
	}

	public int getScreenPortraitWidth()
	{
		return this.screenPortraitWidth;
	}
	
	public ArrayList<ResItem> getItems()
	{
		// Returns the live list, so a caller's changes affect this manager directly.
		return this.mResItems;
	}

	public void registerDataSetObserver(DataSetObserver observer) 
	{
		mDataSetObservers.add(observer);
	}

	public void unregisterDataSetObserver(DataSetObserver observer) 
	{
		mDataSetObservers.remove(observer);
	}

	public void notifyDataSetChanged() 
	{
		for (DataSetObserver observer : mDataSetObservers)
			observer.onChanged();
	}

	/**
	 * Reports a single item; the list overload below calls onThumbnailCreatedOver once for the
	 * whole batch.
	 */
	public void notifyThumbnailChanged(ResItem resItem)
	{
		for (ThumbnailGenerationListener thumbnailGenerationListener : mThumbnailGenerationListeners)
			thumbnailGenerationListener.onThumbnailCreated(resItem);
	}
	
	public void notifyThumbnailChanged(ArrayList<ResItem> resItems)
	{
		for (ThumbnailGenerationListener thumbnailGenerationListener : mThumbnailGenerationListeners)
			thumbnailGenerationListener.onThumbnailCreatedOver(resItems);
	}

	public interface ThumbnailGenerationListener
	{
		public void onThumbnailCreated(ResItem resItem);
		public void onThumbnailCreatedOver(ArrayList<ResItem> resItems);
	}
}
