/*
 * Computes screen sizes once, from the first context passed to getInstance, and returns that
 * shared instance afterwards. The shorter side is always stored as the width, so the values match
 * portrait orientation whatever the current rotation.
 */
package net.brironix.app.playboy.lib.crm;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

public class DeviceSize {
	
	private static DeviceSize mInstance = null ;
	private int mDeviceWidth ,mDeviceHight;
	private int mSubViewWidth ,mSubViewHeight;
	private Context mContext;
	private int mParts = 4;
	
	private DeviceSize(Context mContext) {
		this.mContext = mContext;
		DisplayMetrics dm = new DisplayMetrics();
		WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		display.getMetrics(dm);
		if (dm.widthPixels <= dm.heightPixels) {
			mDeviceWidth = dm.widthPixels;
			mDeviceHight = dm.heightPixels;
		} else {
			mDeviceWidth = dm.heightPixels;
			mDeviceHight = dm.widthPixels;
		}
		
		// Takes 5% off the width, splits the rest into mParts columns and makes each about three
		// quarters as tall as wide: width 720 gives 684, then 171 wide and (684/4/4)*3 = 126 high.
		int temp = mDeviceWidth - (mDeviceWidth / 20);
		int temp2 = temp/mParts/4;
		temp2 = temp2*3;
		
		mSubViewWidth = temp / mParts;
		mSubViewHeight = temp2;
	}
	
	public static DeviceSize getInstance(Context mContext){
		if(mInstance == null){
			mInstance = new DeviceSize(mContext);
		}
		else{
			return mInstance;
		}
		return mInstance;
		
	}
	
	
	public int getDeviceWidth(){
		return mDeviceWidth;
	}
	
	public int getDeviceHight(){
		return mDeviceHight;
	}
	
	public int getSubViewWidth(){
		return mSubViewWidth;
	}
	
	public int getSubViewHeight(){
		return mSubViewHeight;
	}
	
}
