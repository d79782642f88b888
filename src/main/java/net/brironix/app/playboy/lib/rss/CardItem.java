/*
 * Holds one feed card's text, link, picture and type fields, and picks a display layout from which
 * of title, description and picture URL are present. The layout is computed once in the
 * constructor, so later changes to the public fields do not update displayType. toHtml turns the
 * description into styled text with image and line-break tags removed.
 */
package net.brironix.app.playboy.lib.rss;

import android.text.Html;
import android.text.Spanned;
import android.util.Log;

public class CardItem {

	private static final String TAG = CardItem.class.getName();

	public String picture;
	public String description = "";
	public String link;
	public int cardType;
	public String pictureUrl;
	public String title;

	public static final int FICE_BOOK = 0;
	public static final int TWITTER = 1;
	public static final int RSS_FEEDS = 2;
	public static final int ADVERTISING = 3;
	public static final int LINKEDIN =4;
	public static final int JABBER = 5;
	public static final int EMAIL =6;
	
	public int id;  //use for data base primary key 

	/**
	 * Only the value 1 selects TITLE_IMAGE_DESCRIPTION; any other value with all three texts
	 * present gives ICON_TITLE_DESCRIPTION.
	 */
	public int pictureType;  // 0,local icon
								  // 1,reomte image

	public enum DisplayType {
		PICTURE, TITLE_DESCRIPTION, ICON_TITLE_DESCRIPTION, TITLE_IMAGE_DESCRIPTION, LINKEDIN
	};

	public DisplayType displayType;

	public CardItem(String title, String descript, String url, String link,
			int pictureType, int cardType) {
		this.description = descript;
		this.link = link;
		this.cardType = cardType;
		this.pictureUrl = url;
		this.pictureType = pictureType;
		this.title = title;

		// Must come after pictureType is assigned, because chooseDisplayType reads that field when
		// title, description and URL are all present.
		displayType = chooseDisplayType(title, descript, url);
	}

	/**
	 * Returns a " @ name" suffix only for card types 0, 1 and 4, and null for every other type; an
	 * unknown type is also logged. Callers must handle null.
	 */
	public String getTitleType() {
		StringBuffer buffer = new StringBuffer();
		switch (cardType) {
		case FICE_BOOK:
			buffer.append(" @ Facebook");
			return buffer.toString();
		case TWITTER:
			buffer.append(" @ Twitter");
			return buffer.toString();
		case RSS_FEEDS:
			return null;
		case ADVERTISING:
			return null;
		case LINKEDIN:
			buffer.append(" @ Linkedin");
			return buffer.toString();
		case JABBER:
			return null;
		case EMAIL:
			return null;
		default:
			Log.e(TAG, cardType + " no such cardType!");
			return null;
		}
	}

	/**
	 * Only three presence patterns map to a layout. For example, title "A", description "" and URL
	 * "x" matches none of them and returns null, so displayType can be null.
	 */
	private DisplayType chooseDisplayType(String title, String description,
			String url) {
		if (isEmpty(title) && isEmpty(description) && !isEmpty(url)) {
			return DisplayType.PICTURE;
		} else if (!isEmpty(title) && !isEmpty(description) && isEmpty(url)) {
			return DisplayType.TITLE_DESCRIPTION;
		} else if (!isEmpty(title) && !isEmpty(description) && !isEmpty(url)) {
			if (pictureType == 1) {
				return DisplayType.TITLE_IMAGE_DESCRIPTION;
			} else {
				return DisplayType.ICON_TITLE_DESCRIPTION;
			}
		} else {
			return null;
		}
	}

	/**
	 * A string of spaces counts as non-empty here.
	 */
	private boolean isEmpty(String aString) {
		if (aString == null || aString.equals("")) {
			return true;
		} else {
			return false;
		}
	}
	
	@Override
	public String toString() {
		return "id = " + id + "  title = " + title + "    description = " + description +
				"  pictureType = " + pictureType + "   cardType = " + cardType + "   link = " + link +
				"   pictureUrl" + pictureUrl;
	}
	
	/**
	 * A null title, description or picture URL on this card matches any value on the other card.
	 * Link, card type, picture type and id are not compared.
	 */
	@Override
	public boolean equals(Object o) {
		CardItem aItem = (CardItem)o;
		if (displayType == aItem.displayType
				&& (title == null || title.equals(aItem.title))
				&& (description == null || description.equals(aItem.description))
				&& (pictureUrl == null || pictureUrl.equals(aItem.pictureUrl)))
		{
			return true;
		} 
		
		return false;
		
	}
	
	public Spanned toHtml() {
		// delete <img> <br> tag
		String html = description.replaceAll("<\\s*img\\s+([^>]*)\\s*>", "");
		// Only the exact lowercase form is removed; "<br/>" or "<BR>" still reach Html.fromHtml.
		html = html.replaceAll("<br>", "");
		return Html.fromHtml(html);
	}
	
}
