/*
 * Calendar arithmetic for the month grid: leap years, month lengths, and weekdays numbered 0 for
 * Sunday through 6 for Saturday.
 */
package com.quarador.android.widget;

import java.util.Calendar;

/**
 * 日历计算:闰年、某月天数、某天是星期几(0 为星期日,6 为星期六,与 LCalendar 表头"日 一 ... 六"一致)
 */
public class LCalendarSpecialCalendar
{
	/** 是否为闰年 */
	public boolean isLeapYear(int year)
	{
		// Gregorian rule: 1900 is not a leap year, but 2000 is.
		return (year % 4 == 0 && year % 100 != 0) || year % 400 == 0;
	}

	/** 某月的天数,month 为 1-12 */
	public int getDaysOfMonth(boolean isLeapyear, int month)
	{
		switch(month)
		{
			case 2:
				return isLeapyear ? 29 : 28;
			case 4:
			case 6:
			case 9:
			case 11:
				return 30;
			default:
				return 31;
		}
	}

	/** 某月第一天是星期几 */
	public int getWeekdayOfMonth(int year, int month)
	{
		return getWeekDayOfLastMonth(year, month, 1);
	}

	/** 某月某天是星期几 */
	public int getWeekDayOfLastMonth(int year, int month, int day)
	{
		Calendar cal = Calendar.getInstance();
		cal.clear();
		cal.set(year, month - 1, day);
		// DAY_OF_WEEK runs from SUNDAY (1) to SATURDAY (7), so subtracting SUNDAY gives 0-6.
		return cal.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
	}
}
