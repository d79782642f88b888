package net.brironix.app.playboy.lib.crm;

/**
 * One virtual girl entry of virtual_girl_items.xml: the time of day and weather it suits, and a
 * holiday (weekday, date or date range) on which it is special.
 */
public class Item {

	public enum Weather {
		common, sunny, cloudy, rain, snow
	}

	public enum Time {
		common, morning, noon, afternoon, night
	}

	public enum week {
		monday, tuesday, wednesday, thursday, friday, saturday, sunday
	}

	private String mName;
	/**
	 * An entry that never sets its time or weather keeps common.
	 */
	private Time mTime = Time.common;
	private Weather mWeather = Weather.common;
	private String mHoliday;
	private String mLinkURL;

	public String getName() {
		return mName;
	}

	public void setName(String name) {
		mName = name;
	}

	public Time getTime() {
		return mTime;
	}

	public void setTime(Time time) {
		mTime = time;
	}

	public Weather getWeather() {
		return mWeather;
	}

	public void setWeather(Weather weather) {
		mWeather = weather;
	}

	public String getHoliday() {
		return mHoliday;
	}

	public void setHoliday(String holiday) {
		mHoliday = holiday;
	}

	public void setLinkURL(String linkURL) {
		mLinkURL = linkURL;
	}
}
