/*
 * Reads the clock once, at construction, into five fixed start values. Every label list comes from
 * gen, which formats each integer of an inclusive range with one pattern. genDay asks DateUtils
 * for the month's length, so the day list always matches the given year and month.
 */
package com.quarador.android.widget.standardwidget;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * Item lists of PopDateDialogView's wheels ("2024年", "05月", "09日", "08时", "30分") and the start
 * values, taken from the time the helper is made. Years run from 50 before to 50 after the start
 * year.
 */
public class CustomDateHelper
{
	private static final int YEAR_RANGE = 50;

	private final int YEAR_START;
	private final int MONTH_START;
	private final int DAY_START;
	private final int HOUR_START;
	private final int MINUTE_START;

	public CustomDateHelper()
	{
		Calendar c = Calendar.getInstance();
		YEAR_START = c.get(Calendar.YEAR);
		// Calendar.MONTH counts from 0, so 1 is added to keep January as 1, the form genMonth's
		// labels and DateUtils.getMonthDays use.
		MONTH_START = c.get(Calendar.MONTH) + 1;
		DAY_START = c.get(Calendar.DAY_OF_MONTH);
		HOUR_START = c.get(Calendar.HOUR_OF_DAY);
		MINUTE_START = c.get(Calendar.MINUTE);
	}

	public int getYEAR_START()
	{
		return YEAR_START;
	}

	public int getMONTH_START()
	{
		return MONTH_START;
	}

	public int getDAY_START()
	{
		return DAY_START;
	}

	public int getHOUR_START()
	{
		return HOUR_START;
	}

	public int getMINUTE_START()
	{
		return MINUTE_START;
	}

	/**
	 * Both ends are included, so gen(1, 12, ...) gives 12 items, and a from greater than to gives
	 * an empty list. Locale.US keeps the digits ASCII whatever the device locale.
	 */
	public static List<String> gen(int from, int to, String format)
	{
		List<String> list = new ArrayList<String>();
		for (int i = from; i <= to; i++)
		{
			list.add(String.format(Locale.US, format, i));
		}
		return list;
	}

	public List<String> genYear()
	{
		// For a start year Y this gives Y-50 up to Y+50, 101 items, with Y at index 50.
		return gen(YEAR_START - YEAR_RANGE, YEAR_START + YEAR_RANGE, "%d年");
	}

	public static List<String> genMonth()
	{
		return gen(1, 12, "%02d月");
	}

	/**
	 * The days of the given month, e.g. 29 items for February 2024.
	 */
	public static List<String> genDay(int year, int month)
	{
		return gen(1, DateUtils.getMonthDays(year, month), "%02d日");
	}

	public static List<String> genHour()
	{
		return gen(0, 23, "%02d时");
	}

	public static List<String> genMinut()
	{
		return gen(0, 59, "%02d分");
	}
}
