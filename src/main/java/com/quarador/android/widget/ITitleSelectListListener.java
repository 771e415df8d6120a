/*
 * Callback for a title picked from a popup; it also passes the source view.
 */
package com.quarador.android.widget;

import android.view.View;

public interface ITitleSelectListListener
{
	/**
	 * The title picked from the popup list and its index.
	 */
	void setOnTitleSelectList(View view, String titleName, int index);
}
