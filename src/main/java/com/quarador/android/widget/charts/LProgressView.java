/*
 * Draws a horizontal progress bar as two rounded rectangles: a full-width track in the background
 * colour and, over it, a bar whose width is the progress percentage of the view width. The view's
 * own background is cleared at setup, and setBackgroundColor is redirected to the track colour.
 * Every onDraw recomputes the geometry from the current size, radii and progress. setProgress
 * requests its own redraw; the colour and radius setters show only at the next draw from another
 * cause.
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

public class LProgressView extends View
{
	private Context		_context			= null;
	private float		_density			= 1.0f;
	private Paint		_paint				= null;
	private Path		_path				= null;
	private float		_strokeWidth		= 0;
	private int			_backColor			= 0;
	private int			_color				= 0;
	private RectF		_rect				= null;
	private float		_radiusLeftTop		= 0;
	private float		_radiusTopRight		= 0;
	private float		_radiusRightBottom	= 0;
	private float		_radiusLeftBottom	= 0;
	private int			_progress			= 0;

	public LProgressView(Context context) 
	{
		super(context);
		init();
	}

	private void init()
	{
		try 
		{
			// Calls the superclass directly because the overridden setBackgroundColor only stores
			// the track colour.
			super.setBackgroundColor(0);
			_backColor = Color.rgb(248, 248, 248);
			_color = Color.rgb(107, 207, 83);
			
			_density = FrameworkManager.getInstance().getDensity();
			_strokeWidth = 1.0f * _density;
			_paint = new Paint();
		    if(_paint != null)
		    {
		    	_paint.setAntiAlias(true);
			    _paint.setStyle(Paint.Style.FILL);
		    }
		    _rect = new RectF();
		    _path = new Path();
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
			if(_paint != null)
			{
				// _strokeWidth also sets the inset: onDraw starts both rectangles half of it
				// inside the edges.
				_paint.setStrokeWidth(_strokeWidth);
			}
		}
		catch (Exception e)
		{

		}
		finally
		{

		}
	}
	
	public void setColor(int color)
	{
		_color = color;
	}
	
	@Override
	public void setBackgroundColor(int color)
	{
		// Leaves the View background unchanged; a value of 0 makes onDraw skip the track.
		_backColor = color;
	}
	
	public void setProgress(int progress)
	{
		if(_progress != progress)
		{
			_progress = progress;
			// Redraws only when the value changes; postInvalidate may also be called from a thread
			// other than the UI thread.
			postInvalidate();
		}
	}
	
	/**
	 * 圆角外边框设置，左上右下同时生效
	 * @param radius
	 */
	public void setFilletRadius(float radius)
	{
		// Radii are given in density-independent units and scaled to pixels here.
		_radiusLeftTop = radius * _density;
		_radiusTopRight = radius * _density;
		_radiusRightBottom = radius * _density;
		_radiusLeftBottom = radius * _density;
	}
	
	/**
	 * 圆角外边框设置，左上右下同时生效
	 * @param leftTop
	 * @param topRight
	 * @param rightBottom
	 * @param leftBottom
	 */
	public void setFilletRadius(float leftTop, float topRight, float rightBottom, float leftBottom)
	{
		_radiusLeftTop = leftTop * _density;
		_radiusTopRight = topRight * _density;
		_radiusRightBottom = rightBottom * _density;
		_radiusLeftBottom = leftBottom * _density;
	}
	
	/**
	 * 圆角外边框设置，左上（LeftTop）
	 * @param leftTop
	 */
	public void setFilletRadiusLeftTop(float leftTop)
	{
		_radiusLeftTop = leftTop * _density;
	}
	
	/**
	 * 圆角外边框设置，上右（TopRight）
	 * @param topRight
	 */
	public void setFilletRadiusTopRight(float topRight)
	{
		_radiusTopRight = topRight * _density;
	}
	
	/**
	 * 圆角外边框设置，右下（RightBottom）
	 * @param rightBottom
	 */
	public void setFilletRadiusRightBottom(float rightBottom)
	{
		_radiusRightBottom = rightBottom * _density;
	}
	
	/**
	 * 圆角外边框设置，下左（LeftBottom）
	 * @param leftBottom
	 */
	public void setFilletRadiusLeftBottom(float leftBottom)
	{
		_radiusLeftBottom = leftBottom * _density;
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
			if(_rect != null)
			{
				// A track colour of 0, which is fully transparent, skips the track entirely.
				if(_backColor != 0)
				{
					_rect.set(_strokeWidth / 2, _strokeWidth / 2, getWidth() - _strokeWidth / 2, getHeight() - _strokeWidth / 2);
					if(_path != null)
					{
						_path.reset();
						// The radii array runs top-left, top-right, bottom-right, bottom-left,
						// each as an x,y pair, so every corner is circular.
						_path.addRoundRect(_rect, new float[] {_radiusLeftTop, _radiusLeftTop, _radiusTopRight, _radiusTopRight, _radiusRightBottom, _radiusRightBottom, _radiusLeftBottom, _radiusLeftBottom}, Path.Direction.CW);
						if(_paint != null)
						{
							_paint.setColor(_backColor);
							canvas.drawPath(_path, _paint);
						}
					}
				}
				// The right edge uses integer arithmetic: width 250 at progress 37 gives 9250/100
				// = 92. The other edges keep the track's half-stroke inset.
				_rect.set(_strokeWidth / 2, _strokeWidth / 2, (getWidth() * _progress) / 100, getHeight() - _strokeWidth / 2);
				if(_path != null)
				{
					_path.reset();
					_path.addRoundRect(_rect, new float[] {_radiusLeftTop, _radiusLeftTop, _radiusTopRight, _radiusTopRight, _radiusRightBottom, _radiusRightBottom, _radiusLeftBottom, _radiusLeftBottom}, Path.Direction.CW);
					if(_paint != null)
					{
						_paint.setColor(_color);
						canvas.drawPath(_path, _paint);
					}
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
