/*
 * Callback that receives the tag of a tapped web address bar button.
 */
package com.quarador.android.widget.webview;

public interface OnLWebViewClickLintener
{
	/**
	 * @param value the tag of the address bar button: -3 back, -2 forward, -1 go
	 */
	void OnLWebClick(int value);
}
