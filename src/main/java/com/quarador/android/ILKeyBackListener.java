package com.quarador.android;

import android.view.KeyEvent;

/**
 * 返回键监听:返回true表示已处理
 */
public interface ILKeyBackListener
{
	boolean onLKeyBack(int keyCode, KeyEvent event);
}
