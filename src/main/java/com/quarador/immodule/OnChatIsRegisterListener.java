/*
 * Reports whether a chat account was found or created, with its user id.
 */
package com.quarador.immodule;

/**
 * 是否是聊天好友回调
 */
public interface OnChatIsRegisterListener {
	 void onResult(boolean isOk,String userId);
}
