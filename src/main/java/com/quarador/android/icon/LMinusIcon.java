/*
 * Draws a minus badge: a filled circle in backgroundColor with a rounded horizontal bar in color
 * across its middle. Its size and bar thickness are density-scaled values multiplied by scale.
 */
package com.quarador.android.icon;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

import com.quarador.android.FrameworkManager;

public class LMinusIcon extends View
{
	private Paint paint = null;
	private RectF bounds = null;
	private float density = 1.0f;
	private float scale = 1.0f;
	private float width = 0;
	private float height = 0;
	private float strokeWidth = 0;
	private int color = 0;
	private int backgroundColor = 0;

	public LMinusIcon(Context context)
	{
		super(context);
		initialize();
	}

	private void initialize()
	{
		try
		{
			this.density = FrameworkManager.getInstance().getDensity();
			// Bar thickness before scaling; onDraw multiplies it by scale.
			this.strokeWidth = 8 * this.density;
			this.width = 80 * this.density;
			this.height = 80 * this.density;
			this.color = Color.WHITE;
			this.backgroundColor = Color.parseColor("#67ace1");

			this.paint = new Paint();
			if (this.paint != null)
			{
				this.paint.setAntiAlias(true);
			}

			this.bounds = new RectF();
		}
		catch (Exception e)
		{
		}
	}

	public void setColor(int color)
	{
		this.color = color;
	}

	@Override
	public void setBackgroundColor(int color)
	{
		this.backgroundColor = color;
	}

	public void setScaleSize(float scale)
	{
		this.scale = scale;
	}

	/**
	 * Takes density-independent units; the new width is used at the next draw.
	 */
	public void setStrokeWidth(float width)
	{
		this.strokeWidth = width * density;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		try
		{
			// The measured size ignores the parent's specs; at density 1 and scale 1 it is 80 by
			// 80. Both branches call setMeasuredDimension, which the measure pass requires.
			int width = (int) (this.width * scale);
			int height = (int) (this.height * scale);
			if (getVisibility() == View.GONE)
			{
				setMeasuredDimension(0, 0);
			}
			else
			{
				setMeasuredDimension(width, height);
			}
		}
		catch (Exception e)
		{
		}
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		try
		{
			float strokeWidth = this.strokeWidth * this.scale;
			if (canvas != null && paint != null)
			{
				paint.setColor(backgroundColor);
				paint.setStyle(Paint.Style.FILL);
				canvas.drawCircle(getWidth() / 2, getHeight() / 2, getWidth() / 2, paint);

				paint.setColor(color);
				// The bar spans the middle half of the width: at 80 by 80 with thickness 8 it
				// covers x 20 to 60 and y 36 to 44. A corner radius of half the thickness rounds
				// its ends, and the FILL style set for the circle still applies.
				bounds.set(getWidth() / 4, getHeight() / 2 - strokeWidth / 2, getWidth() / 4 * 3, getHeight() / 2 + strokeWidth / 2);
				canvas.drawRoundRect(bounds, strokeWidth / 2, strokeWidth / 2, paint);
			}
		}
		catch (Exception e)
		{
		}
		finally
		{
		}
	}
}
