/*
 * Stand-in for Google Analytics' EasyTracker: analytics services are not rebuilt here; activity
 * starts, stops and events are written to the log only.
 */
package com.google.analytics.tracking.android;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import java.util.Map;

public class EasyTracker {

    private static final String TAG = "EasyTracker";
    private static EasyTracker sInstance;

    public static EasyTracker getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new EasyTracker();
        }
        return sInstance;
    }

    public void activityStart(Activity activity) {
        Log.i(TAG, "start " + activity.getClass().getName());
    }

    public void activityStop(Activity activity) {
        Log.i(TAG, "stop " + activity.getClass().getName());
    }

    public void send(Map<String, String> params) {
        Log.i(TAG, "send " + params);
    }
}
