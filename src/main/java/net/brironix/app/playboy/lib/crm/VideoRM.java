/*
 * Singleton that holds the list of video resources loaded from a library file in the app's private
 * files directory. createInstance builds a new, empty instance whenever a different Context is
 * passed; initialize must be called afterwards to fill the list. On the first run, initialize
 * copies the video library into that file, then loads the file and notifies the one registered
 * observer. The add, remove and clear methods shown here change only the in-memory list.
 */
package net.brironix.app.playboy.lib.crm;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.DataSetObserver;

import java.util.ArrayList;

/**
 * 视频资源管理器
 */
public class VideoRM{
	public static final String VIDEO_LIBER_FILENAME = "videoliber.lib"; 
	private static VideoRM mgInstance = null;
	private static Context mgContext = null;
	
	private DataSetObserver mObserver;
	private ArrayList<ResItem> mVideoItems;
	private int screenPortraitWidth;
	
	private VideoRM(){
		mVideoItems = new ArrayList<ResItem>();
	}
	
	public static VideoRM createInstance(Context context) {
		// A different Context replaces the singleton, which discards any loaded items until
		// initialize runs again.
		if (mgContext != context||null == mgInstance) {
			mgContext = context;
			mgInstance = new VideoRM();
		}
		return mgInstance;
	}
	public static VideoRM getInstance() {
		if (mgInstance == null) {
			throw new RuntimeException("Please call createInstance()");
		}
		return mgInstance;
	}
	
	public void initialize(){
		String path = "/data/data/"+mgContext.getPackageName()+"/files/"+VIDEO_LIBER_FILENAME;
		// The width is read before RM is initialized, because RM.initializeResourceManager takes
		// it as an argument.
		screenPortraitWidth = DeviceSize.getInstance(mgContext).getDeviceWidth();
		RM.initializeResourceManager(screenPortraitWidth, mgContext, CommResManager.getFeatureName(CommResManager.SW_VIDEO));
		
		SharedPreferences sp = mgContext.getSharedPreferences("isfirst", Context.MODE_PRIVATE);
		boolean isFirst = sp.getBoolean("isvideofirst", true);	//属于软件首次进入，标签是true，在后面被关闭
		if (isFirst) {
			// The copy runs only while the flag is still true; clearing the flag afterwards makes
			// later runs load the existing file.
			Tools.videoLiber2file(mgContext, CommResManager.getFeatureName(CommResManager.SW_VIDEO), path);
			SharedPreferences.Editor editor = sp.edit();
			editor.putBoolean("isvideofirst", false);
			editor.commit();
		} 
		// Replaces the whole list, including any items added before this call.
		mVideoItems = Tools.loadLiber(path);
		notifyDataSetChanged();
	}
	
	public ArrayList<ResItem> getItems(){
		return mVideoItems;
	}
	
	/**
	 * 得到视频列表的item
	 * @param index
	 * @return
	 */
	public ResItem getItem(int index){
		return mVideoItems.get(index);
	}
	
	/**
	 * 添加视频列表的item
	 * @param resItem
	 */
	public void addResItem(ResItem resItem){
		mVideoItems.add(resItem);
	}

	/**
	 * 移除视频列表的item
	 * @param resItem
	 */
	public void removeResItem(ResItem resItem){
		mVideoItems.remove(resItem);
	}
	
	/**
	 * 移除视频列表的item
	 * @param index
	 */
	public void removeResItem(int index){
		mVideoItems.remove(index);
	}
	public void clearResItems(){
		mVideoItems.clear();
	}
	
	public int getCount(){
		return mVideoItems.size();
	}

	/**
	 * 得到屏幕竖屏宽度
	 * @return
	 */
	public int getScreenPortraitWidth() {
		return screenPortraitWidth;
	}
	
	/**
	 * 点选当前播放视频
	 * @return
	 */
	public ResItem getActivityItem(){
		// Returns the first item marked checked, or null when none is.
		for (int i = 0; i < mVideoItems.size(); i++) {
			if (mVideoItems.get(i).getIsCheck()) {
				return mVideoItems.get(i);
			}
		}
		return null;
	}
	/**
	 * 观察者注册
	 * @param observer
	 */
	public void registerDataSetObserver (DataSetObserver observer){
		// Only one observer is kept; registering a new one replaces the previous one.
		mObserver = observer;
	}
	
	/**
	 * 观察者注销
	 */
	public void unregisterDataSetObserver (){
		mObserver=null;
	}
	
	/**
	 * 通知
	 */
	public void notifyDataSetChanged(){
		if(mObserver!=null){
			mObserver.onChanged();
		}
	}
}
