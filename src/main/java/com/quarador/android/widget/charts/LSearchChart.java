/*
 * Draws a magnifying-glass search icon as a stroked oval in the top-left five sixths of the view,
 * plus a straight handle from the bottom-right corner to the oval's rim. The paint is set up at
 * construction. The oval bounds and handle path are rebuilt from the measured size on each measure
 * pass.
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

public class LSearchChart extends View
{
	private Context _context = null;
    private float   _density = 1f;
	private Paint   _paint = null;
	private Path    _path = null;
	private RectF _rect = null;
	/**
	 * Density-scaled pixel width, also used to inset the oval and the handle end by half a stroke
	 * so the line stays inside the view.
	 */
	private float _strokewidth = 0f;
	private float _radiuX = 0f;
	private float _radiuY = 0f;
	
	public LSearchChart(Context context)
	{
		super(context);

        _context = context;
        init();
	}

    private void init() {
        try{
            _density = FrameworkManager.getInstance().getDensity();

            _strokewidth = 2 * _density;

            _paint = new Paint();
            if (_paint != null) {
                _paint.setAntiAlias(true);
                _paint.setStyle(Paint.Style.STROKE);
                _paint.setStrokeWidth(_strokewidth);
                _paint.setColor(Color.parseColor("#239ff4"));
            }

            _path = new Path();
            _rect = new RectF();
        } catch (Exception e) {
        }
    }
	
	private void initPaint()
	{
        try{
            _radiuX = getMeasuredWidth() / 2;
            _radiuY = getMeasuredHeight() / 2;
            if (_rect != null) {
                // Integer division runs first, so a 64 px side gives 64/6*5 = 50, not 53.
                _rect.set(
                        _strokewidth / 2,
                        _strokewidth / 2,
                        getMeasuredWidth() / 6 * 5 - _strokewidth / 2,
                        getMeasuredHeight() / 6 * 5 - _strokewidth / 2);
            }

            if (_path == null) {
                return;
            }

            // offset along the 45 degree diagonal from the lens centre to its edge
            float r = (float) (Math.sin(Math.toRadians(45)) * Math.min(_rect.centerX(), _rect.centerY()) - _strokewidth / 2);

            _path.reset();
            // For a 60 px square at density 1 the oval is (1,1,49,49) with centre (25,25), r ≈
            // 0.7071*25 - 1 ≈ 16.68, so the handle runs from (59,59) to about (41.7,41.7).
            _path.moveTo(getMeasuredWidth() - _strokewidth / 2, getMeasuredHeight() - _strokewidth / 2);
            _path.lineTo(_rect.centerX() + r, _rect.centerY() + r);
        } catch (Exception e) {
        }
	}
	
	public void setStrokeWidth(float stroke)
	{
		// Only the paint changes here; the oval insets and handle path keep the old width until
		// the next measure pass calls initPaint.
		_strokewidth = _density * stroke;
		if (_paint != null){
			_paint.setStrokeWidth(stroke * _density);
		}
	}
	
	public void setColor(int color)
	{
        if (_paint != null) {
            _paint.setColor(color);
        }
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Geometry depends on the measured size, so it is rebuilt right after the superclass
		// records it.
		initPaint();
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		try{
            super.onDraw(canvas);

            if (_paint != null) {
                if (_rect != null) {
                    canvas.drawOval(_rect, _paint);
                }

                if (_path != null) {
                    canvas.drawPath(_path, _paint);
                }
            }
        } catch (Exception e) {
        }
	}
}
