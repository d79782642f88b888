/*
 * init reads a special date and a normal-day count. getCount compares today with that date at the
 * precision the date was given in. A 10-character date must match day, month and year; a
 * 5-character one matches day and month in any year; a 2-character one matches the day in any
 * month. getItem passes the index straight to the manager.
 */
package net.brironix.app.playboy.lib.crm;

import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * If it's Special day then show all images,
 * Normal day will show initialized number.
 */
public class DailVisibleRule_NByDate implements VisibleRuleIMP
{
	private static final String TAG = DailVisibleRule_NByDate.class.getSimpleName();
	
	private SimpleDateFormat mSdf_DDMMYYYY = new SimpleDateFormat("dd-MM-yyyy");
	private SimpleDateFormat mSdf_DDMM = new SimpleDateFormat("dd-MM");
	private SimpleDateFormat mSdf_DD = new SimpleDateFormat("dd");
	/**
	 * Stays 1 if the count argument is not a number; the parse error is only logged.
	 */
	private int mNormalDayNum = 1;
	/**
	 * Holds the construction time until init parses a date, and keeps it if the date length
	 * matches none of the formats.
	 */
	private Calendar mSpecialDay = Calendar.getInstance();
	
	private static final int TYPE_DDMMYYYY = 0;
	private static final int TYPE_DDMM = 1;
	private static final int TYPE_DD = 2;	
	private int mSpecialType = TYPE_DD;	
	private Calendar mTodayDate;
	
	@Override
	public void init(String[] args) 
	{
		if(args.length != 2)
			throw new IllegalArgumentException("Wrong illegalargument...");
		
		String date = args[0].trim();
		
		try
		{
			mNormalDayNum = Integer.parseInt(args[1]);
		}
		catch (Exception e) 
		{
			Log.e(TAG, "", e);
		}
		
		int argLength = date.length();
		
		try 
		{
			// Only the length picks the format, so "25-12" selects dd-MM and every 25 December is
			// special; a string of a matching length that fails to parse ends init with
			// IllegalArgumentException.
			switch(argLength)
			{
			case 10:
				mSpecialDay.setTimeInMillis( mSdf_DDMMYYYY.parse(date).getTime() );
				mSpecialType = TYPE_DDMMYYYY;
				break;
				
			case 5:
				mSpecialDay.setTimeInMillis( mSdf_DDMM.parse(date).getTime() );
				mSpecialType = TYPE_DDMM;
				break;
				
			case 2:
				mSpecialDay.setTimeInMillis( mSdf_DD.parse(date).getTime() );
				mSpecialType = TYPE_DD;
				break;
			default:
				Log.e(TAG, "Illegal date format!");
			
			}
		} 
		catch (Exception e) 
		{
			Log.e(TAG, "", e);
			throw new IllegalArgumentException(e);
		}

	}
	
	public void setTodayDate(Calendar calendar)
	{
		mTodayDate = calendar;
	}

	@Override
	public int getCount(CommResManager mCommResManager) 
	{
		boolean isReturnAll = false;
		
		// setTodayDate lets a fixed calendar replace the current date.
		Calendar calendar = mTodayDate == null ? Calendar.getInstance() : mTodayDate;
		
		int todayDay = calendar.get(Calendar.DAY_OF_MONTH);
		int todayMonth = calendar.get(Calendar.MONTH);
		int todayYear = calendar.get(Calendar.YEAR);
		
		switch(mSpecialType)
		{
		case TYPE_DDMMYYYY:
			if( todayDay == mSpecialDay.get(Calendar.DAY_OF_MONTH) &&
					todayMonth == mSpecialDay.get(Calendar.MONTH) &&
					todayYear == mSpecialDay.get(Calendar.YEAR))
			{
				isReturnAll = true;
			}
			break;
		case TYPE_DDMM:
			if( todayDay == mSpecialDay.get(Calendar.DAY_OF_MONTH) &&
					todayMonth == mSpecialDay.get(Calendar.MONTH))
			{
				isReturnAll = true;
			}
			break;
		case TYPE_DD:
			if( todayDay == mSpecialDay.get(Calendar.DAY_OF_MONTH) )
			{
				isReturnAll = true;
			}
			break;
		
		}
		
		// Special days show every item; other days the configured number, capped by the item
		// count.
		return isReturnAll?mCommResManager.getCount():Math.min(mNormalDayNum, mCommResManager.getCount());		
	}

	@Override
	public ResItem getItem(CommResManager mCommResManager,int index) 
	{
		return  mCommResManager.getItem(index);
	}

}
