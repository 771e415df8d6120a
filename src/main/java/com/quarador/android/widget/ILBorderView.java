/*
 * Lets a container switch each of a child's four border edges on or off on its own.
 */
package com.quarador.android.widget;

/**
 * 可单独显示四边边框的控件(LTableView / LTableRowView 据位置开关子控件的边框)
 */
public interface ILBorderView
{
	void setShowBorderLeft(boolean show);

	void setShowBorderTop(boolean show);

	void setShowBorderRight(boolean show);

	void setShowBorderBottom(boolean show);
}
