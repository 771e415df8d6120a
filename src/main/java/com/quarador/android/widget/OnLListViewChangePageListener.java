/*
 * One-method callback fired when the list asks to move to another page.
 */
package com.quarador.android.widget;

public interface OnLListViewChangePageListener
{
	/**
	 * @param type 0: previous page, 1: next page
	 * @param page the page number asked for, counted from 1
	 */
	void OnLListViewChangePage(int type, int page);
}
