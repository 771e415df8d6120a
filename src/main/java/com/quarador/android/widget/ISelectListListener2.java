/*
 * Selection callback that also passes the source view, so handlers can be shared.
 */
package com.quarador.android.widget;

import android.view.View;

public interface ISelectListListener2
{
	/**
	 * Same as ISelectListListener, with the view that changed.
	 */
	void setOnSelectList(View view, String value, int index);
}
