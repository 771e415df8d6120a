/*
 * One-method callback for a radio tap; value lets one listener tell several buttons apart.
 */
package com.quarador.android.widget;

import android.view.View;

public interface OnLRadioClickListener
{
	/**
	 * @param value the eventValue given to addRadio for the tapped button
	 */
	void onLRadioClick(View view, int value);
}
