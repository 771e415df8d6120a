/*
 * Draws a person silhouette: a dome-shaped body taken from the upper half of an oval and a round
 * head above it. Each part is painted as a backgroundColor shape with a smaller color shape on
 * top, so a ring of backgroundColor shows at the edge. The size comes from width and scale, not
 * from the parent's specs.
 */
package com.quarador.android.icon;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

import com.quarador.android.FrameworkManager;

/**
*
* 描述：个人图标
*
*/
public class LManIcon extends View
{
	private Paint paint = null;
	private RectF bounds = null;
	private float density = 1.0f;
	private float strokeWidth = 0;
	private float scale = 1.0f;
	private float ringWidth = 0;
	/**
	 * Ring color; the setBackgroundColor override stores it here without changing the View's own
	 * background.
	 */
	private int backgroundColor = 0;
	private int color = 0;
	private float width = 0;
	private float borderWidth = 0;
	private int borderColor = 0;
	private float offset = 0;

	public LManIcon(Context context)
	{
		super(context);
		initialize();
	}

	private void initialize()
	{
		try
		{
			this.density = FrameworkManager.getInstance().getDensity();
			this.width = 80 * density;
			this.strokeWidth = 4 * density;
			this.ringWidth = 2 * density;
			this.backgroundColor = Color.WHITE;
			this.color = Color.rgb(32, 71, 162);
			this.borderWidth = 1 * density;
			this.borderColor = Color.rgb(205, 205, 205);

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

	public void setWidth(float width)
	{
		this.width = (width * density);
	}

	public void setScaleSize(float scale)
	{
		this.scale = scale;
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

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		try
		{
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			if (getVisibility() == View.GONE)
			{
				setMeasuredDimension(0, 0);
			}
			else
			{
				// The height is 1.032 times the width; e.g. width 80 gives 80 by 82 after
				// truncation.
				setMeasuredDimension((int) (width * scale), (int) (width * scale * 1.032f));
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
			if (canvas != null && paint != null && bounds != null)
			{
				bounds.left = 0;
				bounds.right = getWidth();
				// Integer division: at width 80, 80 / 3 = 26 and 26 / 3 = 8, so the body oval
				// starts at y 34. With the bottom at 1.6 times the height (131.2 for height 82),
				// the oval's midline is near y 82, so its drawn upper half ends at the view's
				// bottom edge.
				bounds.top = getWidth() / 3 + getWidth() / 3 / 3;
				bounds.bottom = getHeight() * 1.6f;

				paint.setColor(backgroundColor);
				paint.setStyle(Paint.Style.FILL);
				canvas.drawArc(bounds, 180, 180, true, paint);

				// The inner oval is inset by the scaled ring width on the left, top and right but
				// shares the bottom, so the ring shows only around the dome.
				bounds.left = ringWidth * scale;
				bounds.top = getWidth() / 3 + getWidth() / 3 / 3 + ringWidth * scale;
				bounds.right = getWidth() - ringWidth * scale;
				bounds.bottom = getHeight() * 1.6f;

				paint.setColor(color);
				paint.setStyle(Paint.Style.FILL);
				canvas.drawArc(bounds, 180, 180, true, paint);

				// The head is drawn after the body so that it covers the body's top. Its center
				// and radius are both width / 3, e.g. 26 at width 80, so it touches the top edge.
				paint.setColor(backgroundColor);
				paint.setStyle(Paint.Style.FILL);
				canvas.drawCircle(getWidth() / 2, getWidth() / 3, getWidth() / 3, paint);

				paint.setColor(color);
				paint.setStyle(Paint.Style.FILL);
				canvas.drawCircle(getWidth() / 2, getWidth() / 3, getWidth() / 3 - ringWidth * scale, paint);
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
