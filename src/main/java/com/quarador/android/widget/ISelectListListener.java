/*
 * Callback that receives the text and the numeric id picked from a code list.
 */
package com.quarador.android.widget;

public interface ISelectListListener
{
	/**
	 * @param value the chosen code value text
	 * @param index the chosen code id as a number
	 */
	void setOnSelectList(String value, int index);
}
