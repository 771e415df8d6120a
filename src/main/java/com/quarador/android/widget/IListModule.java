package com.quarador.android.widget;

import com.quarador.LEAP.Base.Objects.EntityBean;

/**
 * A paged list with item buttons, driven by an IListModuleDatasource.
 */
public interface IListModule
{
	/**
	 * @param page   当前页数
	 * @param nCounts 翻页总数
	 * @param nTotalCount listview 内容总数
	 */
	void setPageSize(int page, int nCounts, int nTotalCount);

	void addItem(EntityBean ebItem);

	void clear();

	/**
	 * 设置按钮相关内容
	 */
	void setButtonEnable(String key, String strActive, boolean bEnable);

	/**
	 * nState is presumably a View visibility value.
	 */
	void setButtonVisible(String key, String strActive, int nState);

	void notifyDataSetChanged();

	String formatTime(String strTime);

	/**
	 * @param level
	 */
	void setFormLevel(int level);
	/**
	 * 获得级别
	 */
	int getFormLevel();
	/**
	 * 设置条目窗体关闭时是否重新加载
	 */
	void setReloadOnItemFormClosed(boolean flag);
}
