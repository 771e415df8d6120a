/*
 * Single-method callback through which a menu view reports a button click.
 */
package com.quarador.android.widget.checkmenu;

/**
 * LCheckMenuView 菜单按钮点击:eventTag 为按钮标识,eventValue 为事件值
 */
public interface OnLCheckMenuClickListener
{
	void OnLCheckMenuClickListener(LImgCheckButton view, String eventTag, int eventValue);
}
