/*
 * Pure static helpers with no state, apart from the screen width, which is passed on to Util. The
 * comparisons take the wheels' text values and treat any parse failure as a difference.
 */
package com.quarador.android.widget.standardwidget;

import android.content.Context;

import com.quarador.android.util.Util;

/**
 * Date rules of the standard date pickers: days of a month, and whether a year or month change
 * can keep the day list.
 */
public class DateUtils
{
	public static int getScreenWidth(Context context)
	{
		return Util.getScreenWidth(context);
	}

	public static boolean isLeapYear(int year)
	{
		// The Gregorian rule: 1900 is not a leap year, 2000 is.
		return (year % 4 == 0 && year % 100 != 0) || year % 400 == 0;
	}

	/**
	 * @param month 1-12
	 */
	public static int getMonthDays(int year, int month)
	{
		switch (month)
		{
		case 2:
			return isLeapYear(year) ? 29 : 28;
		case 4:
		case 6:
		case 9:
		case 11:
			return 30;
		default:
			// Any other value, including out-of-range months such as 0 or 13, falls through to 31.
			return 31;
		}
	}

	/**
	 * True when both years are leap years or both are not, so February keeps its length. A value
	 * that is not a number counts as different.
	 */
	public static boolean isCommonTypeYear(String year1, String year2)
	{
		try
		{
			// A null value or text that is not a number throws, and the exception becomes false;
			// surrounding spaces are allowed by trim. "2023" and "2025" give true, "2023" and
			// "2024" false.
			return isLeapYear(Integer.parseInt(year1.trim())) == isLeapYear(Integer.parseInt(year2.trim()));
		}
		catch (Exception e)
		{
			return false;
		}
	}

	/**
	 * True when both months have the same number of days (31-day months, 30-day months,
	 * February). A value that is not a month number counts as different.
	 */
	public static boolean isCommonTypeMonth(String month1, String month2)
	{
		try
		{
			int m1 = Integer.parseInt(month1.trim());
			int m2 = Integer.parseInt(month2.trim());
			if (m1 < 1 || m1 > 12 || m2 < 1 || m2 > 12)
				return false;
			// 2000 is a leap year, so February stays apart from the 30-day months.
			return getMonthDays(2000, m1) == getMonthDays(2000, m2);
		}
		catch (Exception e)
		{
			return false;
		}
	}
}
