package com.quarador.android;

/**
 * 模块文件(dex)的类加载器:loadClass先找父加载器(已编入应用的类由父加载器得到),findLocalClass只在模块文件中找
 */
public class DexClassLoader extends dalvik.system.DexClassLoader
{
	public DexClassLoader(String dexPath, String optimizedDirectory, String librarySearchPath, ClassLoader parent)
	{
		super(dexPath, optimizedDirectory, librarySearchPath, parent);
	}

	public Class<?> findLocalClass(String name) throws ClassNotFoundException
	{
		return findClass(name);
	}
}
