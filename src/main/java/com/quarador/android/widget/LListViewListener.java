/*
 * Takes a single call with no arguments, so whatever implements it must read the new data itself.
 */
package com.quarador.android.widget;

/**
 * Told by LListViewAdapter.notifyDataSetChanged that the list data changed; LListView reloads.
 */
public interface LListViewListener
{
	void onNotifyDataSetChanged();
}
