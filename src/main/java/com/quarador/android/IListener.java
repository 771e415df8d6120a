package com.quarador.android;

/**
 * 模块事件监听:模块以事件名和参数通知宿主
 */
public interface IListener
{
	void onListener(String key, Object... args);
}
