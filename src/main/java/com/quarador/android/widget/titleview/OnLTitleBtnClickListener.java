/*
 * Callback for a tapped title bar button, given the view and that button's value.
 */
package com.quarador.android.widget.titleview;

import android.view.View;

public interface OnLTitleBtnClickListener
{
	/**
	 * @param value the value of the back button or extension button that was tapped
	 */
	void OnLTitleBtnClick(View view, int value);
}
