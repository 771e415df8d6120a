/*
 * Data source contract for a list: it is handed its IListModule, given a page number or asked to
 * refresh, and receives button and item clicks.
 */
package com.quarador.android.widget;

import android.view.View;

import com.quarador.LEAP.Base.Objects.EntityBean;

public interface IListModuleDatasource
{
	void setListModule(IListModule listModule);

	void setPage(int page);

	void refresh();

	boolean onButtonClick(IListModule listModule, View v, String strActive, EntityBean ebItem);

	boolean onItemClick(IListModule listModule, View v, EntityBean ebItem);
}
