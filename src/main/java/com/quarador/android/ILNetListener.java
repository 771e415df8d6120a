package com.quarador.android;

/**
 * 网络状态监听
 */
public interface ILNetListener
{
	void onLNetStateChanged(int state, int netType);

	void onLNetSignalLevelChanged(int level, int netType);
}
