/*
 * One-method callback; hasFocus is true when the input gains focus and false when it loses it.
 */
package com.quarador.android.widget;

import android.view.View;

/**
 * LEditTextView 输入框焦点变化
 */
public interface OnLEditTextViewFocusChangeListener
{
	void onLEditTextViewFocusChange(View view, boolean hasFocus);
}
