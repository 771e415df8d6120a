/*
 * Builds a filled, upward-pointing equilateral triangle whose corners are circular arcs of the
 * fillet radius centered on its three vertices. The path is rebuilt from the measured size on
 * every measure pass. The apex is placed near the top of a circle of half the smaller side, and
 * the two lower vertices are that apex rotated about the center. Arcs joined by straight edges
 * then trace the outline. onDraw only rotates the canvas by the stored angle and paints the path.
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

/** 圆角三角形 */
public class LFilletRiangleView extends View
{
	private Context _context = null;
	private float _density = 1.0f;// 默认密度
	private Paint _paint = null;// 画笔
	private Path _path = null;
	private float _filletRadius = 0.0f;// 圆角半径
	private float _rotate = 0.0f;// 绕中心点旋转角度
	
	public LFilletRiangleView(Context context)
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
			this._paint = new Paint();
			if(_paint != null)
			{
				this._paint.setAntiAlias(true);
				this._paint.setStyle(Paint.Style.FILL);
				this._paint.setStrokeWidth(1.0f);
				this._paint.setColor(Color.BLUE);
			}
			
			this._path = new Path();
			
			this._filletRadius = 8f * this._density;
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
			int min = Math.min(getMeasuredHeight(), getMeasuredWidth()) / 2;
			if(this._path == null)
				return;
			this._path.reset();
			float ox = getMeasuredWidth() / 2;
			float oy = getMeasuredHeight() / 2;
			float tx = ox;
			// Apex sits two fillet radii below the top of the half-min circle, so its arc, which
			// reaches one radius above it, stays inside the view.
			float ty = oy - min + this._filletRadius * 2;
			//开始园点
	        float x1 = (float) (tx - Math.pow(3, 0.5) / 2 * this._filletRadius);
	        float y1 = ty - this._filletRadius / 2f;
	        this._path.moveTo(x1, y1);
	        //圆角
	        RectF t = new RectF();
        	t.left = tx - this._filletRadius;
        	t.top = ty - this._filletRadius;
        	t.right = t.left + this._filletRadius * 2;
        	t.bottom = t.top + this._filletRadius * 2;
	        // Sweeping 120 degrees from 210 to 330 passes over the top of the apex. Each corner
	        // arc turns through the triangle's 120-degree exterior angle, so the edges leave
	        // tangent to the arcs.
	        this._path.arcTo(t, 210, 120);
	        
	        //右下角点（顶点绕中心旋转 240 度）
	        double radian = Math.toRadians(240);// 角度转换成弧度
            // Rotation about (ox, oy) with y pointing down; since tx equals ox, only the dy terms
            // matter. For a 200x200 view at density 1, radius 8 gives apex (100,16) and dy = -84,
            // so this corner lands at about (172.7, 142).
            float x2 = (float) (Math.cos(radian) * (tx - ox) + Math.sin(radian) * (ty - oy) + ox);
            float y2 = (float) (Math.sin(radian) * (-(tx - ox)) + Math.cos(radian) * (ty - oy) + oy);
	        //圆角
        	t.left = x2 - this._filletRadius;
        	t.top = y2 - this._filletRadius;
        	t.right = x2 + this._filletRadius;
        	t.bottom = y2 + this._filletRadius;
            // Arc runs from 330 to 450, the same as 90, covering the lower right corner. arcTo
            // joins it to the previous point with a line, which forms the right edge.
            this._path.arcTo(t, 330, 120);
            
          //左下角点（顶点绕中心旋转 120 度）
        	radian = Math.toRadians(120);// 角度转换成弧度
            // The 120-degree rotation mirrors the previous corner, landing at about (27.3, 142) in
            // the same example.
            float x3 = (float) (Math.cos(radian) * (tx - ox) + Math.sin(radian) * (ty - oy) + ox);
            float y3 = (float) (Math.sin(radian) * (-(tx - ox)) + Math.cos(radian) * (ty - oy) + oy);
	        //圆角
        	t.left = x3 - this._filletRadius;
        	t.top = y3 - this._filletRadius;
        	t.right = x3 + this._filletRadius;
        	t.bottom = y3 + this._filletRadius;
            // Angle 450 equals 90, and sweeping on to 210 ends level with where the apex arc
            // began, so close() adds the left edge.
            this._path.arcTo(t, 450, 120);
            
            this._path.close();
		}
		catch(Exception e)
		{}
		catch(Throwable e)
		{
			throw e;
		}
	}
	
	/** 设置圆角半径 单位：dip */
	public void setFilletRadius(float radius) 
	{
		// Takes effect on the next measure, when the path is rebuilt.
		this._filletRadius = radius * this._density;
	}
	
	/** 绕中心点旋转图片 angle 为角度 */
	public void setRotate(float angle) 
	{
		// Read at every draw; nothing here invalidates the view.
		this._rotate = angle;
	}
	
	/** 设置画笔宽度 单位：dip */
	public void setStrokeWidth(float width)
	{
		if(_paint != null)
			_paint.setStrokeWidth(width * this._density);
	}

	/** 设置画笔颜色 */
	public void setPaintColor(int color)
	{
		if(_paint != null)
			_paint.setColor(color);
	}

	/** 设置画笔样式 */
	public void setPaintStyle(Paint.Style style)
	{
		if(_paint != null)
			_paint.setStyle(style);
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
			// Rotation pivots on the current size, while the path was built from the measured
			// size.
			canvas.rotate(this._rotate, this.getWidth() / 2, this.getHeight() / 2);
			if(_paint != null && _path != null)
				canvas.drawPath(_path, _paint);
		}
		catch(Exception e)
		{}
		catch(Throwable e)
		{
			throw e;
		}
	}
}
