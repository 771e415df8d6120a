/*
 * Converts a Gregorian date to a lunar year, month, day and leap flag in the constructor, and
 * toString formats the result as a short label. The constructor counts whole days since the
 * table's start date. It then subtracts full lunar years using yearDays and full months using
 * monthDays, and the remainder is the day. Both helpers read the same packed int per year, so the
 * table and the bit layout must change together.
 */
package com.quarador.android.widget.lcalendar;

import android.text.format.DateUtils;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.TimeZone;

/**
 * 公历转农历(1900-01-31 农历正月初一 至 2100 年农历年底)。toString 给出日历格子下方的农历文字:
 * 每月初一显示月份(如"正月"、"闰二月"),其余显示日(如"初五"、"十五"、"廿三")。
 */
public class CalendarUtil
{
	/**
	 * 农历 1900-2100 年每年一项:低 13 位依次为该年各月(含闰月,按出现顺序)是否大月(30 天),
	 * 第 13-16 位为闰几月(0 为无闰月)。数据按中国时间(UTC+8)的天文朔日算出。
	 */
	private static final int[] LUNAR_YEARS = {
		0x116d2, 0x00752, 0x00ea5, 0x0b64a, 0x0064b, 0x00a9b, 0x09556, 0x0056a, 0x00b59, 0x05752,
		0x00752, 0x0db25, 0x00b25, 0x00a4b, 0x0b4ab, 0x002ad, 0x0056b, 0x06b69, 0x00da9, 0x0fd92,
		0x00e92, 0x00d25, 0x0da4d, 0x00a56, 0x002b6, 0x095b5, 0x006d4, 0x00ea9, 0x05e92, 0x00e92,
		0x0cd26, 0x0052b, 0x00a57, 0x0b2b6, 0x00b5a, 0x006d4, 0x06ec9, 0x00749, 0x0f693, 0x00a93,
		0x0052b, 0x0ca5b, 0x00aad, 0x0056a, 0x09b55, 0x00ba4, 0x00b49, 0x05a93, 0x00a95, 0x0f52d,
		0x00536, 0x00aad, 0x0b5aa, 0x00db2, 0x00da4, 0x07d49, 0x00d4a, 0x10a95, 0x00a97, 0x00556,
		0x0cab5, 0x00ad5, 0x006d2, 0x08ea5, 0x00ea5, 0x0064a, 0x06c97, 0x00a9b, 0x0f55a, 0x0056a,
		0x00b69, 0x0b752, 0x00b52, 0x00b25, 0x0964b, 0x00a4b, 0x114ab, 0x002ad, 0x0056d, 0x0cb69,
		0x00da9, 0x00d92, 0x09d25, 0x00d25, 0x15a4d, 0x00a56, 0x002b6, 0x0e5b5, 0x006d5, 0x00ea9,
		0x0be92, 0x00e92, 0x00d26, 0x06a56, 0x00a57, 0x114d6, 0x0035a, 0x006d5, 0x0aec9, 0x00749,
		0x00693, 0x0952b, 0x0052b, 0x00a5b, 0x0555a, 0x0056a, 0x0fb55, 0x00ba4, 0x00b49, 0x0ba93,
		0x00a95, 0x0052d, 0x08a6d, 0x00ab5, 0x135aa, 0x005d2, 0x00da5, 0x0dd4a, 0x00e4a, 0x00c95,
		0x0952e, 0x00556, 0x00ab5, 0x055b2, 0x006d2, 0x0cea5, 0x00f25, 0x0064a, 0x0ac97, 0x004ab,
		0x0055b, 0x06ad6, 0x00b69, 0x17752, 0x00b52, 0x00b25, 0x0da4b, 0x00a4b, 0x004ab, 0x0a55b,
		0x005ad, 0x00b6a, 0x05b52, 0x00d92, 0x0fd25, 0x00d25, 0x00a55, 0x0b4ad, 0x004b6, 0x005b5,
		0x06daa, 0x00ec9, 0x11e92, 0x00e92, 0x00d26, 0x0ca56, 0x00a57, 0x004d6, 0x086d5, 0x00755,
		0x00749, 0x06e93, 0x00693, 0x0f52b, 0x0052b, 0x00a5b, 0x0b55a, 0x0056a, 0x00b65, 0x0974a,
		0x00b49, 0x11a95, 0x00a95, 0x0052d, 0x0caad, 0x00ab5, 0x005aa, 0x08ba5, 0x00da5, 0x00d4a,
		0x07c95, 0x00c96, 0x0f94e, 0x00556, 0x00ab5, 0x0b5b2, 0x006d2, 0x00ea5, 0x08e4a, 0x0068b,
		0x10c97, 0x004ab, 0x0055b, 0x0cad6, 0x00b6a, 0x00752, 0x09725, 0x00b45, 0x00a8b, 0x0549b,
		0x004ab
	};

	private static final String[] MONTH_NAMES = {"正", "二", "三", "四", "五", "六", "七", "八", "九", "十", "冬", "腊"};
	private static final String[] DAY_TENS = {"初", "十", "廿", "三"};
	private static final String[] DAY_UNITS = {"一", "二", "三", "四", "五", "六", "七", "八", "九", "十"};

	/**
	 * All four fields keep their defaults when the date falls outside the table, and toString
	 * checks lunarYear to detect this.
	 */
	private int lunarYear = 0;
	private int lunarMonth = 0;
	private int lunarDay = 0;
	private boolean leapMonth = false;

	/** 按传入日历的年月日(不论时分)换算农历 */
	public CalendarUtil(Calendar calendar)
	{
		// Both dates are placed at UTC midnight, so the millisecond difference is an exact
		// multiple of a day with no daylight-saving shifts; only the caller's year, month and day
		// fields are used.
		Calendar utc = new GregorianCalendar(TimeZone.getTimeZone("UTC"));
		utc.clear();
		utc.set(1900, Calendar.JANUARY, 31);
		long base = utc.getTimeInMillis();
		utc.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
		long offset = (utc.getTimeInMillis() - base) / DateUtils.DAY_IN_MILLIS;
		// Dates before the table's first day leave the fields unset.
		if(offset < 0)
		{
			return;
		}
		int year = 0;
		// Each pass removes one lunar year; offset ends as the day index within lunar year 1900 +
		// year.
		while(year < LUNAR_YEARS.length && offset >= yearDays(LUNAR_YEARS[year]))
		{
			offset -= yearDays(LUNAR_YEARS[year]);
			year++;
		}
		// The loop ran past the last table entry, so the date is beyond the covered range.
		if(year >= LUNAR_YEARS.length)
		{
			return;
		}
		int info = LUNAR_YEARS[year];
		int leap = info >> 13;
		int i = 0;
		// Month slots are walked in order, leap month included; no upper bound is needed because
		// offset is already below this year's total.
		while(offset >= monthDays(info, i))
		{
			offset -= monthDays(info, i);
			i++;
		}
		lunarYear = 1900 + year;
		leapMonth = leap != 0 && i == leap;
		// Slot i counts from 0, and from the leap month onward the slot index equals the month
		// number. Example with leap = 4: slot 3 is month 4, slot 4 is leap month 4, and slot 5 is
		// month 5.
		lunarMonth = (leap != 0 && i >= leap) ? i : i + 1;
		lunarDay = (int)offset + 1;
	}

	/**
	 * index is the month slot counted from 0, so the lowest bit belongs to the first month of the
	 * year.
	 */
	private static int monthDays(int info, int index)
	{
		return ((info >> index) & 1) == 1 ? 30 : 29;
	}

	private static int yearDays(int info)
	{
		// Twelve slots, or thirteen when a leap month is recorded.
		int count = (info >> 13) == 0 ? 12 : 13;
		int days = 0;
		for(int i = 0; i < count; i++)
		{
			days += monthDays(info, i);
		}
		return days;
	}

	/** 农历文字;超出 1900-2100 的日期为空串 */
	@Override
	public String toString()
	{
		if(lunarYear == 0)
		{
			return "";
		}
		// The first day of a month shows the month name instead of a day; for example, leap month
		// 2 gives 闰二月 and month 12 gives 腊月.
		if(lunarDay == 1)
		{
			return (leapMonth ? "闰" : "") + MONTH_NAMES[lunarMonth - 1] + "月";
		}
		// Days 10, 20 and 30 are handled separately because the general rule would pick the next
		// tens word; for example, day 10 would give 十十 and day 20 would give 廿十.
		if(lunarDay == 10)
		{
			return "初十";
		}
		if(lunarDay == 20)
		{
			return "二十";
		}
		if(lunarDay == 30)
		{
			return "三十";
		}
		// The tens word comes from lunarDay / 10 and the unit from (lunarDay - 1) % 10; for
		// example, day 23 gives 廿三 and day 5 gives 初五.
		return DAY_TENS[lunarDay / 10] + DAY_UNITS[(lunarDay - 1) % 10];
	}
}
