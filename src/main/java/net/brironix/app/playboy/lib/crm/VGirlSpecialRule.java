/*
 * Picks one Item whose holiday value matches the current time, from the items held by the given
 * VGirlManager. getItem first keeps the items whose holiday matches now, using containsSpecial. It
 * then tries narrower to broader groups: a range within the current hour, then a range within
 * today, then a single date, then a weekday name. The first non-empty group goes to
 * getItemByWeight, which picks an item using per-name weights stored in the "weight"
 * SharedPreferences. getCount returns 0. preferences and editor are set at the start of each
 * getItem call, and getItemByWeight depends on them.
 */
package net.brironix.app.playboy.lib.crm;

import android.content.Context;
import android.content.SharedPreferences;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class VGirlSpecialRule implements VGirlRuleIMp{
	/**
	 * Shared parser for holiday values: a year, month and day joined by dots, then a space and
	 * hour:minute; strings in any other shape throw ParseException and are skipped by the filters.
	 */
	SimpleDateFormat matter = new SimpleDateFormat("yyyy.MM.dd HH:mm");
	SharedPreferences preferences;
	SharedPreferences.Editor editor;
	@Override
	public Item getItem(VGirlManager mVGirlManager) {	

		// Reloaded on every call, so the weights getItemByWeight reads are the latest ones
		// committed.
		preferences = mVGirlManager.getContext().getSharedPreferences("weight",Context.MODE_PRIVATE);
		editor = preferences.edit();
		ArrayList<Item> allItems = mVGirlManager.getItems();
		ArrayList<Item> filterItems = containsSpecial(allItems);

		// containsSpecial returns null only for an empty input list; an empty result means no item
		// matches now.
		if(filterItems==null||filterItems.size()==0){
			return null;
		}else{
			//here we have not exactly the item, maybe more than one
			ArrayList<Item> filterItemsByMinutes = filterByMinutes(filterItems);
			// The narrowest match wins: a range inside the current hour beats a same-day hour
			// range, which beats a single date or a weekday.
			if(filterItemsByMinutes.size()!=0){
				return getItemByWeight(filterItemsByMinutes);
			}
			ArrayList<Item> filterItemsByHours = filterByHours(filterItems);
			if(filterItemsByHours.size()!=0){
				return getItemByWeight(filterItemsByHours);
			}
			ArrayList<Item> filterItemsByDay = filterByDay(filterItems);
			if(filterItemsByDay.size()!=0){
				return getItemByWeight(filterItemsByDay);
			}
			ArrayList<Item> filterItemsByWeek = filterByWeek(filterItems);
			if(filterItemsByWeek.size()!=0){
				return getItemByWeight(filterItemsByWeek);
			}
			// Reached when the only matches are ranges that span more than one day or hour, which
			// filterByMinutes and filterByHours reject.
			return getItemByWeight(filterItems);
		}		
	}

	private ArrayList<Item> filterByWeek(ArrayList<Item> filterItems) {
		ArrayList<Item> Items = new ArrayList<Item>();
		if(filterItems.size()==0){
			return null;
		}else{
			//Calendar counts SUNDAY=1..SATURDAY=7, getWeekDay counts monday=1..sunday=7
			int nowWeekDay = Calendar.getInstance().get(Calendar.DAY_OF_WEEK)-1;
			if(nowWeekDay==0){
				nowWeekDay = 7;
			}
			// Holidays that are not weekday names give 0 from getWeekDay, so they never equal
			// nowWeekDay, which is 1..7.
			for(Item item:filterItems){
				int weekDay = getWeekDay(item);
				if(nowWeekDay==weekDay){
					Items.add(item);
				}
			}
		}
		return Items;
	}

	/**
	 * Compares the trimmed, lower-cased holiday with each Item.week constant name and maps
	 * monday..sunday to 1..7, returning 0 when nothing matches. The holiday must be non-null;
	 * containsSpecial skips null ones before calling this.
	 */
	private int getWeekDay(Item item) {
		Item.week tmpWeek = null;
		for (Item.week weekday : Item.week.values()) {
			if(item.getHoliday().trim().toLowerCase().equals(weekday.toString().trim().toLowerCase())){
				tmpWeek = weekday;
				break;
			}
		}
		if(tmpWeek!=null){
			switch(tmpWeek){
			case monday:
				return 1;
			case tuesday:
				return 2;
			case wednesday:
				return 3;
			case thursday:
				return 4;
			case friday:
				return 5;
			case saturday:
				return 6;
			case sunday:
				return 7;
			default:
				return 0;
			}
		}
		return 0;
	}

	/**
	 * Returns the lowest-weighted item and adds 0.2 to its weight, so repeated calls rotate
	 * through tied items. Names with no stored weight count as 0. With one item, that item is
	 * returned and no weight is written.
	 */
	private Item getItemByWeight(ArrayList<Item> filterItems) {
		if(filterItems.size()==0){
			return null;
		}else if(filterItems.size()==1){
			return filterItems.get(0);
		}else{
			Item item = filterItems.get(0);
			// Strict > keeps the earlier item on ties. For example, with weights A=0.4, B=0 and
			// C=0, B is chosen and its weight rises to 0.2, so the next call chooses C.
			for(Item tmpItem:filterItems){
				float tmpOldWeight = preferences.getFloat(item.getName(), 0F);
				float tmpNewWeight = preferences.getFloat(tmpItem.getName(), 0F);
				if(tmpOldWeight>tmpNewWeight){
					item = tmpItem;
				}	
			}
			float tmpOldWeight = preferences.getFloat(item.getName(), 0F);
			// commit writes synchronously, so the next getItem call sees the new weight.
			editor.putFloat(item.getName(), tmpOldWeight+0.2f);
			editor.commit();
			return item;
		}
	}
	
	/**
	 * Keeps only single-date holidays, ranges excluded, that fall on today's calendar date; the
	 * time of day is ignored.
	 */
	private ArrayList<Item> filterByDay(ArrayList<Item> filterItems) {
		ArrayList<Item> Items = new ArrayList<Item>();
		if(filterItems.size()==0){
			return null;
		}else{
			Date nowDate = new Date();
			for(Item tmpItem:filterItems){
				String itemDateString = tmpItem.getHoliday().trim();
				if(itemDateString.contains("-")){
					continue;
				}
				try {
					// A string longer than 5 characters is taken to include the year. Shorter
					// strings, month.day only, get the current year prepended below. Weekday names
					// are longer than 5 characters, fail to parse here, and are skipped.
					if(itemDateString.length()>5){
						// The " 00:00" suffix is needed because matter requires an hour and
						// minute.
						itemDateString = itemDateString+" 00:00";
						Date startTime = matter.parse(itemDateString);
						if(startTime.getYear()==nowDate.getYear()
						 &&startTime.getMonth()==nowDate.getMonth()
						 &&startTime.getDate()==nowDate.getDate()){
						Items.add(tmpItem);
					}
					continue;
					}else{
						SimpleDateFormat tmpFormat = new SimpleDateFormat("yyyy-MM-dd");
						// The current year is read from a dash-separated format of now and used to
						// complete a month.day holiday.
						String yearString = tmpFormat.format(nowDate).split("-")[0];
						itemDateString = yearString+"."+itemDateString+" 00:00";
						Date startTime = matter.parse(itemDateString);
						if(startTime.getYear()==nowDate.getYear()
						 &&startTime.getMonth()==nowDate.getMonth()
						 &&startTime.getDate()==nowDate.getDate()){
							Items.add(tmpItem);
						}
					}
				} catch (ParseException e) {
					e.printStackTrace();
					continue;
				}			
			}
		}
		return Items;
	}

	/**
	 * Keeps "start - end" ranges whose start and end fall on today's date. Now's hour must be
	 * between the start and end hours inclusive, and now must be strictly after start and strictly
	 * before end.
	 */
	private ArrayList<Item> filterByHours(ArrayList<Item> filterItems) {
		ArrayList<Item> Items = new ArrayList<Item>();
		if(filterItems.size()==0){
			return null;
		}else{
			Date nowDate = new Date();
			for(Item tmpItem:filterItems){
				String itemDateString = tmpItem.getHoliday().trim();
				if(!itemDateString.contains("-")){
					continue;
				}
				// Dates inside the range use dots, so the only '-' is the separator, and split
				// gives exactly start and end.
				String[] tmp = itemDateString.split("-");
				String startTimeString = tmp[0].trim();
				String endTimeString = tmp[1].trim();
				try {
					Date startTime = matter.parse(startTimeString);
					Date endTime = matter.parse(endTimeString);
					if(startTime.getYear()==nowDate.getYear()
					 &&startTime.getYear()==endTime.getYear()
					 &&startTime.getMonth()==nowDate.getMonth()
					 &&startTime.getMonth()==endTime.getMonth()
					 &&startTime.getDate()==nowDate.getDate()
					 &&startTime.getDate()==endTime.getDate()
					 &&startTime.getHours()<=nowDate.getHours()
					 &&nowDate.getHours()<=endTime.getHours()
					 &&startTime.before(nowDate)&&endTime.after(nowDate)){
						Items.add(tmpItem);
					}
				} catch (ParseException e) {
					e.printStackTrace();
					continue;
				}	
			}
		}
		return Items;
	}

	/**
	 * Same range format as filterByHours, but start, end and now must share the same date and
	 * hour, and now's minute must lie within the range inclusive. For example, a range from 14:10
	 * to 14:40 matches at 14:25. A range from 14:10 to 15:00 fails here, because the hours differ,
	 * and is left to filterByHours.
	 */
	private ArrayList<Item> filterByMinutes(ArrayList<Item> filterItems) {
		ArrayList<Item> Items = new ArrayList<Item>();
		if(filterItems.size()==0){
			return null;
		}else{
			Date nowDate = new Date();
			for(Item tmpItem:filterItems){
				String itemDateString = tmpItem.getHoliday().trim();
				if(!itemDateString.contains("-")){
					continue;
				}
				String[] tmp = itemDateString.split("-");
				String startTimeString = tmp[0].trim();
				String endTimeString = tmp[1].trim();
				try {
					Date startTime = matter.parse(startTimeString);
					Date endTime = matter.parse(endTimeString);
					if(startTime.getYear()==nowDate.getYear()
					 &&startTime.getYear()==endTime.getYear()
					 &&startTime.getMonth()==nowDate.getMonth()
					 &&startTime.getMonth()==endTime.getMonth()
					 &&startTime.getDate()==nowDate.getDate()
					 &&startTime.getDate()==endTime.getDate()
					 &&startTime.getHours()==nowDate.getHours()
					 &&startTime.getHours()==endTime.getHours()
					 &&startTime.getMinutes()<=nowDate.getMinutes()
					 &&nowDate.getMinutes()<=endTime.getMinutes()){
						Items.add(tmpItem);
					}
				} catch (ParseException e) {		
					e.printStackTrace();
					continue;
				}
			}
		}
		return Items;
	}
	
	/**
	 * An item qualifies if its holiday names today's weekday, is a range strictly containing now,
	 * or is a single date equal to today. Items whose holiday is null or the literal text "null"
	 * are skipped.
	 */
	private ArrayList<Item> containsSpecial(ArrayList<Item> allItems){
		ArrayList<Item> Items = new ArrayList<Item>();
		if(allItems.size()==0){
			return null;
		}else{
			Date nowDate = new Date();
			for(Item tmpItem:allItems){
				if(tmpItem.getHoliday()==null||tmpItem.getHoliday().trim().equals("null")){
					continue;
				}
				Calendar calendar= Calendar.getInstance();
				int nowWeekDay = calendar.get(Calendar.DAY_OF_WEEK)-1;
				if(nowWeekDay==0){
					nowWeekDay = 7;
				}
				int weekDay = getWeekDay(tmpItem);
				// Weekday matches are added and the loop moves on, so the date parsing below only
				// runs for holidays that did not match today's weekday.
				if(nowWeekDay==weekDay){
					Items.add( tmpItem);
					continue;
				}
				String itemDateString = tmpItem.getHoliday().trim();
				if(itemDateString.contains("-")){
					String[] tmp = itemDateString.split("-");
					String startTimeString = tmp[0].trim();
					String endTimeString = tmp[1].trim();
					Date startTime, endTime;
					try {
						endTime = matter.parse(endTimeString);
						startTime = matter.parse(startTimeString);
						// Unlike filterByHours, this check has no same-day condition, so ranges
						// spanning several days qualify here and reach the final fallback in
						// getItem.
						if((endTime.after(nowDate)&&startTime.before(nowDate))){
							Items.add(tmpItem);
						}
					} catch (ParseException e) {
						e.printStackTrace();
						continue;
					}						
				}else{
					try {
						if(itemDateString.length()>5){
							itemDateString = itemDateString+" 00:00";
							Date startTime = matter.parse(itemDateString);
							if(startTime.getYear()==nowDate.getYear()
							 &&startTime.getMonth()==nowDate.getMonth()
							 &&startTime.getDate()==nowDate.getDate()){
							Items.add(tmpItem);
						}
						continue;
						}else{
							SimpleDateFormat tmpFormat = new SimpleDateFormat("yyyy-MM-dd");
							String nowDateString = tmpFormat.format(nowDate);
							String yearString = nowDateString.split("-")[0];
							itemDateString = yearString+"."+itemDateString+" 00:00";
							Date startTime = matter.parse(itemDateString);
							if(startTime.getYear()==nowDate.getYear()
							 &&startTime.getMonth()==nowDate.getMonth()
							 &&startTime.getDate()==nowDate.getDate()){
								Items.add(tmpItem);
							}
						}
					} catch (ParseException e) {
						e.printStackTrace();
						continue;
					}						
				}
			}
		}
		return Items;
	}

	@Override
	public int getCount(VGirlManager mVGirlManager) {
		return 0;
	}
	
}
