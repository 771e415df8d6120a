package com.quarador.android;

/**
 * 动态加载的模块(由模块文件中的类实现)
 */
public interface ILModule
{
	void setData(Object data);

	void refresh();

	void OnDestroy();
}
