/*
 * Draws an optional bitmap icon centered at the top with an optional text line centered beneath
 * it, sizing itself to fit both. onMeasure computes the text metrics and width that onDraw reuses.
 * The setters only store values, which take effect on the next measure or draw.
 */
package com.quarador.android.menu.pad;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.View;

import com.quarador.android.FrameworkManager;
import com.quarador.android.UIManager;

public class exitView extends View
{
	private Paint		_paint		= null;
	private TextPaint	_textpaint	= null;
	private float		_density	= 1.0f;
	private int			_space		= 0;
	private Bitmap		_bitmap		= null;
	private Rect		_srcrect	= null;
	private RectF		_decrect	= null;
	private float		_iconwidth	= 0.0f;
	private float		_iconheight	= 0.0f;
	private float		_textwidth	= 0.0f;
	private float		_textheight	= 0.0f;
	private String		_tableid	= null;
	private String		_text		= null;
	private float		_textsize	= 0.0f;
	private float		_baseline	= 0.0f;
	private int			_textcolor	= Color.parseColor("#94d4ff");

	public exitView(Context context)
	{
		super(context);

		_density = FrameworkManager.getInstance().getDensity();
		_space = (int) (2);
		// Default icon size is 60 by 60 raw pixels, not scaled by density.
		_iconwidth = (60);
		_iconheight = (60);
		_textsize = (UIManager.getInstance().FontSize15 * _density);

		_decrect = new RectF();

		_paint = new Paint();
		if (null != _paint)
		{
			_paint.setAntiAlias(true);
			_paint.setFilterBitmap(true);
		}

		_textpaint = new TextPaint();
		if (null != _textpaint)
		{
			_textpaint.setTypeface(Typeface.DEFAULT);
			_textpaint.setAntiAlias(true);
			_textpaint.setTextSize(_textsize);
			_textpaint.setColor(_textcolor);
		}
	}
	
	public void setTextSize(float size)
	{
		_textsize = size * _density;
	}
	
	public void setTextColor(int color)
	{
		_textcolor = color;
	}

	/**
	 * Each dimension is replaced only when its new value is positive.
	 */
	public void setIconSize(float width, float height)
	{
		if (0 < width)
		{
			_iconwidth = width;
		}

		if (0 < height)
		{
			_iconheight = height;
		}
	}

	public void setData(String data)
	{
		_tableid = data;
	}

	public void setText(String value)
	{
		_text = value;
	}

	public String getData()
	{
		return _tableid;
	}

	public void setBitmap(byte[] buffer)
	{
		if (null != buffer)
		{
			try
			{
				_bitmap = BitmapFactory.decodeByteArray(buffer, 0, buffer.length);
				if (null != _bitmap)
				{
					_srcrect = new Rect(0, 0, _bitmap.getWidth(), _bitmap.getHeight());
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

	/**
	 * Afterwards onDraw draws nothing, since both icon and text are drawn only while _paint is
	 * non-null.
	 */
	public void OnDestroy()
	{
		_paint = null;
		_bitmap = null;
		_srcrect = null;
		_decrect = null;
	}

	/**
	 * Size comes from content alone. Width is the larger of text width and icon width, and height
	 * is text height plus _space plus icon height. For example, text 48 wide and 20 high with a 60
	 * by 60 icon gives 60 by 82. Without text, both the text part and _space are left out.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		try
		{
			int w = 0, h = 0;
			if (!TextUtils.isEmpty(_text))
			{
				if (null != _textpaint)
				{
					// The text size is applied before the font metrics are read, so _textheight
					// and _baseline reflect the current size.
					_textpaint.setTextSize(_textsize);
					Paint.FontMetrics fontMetrics = _textpaint.getFontMetrics();
					if (null != fontMetrics)
					{
						_baseline = (fontMetrics.bottom - fontMetrics.top) / 2 - fontMetrics.bottom;
						_textheight = (float) Math.ceil(fontMetrics.descent - fontMetrics.ascent);
					}
					
					_textpaint.setTextSize(_textsize);
					_textwidth = _textpaint.measureText(_text);
				}
				w = (int) _textwidth;
				h = (int) _textheight + _space;
			}

			if (null != _bitmap)
			{
				if (w < _iconwidth)
				{
					w = (int) _iconwidth;
				}
				h += _iconheight;
			}
			setMeasuredDimension(w, h);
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
		try
		{
			if (null != canvas)
			{
				if (null != _paint)
				{
					float offset = 0;
					if (null != _bitmap && null != _srcrect && null != _decrect)
					{
						_decrect.left = getWidth() / 2 - _iconwidth / 2;
						_decrect.right = _decrect.left + _iconwidth;
						_decrect.top = 0;
						_decrect.bottom = _iconheight;
						// Text starts _space pixels below the icon; with no bitmap the offset
						// stays 0 and the text starts at the top.
						offset = _iconheight + _space;
						canvas.drawBitmap(_bitmap, _srcrect, _decrect, _paint);
					}

					if (null != _textpaint)
					{
						if (!TextUtils.isEmpty(_text))
						{
							_textpaint.setTextSize(_textsize);
							_textpaint.setColor(_textcolor);
							// offset plus half the text height is the text's middle, and _baseline
							// moves it to the baseline, e.g. 62 + 10 + _baseline below a 60-pixel
							// icon.
							canvas.drawText(_text, getWidth() / 2 - _textwidth / 2, offset + _textheight / 2 + _baseline, _textpaint);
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
