/*
 * One-method callback for a row tap, carrying the row's view, data object, absolute position and
 * new selected state.
 */
package com.quarador.android.widget;

import android.view.View;

public interface OnLListViewClickListener
{
	/**
	 * @param view the row's content view
	 * @param data the row's data
	 * @param position absolute position of the row
	 * @param selected the row's selected state after the click
	 */
	void onLListViewClick(View view, Object data, int position, boolean selected);
}
