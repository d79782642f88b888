/*
 * Shows a fixed block of n items each day and moves to the next block day by day, wrapping around
 * the item list. getItem offsets the index by (day - 1) * n: with n=3 on the 4th, index 0 becomes
 * 9, which wraps to 2 with 7 items. When the first day counts as zero, the 1st shows nothing and
 * later days use the previous day's block.
 */
package net.brironix.app.playboy.lib.crm;

import java.util.Calendar;

public class DailVisibleRule_EverydayN implements VisibleRuleIMP
{
	Calendar mCalendar;
	private int mNumOneday;
	private boolean mIsFirstZero;
	
	@Override
	public void init(String[] args) 
	{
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
		
		if(mIsFirstZero)
		{
			if( calendar.get(Calendar.DAY_OF_MONTH)==1 )
				return 0;
		}
		return mNumOneday;
	}

	int mDay = 0;
	@Override
	public ResItem getItem(CommResManager mCommResManager,int index) 
	{
		int count = mCommResManager.getCount();
		Calendar calendar = mCalendar == null ? Calendar.getInstance() : mCalendar;
		
		mDay = calendar.get(Calendar.DAY_OF_MONTH);
		if(mIsFirstZero )
		{
			mDay--;
			if(mDay == 0)
				return null;
		}
		
		index = (mDay-1)*mNumOneday + index;
		index = index>=count?index%count:index;
		return  mCommResManager.getItem(index);
	}
	
	public void setCalendar(Calendar c)
	{
		mCalendar = c;
	}
}
