package com.quarador.android;

import java.lang.reflect.Array;
import java.lang.reflect.Field;

import dalvik.system.PathClassLoader;

/**
 * 把模块加载器的dex元素并入应用的类加载器,使应用的类加载器也能找到模块中的类
 */
public class ClassInject
{
	public void inject(PathClassLoader loader, DexClassLoader dexLoader) throws Exception
	{
		Object appPathList = getField(loader, Class.forName("dalvik.system.BaseDexClassLoader"), "pathList");
		Object dexPathList = getField(dexLoader, Class.forName("dalvik.system.BaseDexClassLoader"), "pathList");
		Object appElements = getField(appPathList, appPathList.getClass(), "dexElements");
		Object dexElements = getField(dexPathList, dexPathList.getClass(), "dexElements");
		int appLength = Array.getLength(appElements);
		int dexLength = Array.getLength(dexElements);
		Object elements = Array.newInstance(appElements.getClass().getComponentType(), appLength + dexLength);
		for(int i = 0; i < appLength + dexLength; i++)
		{
			Array.set(elements, i, i < appLength ? Array.get(appElements, i) : Array.get(dexElements, i - appLength));
		}
		Field field = appPathList.getClass().getDeclaredField("dexElements");
		field.setAccessible(true);
		field.set(appPathList, elements);
	}

	private Object getField(Object obj, Class<?> cls, String name) throws Exception
	{
		Field field = cls.getDeclaredField(name);
		field.setAccessible(true);
		return field.get(obj);
	}
}
