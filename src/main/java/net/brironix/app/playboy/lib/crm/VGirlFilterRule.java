/*
 * Chooses which item to show. A special-rule item wins when one applies; otherwise the
 * least-weighted item matching the current weather and time of day is chosen, and its stored
 * weight is raised so later calls rotate to other items. Weather comes from a location-based HTTP
 * lookup on a background thread. The icon code and fetch time are cached in preferences, and
 * getWeather reuses the cached code while the day of month matches.
 */
package net.brironix.app.playboy.lib.crm;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.util.Log;

import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class VGirlFilterRule implements VGirlRuleIMp {
	static final String TAG = VGirlFilterRule.class.getSimpleName();
	private static final long CACHE_ICON_TIME = 7200000l;// 2 hour
	private static final String URL_WEATHER = "http://weather.example/widget/partner/weather-data.asp?";
	private static final String NAME_PREFERENCE_FILE = "weather_icon";
	private static final String LAST_ICON_TIME = "lasticontime";
	private static final String LAST_WEATHER_ICON = "lastweathericon";
	/**
	 * A stored fetch time equal to this means no fetch has been recorded, since 0 is the read
	 * default.
	 */
	private static final int FIRST_TIME_ZERO = 0;
	/**
	 * default weather is common
	 */
	private Item.Weather mWeather = Item.Weather.common;
	/**
	 * Per-item accumulated weights, keyed by item name, in the "weight" preference file.
	 */
	SharedPreferences preferences;
	private Context mContext;

	public VGirlFilterRule(Context context) {
		mContext = context;
		preferences = context.getSharedPreferences("weight",
				Context.MODE_PRIVATE);
	}

	/**
	 * @param weather
	 *            输入当前天气
	 */
	public void setWeather(Item.Weather weather) {
		mWeather = weather;
	}

	@Override
	public int getCount(VGirlManager vGirlManager) {
		return 0;
	}

	@Override
	public Item getItem(VGirlManager vGirlManager) {
		preferences = vGirlManager.getContext().getSharedPreferences("weight",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		Item item = null;
		// 检测是否要显示特殊场景
		VGirlSpecialRule rule = new VGirlSpecialRule();
		// A special-scene item takes precedence and skips weighting entirely.
		item = rule.getItem(vGirlManager);
		if (item != null) {
			return item;
		} 
		ArrayList<Item> items = vGirlManager.getItems();
		if(items.size()==0){
			return null;
		}
		// 按条件筛选图片
		ArrayList<Item> filterList = filter(items, mWeather);
		if (filterList.size() == 0) {
			return null;
		}
		// Example: with weights 0.5, 0.2 and 0.2 on the filtered items, the item at index 1 is
		// returned.
		item = findItem(filterList);
		//计权
		float f = preferences.getFloat(item.getName(), 0.0f);
		// Common items gain 0.5 per pick and specific ones 0.2, so a specific item stays at low
		// weight longer and is picked more often.
		if (isCommon(item)) {
			editor.putFloat(item.getName(), 0.5f + f);
		} else {
			editor.putFloat(item.getName(), 0.2f + f);
		}
		editor.commit();
		return item;
	}

	private Item findItem(ArrayList<Item> list) {
		Item findItem = list.get(0);
		// Keeps the first item with the smallest weight: the strict comparison leaves ties with
		// the earlier item.
		for (Item item : list) {
			float f1 = preferences.getFloat(findItem.getName(), 0.0f);
			float f2 = preferences.getFloat(item.getName(), 0.0f);
			if (f1 > f2)
				findItem = item;
		}
		return findItem;
	}

	private ArrayList<Item> filter(ArrayList<Item> list, Item.Weather weather) {
		ArrayList<Item> filterList = new ArrayList<Item>();
		Item.Time time = getTime();
		for (Item item : list) {
			// 找出除了节日的图片
			if (filterByWeatherAndTime(item, weather, time)) {
				filterList.add(item);
			}
		}
		// A single match is paired with the full list's first item, so the result never has
		// exactly one entry.
		if (filterList.size() == 1) {
			// 给个兜底的，强制添加一条数据
			filterList.add(list.get(0));
		}
		return filterList;
	}

	private boolean filterByWeatherAndTime(Item item, Item.Weather weather, Item.Time time) {
		// A holiday that is null or the text "null" counts as none. Time and weather must each
		// equal the wanted value or be common.
		return (item.getHoliday() == null || item.getHoliday().trim().equals("null"))
				&& (item.getTime() == time || item.getTime() == Item.Time.common)
				&& (item.getWeather() == weather || item.getWeather() == Item.Weather.common);
	}

	private Item.Time getTime() {
		Date date = new Date();
		// Uses device local hours: 6–11 morning, 12–13 noon, 14–17 afternoon, and all other hours
		// (18–5) night.
		int hours = date.getHours();
		Item.Time time = Item.Time.night;
		if (6 <= hours && hours < 12) {
			time = Item.Time.morning;
		} else if (12 <= hours && hours < 14) {
			time = Item.Time.noon;
		} else if (14 <= hours && hours < 18) {
			time = Item.Time.afternoon;
		}
		return time;
	}
	/**
	 * @param context
	 *            更新一次天气<br>
	 */
	public static void getWeatherByThread(final Context context) {
		Thread t = new Thread(new Runnable() {
			@Override
			public void run() {
				final SharedPreferences preferences = context
						.getSharedPreferences(NAME_PREFERENCE_FILE,
								Context.MODE_PRIVATE);
				GPSLocation gpsManager = new GPSLocation(context);
				gpsManager.fetchCurrentLocation(new GPSLocation.Callback() {
					public void doCallback(Object result) {
						if (result != null) {// 获取到地址
							SharedPreferences.Editor edit = preferences.edit();
							GPSLocation gps = (GPSLocation) result;
							// The icon is -1 if the request failed, and it is still saved with the
							// current time.
							int icon = getIconFromHttp(gps.getLatitude(),
									gps.getLongitude());
							edit.putLong(LAST_ICON_TIME, System
									.currentTimeMillis());
							edit.putInt(LAST_WEATHER_ICON, icon);
							edit.commit();
						} else {
							Log.e(TAG, "can't find location!");
						}
					}
				}, null);
			}
		});
		t.start();
	}
	/**
	 * @param context
	 * @param cb
	 *            callback
	 * @param handler
	 *            未使用
	 */
	public static void getWeather(final Context context,
			final GPSLocation.Callback cb, final Handler handler) {
		SharedPreferences preferences = context.getSharedPreferences(
				NAME_PREFERENCE_FILE, Context.MODE_PRIVATE);
		long lastTime = preferences.getLong(LAST_ICON_TIME, 0);
		// When nothing is cached yet, or the cache is from another day of month, a refresh starts
		// and the callback gets common at once, without waiting for the thread.
		if (lastTime==FIRST_TIME_ZERO) {// first time
			getWeatherByThread(context);
			if (cb != null) {
				cb.doCallback(Item.Weather.common);
			}
		} else {
			Calendar c = Calendar.getInstance();
			c.setTimeInMillis(System.currentTimeMillis());
			// Only the day-of-month numbers of now and the stored time are compared.
			int now = c.getTime().getDate();
			c.setTimeInMillis(lastTime);
			int last = c.getTime().getDate();
			if (now == last) {
				int lastIcon = preferences.getInt(LAST_WEATHER_ICON, -1);
				if (cb != null) {
					cb.doCallback(getWeatherByIcon(lastIcon));
				}
			} else {
				getWeatherByThread(context);
				if (cb != null) {
					cb.doCallback(Item.Weather.common);
				}
			}
		}
	}

	static int getIconFromHttp(double latitude, double longitude) {
		int weatherIcon = -1;
		InputStream is = null;
		try {
			URL url = new URL(URL_WEATHER + "latitude=" + latitude
					+ "&longitude=" + longitude);
			Log.i(TAG, "get weather url:" + url);
			URLConnection conn = url.openConnection();
			// Only the connect phase is bounded. Any exception, including a parse failure, leaves
			// the result at -1.
			conn.setConnectTimeout(8000); // 8 secs
			is = conn.getInputStream();
			weatherIcon = VirtualGirlService.getRemoteWeather(is);
		} catch (Exception e) {
			e.printStackTrace();
			Log.i(TAG, "get weather from http exception:" + e.toString());
		}
		return weatherIcon;
	}

	private static Item.Weather getWeatherByIcon(int icon) {
		Item.Weather weather = Item.Weather.common;
		// Example: 3 maps to sunny, 38 to cloudy, 44 to snow, and -1 or 30 fall through to common.
		if (icon >= 1 && icon <= 5) {
			weather = Item.Weather.sunny;
		} else if ((icon >= 6 && icon <= 11 || icon >= 35 && icon <= 42)) {
			weather = Item.Weather.cloudy;
		} else if (icon >= 12 && icon <= 18) {
			weather = Item.Weather.rain;
		} else if (icon >= 19 && icon <= 29 || icon >= 43 && icon <= 44) {
			weather = Item.Weather.snow;
		}
		return weather;
	}

	/**
	 * True when either the time or the weather is common.
	 */
	private boolean isCommon(Item item) {
		return item.getTime() == Item.Time.common
				|| item.getWeather() == Item.Weather.common;
	}
}
