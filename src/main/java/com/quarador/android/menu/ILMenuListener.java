/*
 * Return false to let LMenuView go on and show the module itself.
 */
package com.quarador.android.menu;

/**
 * 菜单加载模块的监听:返回true表示已处理,LMenuView不再自行显示该模块
 */
public interface ILMenuListener
{
	boolean onLMenuLoadModule(LMenuView view, Object value);
}
