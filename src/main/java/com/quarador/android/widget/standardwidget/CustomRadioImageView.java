/*
 * Maps the radio calls straight onto CustomCheckBoxImageView's select state, so selecting and
 * reading behave exactly as the check box does.
 */
package com.quarador.android.widget.standardwidget;

import android.content.Context;

/**
 * The round mark of RadioView: CustomCheckBoxImageView's animated circle and tick, under the radio
 * names.
 */
public class CustomRadioImageView extends CustomCheckBoxImageView
{
	public CustomRadioImageView(Context context)
	{
		super(context);
	}

	public void setRadioSelected(boolean selected)
	{
		setCheckBoxSelect(selected);
	}

	public boolean isRadioSelected()
	{
		return isCheckBoxSelect();
	}
}
