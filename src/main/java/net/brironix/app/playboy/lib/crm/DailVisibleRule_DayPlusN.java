/*
 * getCount multiplies the day of the month by n, using one day fewer when the first day counts as
 * zero. getItem wraps indexes past the item count, so with n=2 on the 5th and 4 items, the count
 * is 10 and index 6 shows item 2.
 */
package net.brironix.app.playboy.lib.crm;

import java.util.Calendar;

/**
 * Shows n images for every day of the month so far,
 * optionally counting the first day as zero.
 */
public class DailVisibleRule_DayPlusN implements VisibleRuleIMP
{
	Calendar mCalendar;
	private int mNumOneday; 
	private boolean mIsFirstZero;
	
	@Override
	public void init(String[] args) 
	{
		// Expects [n, flag]; n must parse and be positive, and only the exact text "true" sets the
		// flag.
		if(args.length != 2)
			throw new IllegalArgumentException("Wrong illegalargument...");
		
		int n = Integer.parseInt(args[0]);
		mIsFirstZero = args[1].equals("true")?true:false;
		
		if(n<=0)
			throw new IllegalArgumentException("Wrong illegalargument...");
		
		mNumOneday = n;
	}

	@Override
	public int getCount(CommResManager mCommResManager) 
	{
		if(mCommResManager.getCount()<=0)
			return 0;
		
		Calendar calendar = mCalendar == null ? Calendar.getInstance() : mCalendar;
		
		int day =  calendar.get(Calendar.DAY_OF_MONTH);
		if(mIsFirstZero)
			day = (day-1)*mNumOneday;
		else
			day = day*mNumOneday;
		return day;
	}

	@Override
	public ResItem getItem(CommResManager mCommResManager,int index) 
	{
		int count = mCommResManager.getCount();
		if(count<=0)
			return null;
		
		index = index>=count?index%count:index;
		return  mCommResManager.getItem(index);
	}
	
	public void setCalendar(Calendar c)
	{
		mCalendar = c;
	}
}
