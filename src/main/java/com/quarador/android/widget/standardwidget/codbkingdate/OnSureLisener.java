/*
 * The callback DatePickDialog's 确定 button calls, after the dialog is dismissed, with the chosen
 * date.
 */
package com.quarador.android.widget.standardwidget.codbkingdate;

import java.util.Date;

public interface OnSureLisener
{
	/**
	 * The date confirmed in a DatePickDialog.
	 */
	void onSure(Date date);
}
