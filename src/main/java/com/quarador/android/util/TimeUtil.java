/*
 * Formats millisecond timestamps as date strings in the device's default time zone, and builds
 * chat labels that name recent days relative to today. Each call creates its own SimpleDateFormat,
 * so no formatter is shared between threads.
 */
package com.quarador.android.util;

import android.annotation.SuppressLint;
import android.text.format.DateUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

@SuppressLint("SimpleDateFormat")
public class TimeUtil {

	public static String getTime(long t){
		SimpleDateFormat sdf = new SimpleDateFormat("yy-MM-dd HH:mm");
		Date date = new Date(t);
		return sdf.format(date);
	}
	
	public static String getDay(long t){
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		Date date = new Date(t);
		return sdf.format(date);
	}
	
	public static String getHourAndMin(long t){
		SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
		Date date = new Date(t);
		return sdf.format(date);
	}
	
	/**
	 * Truncates to local midnight of the same calendar day, using the default Calendar's time
	 * zone.
	 */
	private static long dayStart(long t) {
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(t);
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		return c.getTimeInMillis();
	}
	
	/**
	 * Compares whole calendar days, so only today, yesterday and the day before get a relative
	 * label; any other date, earlier or later, falls to the full "yy-MM-dd HH:mm" form.
	 */
	public static String getChatTime(long timesamp) {  
        String result = "";  
        // Both values are midnights, so the difference is a whole number of days except across a
        // daylight-saving change, where a 23- or 25-hour day gives about 0.96 or 1.04; rounding
        // turns either into 1.
        int daysAgo = (int) Math.round((dayStart(System.currentTimeMillis())  
                - dayStart(timesamp)) / (double) DateUtils.DAY_IN_MILLIS);  
      
        // The three labels mean today, yesterday and the day before yesterday, each followed by
        // the HH:mm time.
        switch (daysAgo) {  
        case 0:  
            result = "今天 " + getHourAndMin(timesamp);  
            break;  
        case 1:  
            result = "昨天 " + getHourAndMin(timesamp);  
            break;  
        case 2:  
            result = "前天 " + getHourAndMin(timesamp);  
            break;  
      
        default:  
            result = getTime(timesamp);  
            break;  
        }  
      
        return result;  
    }

}
