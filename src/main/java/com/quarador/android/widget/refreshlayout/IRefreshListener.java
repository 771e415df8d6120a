/*
 * Splits page loading in two, so slow work stays in refresh and view updates stay in setData.
 */
package com.quarador.android.widget.refreshlayout;

/**
 * Loads further pages for UpMoreListView: refresh runs on a worker thread and returns the page's
 * data (null: nothing more), setData then receives that data on the list's thread.
 */
public interface IRefreshListener
{
	Object refresh(int page);

	void setData(Object data);
}
