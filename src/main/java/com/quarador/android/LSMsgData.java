package com.quarador.android;

/**
 * 异步消息队列(FrameworkManager.LSMsgCallLater)中的一条消息:未被处理时重发,直到达到最大次数;exit消息通知消息线程退出
 */
public class LSMsgData
{
	private int type = 0;
	private int maxtimes = 1;
	private int curtimes = 0;
	private Object[] parameters = null;
	private boolean exit = false;

	public LSMsgData()
	{
	}

	public LSMsgData(boolean exit)
	{
		this.exit = exit;
	}

	public boolean isExit()
	{
		return exit;
	}

	public int getType()
	{
		return type;
	}

	public void setType(int type)
	{
		this.type = type;
	}

	public int getMaxtimes()
	{
		return maxtimes;
	}

	public void setMaxtimes(int maxtimes)
	{
		this.maxtimes = maxtimes;
	}

	public int getCurtimes()
	{
		return curtimes;
	}

	public void setCurtimes(int curtimes)
	{
		this.curtimes = curtimes;
	}

	public Object[] getParameters()
	{
		return parameters;
	}

	public void setParameters(Object[] parameters)
	{
		this.parameters = parameters;
	}
}
