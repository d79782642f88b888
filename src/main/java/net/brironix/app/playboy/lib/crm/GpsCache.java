/*
 * Stores a latitude and longitude, both -1 until set, and stamps the time of each set so that
 * isExpiration can report a position older than three minutes.
 */
package net.brironix.app.playboy.lib.crm;

public class GpsCache {
	 
	private final static String TAG = GpsCache.class.getSimpleName();
	
	private double lat = -1;
	private double lng = -1;
	
	private long mLastCheckinTime = 0;
	
	private static final long MAX_EXPIRATION_TIME = 1000*60*3; //3 minutes
	
	private void updateLastCheckTime(){
		this.mLastCheckinTime = System.currentTimeMillis();
	}
	private String mFindBy = "";
	public void setFindBy(String findBy) {		
		this.mFindBy = findBy;
	}
	/**
	 * Before either setter has run, the stamp is 0, so this returns true.
	 */
	public boolean isExpiration(){
		return ((System.currentTimeMillis()-this.mLastCheckinTime) > (MAX_EXPIRATION_TIME));
	}
	
	public double getLat() {
		return lat;
	}

	public double getLng() {
		return lng;
	}

	public void setLat(double lat) {
		this.lat = lat;
		this.updateLastCheckTime();
	}

	public void setLng(double lng) {
		this.lng = lng;
		this.updateLastCheckTime();
	}
	
}
