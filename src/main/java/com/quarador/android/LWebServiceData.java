package com.quarador.android;

import java.lang.reflect.Method;

/**
 * 已登记的WebService方法:模块名、方法名、方法和服务对象
 */
public class LWebServiceData
{
	private String modulename = null;
	private String name = null;
	private Method method = null;
	private IWebService service = null;

	public String getModulename()
	{
		return modulename;
	}

	public void setModulename(String modulename)
	{
		this.modulename = modulename;
	}

	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public Method getMethod()
	{
		return method;
	}

	public void setMethod(Method method)
	{
		this.method = method;
	}

	public IWebService getService()
	{
		return service;
	}

	public void setService(IWebService service)
	{
		this.service = service;
	}
}
