/*
 * Draws a line icon: a closed horn-shaped outline in the left half of the view, and two concentric
 * arcs to the right of centre. init creates the paint and reusable geometry objects once.
 * onMeasure rebuilds the path and the arc bounds from the measured size, and onDraw only strokes
 * what was prepared. Geometry follows the last measure pass, while a colour set on the paint shows
 * at the next draw.
 */
package com.quarador.android.widget.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.View;

import com.quarador.android.FrameworkManager;

public class LHornChart extends View
{
	private Context		_context	= null;
	private float		_density	= 1.0f;

	private Paint		_paint		= null;
	private Path		_path		= null;
	private RectF		_rect		= null;
	private RectF		_rect1		= null;

	private float		_strokewidth	= 0;
	private float		_radiuX			= 0;
	private float		_radiuY			= 0;

	public LHornChart(Context context) 
	{
		super(context);
		_context = context;
		init();
	}

	private void init()
	{
		try 
		{
			_density = FrameworkManager.getInstance().getDensity();
			_strokewidth = 2 * _density;
			_paint = new Paint();
		    if(_paint != null)
		    {
		    	_paint.setAntiAlias(true);
			    _paint.setStyle(Paint.Style.STROKE);
			    _paint.setStrokeWidth(_strokewidth);
			    _paint.setColor(Color.parseColor("#ffef01"));
		    }
		    _path = new Path();
		    _rect = new RectF();
		    _rect1 = new RectF();
		} 
		catch (Exception e) 
		{
			
		}
		finally
		{

		}
	}
	
	private void initPaint()
	{
		try 
		{
			// Integer division happens before the float store, so a measured width of 101 gives
			// 50, not 50.5.
			_radiuX = getMeasuredWidth() / 2;
			_radiuY = getMeasuredHeight() / 2;
			if(_path != null)
			{
				_path.reset();
				// The outline starts and ends half a stroke left of the centre line, and its
				// corners step at sixths of the height; a height of 120 puts them at x 20 and y 40
				// and 80.
				_path.moveTo(_radiuX - _strokewidth / 2, _radiuY);
				_path.lineTo(_radiuX - _strokewidth / 2, 0);
				_path.lineTo(getMeasuredHeight() / 6, getMeasuredHeight() / 6 * 2);
				_path.lineTo(_strokewidth / 2, getMeasuredHeight() / 6 * 2);
				_path.lineTo(_strokewidth / 2, getMeasuredHeight() / 6 * 4);
				_path.lineTo(getMeasuredHeight() / 6, getMeasuredHeight() / 6 * 4);
				_path.lineTo(_radiuX - _strokewidth / 2, getMeasuredHeight());
				_path.close();
			}
			
			if(_rect != null)
			{
				// Insetting by half the stroke keeps the outer arc's stroke inside the view.
				_rect.set(_strokewidth / 2, _strokewidth / 2, getMeasuredWidth() - _strokewidth / 2, getMeasuredHeight() - _strokewidth / 2);
			}
			
			if(_rect1 != null)
			{
				// Each side moves a quarter further in; 100x100 with stroke 2 gives 26,26 to
				// 74,74.
				_rect1.set(_strokewidth / 2 + getMeasuredWidth() / 4, _strokewidth / 2 + getMeasuredHeight() / 4, getMeasuredWidth() / 4 * 3 - _strokewidth / 2, getMeasuredHeight() / 4 * 3 - _strokewidth / 2);
			}
		} 
		catch (Exception e) 
		{
			
		}
		finally
		{

		}
	}
	
	public void setStrokeWidth(float stroke)
	{
		// The paint gets the new width now, but the path and arc bounds use it only after the next
		// measure.
		_strokewidth = _density * stroke;
		if(_paint != null)
		{
			_paint.setStrokeWidth(stroke * _density);
		}
	}
	
	public void setColor(int color)
	{
		if(_paint != null)
		{
			_paint.setColor(color);
		}
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) 
	{
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		initPaint();
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		try
		{
			super.onDraw(canvas);
			if(_paint != null && _path != null)
			{
				canvas.drawPath(_path, _paint);
				if(_rect != null && _rect1 != null)
				{
					// Angles run clockwise from 3 o'clock, so -50 with sweep 100 spans the right
					// side around the horizontal centre line.
					canvas.drawArc(_rect, -50, 100, false, _paint);
					canvas.drawArc(_rect1, -40, 80, false, _paint);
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
