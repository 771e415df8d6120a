/*
 * Draws an eye icon on a custom View in one of two looks: a solid eye with a ring cut around the
 * pupil (FILL), or an outline with a ring (STROKE). The constructor reads the screen density to
 * set an 80-density-unit base size, a thin stroke width and a blue colour. Paths are built from
 * size times scale on the first draw and are not rebuilt afterwards, while measurement always
 * reads the current scale. doChange and setType switch the look and request a redraw, and
 * getStatus reports it as 1 or 0. Exceptions in setup, measuring and drawing are swallowed.
 */
package com.quarador.android.icon;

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

    /**
     * FILL is the starting look.
     */
    public static enum Type
    {
        STROKE, FILL
    }

    public LEyeIcon(Context context)
    {
        super(context);
        init();
    }

    /**
     * One Paint is shared by every drawing step, so each step sets its own style, colour and width
     * before use.
     */
    private Paint _paint = null;

    /**
     * _path is the eye outline, _path1 a circle of radius size/4 cut out in FILL, _path2 a pupil
     * of radius size/6 filled in FILL, and _path3 a ring of radius size/5 stroked in STROKE.
     */
    private Path _path  = null;
    private Path _path1 = null;
    private Path _path2 = null;
    private Path _path3 = null;

    private float _density     = 1;
    /**
     * Base edge in pixels, 80 × density: 160 px at density 2.
     */
    private float _size        = 0;
    private float _scale       = 1;
    private float _strokewidth = 1;

    private int _color = Color.TRANSPARENT;

    private Type _type = Type.FILL;

    private void init()
    {
        try
        {
            // If this throws, _size stays 0 and _paint stays null, so onDraw draws nothing.
            _density = FrameworkManager.getInstance().getDensity();

            _size = 80 * _density;

            _strokewidth = _density * 0.8f;

            _color = Color.parseColor("#2296E7");

            _paint = new Paint();
            if (_paint != null)
            {
                _paint.setAntiAlias(true);
            }
        }
        catch (Exception ex)
        {
        }
    }

    private void initPath()
    {
        try
        {
            // With density 2 and scale 1.5, size is 240, so the outline spans x 0..240 and its
            // corners sit at y 120.
            float size = _size * _scale;

            if (_path == null)
            {
                _path = new Path();
                if (_path != null)
                {
                    // eye outline: upper and lower curves
                    _path.moveTo(0, size / 2);
                    // A quadratic curve reaches only halfway to its control point, so the upper
                    // lid peaks at y = size/4 and the lower lid bottoms at 3·size/4.
                    _path.quadTo(size / 2, 0, size, size / 2);
                    // Starting a new contour at the left corner keeps the lower curve from being
                    // joined to the right end of the upper one.
                    _path.moveTo(0, size / 2);
                    _path.quadTo(size / 2, size, size, size / 2);
                }
            }

            if (_path1 == null)
            {
                _path1 = new Path();
                if (_path1 != null)
                {
                    // Radius size/4 makes this circle just touch both lids at their centre points.
                    _path1.addCircle(size / 2, size / 2, size / 4, Path.Direction.CW);
                }
            }

            if (_path2 == null)
            {
                _path2 = new Path();
                if (_path2 != null)
                {
                    _path2.addCircle(size / 2, size / 2, size / 6, Path.Direction.CW);
                }
            }

            if (_path3 == null)
            {
                _path3 = new Path();
                if (_path3 != null)
                {
                    _path3.addCircle(size / 2, size / 2, size / 5, Path.Direction.CW);
                }
            }
        }
        catch (Exception ex)
        {
        }
    }

    /**
     * Affects the next measure, but path geometry only if called before the first draw; no redraw
     * or layout is requested here.
     */
    public void setScaleSize(float scale)
    {
        _scale = scale;
    }

    /**
     * Taken as raw pixels, unlike the default of 0.8 × density.
     */
    public void setStrokeWidth(float size)
    {
        _strokewidth = size;
    }

    /**
     * postInvalidate lets this toggle be called from a non-UI thread.
     */
    public void doChange()
    {
        if (Type.FILL == _type)
        {
            _type = Type.STROKE;
        }
        else
        {
            _type = Type.FILL;
        }

        this.postInvalidate();
    }

    public int getStatus()
    {
        if (Type.FILL == _type)
        {
            return 1;
        }

        return 0;
    }

    /**
     * A redraw is requested only when the look really changes.
     */
    public void setType(Type type)
    {
        if (_type != type)
        {
            _type = type;
            this.postInvalidate();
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

            int widthspecmode = MeasureSpec.getMode(widthMeasureSpec);

            int width = 0;
            int heigth = 0;

            // Only the width mode is read; UNSPECIFIED and AT_MOST both take the scaled natural
            // size whatever size the spec carries.
            switch (widthspecmode)
            {
                case MeasureSpec.UNSPECIFIED:
                {

                    width = (int) (_size * _scale);
                    heigth = (int) (_size * _scale);
                }
                    break;
                case MeasureSpec.AT_MOST:
                {
                    width = (int) (_size * _scale);
                    heigth = (int) (_size * _scale);
                }
                    break;
                case MeasureSpec.EXACTLY:
                    width = MeasureSpec.getSize(widthMeasureSpec);
                    heigth = MeasureSpec.getSize(heightMeasureSpec);
                    break;
            }

            // Sizes below the natural size are raised to it: EXACTLY 100×100 with a natural size
            // of 160 measures 160×160, while larger exact sizes are kept.
            float max = _size * _scale;

            if (max > width)
            {
                width = (int) max;
            }

            if (max > heigth)
            {
                heigth = (int) max;
            }

            setMeasuredDimension(width, heigth);
        }
        catch (Exception ex)
        {
        }
    }

    @SuppressLint("NewApi")
    @Override
    protected void onDraw(Canvas canvas)
    {
        try
        {
            // Builds the paths only on the first draw, at the scale set by then.
            initPath();
            if (canvas != null && _paint != null)
            {
                _paint.setAntiAlias(true);
                // FILL draws the eye shape minus the size/4 circle, strokes the outline, then
                // fills the size/6 pupil, which leaves a transparent ring between radii size/6 and
                // size/4.
                if (Type.FILL == _type)
                {
                    {
                        canvas.save();
                        _paint.setStyle(Paint.Style.FILL);
                        _paint.setColor(_color);
                        if (_path1 != null)
                        {
                            // save/restore confines this DIFFERENCE clip to the fill, so the
                            // stroke and pupil that follow are not clipped.
                            canvas.clipPath(_path1, android.graphics.Region.Op.DIFFERENCE);
                        }

                        if (_path != null)
                        {
                            canvas.drawPath(_path, _paint);
                        }
                        canvas.restore();
                    }

                    //stroke
                    {
                        canvas.save();
                        {
                            _paint.setStyle(Paint.Style.STROKE);
                            _paint.setColor(_color);
                            _paint.setStrokeWidth(_strokewidth);
                            if (_path != null)
                            {
                                canvas.drawPath(_path, _paint);
                            }
                        }
                        canvas.restore();
                    }

                    {
                        canvas.save();
                        {
                            _paint.setStyle(Paint.Style.FILL);
                            _paint.setColor(_color);
                            if (_path2 != null)
                            {
                                canvas.drawPath(_path2, _paint);
                            }
                        }
                        canvas.restore();
                    }
                }

                // No clip is used here, so no save/restore is needed; the paint is still in STROKE
                // style, which makes _path3 a circle outline of the same width.
                if (Type.STROKE == _type)
                {
                    {
                        {
                            _paint.setStyle(Paint.Style.STROKE);
                            _paint.setStrokeWidth(_strokewidth);
                            _paint.setColor(_color);
                            if (_path != null)
                            {
                                canvas.drawPath(_path, _paint);
                            }
                        }
                    }

                    {
                        if (_path3 != null)
                        {
                            canvas.drawPath(_path3, _paint);
                        }
                    }
                }

            }
        }
        catch (Exception ex)
        {
        }
    }
}
