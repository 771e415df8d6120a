/*
 * Draws a scan frame: four L-shaped corner brackets and a horizontal line across the vertical
 * centre, all as one stroked path. init sets the paint and a default arm length scaled by density.
 * onMeasure rebuilds the path from the measured size, and onDraw only strokes it. Paint colour and
 * width change at once, but stroke width and arm length reach the geometry only at the next
 * measure.
 */
package com.quarador.android.widget.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.View;

import com.quarador.android.FrameworkManager;

public class LScanChart extends View
{
	private Context		_context	= null;
	private float		_density	= 1.0f;

	private Paint		_paint		= null;
	private Path		_path		= null;

	private float		_strokewidth	= 0;
	private float		_radiuX			= 0;
	private float		_radiuY			= 0;
	private float		_lineLength		= 0;
	
	public LScanChart(Context context) 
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
			_strokewidth = 1.6f * _density;
			_paint = new Paint();
		    if(_paint != null)
		    {
		    	_paint.setAntiAlias(true);
			    _paint.setStyle(Paint.Style.STROKE);
			    _paint.setStrokeWidth(_strokewidth);
			    _paint.setColor(Color.parseColor("#239ff4"));
		    }
		    _path = new Path();
		    _lineLength = 6 * _density;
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
			// If the stroke width is not positive, nothing is recomputed and the previous path
			// stays.
			if(0 < _strokewidth)
			{
				_radiuX = getMeasuredWidth() / 2;
				_radiuY = getMeasuredHeight() / 2;
				
				int min = Math.min(getMeasuredWidth(), getMeasuredHeight());
				float _lineLength = this._lineLength;
				// The arm is shortened when half the shorter side can't hold the arm plus two
				// strokes. With density 2 the stroke is 3.2 and the arm 12; a 20x20 view gives 10
				// < 18.4, so the arm becomes 10 - 6.4 = 3.6.
				if(min / 2 < _lineLength + _strokewidth * 2)
				{
					// This reduces only the length used for this pass, so a later larger measure
					// uses the stored length again.
					_lineLength = min / 2 - _strokewidth * 2;
				}
				// If the resulting arm is not positive, the previous path is kept unchanged.
				if(0 < _lineLength && _path != null)
				{
					_path.reset();
					
					// Every point sits half a stroke inside the edge so the whole stroke stays
					// visible; each bracket runs from one arm end to the corner and out along the
					// other edge.
					_path.moveTo(_strokewidth / 2, _lineLength);
					_path.lineTo(_strokewidth / 2, _strokewidth / 2);
					_path.lineTo(_lineLength, _strokewidth / 2);
					
					_path.moveTo(getMeasuredWidth() - _lineLength, _strokewidth / 2);
					_path.lineTo(getMeasuredWidth() - _strokewidth / 2, _strokewidth / 2);
					_path.lineTo(getMeasuredWidth() - _strokewidth / 2, _lineLength);
					
					_path.moveTo(getMeasuredWidth() - _strokewidth / 2, getMeasuredHeight() - _lineLength);
					_path.lineTo(getMeasuredWidth() - _strokewidth / 2, getMeasuredHeight() - _strokewidth / 2);
					_path.lineTo(getMeasuredWidth() - _lineLength, getMeasuredHeight() - _strokewidth / 2);
					
					_path.moveTo(_lineLength, getMeasuredHeight() - _strokewidth / 2);
					_path.lineTo(_strokewidth / 2, getMeasuredHeight() - _strokewidth / 2);
					_path.lineTo(_strokewidth / 2, getMeasuredHeight() - _lineLength);
				
					// The centre line spans the full inner width at half the measured height.
					_path.moveTo(_strokewidth / 2, _radiuY);
					_path.lineTo(getMeasuredWidth() - _strokewidth / 2, _radiuY);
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
	
	public void setLineLength(float length)
	{
		// Stored as given, without the density scaling that init applies to the default.
		_lineLength = length;
	}
	
	public void setStrokeWidth(float stroke)
	{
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
