/*
 * Singleton front for the virtual-girl feature: it hands item and count requests to a replaceable
 * VGirlRuleIMp, passing it the VGirlManager singleton. createInstance must be called before
 * getInstance, and it calls VGirlManager.createInstance on every call, even when the instance
 * already exists. Registered DataSetObservers are notified only when notifyDataSetChanged is
 * called.
 */
package net.brironix.app.playboy.lib.crm;

import android.content.Context;
import android.database.DataSetObserver;

import java.util.ArrayList;

public class VGirlVisible {
	
	private VGirlRuleIMp mDailVisibleRule;
	private static VGirlVisible mVisibleIntence = null;
	
	private ArrayList<DataSetObserver> mDataSetObservers;
	
	private VGirlVisible(){
		mDataSetObservers = new ArrayList<DataSetObserver>();
		// The default rule is used until setRule replaces it.
		mDailVisibleRule = new VGirlDefaultRule();
	}

	public static VGirlVisible createInstance(Context context){
		if(mVisibleIntence==null){
			mVisibleIntence = new VGirlVisible();
		}
		VGirlManager.createInstance(context);
		return mVisibleIntence;
	}
	
	public static VGirlVisible getInstance(){
		if(mVisibleIntence==null){
			throw new RuntimeException("Please call createInstance()");
		}
		return mVisibleIntence;
	}

	public String getFeatureName(){
		return CommResManager.getFeatureName(CommResManager.SW_VIRTUALGIRL);
	}
	public boolean initialize(){
		VGirlManager.getInstance().initialize();
		return true;
	}
	
	/**
	 * Null is rejected, so getCount and getItem always have a rule to call.
	 */
	public void setRule(VGirlRuleIMp visibleRule){
		if(visibleRule==null){
			throw new IllegalArgumentException("the illegalrgument wrong!!!");
		}
		
		mDailVisibleRule = visibleRule;
	}
	
	public int getCount(){
		return mDailVisibleRule.getCount(VGirlManager.getInstance());
	}
	
	public Item getItem(){
		return mDailVisibleRule.getItem(VGirlManager.getInstance());
	}
	
	public void registerDataSetObserver (DataSetObserver observer){
		mDataSetObservers.add(observer);
	}
	
	public void unregisterDataSetObserver (DataSetObserver observer){
		mDataSetObservers.remove(observer);
	}
	
	public void notifyDataSetChanged(){
		for(DataSetObserver observer:mDataSetObservers){
			observer.onChanged();
		}
	}
}
