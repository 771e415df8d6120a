/*
 * Overrides only setBackgroundColor, turning a plain colour into a rounded GradientDrawable; the
 * other background setters behave as in LinearLayout.
 */
package com.quarador.android.widget;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.widget.LinearLayout;

/**
 * LinearLayout whose background colour is drawn as a rounded rectangle (10dp corners).
 */
public class LRoundLinearLayout extends LinearLayout
{
	public LRoundLinearLayout(Context context)
	{
		super(context);
	}

	@Override
	public void setBackgroundColor(int color)
	{
		GradientDrawable bg = new GradientDrawable();
		bg.setColor(color);
		// Converts 10dp to pixels with the display density, e.g. 30px at density 3.
		bg.setCornerRadius(10 * getResources().getDisplayMetrics().density);
		setBackground(bg);
	}
}
