package com.quarador.android;

/**
 * 框架消息(LSMsg)监听:FrameworkManager.LSMsgCall把消息发给所有监听者,返回Boolean.TRUE表示消息已处理
 */
public interface ILSMsgListener
{
	Object onLSMsg(int msgid, Object... datas);
}
