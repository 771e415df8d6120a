/*
 * Receives the login outcome: LoginUtil passes 1 for success and 0 for failure.
 */
package com.quarador.immodule;

/**
 * 登录聊天的回调
 */
public interface OnIMLoginListener {
	void onResult(int info);
}
