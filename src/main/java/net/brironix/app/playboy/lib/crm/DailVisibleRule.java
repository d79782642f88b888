/*
 * Shows the first items up to today's day of the month, so the visible count grows daily, capped
 * by the item count: on the 12th with 5 items, 5 are shown.
 */
package net.brironix.app.playboy.lib.crm;

import java.util.Calendar;

public class DailVisibleRule implements VisibleRuleIMP
{
	Calendar mCalendar;
	
	@Override
	public void init(String[] args) 
	{
		
	}

	@Override
	public int getCount(CommResManager mCommResManager) 
	{
		int count = mCommResManager.getCount();
		
		Calendar calendar = mCalendar == null ? Calendar.getInstance() : mCalendar;
		
		int day =  calendar.get(Calendar.DAY_OF_MONTH);
		if(day>count)
			day = count;
		
		return day;
	}

	@Override
	public ResItem getItem(CommResManager mCommResManager,int index) 
	{
		return  mCommResManager.getItem(index);
	}
	
	public void setCalendar(Calendar c)
	{
		mCalendar = c;
	}
}
