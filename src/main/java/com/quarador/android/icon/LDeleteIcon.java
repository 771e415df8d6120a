/*
 * Draws a delete badge: a filled circle in backgroundColor with an X made of two rounded bars in
 * color, turned 45 degrees. The size is 80 density units times scale, and the setters only store
 * values without invalidating.
 */
package com.quarador.android.icon;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

import com.quarador.android.FrameworkManager;

public class LDeleteIcon extends View
{
	private Paint paint = null;
	private RectF rect = null;

	/**
	 * Kept as a float, so fractional densities are not rounded here.
	 */
	private float density = 1;

	private float scale = 1;
	private float baseSize = 0;// 基准宽度
	private float baseHeight = 0;// 基准高度

	private float strokeWidth = 0;
	private int color = 0;
	private int backgroundColor = 0;

	public LDeleteIcon(Context context)
	{
		super(context);
		this.init();
	}

	private void init()
	{
		try {
			this.density = FrameworkManager.getInstance().getDensity();
			this.strokeWidth = 8 * this.density;// 画笔
			this.baseSize = 80 * this.density;// 基准宽度
			this.baseHeight = 80 * this.density;// 基准高度
			this.color = Color.WHITE;
			this.backgroundColor = Color.parseColor("#67ace1");

			this.paint = new Paint();
			if (null != this.paint) {
				this.paint.setAntiAlias(true);
			}
			this.rect = new RectF();
		}
		catch (Exception ex) {
		}
	}

	public void setColor(int color)
	{
		this.color = color;
	}

	/**
	 * Does not call super, so the view's own background is left alone and the colour only fills
	 * the drawn circle.
	 */
	@Override
	public void setBackgroundColor(int color)
	{
		this.backgroundColor = color;
	}

	public void setScaleSize(float scale)
	{
		this.scale = scale;
	}

	public void setStrokeWidth(float strokeWidth)
	{
		// The width is multiplied by density here and by scale again in onDraw.
		this.strokeWidth = strokeWidth * this.density;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		try {
			int width = (int) (this.baseSize * this.scale);
			int height = (int) (this.baseHeight * this.scale);
			// The measure specs are ignored; GONE reports 0 x 0, while INVISIBLE still reserves
			// the full size.
			if (View.GONE == this.getVisibility()) {
				this.setMeasuredDimension(0, 0);
			}
			else {
				this.setMeasuredDimension(width, height);
			}
		}
		catch (Exception ex) {
		}
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		try {
			// With density 2 and the default width of 8, scale 0.5 gives 8 px bars.
			float sw = this.strokeWidth * this.scale;// 画笔宽度
			if (null == canvas || null == this.paint) {
				return;
			}
			// 背景
			this.paint.setColor(this.backgroundColor);
			this.paint.setStyle(Paint.Style.FILL);
			// The radius comes from the width only, which matches the square size from onMeasure.
			canvas.drawCircle(this.getWidth() / 2, this.getHeight() / 2, this.getWidth() / 2, this.paint);
			// 画“X”标志
			this.paint.setColor(this.color);
			canvas.save();
			canvas.rotate(45, this.getWidth() / 2, this.getHeight() / 2);
			// The horizontal bar spans the middle half of the width, centred vertically; a corner
			// radius of sw/2 rounds its ends, and the vertical bar below mirrors it.
			this.rect.set(this.getWidth() / 4, this.getHeight() / 2 - sw / 2, this.getWidth() / 4 * 3, this.getHeight() / 2 + sw / 2);
			canvas.drawRoundRect(this.rect, sw / 2, sw / 2, this.paint);
			this.rect.set(this.getWidth() / 2 - sw / 2, this.getHeight() / 4, this.getWidth() / 2 + sw / 2, this.getHeight() / 4 * 3);
			canvas.drawRoundRect(this.rect, sw / 2, sw / 2, this.paint);
			canvas.restore();
		}
		catch (Exception ex) {
		}
	}
}
