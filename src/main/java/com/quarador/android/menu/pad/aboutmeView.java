/*
 * Draws a profile header: a bitmap centered horizontally inside a white ring, the user name
 * centered beneath it, and a faint line along the bottom edge. The icon comes from setBitmap or
 * from the addressHeadIconTable row whose name equals _username. While attached, the view listens
 * on FrameworkManager for message type -15, which reloads that row and redraws. measureHeight
 * computes the text metrics that onDraw uses, so drawing relies on a prior measure pass.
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
import com.quarador.android.ILSMsgListener;
import com.quarador.android.UIManager;
import com.quarador.android.database.LDBHelper;
import com.quarador.android.database.table.addressHeadIconTable;
import com.j256.ormlite.stmt.QueryBuilder;

/**
 * 功能：关于页面头部
 */
public class aboutmeView extends View implements ILSMsgListener
{
	private Paint		_paint			= null;
	private TextPaint	_textpaint		= null;
	private Rect		_srcrect		= null;
	private RectF		_decrect		= null;
	private float		_density		= 0.0f;
	private float		_stockwidth		= 0.0f;
	private int			_nameTextColor	= 0x00;
	private float		_nameTextSize	= 0.0f;
	private float		_baselinewidth	= 0.0f;
	private int			_baselinecolor	= 0x00;
	private float		_baseline		= 0.0f;
	private float		_textwidth		= 0.0f;
	private float		_textheight		= 0.0f;
	private Bitmap		_bitmap			= null;
	private float		_iconsize		= 0.0f;
	private float		_spacesize		= 0.0f;
	private String		_username		= null;
	private String		_tableid		= null;

	public aboutmeView(Context context)
	{
		super(context);

		_density = FrameworkManager.getInstance().getDensity();
		_stockwidth = (1.6f);
		// Icon size and gap are raw pixels, while the name text size and line width are scaled by
		// _density.
		_iconsize = (120);
		_spacesize = (18);
		_nameTextColor = 0xffffffff;
		_nameTextSize = UIManager.getInstance().FontSize15 * _density;
		_baselinewidth = (0.4f * _density);
		_baselinecolor = Color.parseColor("#EEF3F7");

		_paint = new Paint();
		_decrect = new RectF();

		_textpaint = new TextPaint();
		if (null != _textpaint)
		{
			_textpaint.setTypeface(Typeface.DEFAULT);
			_textpaint.setAntiAlias(true);
		}

	}

	// Registers with FrameworkManager while attached to a window.
	@Override
	protected void onAttachedToWindow()
	{
		super.onAttachedToWindow();
		regEvent(true);
	}

	@Override
	protected void onDetachedFromWindow()
	{
		regEvent(false);
		super.onDetachedFromWindow();
	}

	protected void initData()
	{

	}
	
	public void setData(String data)
	{
		_tableid = data;
	}
	
	public String getData()
	{
		return _tableid;
	}

	public boolean loadUserIcon(String value)
	{
		_username = value;
		return loadUserIcon();
	}

	/**
	 * Takes the first head-icon row whose name equals _username and decodes its bytes. Returns
	 * true only when a bitmap results. With no user, no row or no icon bytes, the earlier bitmap
	 * is kept; a failed decode leaves _bitmap null.
	 */
	private boolean loadUserIcon()
	{
		try
		{
			if (!TextUtils.isEmpty(_username))
			{
				QueryBuilder<addressHeadIconTable, String> builder = LDBHelper.getQueryBuilder(getContext(), addressHeadIconTable.class);
				if (null != builder)
				{
					builder.where().eq("name", _username);
					addressHeadIconTable table = LDBHelper.queryForFirst(getContext(), addressHeadIconTable.class, builder.prepare());
					if (null != table)
					{
						if (null != table.getIcon())
						{
							_bitmap = BitmapFactory.decodeByteArray(table.getIcon(), 0, table.getIcon().length);
							if (null != _bitmap)
							{
								_srcrect = new Rect(0, 0, _bitmap.getWidth(), _bitmap.getHeight());
								return true;
							}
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
		return false;
	}

	/**
	 * A null decode result hides the icon, because onDraw checks _bitmap; _srcrect is replaced
	 * only on success.
	 */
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
	 * Stored as size times density and applied on the next measure and draw, as nothing here
	 * requests a new layout.
	 */
	public void setNameTextSize(float size)
	{
		_nameTextSize = size * _density;
	}

	/**
	 * 注册事件
	 * 
	 * @param register
	 */
	private void regEvent(boolean register)
	{
		if (register)
		{
			FrameworkManager.getInstance().addILSMsgListener(this);
		}
		else
		{
			FrameworkManager.getInstance().removeILSMsgListener(this);
		}
	}

	@Override
	public Object onLSMsg(int type, Object... params)
	{
		// Any other type returns null.
		if (type == -15)
		{
			loadUserIcon();
			invalidate();
			return true;
		}
		return null;
	}

	/**
	 * EXACTLY uses the spec size; AT_MOST and UNSPECIFIED take the larger of the suggested minimum
	 * and the spec size, so under AT_MOST the view fills the available width.
	 */
	private int measureWidth(int defaultSize, int measureSpec)
	{
		int result = defaultSize;
		int specMode = MeasureSpec.getMode(measureSpec);
		int specSize = MeasureSpec.getSize(measureSpec);
		switch (specMode)
		{
		case MeasureSpec.AT_MOST:
			result = Math.max(defaultSize, specSize);
			break;
		case MeasureSpec.EXACTLY:
			result = specSize;
			break;
		case MeasureSpec.UNSPECIFIED:
			result = Math.max(defaultSize, specSize);
			break;
		}
		return result;
	}

	/**
	 * Also caches _textwidth, _textheight and _baseline for onDraw; with no user name the text
	 * height is 0. AT_MOST and UNSPECIFIED both return icon plus gap plus text plus vertical
	 * padding, e.g. 120 + 18 + 20 + 0 = 158.
	 */
	private int measureHeight(int defaultSize, int measureSpec)
	{
		int result = defaultSize;

		try
		{
			_textheight = 0;
			if (!TextUtils.isEmpty(_username))
			{
				if (null != _textpaint)
				{
					_textpaint.setColor(_nameTextColor);
					_textpaint.setTextSize(_nameTextSize);
					_textwidth = _textpaint.measureText(_username);
					Paint.FontMetrics fontMetrics = _textpaint.getFontMetrics();
					if (null != fontMetrics)
					{
						_textheight = (float) Math.ceil(fontMetrics.descent - fontMetrics.ascent);
						// Distance from the middle of the font box to the baseline: top -20 and
						// bottom 5 give 12.5 - 5 = 7.5, so drawing at a middle y plus _baseline
						// centers the text on that y.
						_baseline = (fontMetrics.bottom - fontMetrics.top) / 2 - fontMetrics.bottom;
					}
				}
			}

			int specMode = MeasureSpec.getMode(measureSpec);
			int specSize = MeasureSpec.getSize(measureSpec);
			switch (specMode)
			{
			case MeasureSpec.AT_MOST:
				result = (int) (_iconsize + _spacesize + _textheight + getPaddingTop() + getPaddingBottom());
				break;
			case MeasureSpec.EXACTLY:
				result = specSize;
				break;
			case MeasureSpec.UNSPECIFIED:
				result = (int) (_iconsize + _spacesize + _textheight + getPaddingTop() + getPaddingBottom());
				break;
			}
		}
		catch (Exception e)
		{

		}
		finally
		{

		}

		return result;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		try
		{
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			int width = measureWidth(getSuggestedMinimumWidth(), widthMeasureSpec);
			int height = measureHeight(getSuggestedMinimumHeight(), heightMeasureSpec);
			setMeasuredDimension(width, height);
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
		if (null != canvas)
		{
			try
			{
				if (null != _paint)
				{
					// Reset each frame because one paint is reused for the bitmap, the ring stroke
					// and the line.
					_paint.reset();
					_paint.setAntiAlias(true);
					_paint.setFilterBitmap(true);
					if (null != _bitmap && null != _srcrect && null != _decrect)
					{
						// Icon, gap and text form one block centered vertically: height 200 and
						// text height 20 give a 158-pixel block starting at 100 - 79 = 21, so the
						// icon spans 21 to 141.
						_decrect.left = getWidth() / 2 - _iconsize / 2;
						_decrect.right = getWidth() / 2 + _iconsize / 2;
						_decrect.top = getHeight() / 2 - (_iconsize + _spacesize + _textheight) / 2;
						_decrect.bottom = getHeight() / 2 - (_iconsize + _spacesize + _textheight) / 2 + _iconsize;
						canvas.drawBitmap(_bitmap, _srcrect, _decrect, _paint);
					}

					_paint.setStrokeWidth(_stockwidth);
					_paint.setStyle(Paint.Style.STROKE);
					_paint.setColor(Color.WHITE);
					// The ring shares the icon's center, 21 + 60 = 81 in the example; its radius
					// is cut by half the stroke width so the stroke stays inside the icon square.
					canvas.drawCircle(getWidth() / 2, getHeight() / 2 - (_iconsize + _spacesize + _textheight) / 2 + _iconsize / 2, _iconsize / 2 - _stockwidth / 2, _paint);

					_paint.setStrokeWidth(_baselinewidth);
					_paint.setColor(_baselinecolor);
					// Must follow setColor, which replaces the alpha with the color's own.
					_paint.setAlpha(90);
					// Drawn half a stroke above the bottom edge so the full line width lies inside
					// the view.
					canvas.drawLine(0, getHeight() - _baselinewidth / 2, getWidth(), getHeight() - _baselinewidth / 2, _paint);
				}

				if (!TextUtils.isEmpty(_username))
				{
					if (null != _textpaint)
					{
						_textpaint.setColor(_nameTextColor);
						_textpaint.setTextSize(_nameTextSize);
						// The text middle sits half a text height below the gap, 21 + 120 + 18 +
						// 10 = 169 in the example, and _baseline moves that middle down to the
						// baseline.
						canvas.drawText(_username, getWidth() / 2 - _textwidth / 2, getHeight() / 2 - (_iconsize + _spacesize + _textheight) / 2 + _iconsize + _spacesize + _textheight / 2 + _baseline, _textpaint);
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
}
