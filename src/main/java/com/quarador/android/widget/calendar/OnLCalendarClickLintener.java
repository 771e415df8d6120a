/*
 * Month switches report only year and month; taps and long presses also report the day and its
 * content.
 */
package com.quarador.android.widget.calendar;

/**
 * LCalendarView 事件:月份切换、日期点击、日期长按(month 为 1-12,content 为当天的角标内容)
 */
public interface OnLCalendarClickLintener
{
	void onLCalendarChangeMonth(int year, int month);

	void onLCalendarClick(int year, int month, int day, String content);

	void onLCalendarLongClick(int year, int month, int day, String content);
}
