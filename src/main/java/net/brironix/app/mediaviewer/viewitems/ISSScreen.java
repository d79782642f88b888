/*
 * The contract for the screen that hosts media pages; MediaDialog.show calls
 * setDontDoAnythingOnPause(true) on any container context that implements it.
 */
package net.brironix.app.mediaviewer.viewitems;

import android.content.Context;
import android.graphics.RectF;

public interface ISSScreen {
	RectF getViewPort();
    float getScreenScale();	
    int getPortraitWidth();
    int getPortraitHeight();
    
    Context getAppContext();
    
    void setDontDoAnythingOnPause(boolean dontDoAnything);
    
    /* repaint or update */
    void callRepaint(int action);
	boolean isInCanvas();
}
