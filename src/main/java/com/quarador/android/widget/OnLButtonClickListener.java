/*
 * One-method callback interface; implementers receive the tapped view and an integer.
 */
package com.quarador.android.widget;

import android.view.View;

/**
 * LButton 点击事件:value 为按钮的事件值
 */
public interface OnLButtonClickListener
{
	void onLButtonClick(View view, int value);
}
