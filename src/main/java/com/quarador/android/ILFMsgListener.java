package com.quarador.android;

/**
 * 窗体消息(LFMsg)监听:LFView把窗体的消息发给它的监听者
 */
public interface ILFMsgListener
{
	Object onLFMsg(int msgid, Object... datas);
}
