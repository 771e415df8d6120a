/*
 * Contract for a form field bound to a metadata key, with string access to its value.
 */
package com.quarador.android.widget;

/**
 * 表单字段控件:按元数据(MD)取值、赋值
 */
public interface ILView
{
	String getMD();

	void setMD(String md);

	int getType();

	String getValue();

	void setValue(String value);

	void OnDestroy();
}
