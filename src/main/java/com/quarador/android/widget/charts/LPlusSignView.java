/*
 * Draws a plus sign as two filled bars crossing at the view centre, optionally rotated about that
 * centre. init creates the paint and rectangles. onMeasure, through initRects, sizes the bars and
 * copies the stored colour and thickness into the paint, so setter calls show only after a new
 * measure pass.
 */
package com.quarador.android.widget.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import com.quarador.android.FrameworkManager;

/**
 * 加号控件
 */
public class LPlusSignView extends View
{
	private Context	context			= null;
	private float	density			= 1;
	private Paint	paint			= null;
	private Rect	horizontalRect	= null;
	private Rect	verticalRect	= null;
	private int		color			= 0;
	private float	strokeWidth		= 0;
	private float	rotateDegrees	= 0;
	private float	centerX			= 0;
	private float	centerY			= 0;

	public LPlusSignView(Context context)
	{
		super(context);
		this.context = context;
		init();
	}

	private void init()
	{
		try
		{
			density = FrameworkManager.getInstance().getDensity();

			paint = new Paint();
			if (paint != null)
			{
				paint.setAntiAlias(true);
				paint.setStyle(Paint.Style.FILL);
			}

			horizontalRect = new Rect();
			verticalRect = new Rect();

			color = Color.parseColor("#8e8e8e");
			strokeWidth = 3 * density;
		} catch (Exception e)
		{

		}
	}

	private void initRects()
	{
		try
		{
			// Each arm reaches half of the shorter side from the centre, so the sign fits inside
			// the view.
			int wh = Math.min(getMeasuredHeight(), getMeasuredWidth()) / 2;
			centerX = getMeasuredWidth() / 2;
			centerY = getMeasuredHeight() / 2;
			if (paint != null)
			{
				paint.setColor(color);
				paint.setStrokeWidth(strokeWidth);
			}

			if (horizontalRect != null)
			{
				// At 40x30 with stroke 6, the centre is 20,15 and the arm 15, so the horizontal
				// bar is 5,12 to 35,18 and the vertical bar 17,0 to 23,30; values are truncated to
				// int.
				horizontalRect.left = (int) (centerX - wh);
				horizontalRect.top = (int) (centerY - strokeWidth / 2);
				horizontalRect.right = (int) (centerX + wh);
				horizontalRect.bottom = (int) (centerY + strokeWidth / 2);
			}

			if (verticalRect != null)
			{
				verticalRect.left = (int) (centerX - strokeWidth / 2);
				verticalRect.top = (int) (centerY - wh);
				verticalRect.right = (int) (centerX + strokeWidth / 2);
				verticalRect.bottom = (int) (centerY + wh);
			}
		} catch (Exception e)
		{

		}
	}

	public void setRotateDegrees(float degrees)
	{
		rotateDegrees = degrees;
	}

	public void setColor(int color)
	{
		this.color = color;
	}

	public void setStrokeWidth(float strokeWidth)
	{
		// Scaled by density, and applied to the bars at the next measure.
		this.strokeWidth = strokeWidth * density;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		initRects();
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		if (canvas != null)
		{
			try
			{
				super.onDraw(canvas);
				// Rotating the canvas turns both bars together, so 45 degrees gives an X shape.
				canvas.rotate(rotateDegrees, centerX, centerY);

				if (paint != null)
				{
					if (horizontalRect != null)
					{
						canvas.drawRect(horizontalRect, paint);
					}

					if (verticalRect != null)
					{
						canvas.drawRect(verticalRect, paint);
					}
				}
			} catch (Exception e)
			{

			} finally
			{

			}
		}
	}
}
