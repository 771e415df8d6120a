/*
 * Draws a rotatable chevron. Paint settings are built once in init, and the setters store the
 * color, width or angle and then call invalidate. onDraw rebuilds the two-segment path around the
 * view's centre on every draw and rotates the canvas before stroking it.
 */
package com.quarador.android.widget.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.View;

import com.quarador.android.FrameworkManager;

/**
 * 尖角箭头:两条线组成的"<",绕中心顺时针旋转 degrees 度(180 为">",270 为向下)。
 * 尖角画在控件短边的正方形内,旋转后仍在控件内。
 */
public class LAngleView extends View
{
	/**
	 * Pixels per dip from FrameworkManager; stays 1.0 if that lookup throws.
	 */
	private float density = 1.0f;
	private Paint paint = null;
	private Path path = null;
	private float degrees = 0;// 旋转角度
	private int color = Color.parseColor("#8e8e8e");// 颜色
	private float strokeWidth = 0;// 笔触大小

	public LAngleView(Context context)
	{
		super(context);
		init();
	}

	private void init()
	{
		// If FrameworkManager throws here, paint and path stay null, and onDraw then draws
		// nothing, leaving the view blank.
		try
		{
			this.density = FrameworkManager.getInstance().getDensity();
			this.paint = new Paint();
			this.paint.setAntiAlias(true);
			this.paint.setStyle(Paint.Style.STROKE);
			this.paint.setStrokeCap(Paint.Cap.ROUND);
			this.paint.setStrokeJoin(Paint.Join.ROUND);
			this.path = new Path();
			// Default stroke of 1.5 dip, for example 3 px at density 2.
			this.strokeWidth = 1.5f * density;
		}
		catch(Exception e)
		{}
	}

	/** 设置旋转角度(顺时针) */
	public void setDegrees(float degrees)
	{
		this.degrees = degrees;
		invalidate();
	}

	/** 设置画笔颜色 */
	public void setColor(int color)
	{
		this.color = color;
		invalidate();
	}

	/** 设置画笔宽度 单位：dip */
	public void setStrokeWidth(float strokeWidth)
	{
		this.strokeWidth = this.density * strokeWidth;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		try
		{
			super.onDraw(canvas);
			float cx = getWidth() / 2f;
			float cy = getHeight() / 2f;
			// 半个短边减去笔触,尖角高为 2 * half、宽为 half
			float half = Math.min(getWidth(), getHeight()) / 2f - strokeWidth;
			// A view whose short side is at most twice the stroke, or a failed init, leaves
			// nothing to draw.
			if(half <= 0 || paint == null || path == null)
				return;
			paint.setColor(color);
			paint.setStrokeWidth(strokeWidth);
			path.reset();
			// Example: a 40 x 24 px view with a 3 px stroke gives half 9, so the tip sits at the
			// centre and the two open ends sit 4.5 px to the right and 9 px above and below it.
			path.moveTo(cx + half / 2f, cy - half);
			path.lineTo(cx - half / 2f, cy);
			path.lineTo(cx + half / 2f, cy + half);
			// save and restore keep the rotation from affecting anything drawn after this path.
			canvas.save();
			canvas.rotate(degrees, cx, cy);
			canvas.drawPath(path, paint);
			canvas.restore();
		}
		catch(Exception e)
		{}
	}
}
