/*
 * Builds a group icon from three LManIcon instances that are never added to a view tree. onMeasure
 * colors, sizes and lays them out by hand, and onDraw paints them straight onto this view's
 * canvas. The two back figures sit in the top corners in backgroundColor, and the front figure is
 * drawn last, centered at the bottom, in color.
 */
package com.quarador.android.icon;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

import com.quarador.android.FrameworkManager;

public class LMansIcon extends View
{
	private Paint paint = null;
	private RectF bounds = null;
	/**
	 * Child figures, each drawn at half this view's scale; at the default width each one is half
	 * as wide as this view.
	 */
	private LManIcon centerIcon = null;
	private LManIcon backIcon = null;
	private LManIcon sideIcon = null;
	private float density = 1.0f;
	private float strokeWidth = 0;
	private float scale = 1.0f;
	private float ringWidth = 0;
	private float width = 0;
	private int backgroundColor = 0;
	private int color = 0;
	private float borderWidth = 0;
	private int borderColor = 0;
	private float offset = 0;
	
	public LMansIcon(Context context)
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
			this.backgroundColor = Color.rgb(63, 63, 63);
			this.color = Color.rgb(32, 71, 162);
			this.borderWidth = 1 * density;
			this.borderColor = Color.rgb(205, 205, 205);

			this.paint = new Paint();
			if (this.paint != null)
			{
				this.paint.setAntiAlias(true);
			}

			this.bounds = new RectF();

			centerIcon = new LManIcon(getContext());
			backIcon = new LManIcon(getContext());
			sideIcon = new LManIcon(getContext());
		}
		catch (Exception e)
		{
		}
	}
	
	public void setWidth(float width)
	{
		this.width = (width * this.density);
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
				// Width to height is 3:2; e.g. width 80 gives 80 by 53.
				setMeasuredDimension((int) (width * scale), (int) (width * scale / 1.5f));
			}
			
			// Colors and scale reach the children only here, so after setColor, setBackgroundColor
			// or setScaleSize a new measure pass is needed before the drawing changes.
			if (centerIcon != null)
			{
				centerIcon.setColor(color);
				centerIcon.setScaleSize(scale * 0.5f);
				// LManIcon.onMeasure sets its size from its own width and scale, so the values
				// passed here as specs do not decide the result. The layout call that follows
				// gives the child the width and height that its onDraw and the translations below
				// read.
				centerIcon.measure(centerIcon.getMeasuredWidth(), centerIcon.getMeasuredHeight());
				centerIcon.layout(0, 0, centerIcon.getMeasuredWidth(), centerIcon.getMeasuredHeight());
			}
			
			if (backIcon != null)
			{
				backIcon.setColor(backgroundColor);
				backIcon.setScaleSize(scale * 0.5f);
				backIcon.measure(backIcon.getMeasuredWidth(), backIcon.getMeasuredHeight());
				backIcon.layout(0, 0, backIcon.getMeasuredWidth(), backIcon.getMeasuredHeight());
			}
			
			if (sideIcon != null)
			{
				sideIcon.setColor(backgroundColor);
				sideIcon.setScaleSize(scale * 0.5f);
				sideIcon.measure(sideIcon.getMeasuredWidth(), sideIcon.getMeasuredHeight());
				sideIcon.layout(0, 0, sideIcon.getMeasuredWidth(), sideIcon.getMeasuredHeight());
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
			if (canvas != null && paint != null)
			{
				//backIcon.
				if (backIcon != null)
				{
					backIcon.draw(canvas);
				}
				
				if (sideIcon != null)
				{
					canvas.save();
					// Right-aligns the side figure: at width 80 with a 40-wide child, it moves
					// right by 40.
					canvas.translate(getWidth() - sideIcon.getWidth(), 0);
					
					sideIcon.draw(canvas);
					
					canvas.restore();
				}
				
				//centerIcon
				if (centerIcon != null)
				{
					canvas.save();
					// Centers the front figure and aligns it to the bottom: for an 80 by 53 view
					// and a 40 by 41 child the offset is (20, 12). It is drawn last so it overlaps
					// the two back figures.
					canvas.translate(getWidth() / 2 - centerIcon.getWidth() / 2, getHeight() - centerIcon.getHeight());
					
					centerIcon.draw(canvas);
					
					canvas.restore();
				}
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
