/*
 * One-method callback receiving the tapped checkbox view and its integer value.
 */
package com.quarador.android.widget;

import android.view.View;

/**
 * LCheckBoxView 复选框点击事件:eventValue 为该项的事件值
 */
public interface OnLCheckBoxClickListener
{
	void onLCheckBoxClick(View view, int eventValue);
}
