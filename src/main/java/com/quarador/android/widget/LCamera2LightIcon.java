/*
 * Draws a sun-shaped light icon: twelve rays around a ring, with optional short text centred
 * inside. The view is always measured as a square of 80dp times the scale, and onMeasure also
 * works out the text baseline that onDraw uses. setType picks the look. Type 0 draws rays, ring
 * and text in the active colors, -1 draws rays and ring in the disabled color without text, and
 * any other value draws the active color without text. Only setType invalidates; the other setters
 * show up on the next measure or draw.
 */
package com.quarador.android.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Region;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.View;

import com.quarador.android.FrameworkManager;
import com.quarador.android.UIManager;

public class LCamera2LightIcon extends View
{
    private Paint _paint = null;
    private TextPaint _textpaint = null;
    private Path _path = null;
    private float _density = 1.0f;
    private float _scale = 1.0f;
    private float _width = 0.0f;
    private float _strokewidth = 0.0f;
    private float _space = 0.0f;
    /**
     * Kept in pixels, because setTextSize multiplies by density. onMeasure and onDraw also
     * multiply it by the scale.
     */
    private float _textSize = 0.0f;
    /**
     * Offset from the vertical centre to the text baseline, computed in onMeasure and only updated
     * while the text is non-empty.
     */
    private float _textbaseline = 0.0f;
    private int _textColor = 0;
    private int _color = 0;
    private int _disiblecolor = 0;
    private String _text = "A";
    private int _type = 0;

    public LCamera2LightIcon(Context context)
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
            _space = 4.0f * _density;
            _strokewidth = 1.0f * _density;
            _color = Color.rgb(255, 187, 28);
            _disiblecolor = Color.rgb(100, 127, 95);
            _textColor = Color.rgb(255, 187, 28);
            _textSize = UIManager.getInstance().FontSize26 * _density;

            _paint = new Paint();
            if(null != _paint)
            {
                _paint.setAntiAlias(true);
            }

            _path = new Path();

            _textpaint = new TextPaint();
            if(null != _textpaint)
            {
                _textpaint.setTypeface(Typeface.DEFAULT);
                _textpaint.setAntiAlias(true);
            }
        }
        catch(Exception ex)
        {}
        finally
        {}
    }

    public void setText(String text)
    {
        _text = text;
    }

    public void setTextSize(float textSize)
    {
        _textSize = textSize * _density;
    }

    public void setTextColor(int color)
    {
        _textColor = color;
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

    /**
     * 0：显示文字；-1：使用禁用颜色；
     * 
     * @param type
     */
    public void setType(int type)
    {
        _type = type;

        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        try
        {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);

            // The incoming measure specs do not affect the size: for example, density 2 and scale
            // 0.5 give 80px by 80px.
            int width = (int)(_width * _scale);

            setMeasuredDimension(width, width);

            if(!TextUtils.isEmpty(_text) && null != _textpaint)
            {
                _textpaint.setTextSize(_textSize * _scale);
                _textpaint.setColor(_textColor);
                Paint.FontMetrics fontMetrics = _textpaint.getFontMetrics();
                if(null != fontMetrics)
                {
                    // Puts the text's vertical middle on the centre line. With top -30 and bottom
                    // 8 the offset is 19 - 8 = 11, so the glyph box spans 19px above and below the
                    // centre.
                    _textbaseline = (fontMetrics.bottom - fontMetrics.top) / 2 - fontMetrics.bottom;
                }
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
                    _paint.setColor(-1 == _type ? _disiblecolor : _color);
                    _paint.setStrokeWidth(_strokewidth);
                    _paint.setStyle(Paint.Style.STROKE);

                    _path.reset();
                    // The inner radius is two thirds of half the height, in int arithmetic: an
                    // 80px view gives 40 * 2 / 3 = 26.
                    _path.addCircle(getWidth() / 2, getHeight() / 2, getHeight() / 2 * 2 / 3, Path.Direction.CW);
                    canvas.save();
                    // DIFFERENCE keeps only what lies outside that circle, so each ray drawn from
                    // the top edge to the centre shows only its outer part.
                    canvas.clipPath(_path, Region.Op.DIFFERENCE);
                    // 先画出12条线段
                    for(int i = 0; i < 360; i += 30)
                    {
                        // Twelve turns of 30 degrees about the centre, one ray each, cover the
                        // full circle. The later restore undoes both the rotation and the clip.
                        canvas.rotate(30, getWidth() / 2, getHeight() / 2);
                        canvas.drawLine(getWidth() / 2, 0, getWidth() / 2, getHeight() / 2, _paint);
                    }
                    // After restore, the ring is drawn with its radius reduced by _space times the
                    // scale, leaving a gap between ring and rays: 26 - 4 = 22px in an 80px view at
                    // density 1.
                    canvas.restore();

                    // 绘画圆
                    canvas.drawCircle(getWidth() / 2, getHeight() / 2, getHeight() / 2 * 2 / 3 - _space * _scale, _paint);

                    // 绘制文本
                    if(0 == _type && !TextUtils.isEmpty(_text) && null != _textpaint)
                    {
                        _textpaint.setTextSize(_textSize * _scale);
                        _textpaint.setColor(_textColor);

                        // The text is centred horizontally by its measured width and vertically by
                        // the baseline offset from onMeasure.
                        canvas.drawText(_text, getWidth() / 2 - _textpaint.measureText(_text) / 2, getHeight() / 2 + _textbaseline, _textpaint);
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
