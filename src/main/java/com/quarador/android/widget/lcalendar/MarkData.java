/*
 * Immutable pair of a day and a count; both are set only through the constructor.
 */
package com.quarador.android.widget.lcalendar;

/**
 * LKCalendar 的标注:当前显示月份中的某一天(1-31)和角标上显示的数字(大于 0 才显示)
 */
public class MarkData
{
	private int day;
	private int number;

	public MarkData(int day, int number)
	{
		this.day = day;
		this.number = number;
	}

	public int getDay()
	{
		return day;
	}

	public int getNumber()
	{
		return number;
	}
}
