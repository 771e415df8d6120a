/*
 * Adapts a list of arbitrary items to WheelView by turning each one into text through a shared
 * CustomGenWheelText, whose colour WheelView also adopts when the adapter is set. Texts are made
 * again on every call rather than stored.
 */
package com.quarador.android.widget.standardwidget.codbkingdate.genview;

import android.content.Context;

import com.quarador.android.widget.standardwidget.CustomGenWheelText;
import com.quarador.android.widget.standardwidget.codbkingdate.view.WheelAdapter;

import java.util.List;

/**
 * WheelAdapter over a list of items (code values, strings...) whose texts come from a
 * CustomGenWheelText.
 */
public class WheelGeneralAdapter implements WheelAdapter
{
	private final CustomGenWheelText genView;
	private List<?> data = null;

	public WheelGeneralAdapter(Context context, CustomGenWheelText genView)
	{
		this.genView = genView;
	}

	public void setData(List<?> data)
	{
		// The list is kept as given, not copied, and null means no items.
		this.data = data;
	}

	public List<?> getData()
	{
		return data;
	}

	public int getTextColor()
	{
		return genView.getTextColor();
	}

	@Override
	public int getItemsCount()
	{
		return data == null ? 0 : data.size();
	}

	@Override
	public String getItem(int index)
	{
		// No data or an index out of range gives null, which WheelView skips when drawing.
		if (data == null || index < 0 || index >= data.size())
			return null;
		return genView.genText(data.get(index));
	}

	@Override
	public int getMaximumLength()
	{
		// Stays -1 when no item has text; WheelView uses the length only when it is above 0.
		int max = -1;
		for (int i = 0; i < getItemsCount(); i++)
		{
			String s = getItem(i);
			if (s != null && s.length() > max)
				max = s.length();
		}
		return max;
	}
}
