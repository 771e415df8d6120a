package com.quarador.android.util;

import android.annotation.SuppressLint;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Each method builds its own formatter, so no SimpleDateFormat is shared between threads.
 */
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
	 * Compares only the day-of-month digits, so dates in different months can match: the 5th of
	 * two months gives 0 ("today"), and a negative difference across a month boundary falls to the
	 * full "yy-MM-dd HH:mm" form.
	 */
	public static String getChatTime(long timesamp) {  
        String result = "";  
        SimpleDateFormat sdf = new SimpleDateFormat("dd");  
        Date today = new Date(System.currentTimeMillis());  
        Date otherDay = new Date(timesamp);  
        int temp = Integer.parseInt(sdf.format(today))  
                - Integer.parseInt(sdf.format(otherDay));  
      
        switch (temp) {  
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
