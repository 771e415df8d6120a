/*
 * Contract for a paging strip: it supplies its view, reacts to being shown or hidden, and releases
 * itself on OnDestroy.
 */
package com.quarador.android.widget;

import android.view.View;

/**
 * A page header or footer of LListView (the "previous page" / "next page" strips).
 */
public interface ILListViewPage
{
	View getView();

	/**
	 * Called when the strip is shown (true) or hidden (false).
	 */
	void OnShow(boolean show);

	void OnDestroy();
}
