package net.brironix.app.playboy.lib.crm;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;

/**
 * The device's position as the LocationManager last knew it, newest fix of the enabled providers.
 * One GpsCache serves every instance, so the LocationManager is asked at most once in three
 * minutes.
 */
public class GPSLocation {

	public interface Callback {
		void doCallback(Object result);
	}

	/**
	 * Static, so a fix fetched through one instance serves all of them until the cache expires.
	 */
	private static final GpsCache mgCache = new GpsCache();

	private Context mContext;
	private double mLatitude;
	private double mLongitude;

	public GPSLocation(Context context) {
		mContext = context;
	}

	/**
	 * Calls back on this thread with this object once a position is known, or with null when no
	 * provider has one. The handler is not used.
	 */
	public void fetchCurrentLocation(Callback callback, Handler handler) {
		if (mgCache.isExpiration()) {
			LocationManager lm = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
			Location newest = null;
			for (String provider : lm.getProviders(true)) {
				Location location = lm.getLastKnownLocation(provider);
				// Only a strictly newer fix wins, so on equal times the provider listed first is
				// kept.
				if (location != null && (newest == null || location.getTime() > newest.getTime())) {
					newest = location;
				}
			}
			// The cache is left as it was, and this object keeps its previous coordinates.
			if (newest == null) {
				callback.doCallback(null);
				return;
			}
			mgCache.setFindBy(newest.getProvider());
			mgCache.setLat(newest.getLatitude());
			mgCache.setLng(newest.getLongitude());
		}
		mLatitude = mgCache.getLat();
		mLongitude = mgCache.getLng();
		callback.doCallback(this);
	}

	public double getLatitude() {
		return mLatitude;
	}

	public double getLongitude() {
		return mLongitude;
	}
}
