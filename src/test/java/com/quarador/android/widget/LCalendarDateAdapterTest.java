/*
 * Re-initialises one LCalendarDateAdapter for several months and reads one week row at a time: the
 * seven day strings, plus each cell's year, month and day. The third init argument picks the row,
 * with 1 for the first row and 5 for the fifth. The end checks LCalendarSpecialCalendar's weekday
 * and leap-year helpers, whose results the row layout rests on.
 */
package com.quarador.android.widget;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The week rows of LCalendarDateAdapter: rows start on Sunday, the first row holds the 1st. */
@RunWith(RobolectricTestRunner.class)
public class LCalendarDateAdapterTest
{
	@Test
	public void monthStartingOnSundayAndRowsCrossingMonthsAndYears()
	{
		LCalendarDateAdapter adapter = new LCalendarDateAdapter(RuntimeEnvironment.getApplication());
		// 2023-01-01 is a Sunday: the first row is the 1st to the 7th
		adapter.init(2023, 1, 1, 5, true);
		assertArrayEquals(new String[]{"1", "2", "3", "4", "5", "6", "7"}, adapter.getDayNumbers());
		// Cells 0 to 6 run Sunday to Saturday within the chosen row.
		assertEquals(1, adapter.getCurrentMonth(0));
		// 2024-01-01 is a Monday: the first row starts on Sunday 2023-12-31
		adapter.init(2024, 1, 1, 5, true);
		assertEquals(2023, adapter.getCurrentYear(0));
		assertEquals(12, adapter.getCurrentMonth(0));
		// Cell 0 is Sunday of the previous month and year; cell 1 is the 1st.
		assertEquals(31, adapter.getSelectedDay(0));
		assertEquals(1, adapter.getSelectedDay(1));
		// the fifth row of January 2024 runs into February
		adapter.init(2024, 1, 5, 5, false);
		// January 2024 starts on a Monday, so row 1 is Dec 31 to Jan 6 and row 5 is Jan 28 to Feb
		// 3: four January days, then three from February.
		assertArrayEquals(new String[]{"28", "29", "30", "31", "1", "2", "3"}, adapter.getDayNumbers());
		assertEquals(2, adapter.getCurrentMonth(4));
		// the weekday rule LCalendar counts rows with
		LCalendarSpecialCalendar sc = new LCalendarSpecialCalendar();
		// Weekdays number from 0 for Sunday; 2023-01-01 is a Sunday.
		assertEquals(0, sc.getWeekdayOfMonth(2023, 1));
		// August 31, 2024 is a Saturday, which is 6 in the Sunday-0 numbering.
		assertEquals(6, sc.getWeekDayOfLastMonth(2024, 8, 31));
		// 2000 divides by 400 and is a leap year with 29 February days; 1900 divides by 100 but
		// not 400, so it has 28.
		assertEquals(29, sc.getDaysOfMonth(sc.isLeapYear(2000), 2));
		assertEquals(28, sc.getDaysOfMonth(sc.isLeapYear(1900), 2));
	}
}
