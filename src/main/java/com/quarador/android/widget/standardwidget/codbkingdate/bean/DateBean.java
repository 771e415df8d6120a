/*
 * Holds the given Date as is; DatePickDialog makes a new one on each wheel change from a fresh
 * Calendar.getTime result.
 */
package com.quarador.android.widget.standardwidget.codbkingdate.bean;

import java.util.Date;

/**
 * The date a DatePickDialog shows after a wheel change; the DateType passed with it says which
 * fields of it the user picks.
 */
public class DateBean
{
	private final Date date;

	public DateBean(Date date)
	{
		this.date = date;
	}

	public Date getDate()
	{
		return date;
	}
}
