/*
 * Gives a RelativeLayout a background built by LLinearLayoutView.createStateList from five state
 * colours. Each call builds a new drawable and replaces the whole background.
 */
package com.quarador.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * RelativeLayout with the state-list background of LLinearLayoutView.
 */
public class LRelativeLayoutView extends RelativeLayout
{
	public LRelativeLayoutView(Context context)
	{
		super(context);
	}

	public LRelativeLayoutView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	/**
	 * Passes rudis as the single corner radius and null for the radius array. width and high go
	 * straight to createStateList.
	 */
	public void setBackgroundColor(int normal, int pressed, int focused, int disabled, int selected, float rudis, int width, int high)
	{
		setBackground(LLinearLayoutView.createStateList(normal, pressed, focused, disabled, selected, rudis, null, width, high));
	}

	/**
	 * Passes 0 as the single radius and hands over the per-corner radius array instead.
	 */
	public void setBackgroundColor2(int normal, int pressed, int focused, int disabled, int selected, float[] radius, int width, int high)
	{
		setBackground(LLinearLayoutView.createStateList(normal, pressed, focused, disabled, selected, 0, radius, width, high));
	}
}
