/*
 * Callback that passes a listener a changed to-do count as a string.
 */
package com.quarador.immodule;

/**
 * 待办改变 回调
 */
public interface OnIMOAChangeListener {
	void onOANumChange(String oaNum);
}
