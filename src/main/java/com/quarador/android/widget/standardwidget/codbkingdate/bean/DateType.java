package com.quarador.android.widget.standardwidget.codbkingdate.bean;

/**
 * What DatePickDialog lets the user pick.
 */
public enum DateType
{
	/** 年月日时分 */
	TYPE_YMDHM,
	/** 年月日 */
	TYPE_YMD,
	/** 年月日 + 上午(9点)/下午(13点) */
	TYPE_YMD_AM_PM
}
