/*
 * One-method callback giving the tapped tab's index, title text and attached data object.
 */
package com.quarador.android.widget;

public interface OnLTabTitleViewClickListener
{
	/**
	 * Called on every tab tap, also on the tab already selected.
	 */
	void onLTabTitleViewClick(int index, String text, Object data);
}
