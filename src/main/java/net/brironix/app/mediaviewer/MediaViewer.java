/*
 * Keeps one process-wide instance that owns the active gallery viewer and switches between grid,
 * image switcher and reference gallery modes. After createInstance, initialize or changeMode go
 * through createGalleryView, which swaps the viewer, hands it the stored callback and activates it
 * at the position read from GalleryPositionHolder. mViewType holds the mode asked for and
 * mCurrentViewType the mode actually built. destroyInstance tears down the shared VisibleRes and
 * frees the reference gallery's bitmaps.
 */
package net.brironix.app.mediaviewer;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import net.brironix.app.mediaviewer.utils.GalleryPositionHolder;
import net.brironix.app.mediaviewer.utils.PlayboyCallback;
import net.brironix.app.mediaviwer.views.GalleryViewer;
import net.brironix.app.mediaviwer.views.GridViewer;
import net.brironix.app.mediaviwer.views.RefGalleryViewer;
import net.brironix.app.mediaviwer.views.SwitcherViewer;
import net.brironix.app.playboy.lib.crm.VisibleRes;

public class MediaViewer {
	public static final int CALLBACK_DOUBLE_TAP_IN_VIEWER = 1;
	public static final int CALLBACK_DOUBLE_TAP_IN_DIALOG = 2;
	public static final int TEXTUSAGE_TRANSPARENT_BACKGROUND = 3;
	public static final int SHOW_GALLERYCONTAINER = 4;
	public static final int CLEAR_GALLERY_SHOW_TEXTUSAGE = 5;
	public static final int SHOW_GALLERY_NORMAL_IMAGE = 6;
	
	private static MediaViewer mMediaViewerInstance = null;
	private static Context mContext = null;

	private PlayboyCallback mCallback;

	/**
	 * Mode of the viewer actually built, or -1 before the first createGalleryView.
	 */
	private int mCurrentViewType = -1;
	/**
	 * Mode requested by the menu or setViewType; -1 makes createViews fall back to the reference
	 * gallery.
	 */
	private int mViewType = -1;
	
	public static final int VIEW_MODE_GRID = 0;
	public static final int VIEW_MODE_IMAGE_SWITCHER = 1;
	public static final int VIEW_MODE_REF_GALLERY = 2;
	
	private GalleryViewer mCurrentGalleryViewer = null;
	
	private int mPositon = -1;
	
	private boolean mIsOnTop = false;
	
	private int mCount = 4;
	
	/**
	 * Both runnables act on the current viewer, so createGalleryView must have run before they are
	 * posted.
	 */
	public Runnable autoPlay = new Runnable() {
		public void run() {
			mCurrentGalleryViewer.updatePicture(1);
		}
	};
	public Runnable configurationChanged = new Runnable() {
		public void run() {
			mCurrentGalleryViewer.updatePicture();
		}
	};
	
	/**
	 * Makes the next createGalleryView rebuild even for the same mode, then is cleared so it
	 * applies once.
	 */
	private boolean mForceReload = false; 
	
	private VisibleRes mCommResManager;

	private MediaViewer(Context context) {
		mCommResManager = VisibleRes.getInstance();
	}
	
	public static MediaViewer createInstance(Context context) {
		// Context is compared by reference, so any other Context object replaces the instance and
		// drops the old one's state.
		if (mContext == null || mContext != context) {
			mContext = context;
			mMediaViewerInstance = new MediaViewer(mContext);
		}
		return mMediaViewerInstance;
	}

	public static MediaViewer getInstance() {
		if (mMediaViewerInstance == null) {
			throw new RuntimeException("Please call createInstance(Context context)");
		}
		return mMediaViewerInstance;
	}

	public static void destroyInstance() {
		// VisibleRes goes first, then the viewer's bitmaps; clearing both statics makes
		// getInstance throw until createInstance runs again.
		VisibleRes.destroyInstance();
		if( mMediaViewerInstance != null )
			mMediaViewerInstance.releaseBitmaps();
		
		mContext = null;
		mMediaViewerInstance = null;
	}

	public void initialize() 
	{
		createViews();
	}
	
	public View getMediaView() {
		return mCurrentGalleryViewer.getView();
	}
	
	/**
	 * The first call ignores position and takes the holder's value; only later calls store
	 * position and push it to GalleryPositionHolder.
	 */
	public void setPosition(int position)
	{
		if( mPositon == -1 )
		{
			mPositon = GalleryPositionHolder.getInstance().getMultiTimesPosition();
		}
		else
		{
			mPositon = position;
			GalleryPositionHolder.getInstance().setPosition(position);
		}
	}
	
	public int getPosition()
	{
		mPositon = GalleryPositionHolder.getInstance().getMultiTimesPosition();
		return mPositon; 
	}

	/**
	* Replaces the content of parent with a gallery view of the given type.
	* @param parent
	* @param viewType one of the MediaViewer.VIEW_MODE_* constants
	* @return Returns ViewGroup as parent. <br>
	*/
	public ViewGroup changeMode(ViewGroup parent, int viewType) {
		// Clearing first detaches the old viewer's view; the new view then fills parent in both
		// dimensions.
		parent.removeAllViews();
		createGalleryView(viewType);
		parent.addView(getMediaView(), new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT));
		return parent;
	}
	
	/**
	* Changes the view type of parent if it differs from the current one.
	* @param parent
	* @param viewType one of the MediaViewer.VIEW_MODE_* constants
	* @return Returns ViewGroup as parent. <br>
	*/
	public ViewGroup handleOrdersFromMenu(ViewGroup parent, int viewType) {
		boolean doChangeMode = false;
		// Compares with the requested mode, not the built one, so repeating the current menu
		// choice does nothing.
		if (mViewType != viewType) {
			doChangeMode = true;
			mViewType = viewType;
		}
		if (doChangeMode) {
			parent = changeMode(parent, mViewType);
		}
		return parent;
	}
	
	public GalleryViewer getCurrentGalleryViewer()
	{
		return mCurrentGalleryViewer;
	}

	private void createViews() {
		if (mViewType == -1)
			createGalleryView(VIEW_MODE_REF_GALLERY);
		else
			createGalleryView(mViewType);
	}
	
	public void releaseBitmaps()
	{
		// Only the reference gallery has memory to free here.
		if( mCurrentGalleryViewer instanceof RefGalleryViewer )
		{
			RefGalleryViewer ref = (RefGalleryViewer)mCurrentGalleryViewer;
			
			ref.freeMemory();
		}
	}
	
	/**
	* Create a gallery type<br>
	* @param viewType one of the MediaViewer.VIEW_MODE_* constants
	*/
	public void createGalleryView(int viewType) {
		System.out.println("createGalleryView");
		// Example: built mode 2, request 0: the RefGalleryViewer gets onInActive, a GridViewer
		// becomes current, then onActive with the holder's position. The same mode without
		// forceReload keeps the existing viewer.
		if (mCurrentViewType != viewType || mForceReload) {
			mForceReload = false;
			if (mCurrentViewType != -1)
			{
				mCurrentGalleryViewer.onInActive();
			}
			if(viewType == VIEW_MODE_GRID) {
				GridViewer gridViewer = new GridViewer(mContext,viewType);
				gridViewer.setCallback(mCallback);

				mCurrentGalleryViewer = gridViewer;
			}else if(viewType == VIEW_MODE_IMAGE_SWITCHER) {
				SwitcherViewer viewer = new SwitcherViewer(mContext,viewType);
				viewer.setCallback(mCallback);
				mCurrentGalleryViewer = viewer;
			}
			else if( viewType == VIEW_MODE_REF_GALLERY )
			{
				RefGalleryViewer refGalleryViewer = new RefGalleryViewer(mContext);
				refGalleryViewer.setCallback(mCallback);
				mCurrentGalleryViewer = refGalleryViewer;
			}
			
			mCurrentGalleryViewer.onActive(getPosition());
		}
		mCurrentViewType = viewType;
	}
	
	public void forceReload(boolean force)
	{
		mForceReload = force;
	}

	public void setViewType(int viewType)
	{
		mViewType = viewType;
	}
	public int getCurrentViewType() {
		return mCurrentViewType;
	}
	public int getViewType() {
		return mViewType;
	}

	public void setCount(int count)
	{
		mCount = count;
	}
	public int getCount()
	{
		return mCount;
	}
	
	public void setGalleryOnTopOrBottom(boolean isOnTop)
	{
		mIsOnTop = isOnTop;
	}
	public boolean getGalleryOnTopOrBottom()
	{
		return mIsOnTop;
	}
	
	
	public void setCallback(PlayboyCallback callback)
	{
		mCallback = callback;
	}
}
