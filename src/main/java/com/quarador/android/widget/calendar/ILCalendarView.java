/*
 * Contract for a month calendar: callers feed it per-month data, step backward or forward a month,
 * jump to the current month, and call OnDestroy when finished.
 */
package com.quarador.android.widget.calendar;

import com.quarador.LEAP.Base.Objects.EntityBean;

/**
 * 月日程控件:按月附加数据(EntityBean 以日期数字为键),切换上月/下月/本月
 */
public interface ILCalendarView
{
	/** month 为 1-12 */
	void setMonthData(int year, int month, EntityBean rs);

	void NextMonth();

	void PreMonth();

	void CurrentMonth();

	void OnDestroy();
}
