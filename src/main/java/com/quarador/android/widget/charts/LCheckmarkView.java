/*
 * Draws a check mark as an L-shaped stroke rotated 45 degrees counterclockwise about the view
 * center. Color and width are kept in fields and copied into the paint only while the path is
 * rebuilt in onMeasure. As a result, setColor and setStrokeWidth show up after the next measure
 * rather than immediately.
 */
package com.quarador.android.widget.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.View;

import com.quarador.android.FrameworkManager;

public class LCheckmarkView extends View
{
	private Context context = null;
	private float density = 1.0f;
	private Path path = null;
	private Paint paint = null;
	
	private int color = 0;// 颜色
	private float strokeWidth = 0;// 笔触大小
	
	private float centerX = 0.0f;
	private float centerY = 0.0f;

	public LCheckmarkView(Context context)
	{
		super(context);
		this.context = context;
		init();
	}

	private void init()
	{
		try
		{
			this.density = FrameworkManager.getInstance().getDensity();
			
			this.paint = new Paint();
			if(paint != null)
			{
				this.paint.setAntiAlias(true);
				this.paint.setStyle(Paint.Style.STROKE);
			}
			
			this.path = new Path();
			
			this.color = Color.parseColor("#8e8e8e");
			
			// Default stroke is 3dip.
			this.strokeWidth = 3 * density;
		}
		catch(Exception e)
		{}
	}

	/**
	 * The path is reset here, so each measure pass rebuilds a single copy of the L.
	 */
	private void initPath()
	{
		try
		{
						
			// Half the smaller side sets the arm lengths.
			int min = Math.min(getMeasuredHeight(), getMeasuredWidth()) / 2;
			
			this.centerX = this.getMeasuredWidth()/2;
			this.centerY = this.getMeasuredHeight()/2;
			
			if(paint != null)
			{
				paint.setColor(color);
				paint.setStrokeWidth(this.strokeWidth);
			}
			
			if(path != null)
			{
				path.reset();
				// For a 100x100 view, min is 50. The short arm runs from (25,25) down to (25,75),
				// and the long arm runs from there right to (100,75), one and a half times longer.
				// After rotation this gives the tick shape.
				path.moveTo(this.getMeasuredWidth() / 2 - min / 2, this.getMeasuredHeight() / 2 - min / 2);
				path.lineTo(this.getMeasuredWidth() / 2 - min / 2, this.getMeasuredHeight() / 2 + min / 2);
				path.lineTo(this.getMeasuredWidth() / 2 + min, this.getMeasuredHeight() / 2 + min / 2);
			}
		}
		catch(Exception e)
		{}
	}

	/** 设置画笔颜色 */
	public void setColor(int color)
	{
		this.color = color;
	}

	/** 设置画笔宽度 单位：dip */
	public void setStrokeWidth(float strokeWidth)
	{
		// Value is in dip and is scaled by density here.
		this.strokeWidth = this.density * strokeWidth;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		initPath();
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		try
		{
			super.onDraw(canvas);
			if(canvas != null && path != null && paint != null)
			{
				 // Rotation is applied to the canvas at draw time so the path itself stays
				 // axis-aligned. The pivot is the center from the last measure.
				 canvas.rotate(-45f, centerX, centerY);
				canvas.drawPath(path, paint);
			}
		}
		catch(Exception e)
		{}
		catch(Throwable e)
		{
			throw e;
		}
	}
}
