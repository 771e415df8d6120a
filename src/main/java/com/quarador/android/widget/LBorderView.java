/*
 * Draws a thin stroked border over the view's own area, either as a rounded rectangle round all
 * four edges or as straight lines on chosen sides. Width, corner radius and colour get
 * density-scaled defaults at construction. The setters change them, and onDraw reads them on every
 * pass, so a setter takes effect on the next redraw.
 */
package com.quarador.android.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

import com.quarador.android.FrameworkManager;

public class LBorderView extends View {

	private Paint paint = null;
	private RectF rect = null;
	private float density = 1;
	private float borderWidth = 0;
	private int borderAlpha = 255;
	private float cornerRadius = 0;
	private int borderColor = 0;
	private boolean borderVisible = true;
	
	/**
	 * Per-side flags. Any true flag switches onDraw from the rounded rectangle to separate
	 * straight lines with no corner rounding.
	 */
	private boolean drawLeft = false;
	private boolean drawTop = false;
	private boolean drawRight = false;
	private boolean drawBottom = false;

	public LBorderView(Context context)
	{
		super(context);
		
		density = FrameworkManager.getInstance().getDensity();
		init4();
	}

	private void init4()
	{
		try
		{
			// Defaults scale with density: at density 2 the stroke is 1.2 px and the corner radius
			// 4 px.
			borderWidth = density * 0.6F; //边框宽度
			cornerRadius = 2 * density; //边框圆角半径
			borderColor = Color.rgb(232, 232, 232); //边框颜色
			
			paint = new Paint();
			if (paint != null)
			{
				paint.setAntiAlias(true);
			}
			rect = new RectF();
		}
		catch (Exception e){}
	}

	/**
	 * 控制显示边框的控件
	 * @param b 是否显示边框
	 */
	public void setBorderVisible(boolean b)
	{
		borderVisible = b;
	}
	
	//功  能：设置各边边框可见性（全部为 false 时绘制完整圆角边框）
	public void setBorderVisible(boolean l, boolean t, boolean r, boolean b)
	{
		drawLeft = l;
		drawTop = t;
		drawRight = r;
		drawBottom = b;
	}
	
	/**
	 * 设置边框透明度
	 * @param alpha 透明度
	 */
	public void setBorderAlpha(int alpha)
	{
		borderAlpha = alpha;
	}
	
	/**
	 * 设置控件边框宽度
	 * @param width 边框宽度
	 */
	public void setBorderWidth(float width)
	{
		borderWidth = width;
	}
	
	/**
	 * 设置控件边框颜色
	 * @param color 边框颜色
	 */
	public void setBorderColor(int color)
	{
		this.borderColor = color;
	}
	
	/*
	 * 
	 * 重写 OnDraw 函数
	 */
	@Override
	protected void onDraw(Canvas canvas)
	{
		try
		{
			if ((borderVisible) 
				&& (canvas != null)
				&& (paint != null)
				&& (rect != null)
			)
			{
				// The final alpha is the colour's own alpha multiplied by borderAlpha, in integer
				// arithmetic. The default colour has alpha 255, so borderAlpha 128 gives 255 * 128
				// / 255 = 128.
				paint.setStyle(Paint.Style.STROKE);
				paint.setStrokeWidth(borderWidth);
				paint.setColor(borderColor);
				// setColor replaces the paint's alpha, so borderAlpha is applied after it.
				paint.setAlpha(Color.alpha(borderColor) * this.borderAlpha / 255);
				if ((!drawLeft) &&
					(!drawTop) &&
					(!drawRight) &&
					(!drawBottom))
				{
					// A stroke is centred on its path, so insetting by half the width keeps it
					// inside the view. With width 1.2 on a 100 px wide view, the rectangle runs
					// from 0.6 to 99.4.
					rect.left = borderWidth / 2;
					rect.top = borderWidth / 2;
					rect.right = getWidth() - borderWidth / 2;
					rect.bottom = getHeight() - borderWidth / 2;
					canvas.drawRoundRect(rect, cornerRadius, cornerRadius, paint);
				}
				else
				{
					// Each line runs the full length of its edge, offset inward by half the
					// stroke, so adjacent sides overlap at the corners.
					if (drawLeft)
					{
						canvas.drawLine(borderWidth / 2, 0, borderWidth / 2, getHeight(), paint);
					}
					if (drawTop)
					{
						canvas.drawLine(0, borderWidth / 2, getWidth(), borderWidth / 2, paint);
					}
					if (drawRight)
					{
						canvas.drawLine(getWidth() - borderWidth / 2, 0, getWidth() - borderWidth / 2, getHeight(), paint);
					}
					if (drawBottom)
					{
						canvas.drawLine(0, getHeight() - borderWidth / 2, getWidth(), getHeight() - borderWidth / 2, paint);
					}
				}
			}
		}
		catch (Exception e){}
	}
}
