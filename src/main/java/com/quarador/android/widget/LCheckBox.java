/*
 * Check box built on LRadioBox: the constructor turns on setCancle so a second tap can uncheck.
 * The listener setter wraps the check box listener in a radio box listener, so each event passes
 * straight through with the same view, state and data.
 */
package com.quarador.android.widget;

import android.content.Context;
import android.view.View;

/**
 * 复选框:与 LRadioBox 同样的绘制与行为,区别只在于点击已选中的复选框可以取消选择
 */
public class LCheckBox extends LRadioBox
{
	/** 选择事件处理 */
	public interface OnLCheckBoxCheckedChangeListener
	{
		/** 选择、取消选择事件处理 */
		public void onLCheckBoxCheckedChange(View view, boolean isChecked, Object data);
	}

	/** 构造函数 */
	public LCheckBox(Context context)
	{
		super(context);
		setCancle(true);
	}

	/** 选择事件处理监听器 */
	public void setOnLCheckBoxCheckedChangeListener(final OnLCheckBoxCheckedChangeListener listener)
	{
		// A null listener clears the radio box listener rather than being wrapped, since the
		// wrapper would dereference null when an event arrives.
		if(listener == null)
		{
			setOnLRadioBoxCheckedChangeListener(null);
			return;
		}
		setOnLRadioBoxCheckedChangeListener(new OnLRadioBoxCheckedChangeListener()
		{
			@Override
			public void onLRadioBoxCheckedChange(View view, boolean isChecked, Object data)
			{
				listener.onLCheckBoxCheckedChange(view, isChecked, data);
			}
		});
	}

	/** 设置复选框的大小 */
	public void setIconSize(float size)
	{
		// The float is truncated toward zero before the int overload is called, so 23.9 becomes
		// 23.
		setIconSize((int)size);
	}
}
