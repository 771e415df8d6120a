/*
 * Draws a square, round shutter button: a stroked outer ring in the border colour, a filled inner
 * disc whose colour follows the enabled state, and optional text centred over both. The side
 * length is a fixed 80 dp times the scale factor, and measuring also computes the text baseline
 * offset that drawing then uses. Only setEnable requests a redraw itself; the other setters change
 * fields that are read at the next draw or measure.
 */
package com.quarador.android.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.View;

import com.quarador.android.FrameworkManager;
import com.quarador.android.UIManager;

public class LCamera2ShutterIcon extends View
{
	private Paint _paint = null;
	private TextPaint _textpaint = null;
	private RectF _rectf = null;
	/**
	 * Pixels per dp, used to turn every dp constant and the stroke width given to setStrockWidth
	 * into pixels.
	 */
	private float _density = 1.0f;
	private float _scale = 1.0f;
	private float _width = 0.0f;
	/**
	 * Gap in pixels between the inner edge of the ring and the filled disc.
	 */
	private float _space = 0.0f;
	private float _strokewidth = 0.0f;
	private int _bordercolor = 0;
	private int _enablecolor = 0;
	private int _disablecolor = 0;
	private boolean _enable = false;
	private float _textsize = 0.0f;
	private int _textcolor = 0;
	private String _text = null;
	/**
	 * Offset from the vertical centre down to the text baseline; it stays zero until onMeasure has
	 * run.
	 */
	private float _textbaseline = 0.0f;
	private float _textheight = 0.0f;
	
	public LCamera2ShutterIcon(Context context)
	{
		super(context);
		init();
	}

	private void init()
	{
		try
		{
			_density = FrameworkManager.getInstance().getDensity();
			// With density 2 the button is 160 px across before scaling, the gap is 8 px and the
			// ring is 4 px thick.
			_space = 4.0f * _density;
			_width = 80 * _density;
			_strokewidth = _density *2.0f;
			_disablecolor = Color.rgb(170, 170, 170);
			_enablecolor = Color.WHITE;
			_bordercolor = Color.WHITE;
			_textsize = UIManager.getInstance().FontSize30 * _density;
			_textcolor =Color.parseColor("#2296E7");;
			
			_paint = new Paint();
			if (_paint != null)
			{
				_paint.setAntiAlias(true);
			}
			
			_textpaint = new TextPaint();
			if (_textpaint != null)
			{
				_textpaint.setAntiAlias(true);
			}
			_rectf = new RectF();
		}
		catch (Exception e)
		{
		}
		finally
		{
		}
	}
	
	public void setText(String text)
	{
		_text = text;
	}
	
	public void setScaleSize(float scale)
	{
		_scale = scale;
	}
	
	/**
	 * The width is taken in dp, so 1.5 at density 2 gives a 3 px ring.
	 */
	public void setStrockWidth(float strockwidth)
	{
		_strokewidth = _density *strockwidth;
	}
	
	public void setColor(int color)
	{
		_enablecolor = color;
	}

	public void setDisableColor(int color)
	{
		_disablecolor = color;
	}
	
	public void setBorderColor(int color)
	{
		_bordercolor = color;
	}
	
	public boolean getEnable()
	{
		return _enable;
	}
	
	public void setEnable(boolean enable)
	{
		// A repeated call with the same state does nothing, so redraws are posted only on a real
		// change.
		if(_enable != enable)
		{
			_enable = enable;
			postInvalidate();
		}
	}
	
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		try
		{
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			// The cast truncates, e.g. 160 px × 0.68 = 108.8 becomes 108 px; width and height are
			// always equal.
			int wh = (int)(_width * _scale);
			if (getVisibility() == View.GONE)
			{
				setMeasuredDimension(0, 0);
			}
			else
			{
				setMeasuredDimension(wh, wh);
			}
			
			if(_textpaint !=  null)
			{
				_textpaint.setTextSize(_textsize);
				Paint.FontMetrics fontmetrics = _textpaint.getFontMetrics();
				if(fontmetrics != null)
				{
					// Centres the font's full top-to-bottom box on the centre line: with top −30
					// and bottom 8 the offset is 38/2 − 8 = 11, so the glyph box spans centre−19
					// to centre+19.
					_textbaseline = (fontmetrics.bottom - fontmetrics.top) / 2.0f - fontmetrics.bottom;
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

	@Override
	protected void onDraw(Canvas canvas)
	{
		if (canvas == null)
		{
			return;
		}
		try
		{
			if (_paint != null)
			{
				_paint.setColor(_bordercolor);
				_paint.setStrokeWidth(_strokewidth);
				_paint.setStyle(Paint.Style.STROKE);
				// Pulling the radius in by half the stroke keeps the whole ring inside the view,
				// since a stroke is drawn centred on the circle's edge.
				canvas.drawCircle(getWidth() / 2, getHeight() / 2, (getWidth()) / 2 - _strokewidth / 2.0f, _paint);
				
				_paint.setStyle(Paint.Style.FILL);
				_paint.setColor((_enable) ? _enablecolor : _disablecolor);
				// The disc's radius is also reduced by _space, which leaves a visible gap between
				// the disc and the ring.
				canvas.drawCircle(getWidth() / 2, getHeight() / 2, (getWidth()) / 2 - _strokewidth / 2.0f - _space, _paint);
			}
			
			if (!TextUtils.isEmpty(_text) && _textpaint != null)
			{
				_textpaint.setTextSize(_textsize);
				_textpaint.setColor(_textcolor);
				// Subtracting half the measured text width centres the string horizontally.
				canvas.drawText(_text, getWidth() / 2 - _textpaint.measureText(_text) / 2.0f, getHeight() / 2 + _textbaseline, _textpaint);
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
