/*
 * Public mutable fields with no checks; type decides whether name is matched as a menu name or a
 * module name.
 */
package com.quarador.android.menu.pad;

/**
 * 核心模块加载完成前记下的角标:type 0 按菜单名称,1 按模块名称
 */
public class badgeParameter
{
	public int    type   = 0;
	public String name   = null;
	public int    number = 0;

	public badgeParameter(int type, String name, int number)
	{
		this.type = type;
		this.name = name;
		this.number = number;
	}
}
