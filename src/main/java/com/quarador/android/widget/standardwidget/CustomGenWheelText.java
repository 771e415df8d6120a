/*
 * Holds one fixed text colour and turns items into wheel text. WheelGeneralAdapter calls genText
 * for each index, and WheelView adopts the colour when such an adapter is set.
 */
package com.quarador.android.widget.standardwidget;

import com.quarador.LEAP.BO.Extend.leapcodevalue;

/**
 * Makes the text of one wheel item and gives the color items are drawn in. A code value shows its
 * code value text (its show value when that is missing); anything else shows as String.valueOf.
 */
public class CustomGenWheelText
{
	private final int textColor;

	public CustomGenWheelText(int textColor)
	{
		this.textColor = textColor;
	}

	public int getTextColor()
	{
		return textColor;
	}

	public String genText(Object item)
	{
		if (item instanceof leapcodevalue)
		{
			leapcodevalue v = (leapcodevalue) item;
			return v.getcodevalue() != null ? v.getcodevalue() : v.getshowvalue();
		}
		// A null item gives null, and WheelView skips null texts when drawing.
		return item == null ? null : String.valueOf(item);
	}
}
