/*
 * Describes one media entry: its kind (MEDIA_GALLERY, MEDIA_VIDEO or MEDIA_TEXT), where it comes
 * from (TYPE_LOCAL or TYPE_SDCARD), its name, two selection flags, text colors, size and font
 * name, and an optional string. The class is Serializable, but the thumbnail is transient. A copy
 * read back from a stream therefore has no thumbnail until setThumbnail is called again.
 */
package net.brironix.app.playboy.lib.crm;

import android.graphics.Bitmap;

import java.io.Serializable;

public class ResItem implements Serializable {

	public static final int MEDIA_GALLERY = 0;

	public static final int MEDIA_VIDEO = 1;

	public static final int MEDIA_TEXT = 2;

	public static final int TYPE_LOCAL = 0;

	public static final int TYPE_SDCARD = 1;

	/**
	 * RM.listImages also accepts names with this suffix when collecting asset names, alongside the
	 * image and text extensions.
	 */
	public static final String VIDEO_SUFFIX = ".vt";

	private static final long serialVersionUID = 1L;

	/**
	 * These -1 defaults are replaced by the constructor, which sets media, type and name together.
	 */
	private int mMedia = -1;
	private int mType = -1;
	
	private String mName;
	/**
	 * 下挂对象
	 */
	private transient Bitmap mThumbnail = null;

	private boolean mIsChoise;

	private boolean mIsCheck;

	private int mTextBgColor;

	private int mTextFnColor;

	private int mTextFnSize;

	private String mTextFnType;

	
	private String mRubberTop;


	public ResItem(int media, int type, String name) {
		mMedia = media;
		mType = type;
		mName = name;
	}

	public void setThumbnail(Bitmap thumbnail) {
		mThumbnail = thumbnail;
	}

	public Bitmap getThumbnail() {
		return mThumbnail;
	}

	public int getMedia() {
		return mMedia;
	}

	public void setMedia(int media) {
		mMedia = media;
	}

	public int getType() {
		return mType;
	}

	public void setType(int type) {
		mType = type;
	}

	public String getName() {
		return mName;
	}

	public void setName(String name) {
		mName = name;
	}

	public boolean getIsChoise() {
		return mIsChoise;
	}

	public void setChoise(boolean isChoise) {
		mIsChoise = isChoise;
	}

	public boolean getIsCheck() {
		return mIsCheck;
	}

	public void setIsCheck(boolean isCheck) {
		mIsCheck = isCheck;
	}

	public int getmTextBgColor() {
		return mTextBgColor;
	}

	public void setmTextBgColor(int mTextBgColor) {
		this.mTextBgColor = mTextBgColor;
	}

	public int getmTextFnColor() {
		return mTextFnColor;
	}

	public void setmTextFnColor(int mTextFnColor) {
		this.mTextFnColor = mTextFnColor;
	}

	public int getmTextFnSize() {
		return mTextFnSize;
	}

	public void setmTextFnSize(int mTextFnSize) {
		this.mTextFnSize = mTextFnSize;
	}

	public String getmTextFnType() {
		return mTextFnType;
	}

	public void setmTextFnType(String mTextFnType) {
		this.mTextFnType = mTextFnType;
	}
	
	public void setRubberTop(String couple) {
		mRubberTop = couple;
	}
	
	public String getRubberTop() {
		return mRubberTop;
	}
	
	/**
	 * Returns a boxed Boolean that is true exactly when a string has been set, so
	 * setRubberTop(null) makes it false again.
	 */
	public Boolean isRubberTopExists(){
		return mRubberTop != null? true : false;
	}
	
}
