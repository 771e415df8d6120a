/*
 * Draws an outlined camera icon: a rounded body rectangle filling the lower four fifths, a
 * trapezoid top edge above it, and a circular lens centered in the body. Paint and default sizes
 * are set up once at construction. Each measure pass rebuilds the shapes from the measured size,
 * and onDraw only strokes the stored shapes. A new stroke width therefore moves the shapes only
 * after the next measure, while setColor changes the paint at once.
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

public class LCameraChart extends View
{
	private Context _context = null;
	private float _density = 1.0f;// 默认密度
	private Paint _paint = null;// 画笔
	private Path _headpath = null;
	private Path _path = null;
	private RectF _rect = null;
	private float _strokewidth = 0f;
	private float _radiuX = 0f;// 园心x
	private float _radiuY = 0f;// 园心y
	/**
	 * Vertical center of the body rectangle: half the height plus half of the top fifth. For
	 * example, height 80 gives 40 + 8 = 48, midway between the body's top at 16 and bottom at 80.
	 */
	private float _rectRadiuY = 0f;// 矩形园心Y
	private float _innerRadius = 0f;
	private float _radius = 0f;// 园心半径

	public LCameraChart(Context context)
	{
		super(context);
		this._context = context;
		init();
	}

	private void init()
	{
		try
		{
			this._density = FrameworkManager.getInstance().getDensity();
			// Stroke defaults to 1.6dip. Half of it is later used as an inset so the outline is
			// not clipped at the view edges.
			this._strokewidth = 1.6f * _density;
			this._paint = new Paint();
			if(_paint != null)
			{
				this._paint.setAntiAlias(true);
				this._paint.setStyle(Paint.Style.STROKE);
				this._paint.setStrokeWidth(_strokewidth);
				this._paint.setColor(Color.parseColor("#239ff4"));
			}
			this._headpath = new Path();
			this._path = new Path();
			this._rect = new RectF();
			this._innerRadius = 2f * _density;
			this._radius = 4f * _density;
		}
		catch(Exception e)
		{}
		catch(Throwable e)
		{
			throw e;
		}
	}

	private void initPaint()
	{
		try
		{
			// A non-positive stroke width skips all geometry, leaving the shapes from the previous
			// pass or empty paths.
			if(0.0f < _strokewidth)
			{
				// Integer division on the measured sizes, so the centers are whole pixels.
				this._radiuX = this.getMeasuredWidth() / 2;
				this._radiuY = this.getMeasuredHeight() / 2;
				this._rectRadiuY = this._radiuY + (this.getMeasuredHeight() / 5) / 2;
				int min = Math.min(this.getMeasuredWidth(), this.getMeasuredHeight());
				// Lens radius restarts at 4dip on each pass and is capped at a third of the
				// smaller side. For example, a view 9px on its smaller side caps it at 3.
				this._radius = 4f * _density;
				if(this._radius > (min / 3))
					this._radius = min / 3;
				if(this._headpath != null)
				{
					this._headpath.reset();
					// Head runs from a quarter of the width at the body top, slants inward by half
					// the head height up to the top edge, goes across, and comes back down at
					// three quarters of the width. For a 100x80 view this gives (25,16), (33,s/2),
					// (67,s/2), (75,16).
					this._headpath.moveTo(this.getMeasuredWidth() / 4, this.getMeasuredHeight() / 5);
					this._headpath.lineTo(this.getMeasuredWidth() / 4 + (this.getMeasuredHeight() / 5) / 2, this._strokewidth / 2.0f);
					this._headpath.lineTo(this.getMeasuredWidth() / 4 * 3 - (this.getMeasuredHeight() / 5) / 2, this._strokewidth / 2.0f);
					this._headpath.lineTo(this.getMeasuredWidth() / 4 * 3, this.getMeasuredHeight() / 5);
				}
				if(this._path != null && this._rect != null)
				{
					this._path.reset();
					// Body spans from the top fifth to the bottom, inset by half the stroke on the
					// left, right and bottom sides. All eight corner radii are the fixed 2dip
					// inner radius.
					this._rect.set(this._strokewidth / 2.0f, this.getMeasuredHeight() / 5, this.getMeasuredWidth() - this._strokewidth / 2.0f,
							this.getMeasuredHeight() - this._strokewidth / 2.0f);
					this._path.addRoundRect(_rect, new float[] { _innerRadius, _innerRadius, _innerRadius, _innerRadius, _innerRadius, _innerRadius, _innerRadius,
							_innerRadius }, Path.Direction.CW);
				}
			}
		}
		catch(Exception e)
		{}
		catch(Throwable e)
		{
			throw e;
		}
	}

	/** 设置画笔宽 */
	public void setStrokeWidth(float width)
	{
		// Only the stored width and the paint change here; geometry that uses half the stroke is
		// rebuilt on the next measure.
		this._strokewidth = width * _density;
		if(_paint != null)
			_paint.setStrokeWidth(width * this._density);
	}

	/** 设置画笔颜色 */
	public void setColor(int color)
	{
		if(_paint != null)
			_paint.setColor(color);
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
			if(canvas != null)
			{
				if(this._paint != null && this._path != null)
				{
					canvas.drawPath(_path, _paint);
					// Lens is drawn with the same stroked paint, centered horizontally at the
					// body's vertical middle.
					canvas.drawCircle(_radiuX, _rectRadiuY, _radius, _paint);
				}
				if(this._headpath != null)
					canvas.drawPath(_headpath, _paint);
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
