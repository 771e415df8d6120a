/*
 * Horizontal control row. It first lets LinearLayout place the children, then moves the visible
 * ones so they span the full width between the paddings with equal gaps.
 */
package com.quarador.android.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.quarador.android.FrameworkManager;

/**
 * The control row above the shutter bar of LCamera2View (flash switch, lens switch). The visible
 * children are spread over the row: the first at the left edge, the last at the right edge, the
 * others evenly between them.
 */
public class LCamera2ControlView extends LinearLayout
{
	public LCamera2ControlView(Context context)
	{
		super(context);
		setOrientation(LinearLayout.HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);
		int padding = (int)(10 * FrameworkManager.getInstance().getDensity());
		setPadding(padding, 0, padding, 0);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b)
	{
		// The parent pass supplies the measured widths and vertical positions; only left and right
		// are changed afterwards.
		super.onLayout(changed, l, t, r, b);
		try
		{
			int count = 0;
			int used = 0;
			for(int i = 0; i < getChildCount(); i++)
			{
				View child = getChildAt(i);
				if(View.GONE != child.getVisibility())
				{
					count++;
					used += child.getMeasuredWidth();
				}
			}

			// A single visible child keeps the place the parent pass gave it.
			if(1 < count)
			{
				// Free width shared among the gaps. At 400px wide with 10px padding each side and
				// three 60px children, (400 - 20 - 180) / 2 = 100, so the children start at 10,
				// 170 and 330 and the last ends at 390.
				float space = (float)(r - l - getPaddingLeft() - getPaddingRight() - used) / (count - 1);
				float left = getPaddingLeft();
				for(int i = 0; i < getChildCount(); i++)
				{
					View child = getChildAt(i);
					if(View.GONE != child.getVisibility())
					{
						child.layout((int)left, child.getTop(), (int)left + child.getMeasuredWidth(), child.getBottom());
						left += child.getMeasuredWidth() + space;
					}
				}
			}
		}
		catch(Exception e)
		{
		}
		finally
		{
		}
	}
}
