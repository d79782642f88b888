/*
 * Shows a page as an overlay by filling a FrameLayout container in one activity rather than
 * opening a window. The activity and the container id are static, so every instance shares them,
 * and both must be set before setContentView. setContentView looks up the container, clears it and
 * adds the page at full size. show, dismiss and the other instance methods act on the container
 * found by the last setContentView, so calling them first fails on a null root.
 */
package net.brironix.app.mediaviewer.utils;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import net.brironix.app.mediaviewer.viewitems.ISSScreen;
import net.brironix.app.mediaviewer.viewitems.MediaDialogListener;

public class MediaDialog {

    protected FrameLayout mViewRoot;

    protected static Activity mActivity;
    protected static int mMedia_dialog_container_id;
    
    public MediaDialog() {
    	mViewRoot = null;
    }
    
    public static void setDialogContainerId(int id) {
    	mMedia_dialog_container_id = id;
    }
    public static int getDialogContainerId() {
    	return mMedia_dialog_container_id;
    }
    
    public static void setActivity(Activity activity) {
		mActivity = activity;
    }
    
    public void setContentView(int layoutResID) {
		mViewRoot = (FrameLayout) mActivity.findViewById(mMedia_dialog_container_id);
		
		mViewRoot.removeAllViews();  
		View v = mActivity.getLayoutInflater().inflate(layoutResID, null);
		mViewRoot.addView(v, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
    }
    public void setContentView(View view) {
		mViewRoot = (FrameLayout) mActivity.findViewById(mMedia_dialog_container_id);
		mViewRoot.removeAllViews();  
		mViewRoot.addView(view, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
    }

	public void show() {
		// When the container's context implements ISSScreen or MediaDialogListener, it gets
		// setDontDoAnythingOnPause(true) or stopAutoPlay before the page becomes visible.
		if(mViewRoot.getContext() instanceof ISSScreen) {
			((ISSScreen)mViewRoot.getContext()).setDontDoAnythingOnPause(true);
		}
		if(mViewRoot.getContext() instanceof MediaDialogListener) {
			((MediaDialogListener) mViewRoot.getContext()).stopAutoPlay();
		}
		mViewRoot.setVisibility(View.VISIBLE);
	}

	public void dismiss() {
		// The container itself is detached from its parent, then reset to a black background and
		// hidden.
		ViewGroup vg =(ViewGroup) mViewRoot.getParent();
		vg.removeView(mViewRoot);
		setBackgroundBlack();
		mViewRoot.setVisibility(View.GONE);
	}
	
	public View findViewById(int id) {
		return mViewRoot.findViewById(id);
	}

	public void setTransparent(){
		mViewRoot.setBackgroundColor(Color.TRANSPARENT);
	}
	
	public void setBackgroundBlack(){
		mViewRoot.setBackgroundColor(Color.BLACK);
	}
}
