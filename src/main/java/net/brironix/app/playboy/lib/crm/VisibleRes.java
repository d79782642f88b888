/*
 * Singleton front for the gallery feature: a replaceable VisibleRuleIMP decides the count and the
 * item at each index from the CommResManager registered under the gallery feature name.
 * createInstance also creates the CommResManager, and destroyInstance destroys it and clears this
 * singleton, so the next createInstance starts fresh. Thumbnail listeners and thumbnail
 * notifications are passed on to that CommResManager, while data set observers are kept and
 * notified here.
 */
package net.brironix.app.playboy.lib.crm;

import android.content.Context;
import android.database.DataSetObserver;

import java.util.ArrayList;

public class VisibleRes{
	
	private VisibleRuleIMP mDailVisibleRule;
	private static VisibleRes mVisibleIntence = null;
	
	private ArrayList<DataSetObserver> mDataSetObservers;
	
	private VisibleRes(){
		mDataSetObservers = new ArrayList<DataSetObserver>();
		// DefaultRule is used until setRule replaces it.
		mDailVisibleRule = new DefaultRule();
	}
	
	public static VisibleRes createInstance(Context context){
		if(mVisibleIntence==null){
			mVisibleIntence = new VisibleRes();
		}
		
		CommResManager.createInstance(context);
		
		return mVisibleIntence;
	}
	
	public static VisibleRes getInstance(){
		if(mVisibleIntence==null){
			throw new RuntimeException("Please call createInstance()");
		}
		
		return mVisibleIntence;
	}

	/**
	 * After this call, getInstance throws until createInstance is called again.
	 */
	public static void destroyInstance(){
		CommResManager.destroyInstance();
		mVisibleIntence = null;
	}

	public String getFeatureName(){
		return CommResManager.getFeatureName(CommResManager.SW_GALLERY);
	}
	
	public boolean initialize(){
		CommResManager.getInstance(getFeatureName()).initialize();
		
		return true;
	}
	
	public void setRule(VisibleRuleIMP visibleRule){
		if(visibleRule==null){
			throw new IllegalArgumentException("the illegalrgument wrong!!!");
		}
		
		mDailVisibleRule = visibleRule;
	}
	
	public int getCount(){
		// The manager is looked up by feature name on each call, so the rule always works on the
		// current CommResManager instance.
		return mDailVisibleRule.getCount(CommResManager.getInstance(getFeatureName()));
	}
	
	public ResItem getItem(int index){
		return mDailVisibleRule.getItem(CommResManager.getInstance(getFeatureName()),index);
	}
	
	public void addThumbnailGenerationListener(CommResManager.ThumbnailGenerationListener thumbnailGenerationListener){
		CommResManager.getInstance(getFeatureName()).addThumbnailGenerationListener(thumbnailGenerationListener);
	}
	
	public void removeThumbnailGenerationListener(CommResManager.ThumbnailGenerationListener thumbnailGenerationListener){
		CommResManager.getInstance(getFeatureName()).removeThumbnailGenerationListener(thumbnailGenerationListener);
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
	
	public void notifyThumbnailChanged(ResItem fast) {
		CommResManager.getInstance(getFeatureName()).notifyThumbnailChanged(fast);
	}
	
	public void notifyThumbnailChanged(ArrayList<ResItem> items){
		CommResManager.getInstance(getFeatureName()).notifyThumbnailChanged(items);
	}
}
