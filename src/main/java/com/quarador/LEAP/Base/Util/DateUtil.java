package com.quarador.LEAP.Base.Util;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtil
{
	/**
	 * The date in the given SimpleDateFormat pattern; null for a null date.
	 */
	public static String FormatDate(Date date, String pattern)
	{
		if (date == null)
			return null;
		return new SimpleDateFormat(pattern).format(date);
	}
}
