package com.quarador.LEAP.Base.IO.Beans;

import java.lang.reflect.Method;

public class Introspector
{
	/**
	 * The first public method (own or inherited) with this name and number of parameters, or null.
	 */
	public static Method findMethod(Class<?> cls, String methodName, int argCount)
	{
		if (cls == null || methodName == null)
			return null;
		Method[] methods = cls.getMethods();
		for (int i = 0; i < methods.length; i++)
		{
			if (methods[i].getName().equals(methodName) && methods[i].getParameterTypes().length == argCount)
			{
				return methods[i];
			}
		}
		return null;
	}
}
