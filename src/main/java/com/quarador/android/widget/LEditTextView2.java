/*
 * An EditText whose setQuaradorBack replaces its background with a single GradientDrawable that
 * has the given fill colour, stroke width, stroke colour and corner radius, the same in every view
 * state.
 */
package com.quarador.android.widget;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.EditText;

public class LEditTextView2 extends EditText
{
	public LEditTextView2(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public LEditTextView2(Context context)
	{
		super(context);
	}

	public void setQuaradorBack(int color,int borderWidth,int strokeColor,int radius)
	{
		GradientDrawable pressedDrawable = new GradientDrawable();
		pressedDrawable.setColor(color);
		pressedDrawable.setCornerRadius(radius);
		pressedDrawable.setStroke(borderWidth, strokeColor);
		
		setBackgroundDrawable(pressedDrawable);
	}
}
