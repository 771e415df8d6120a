/*
 * Checks the lunar label CalendarUtil gives for a Gregorian date: a month name on the first day of
 * a month (with 闰 for a leap month), a day name otherwise, and an empty string outside its table.
 */
package com.quarador.android.widget.lcalendar;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.Calendar;

/** The lunar labels of CalendarUtil against dates of the Chinese calendar. */
public class CalendarUtilTest
{
	private static String lunar(int year, int month, int day)
	{
		Calendar c = Calendar.getInstance();
		c.clear();
		// Calendar months are zero-based, hence month - 1, and clear() first drops the current
		// time so only the given date and 23:30 remain.
		c.set(year, month - 1, day, 23, 30);
		return new CalendarUtil(c).toString();
	}

	@Test
	public void newYearsLeapMonthsAndDays()
	{
		assertEquals("正月", lunar(1900, 1, 31));
		assertEquals("正月", lunar(2000, 2, 5));
		assertEquals("正月", lunar(2024, 2, 10));
		assertEquals("初十", lunar(2024, 2, 19));
		// 2023 has a leap second month of 29 days: 03-22 to 04-19
		assertEquals("闰二月", lunar(2023, 3, 22));
		assertEquals("廿九", lunar(2023, 4, 19));
		assertEquals("三月", lunar(2023, 4, 20));
		// Mid-Autumn festival, the 15th of the eighth month
		assertEquals("十五", lunar(2024, 9, 17));
		assertEquals("腊月", lunar(2024, 12, 31));
	}

	@Test
	public void datesOutsideTheTableHaveNoLabel()
	{
		// The day before the table's first date and a date past its end both give an empty label.
		assertEquals("", lunar(1900, 1, 30));
		assertEquals("", lunar(2101, 6, 1));
	}
}
