/*
 * Focus callback for a title-and-content field; it carries the field's current state with the
 * focus flag.
 */
package com.quarador.android.widget;

import android.view.View;

public interface ITitleFocusChangeSelectListListener
{
	/**
	 * The content box gained or lost focus; gives the current title, content and title index.
	 */
	void setOnTitleFocusChange(View view, String titleName, String content, int index, boolean hasFocus);
}
