/*
 * Builds a StateListDrawable from seven state/colour pairs in createStateList and sets it as this
 * layout's background. The two setters differ only in one radius for all corners versus per-corner
 * radii. createStateList is package-private and static, so other classes in this package can build
 * the same drawable.
 */
package com.quarador.android.widget;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * LinearLayout with a state-list background (normal, pressed, focused, disabled, selected fills with
 * a common corner radius and stroke), the same setBackgroundColor/setBackgroundColor2 as LTextViewBg.
 * -10 skips a state.
 */
public class LLinearLayoutView extends LinearLayout
{
	public LLinearLayoutView(Context context)
	{
		super(context);
	}

	public LLinearLayoutView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	/**
	 * 设置背景颜色
	 * @param rudis 背景圆角弧度
	 * @param width 描边宽度
	 * @param high 描边颜色
	 */
	public void setBackgroundColor(int normal, int pressed, int focused, int disabled, int selected, float rudis, int width, int high)
	{
		setBackground(createStateList(normal, pressed, focused, disabled, selected, rudis, null, width, high));
	}

	/**
	 * 设置背景颜色,四个角分别设置圆角(左上、右上、右下、左下各两个值)
	 */
	public void setBackgroundColor2(int normal, int pressed, int focused, int disabled, int selected, float[] radius, int width, int high)
	{
		setBackground(createStateList(normal, pressed, focused, disabled, selected, 0, radius, width, high));
	}

	static StateListDrawable createStateList(int normal, int pressed, int focused, int disabled, int selected, float rudis, float[] radius, int width, int high)
	{
		StateListDrawable statelist = new StateListDrawable();
		// A StateListDrawable uses the first entry whose states all match. So enabled+focused and
		// pressed+enabled come before the bare states, and the empty set, which matches
		// everything, is last.
		int[][] states = {
				{ android.R.attr.state_enabled, android.R.attr.state_focused },
				{ android.R.attr.state_pressed, android.R.attr.state_enabled },
				{ android.R.attr.state_focused },
				{ android.R.attr.state_pressed },
				{ android.R.attr.state_selected },
				{ -android.R.attr.state_enabled },
				{} };
		// Colours line up with the states by index; focused and pressed each fill two entries.
		int[] colors = { focused, pressed, focused, pressed, selected, disabled, normal };
		for(int i = 0; i < states.length; i++)
		{
			// -10 leaves a state out, so the next matching entry is used, with normal as the last
			// resort. For example, selected = -10 makes a selected view fall through to normal
			// unless it is also pressed, focused or disabled.
			if(colors[i] != -10)
			{
				GradientDrawable bg = new GradientDrawable();
				bg.setColor(colors[i]);
				// A non-null radius array wins over rudis. GradientDrawable reads it as eight
				// values, two per corner.
				if(null != radius)
				{
					bg.setCornerRadii(radius);
				}
				else
				{
					bg.setCornerRadius(rudis);
				}
				// Every state shares the same stroke width and colour.
				bg.setStroke(width, high);
				statelist.addState(states[i], bg);
			}
		}
		return statelist;
	}
}
