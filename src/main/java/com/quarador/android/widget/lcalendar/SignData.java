/*
 * Immutable record of one sign-in mark. All four values are fixed at construction and only read
 * through getters, so changing a mark means creating a new object.
 */
package com.quarador.android.widget.lcalendar;

import java.util.Date;

/**
 * LKCalendarForSign 的签到标记:日期、颜色、类型(1 为圆环,其他为实心)和点击时交给监听器的对象
 */
public class SignData
{
	private Date date;
	private int bgColor;
	private int type;
	private Object object;

	public SignData(Date date, int bgColor, int type, Object object)
	{
		this.date = date;
		this.bgColor = bgColor;
		this.type = type;
		this.object = object;
	}

	public Date getDate()
	{
		return date;
	}

	public int getBgColor()
	{
		return bgColor;
	}

	public int getType()
	{
		return type;
	}

	public Object getObject()
	{
		return object;
	}
}
