/*
 * Draws the parent's rounded triangle twice per frame, first filled with fillColor and then
 * stroked with borderColor, by switching the inherited paint's style and color before each
 * super.onDraw. The stroke pass comes last so the fill never covers the outline. The icon's size
 * is forced in onMeasure rather than taken from the layout.
 */
package com.quarador.android.icon;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import com.quarador.android.FrameworkManager;
import com.quarador.android.widget.charts.LFilletRiangleView;

/**
 * Rounded triangle icon (apex up, turned by setRotate): the LFilletRiangleView shape with a fixed
 * size of 80dp times the scale, filled with the background color and outlined with the border
 * color. It is drawn by hand (measure, layout, draw) by LTreeScrollView.
 */
public class LTriangleIcon extends LFilletRiangleView
{
	private float baseSize = 80;
	private float scale = 1;
	private int borderColor = Color.rgb(0x9b, 0x9b, 0x9b);
	private int fillColor = Color.rgb(0x9b, 0x9b, 0x9b);

	public LTriangleIcon(Context context)
	{
		super(context);
		// Density turns the 80dp size into pixels, replacing the field's initial value of 80.
		this.baseSize = 80 * FrameworkManager.getInstance().getDensity();
	}

	public void setScaleSize(float scale)
	{
		this.scale = scale;
	}

	public void setBorderColor(int color)
	{
		this.borderColor = color;
	}

	/**
	 * The fill color of the triangle; the view itself gets no background.
	 */
	@Override
	public void setBackgroundColor(int color)
	{
		this.fillColor = color;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		// A GONE icon measures 0 by 0. Otherwise both sides are exactly baseSize times scale,
		// whatever the parent offers; for example, density 2 and scale 0.5 give 80 pixels.
		int size = View.GONE == getVisibility() ? 0 : (int) (this.baseSize * this.scale);
		super.onMeasure(MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY));
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		if (null == canvas)
			return;
		// The parent rotates the canvas without restoring it, so each pass is saved and restored.
		canvas.save();
		setPaintStyle(Paint.Style.FILL);
		setPaintColor(this.fillColor);
		super.onDraw(canvas);
		canvas.restore();
		canvas.save();
		setPaintStyle(Paint.Style.STROKE);
		setPaintColor(this.borderColor);
		super.onDraw(canvas);
		canvas.restore();
	}
}
