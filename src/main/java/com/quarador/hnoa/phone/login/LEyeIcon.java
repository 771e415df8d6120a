/*
 * Draws an eye icon in one of two states: FILL, with a filled eye outline around a clipped-out
 * ring and a solid pupil, or STROKE, with outline strokes only. Its size is 80dp times _scale, and
 * the icon is drawn from four Path objects built lazily by initPath on the first onDraw and then
 * reused. doChange and setType switch the state and request a redraw. getStatus reports the state
 * as 1 for FILL and 0 for STROKE.
 */
package com.quarador.hnoa.phone.login;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Region;
import android.view.View;

import com.quarador.android.FrameworkManager;

public class LEyeIcon extends View
{
	//画笔
	private Paint _paint = null;

	/**
	 * _path is the eye outline, _path1 the circle clipped out in FILL, _path2 the FILL pupil, and
	 * _path3 the circle drawn in STROKE.
	 */
	private Path _path = null;
	private Path _path1 = null;
	private Path _path2 = null;
	private Path _path3 = null;
	//屏幕密度
	private float _density = 1f;
	//图标的大小
	private float _size = 0.0f;

	private float _scale = 1.0f;//缩放大小
	private float _strokewidth = 1;//线条厚度
	private int _color = 0;
	/**
	 * 构造函数
	 *
	 * @param context
	 */
	public LEyeIcon(Context context)
	{
		super(context);
		init();
	}
	/**
	 * 初始化
	 */
	private void init()
	{
		try
		{
			_density = FrameworkManager.getInstance().getDensity();//屏幕密度
			// At density 2 the icon is 160px wide and high before scaling.
			_size = _density * 80.0f;
			_strokewidth = _density * 0.8f;//根据密度设置线条厚度
			_color = Color.parseColor("#2296E7");
			_paint = new Paint();
			//抗锯齿
			if (_paint != null){
				_paint.setAntiAlias(true);
			}
		}
		catch (Exception e)
		{

		}
		finally
		{

		}
	}

	//初始化Path
	private void initPath()
	{
		try
		{
			// With s=160 the two curves run from (0,80) to (160,80) and bulge to y=40 and y=120;
			// the circles have radii 40, about 26.7 and 32, all centred at (80,80).
			float __size = _size * _scale;
			// Each path is built only while it is null, so its geometry is fixed by the _scale in
			// effect at the first draw.
			if(_path == null)//睁眼=path path1 path2
			{
				_path = new Path();
				if(_path != null)
				{
					_path.moveTo(0f, __size / 2);
					_path.quadTo(__size / 2, 0f, __size, __size / 2);
					_path.moveTo(0f, __size / 2);
					_path.quadTo(__size / 2, __size, __size, __size / 2);
				}
			}
			if(_path1 == null)
			{
				_path1 = new Path();
				if(_path1 != null)
				{
					// A radius of s/4 reaches exactly the outline's top and bottom at s/4 and
					// 3s/4, so the clipped hole touches the outline.
					_path1.addCircle(__size / 2, __size / 2, __size / 4, Path.Direction.CW);
				}
			}
			if(_path2 == null)
			{
				_path2 = new Path();
				if(_path2 != null)
				{
					_path2.addCircle(__size / 2, __size / 2, __size / 6, Path.Direction.CW);
				}
			}
			if(_path3 == null)//闭眼
			{
				_path3 = new Path();
				if(_path3 != null)
				{
					_path3.addCircle(__size / 2, __size / 2, __size / 5, Path.Direction.CW);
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

	public void setScaleSize(float scale)
	{
		// Measurement uses the new scale at once, but paths already built keep their old size, so
		// set the scale before the first draw.
		this._scale = scale;
	}

	public void setStrokeWidth(float width)
	{
		// Replaces the density-based default with a raw pixel width that is used from the next
		// draw on.
		_strokewidth = width;
	}

	private Type _type = Type.FILL;

	public enum Type
	{
		STROKE, FILL
	}

	public void doChange()
	{
		if(Type.FILL == _type)
		{
			_type = Type.STROKE;
		}
		else
		{
			_type = Type.FILL;
		}
		// postInvalidate only queues a redraw, so the new state shows on the next frame.
		postInvalidate();
	}

	public int getStatus()
	{
		return _type == Type.FILL ? 1 : 0;
	}

	public void setType(final Type type)
	{
		// No redraw is requested when the state is unchanged.
		if(_type != type)
		{
			_type = type;
			postInvalidate();
		}
	}

	public Type getType()
	{
		return _type;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		try
		{
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			int width = 0;
			int height = 0;
			// Only the width spec's mode is read; in the EXACTLY case the height is taken from the
			// height spec whatever that spec's mode is.
			int __mode = MeasureSpec.getMode(widthMeasureSpec);
			switch(__mode)
			{
				case MeasureSpec.EXACTLY:
				{
					width = MeasureSpec.getSize(widthMeasureSpec);
					height = MeasureSpec.getSize(heightMeasureSpec);
				}
				break;
				case MeasureSpec.UNSPECIFIED:
				{
					width = (int) (_size * _scale);
					height = (int) (_size * _scale);
				}
				break;
				case MeasureSpec.AT_MOST:
				{
					width = (int) (_size * _scale);
					height = (int) (_size * _scale);
				}
				break;
				default:
					break;
			}
			// Each side is at least the natural size: an EXACTLY width of 100 with a natural size
			// of 160 still measures 160.
			setMeasuredDimension(_size * _scale > width ? (int) (_size * _scale) : width, _size * _scale > height ? (int) (_size * _scale) : height);
		}
		catch (Exception e)
		{

		}
		finally
		{

		}
	}

	@SuppressLint("NewApi")
	@Override
	protected void onDraw(Canvas canvas)
	{
		try
		{
			// This runs on every draw, but after the first draw it only builds paths that are
			// still null.
			initPath();
			if(canvas != null)
			{
				if(_paint != null)
				{
					_paint.setAntiAlias(true);
					if(Type.FILL == _type)
					{
						canvas.save();
						_paint.setStyle(Paint.Style.FILL);
						_paint.setColor(_color);
						if (_path1 != null)
						{
							// DIFFERENCE fills the outline everywhere except inside the circle;
							// save and restore limit this clip to the fill step.
							canvas.clipPath(_path1, Region.Op.DIFFERENCE);
						}

						if(_path != null)
						{
							canvas.drawPath(_path, _paint);
						}
						canvas.restore();

						canvas.save();
						_paint.setStyle(Paint.Style.STROKE);
						_paint.setColor(_color);
						_paint.setStrokeWidth(_strokewidth);
						if(_path != null)
						{
							// A second pass strokes the same outline so the edge stays visible at
							// the clipped hole.
							canvas.drawPath(_path, _paint);
						}
						canvas.restore();

						canvas.save();
						_paint.setStyle(Paint.Style.FILL);
						_paint.setColor(_color);
						if(_path2 != null)
						{
							// The pupil (radius s/6) sits inside the s/4 hole, leaving a clear
							// ring about 13.3px wide when s=160.
							canvas.drawPath(_path2, _paint);
						}
						canvas.restore();
					}
					if(Type.STROKE == _type)
					{
						// The style and width are set again because the shared paint is still in
						// FILL style from any earlier filled draw.
						_paint.setStyle(Paint.Style.STROKE);
						_paint.setStrokeWidth(_strokewidth);
						_paint.setColor(_color);
						if(_path != null)
						{
							canvas.drawPath(_path, _paint);
						}
						if(_path3 != null)
						{
							canvas.drawPath(_path3, _paint);
						}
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
