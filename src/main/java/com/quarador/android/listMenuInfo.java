package com.quarador.android;

/**
 * Global保存的菜单信息项(Global.addMenu/getMenus)
 */
public class listMenuInfo
{
}
