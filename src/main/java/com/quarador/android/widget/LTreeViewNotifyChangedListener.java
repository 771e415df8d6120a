/*
 * Takes a single call with no arguments, so the implementer reads the tree itself.
 */
package com.quarador.android.widget;

/**
 * Told by LTreeViewAdapter.notifyDataSetChanged that the tree data changed; LTreeView rebuilds
 * its rows.
 */
public interface LTreeViewNotifyChangedListener
{
	void onNotifyChanged();
}
