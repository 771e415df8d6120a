/*
 * One-method callback giving both the index text and its position, so either can be used.
 */
package com.quarador.android.widget;

/**
 * LIndexSideView 索引选择变化:key 为索引文字,index 为其序号
 */
public interface OnLIndexSideViewSelectChangeListener
{
	void OnLIndexSideViewSelectChange(String key, int index);
}
