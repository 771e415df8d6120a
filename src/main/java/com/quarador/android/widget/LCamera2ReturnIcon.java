/*
 * Draws a return arrow: a filled triangle head plus a stroked rounded outline with a gap cut where
 * the head sits. The view measures 80dp times the scale wide and half that tall, or 0 by 0 while
 * GONE. All positions are fractions of the current width and height, mostly in int arithmetic, so
 * the shape scales with the view.
 */
package com.quarador.android.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Region;
import android.view.View;

import com.quarador.android.FrameworkManager;

public class LCamera2ReturnIcon extends View
{
    private Paint _paint = null;
    private RectF _rectf = null;
    private Path _path = null;
    private float _density = 1.0f;
    private float _scale = 1.0f;
    private float _width = 0.0f;
    private float _strokewidth = 0.0f;
    private int _color = 0;

    public LCamera2ReturnIcon(Context context)
    {
        super(context);
        init();
    }

    private void init()
    {
        try
        {
            _density = FrameworkManager.getInstance().getDensity();

            _width = 80.0f * _density;
            _strokewidth = 2.0f * _density;
            _color = Color.rgb(255, 187, 28);

            _paint = new Paint();
            if(null != _paint)
            {
                _paint.setAntiAlias(true);
            }

            _rectf = new RectF();
            _path = new Path();
        }
        catch(Exception ex)
        {}
        finally
        {}
    }

    public void setScaleSize(float scale)
    {
        _scale = scale;
    }

    public void setStrockWidth(float strokewidth)
    {
        _strokewidth = strokewidth * _density;
    }

    public void setColor(int color)
    {
        _color = color;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        try
        {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);

            int width = (int)(_width * _scale);

            if(View.GONE == getVisibility())
            {
                setMeasuredDimension(0, 0);
            }
            else
            {
                setMeasuredDimension(width, (int)(width / 2f));
            }
        }
        catch(Exception ex)
        {}
        finally
        {}
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        try
        {
            if(null != canvas)
            {
                if(null != _paint)
                {
                    if(null != _rectf)
                    {
                        _paint.setColor(_color);
                        _paint.setStrokeWidth(_strokewidth);
                        _paint.setStyle(Paint.Style.FILL);
                        // The path is reset first, so each draw holds only the current triangle.
                        _path.reset();
                        // Triangle vertices for an 80 by 40 view with a 2px stroke are (20, 12),
                        // (20, 39) and the tip (40, 25). The head therefore points right from a
                        // vertical edge at a quarter of the width.
                        _path.moveTo(getWidth() / 4, getHeight() / 3 - _strokewidth / 2);
                        _path.lineTo(getWidth() / 4, getHeight() - _strokewidth / 2);
                        _path.lineTo(getWidth() / 4 + getHeight() / 4 * 3 / 3 * 2, getHeight() / 3 + getHeight() / 3 * 2 / 2 - _strokewidth / 2);
                        _path.close();

                        canvas.drawPath(_path, _paint);

                        // From here the stroke width is the outline's line width, while above it
                        // only offset the triangle's points.
                        _paint.setStyle(Paint.Style.STROKE);
                        _rectf.set(getWidth() / 4, _strokewidth, getWidth() / 2 + getWidth() / 8, getHeight());
                        // Cuts out the area from a quarter to five eighths of the width, below the
                        // top stroke (x 20 to 50 for width 80). This leaves a gap in the outline's
                        // lower edge where the head sits.
                        canvas.clipRect(_rectf, Region.Op.DIFFERENCE);
                        // The outline spans the full width and reaches down to the tip's height
                        // (25 for height 40). Corner radii of half the height give it rounded
                        // ends.
                        _rectf.set(_strokewidth / 2, _strokewidth / 2, getWidth() - _strokewidth / 2, getHeight() / 3 + getHeight() / 3 * 2 / 2 - _strokewidth / 2);
                        canvas.drawRoundRect(_rectf, getHeight() / 2, getHeight() / 2, _paint);
                    }
                }
            }
        }
        catch(Exception ex)
        {}
        finally
        {}
    }
}
