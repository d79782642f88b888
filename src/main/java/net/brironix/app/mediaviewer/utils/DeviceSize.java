/*
 * Computes once the portrait screen size, with the width always the shorter side, and the size of
 * one grid cell, and shares both through a single lazily built instance. The first getInstance
 * call reads the display metrics from its context; later calls return that instance whatever
 * context they pass. The cell size starts at four columns, and either EditSubView overload
 * replaces it, so the getters return whatever was set last.
 */
package net.brironix.app.mediaviewer.utils;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

public class DeviceSize {

    private static DeviceSize mInstance = null;

    private int mDeviceWidth;
    private int mDeviceHeight;

    private int mSubViewWidth;
    private int mSubViewHeight;

    private Context mContext;

    private DeviceSize(Context c) {
        mContext = c;
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(dm);

        // Swapping the sides for a landscape display keeps the width the shorter one, e.g. metrics
        // of 1920x1080 give width 1080 and height 1920.
        if ( dm.widthPixels <= dm.heightPixels ) {
            mDeviceWidth = dm.widthPixels;
            mDeviceHeight = dm.heightPixels;
        } else {
            mDeviceWidth = dm.heightPixels;
            mDeviceHeight = dm.widthPixels;
        }
        EditSubView(4);
    }

    /**
     * A margin of one twentieth of the width is taken off, the rest is split into img_count
     * columns, and the height is three quarters of that: 1080 wide with 4 columns gives margin 54,
     * width 256 and height 256/4*3 = 192.
     */
    public void EditSubView(int img_count) {
        int margin = mDeviceWidth / 20;
        mSubViewWidth = (mDeviceWidth - margin) / img_count;
        mSubViewHeight = ((mDeviceWidth - margin) / img_count)/4*3;
    }
    public void EditSubView(int wideth, int height) {
        mSubViewWidth = wideth;
        mSubViewHeight = height;
    }

    public static DeviceSize getInstance(Context contex) {
        if (mInstance == null) {
            mInstance = new DeviceSize(contex);
        }
        return mInstance;
    }

    public int getDeviceWidth() {
        return mDeviceWidth;
    }

    public int getDeviceHeight() {
        return mDeviceHeight;
    }

    public int getSubViewWidth() {
        return mSubViewWidth;
    }

    public int getSubViewHeight() {
        return mSubViewHeight;
    }

}
