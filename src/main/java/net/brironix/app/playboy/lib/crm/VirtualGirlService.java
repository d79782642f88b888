/*
 * Turns XML into lists of Item, and reads a weather icon number from a weather XML stream. Both
 * item parsers walk pull-parser events. START_DOCUMENT creates the list, a virtual_item start tag
 * builds an Item from its attributes, and the matching end tag appends that Item. The
 * XmlResourceParser version also reads link_url. getTime and getWeather map attribute text onto
 * enum constants and fall back to common.
 */
package net.brironix.app.playboy.lib.crm;

import android.content.res.XmlResourceParser;
import android.util.Xml;

import java.io.InputStream;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;

public class VirtualGirlService {
	private final static String TAG = VirtualGirlService.class.getSimpleName();
	public static ArrayList<Item> getItems(InputStream inputStream) throws Exception{
		ArrayList<Item> items = null;
		Item item = null;
		XmlPullParser pullParser = Xml.newPullParser();
		pullParser.setInput(inputStream, "UTF-8");
		int event = pullParser.getEventType();
		while (event != XmlPullParser.END_DOCUMENT) {
			switch (event) {
			case XmlPullParser.START_DOCUMENT:
				// The list exists only after START_DOCUMENT, so items are added only when parsing
				// starts at the beginning of the document.
				items = new ArrayList<Item>();
				break;
			case XmlPullParser.START_TAG:
				if ("virtual_item".equals(pullParser.getName())) {
					item = new Item();
					item.setName(pullParser.getAttributeValue(null,"video_name"));
					// getTime and getWeather call trim on the value, so the one_day_four_time and
					// weather attributes must be present.
					item.setTime(getTime(pullParser.getAttributeValue(null,"one_day_four_time")));
					item.setWeather(getWeather(pullParser.getAttributeValue(null,"weather")));
					// The holiday value is stored as given and may be null; VGirlSpecialRule skips
					// null holidays.
					item.setHoliday(pullParser.getAttributeValue(null,"holiday"));
				}
				break;
			case XmlPullParser.END_TAG:
				if ("virtual_item".equals(pullParser.getName())) {
					items.add(item);
					item = null;
				}
				break;
			}
			event = pullParser.next();
		}
		return items;
	}
	

	/**
	 * Returns the integer inside the weathericon element, or -1 if none appears. Reading stops
	 * once the currentconditions end tag is passed, so only the icon inside that block counts.
	 * Non-numeric text throws NumberFormatException.
	 */
	public static int getRemoteWeather(InputStream inputStream)throws Exception {
		XmlPullParser pullParser = Xml.newPullParser();
		pullParser.setInput(inputStream, "UTF-8");
		int event = pullParser.getEventType();
		boolean isParserStart = true;
		int weatherIcon = -1;
		while (event != XmlPullParser.END_DOCUMENT&&isParserStart) {
			switch (event) {
			case XmlPullParser.START_TAG:
				if ("weathericon".equals(pullParser.getName())) {
					weatherIcon = Integer.parseInt(pullParser.nextText().trim());
				}
				break;
			case XmlPullParser.END_TAG:
				if ("currentconditions".equals(pullParser.getName())) {
					isParserStart = false;
				}
				break;
			}
			event = pullParser.next();
		}
		return weatherIcon;
	}

	/**
	 * Matching ignores case and surrounding whitespace; any unknown value becomes Weather.common.
	 */
	private static Item.Weather getWeather(String attributeValue) {
		for (Item.Weather weather : Item.Weather.values()) {
			if(attributeValue.trim().toLowerCase().equals(weather.toString().trim().toLowerCase())){
				return weather;
			}
		}
		return Item.Weather.common;
	}
	private static Item.Time getTime(String timeValue) {
		for (Item.Time time : Item.Time.values()) {
			if(timeValue.trim().toLowerCase().equals(time.toString().trim().toLowerCase())){
				return time;
			}
		}
		return Item.Time.common;
	}
	/**
	 * The caller positions the parser; it must be at the document start so that START_DOCUMENT
	 * creates the list before any item is added.
	 */
	public static ArrayList<Item> getItems(XmlResourceParser resourceParser) throws Exception {
		ArrayList<Item> items = null;
		Item item = null;
		XmlResourceParser pullParser = resourceParser;
		int event = pullParser.getEventType();
		while (event != XmlPullParser.END_DOCUMENT) {
			switch (event) {
			case XmlPullParser.START_DOCUMENT:
				items = new ArrayList<Item>();
				break;
			case XmlPullParser.START_TAG:
				if ("virtual_item".equals(pullParser.getName())) {
					item = new Item();
					item.setName(pullParser.getAttributeValue(null,"video_name"));
					item.setTime(getTime(pullParser.getAttributeValue(null,"one_day_four_time")));
					item.setWeather(getWeather(pullParser.getAttributeValue(null,"weather")));
					item.setHoliday(pullParser.getAttributeValue(null,"holiday"));
					item.setLinkURL(pullParser.getAttributeValue(null,"link_url"));
				}
				break;
			case XmlPullParser.END_TAG:
				if ("virtual_item".equals(pullParser.getName())) {
					items.add(item);
					item = null;
				}
				break;
			}
			event = pullParser.next();
		}
		return items;
	}

	
}
