/*
 * A bottom-menu entry drawn by hand: an icon with the entry's show name under it, plus an optional
 * count badge on the icon's top-right corner. Setters hold sizes, colours and bitmaps. onMeasure
 * caches text metrics and width, and onDraw uses them to centre the icon and text as one block.
 * When selected, the name wraps onto as many lines as it needs; otherwise it is cut to one line
 * with "...". Clicks and selection changes are passed to a MenuItemListener together with the
 * bound moduleInstallTable.
 */
package com.quarador.android.menu.phone;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.FontMetrics;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.View;

import com.quarador.android.FrameworkManager;
import com.quarador.android.UIManager;
import com.quarador.android.database.table.moduleInstallTable;

import java.util.concurrent.atomic.AtomicInteger;

public class menuItemView extends View implements View.OnClickListener
{
	private float					_density			= 1.0f;
	
	private Bitmap					_bitmapnormal		= null;
	private Bitmap					_bitmapselect		= null;
	private boolean					_isSelected			= false;
	
	/**
	 * Click gate read by onClick. A value of 0 drops clicks, so a new view ignores clicks until
	 * lock(false) stores 1.
	 */
	private final AtomicInteger		_lock				= new AtomicInteger(0);
	
	private Paint					_paint				= null;
	private Rect					_srcnor				= null;
	private Rect					_srcsel				= null;
	private RectF					_decrect			= null;
	
	private TextPaint				_textPaint			= null;
	/**
	 * Held in pixels. The constructor and setTextSize multiply by density, so callers pass
	 * unscaled sizes.
	 */
	private float					_textsize			= 0;
	private int						_textNormalColor	= Color.parseColor("#999999");
	private int						_textSelectedColor	= Color.parseColor("#2296E7");
	
	private float					_iconwidth			= 0;
	private float					_iconheight			= 0;
	/**
	 * Width of the whole show name at _textsize. onMeasure sets it and onDraw compares it with
	 * getWidth() to choose wrapping or truncation.
	 */
	private float					_textwidth			= 0;
	private float					_textheight			= 0;
	/**
	 * Offset from a line's vertical centre to its baseline. With top -20 and bottom 5 it is 12.5 -
	 * 5 = 7.5.
	 */
	private float					_textbaseline		= 0;
	private float					_space				= 0;
	/**
	 * Only stored and returned by its getter and setter here.
	 */
	private boolean					_clickcleanbadge	= true;
	
	private boolean					_drawbadge			= false;
	private int						_badgenum			= 0;
	private boolean					_drawbadgetext		= true;
	private float					_badgeradius		= 0;
	private int						_badgetextColor		= Color.WHITE;
	private int						_badgecolor			= Color.rgb(243, 86, 40);
	private float					_badgetextsize		= 0;
	private String					_badgetext			= null;
	
	private moduleInstallTable		_table				= null;
	private MenuItemListener		_listener			= null;
	
	public menuItemView(Context context)
	{
		super(context);
		_density = FrameworkManager.getInstance().getDensity();
		
		_iconwidth = 22 * _density;
		_iconheight = 22 * _density;
		_decrect = new RectF(0, 0, _iconwidth, _iconheight);
		_space = 2 * _density;
		
		_paint = new Paint();
		_textPaint = new TextPaint();
		if (null != _textPaint)
		{
			_textPaint.setTypeface(Typeface.DEFAULT);
			_textPaint.setAntiAlias(true);
		}
		
		_textsize = UIManager.getInstance().FontSize12 * _density;
		
		_badgeradius = 6 * _density;
		_badgetextsize = UIManager.getInstance().FontSize9 * _density;
		
		regEvent(true);
	}
	
	private void regEvent(boolean reg)
	{
		setOnClickListener(reg ? this : null);
	}
	
	public void lock(boolean lock)
	{
		// lock(true) stores 0 and so blocks clicks. lock(false) stores 1 and lets them through.
		if (null != _lock)
			_lock.set(lock ? 0 : 1);
	}
	
	public void setTextSize(float size)
	{
		_textsize = size * _density;
	}
	
	public void setTextNormalColor(int color)
	{
		_textNormalColor = color;
	}
	
	public void setTextSelectedColor(int color)
	{
		_textSelectedColor = color;
	}
	
	public void setIconSize(float width, float height)
	{
		// A width or height of zero or less keeps the current value.
		if (0 < width)
			_iconwidth = width * _density;
		
		if (0 < height)
			_iconheight = height * _density;
	}
	
	public void setBitmapNormal(byte[] image)
	{
		try
		{
			if (null != image)
			{
				// On bad data decodeByteArray returns null, so no normal icon is drawn; the
				// previous _srcnor is kept but not used while the bitmap is null.
				_bitmapnormal = BitmapFactory.decodeByteArray(image, 0, image.length);
				if (null != _bitmapnormal)
					_srcnor = new Rect(0, 0, _bitmapnormal.getWidth(), _bitmapnormal.getHeight());
			}
		}
		catch (Exception ex)
		{
		}
	}
	
	public void setBitmapSelected(byte[] image)
	{
		try
		{
			if (null != image)
			{
				_bitmapselect = BitmapFactory.decodeByteArray(image, 0, image.length);
				if (null != _bitmapselect)
					_srcsel = new Rect(0, 0, _bitmapselect.getWidth(), _bitmapselect.getHeight());
			}
		}
		catch (Exception ex)
		{
		}
	}
	
	public void setTable(moduleInstallTable table)
	{
		_table = table;
	}
	
	public moduleInstallTable getTable()
	{
		return _table;
	}
	
	public void setListener(MenuItemListener listener)
	{
		_listener = listener;
	}
	
	/**
	 * Taken as raw pixels, not scaled by density as the other size setters are.
	 */
	public void setSpace(int space)
	{
		_space = space;
	}
	
	public void setBadgeVisible(boolean visible)
	{
		_drawbadge = visible;
	}
	
	public void setBadgeRadius(float radius)
	{
		_badgeradius = radius * _density;
	}
	
	public void setBadgeColor(int color)
	{
		_badgecolor = color;
	}
	
	public void setBadgeTextVisible(boolean visible)
	{
		_drawbadgetext = visible;
	}
	
	public void setBadgeTextSize(float size)
	{
		_badgetextsize = size * _density;
	}
	
	public void setBadgeTextColor(int color)
	{
		_badgetextColor = color;
	}
	
	public void setBadge(int num)
	{
		// Ignored while the badge is hidden, so setBadgeVisible(true) must come first. Counts
		// above 99 show "99+", and zero or less clears the text.
		if (_drawbadge)
		{
			_badgenum = num;
			if (0 < _badgenum)
			{
				if (99 < num)
					_badgetext = "99+";
				else
					_badgetext = String.valueOf(num);
			}
			else
			{
				_badgetext = null;
			}
			invalidate();
		}
	}
	
	public void setCleanBadgeOnClick(boolean clean)
	{
		_clickcleanbadge = clean;
	}
	
	public boolean getCleanBadgeOnClick()
	{
		return _clickcleanbadge;
	}
	
	/**
	 * Acts only on a real change. Becoming selected repaints and asks the listener to load the
	 * bound table's module. Deselecting only repaints.
	 */
	@Override
	public synchronized void setSelected(boolean selected)
	{
		if (selected != _isSelected)
		{
			_isSelected = selected;
			invalidate();
			if (selected)
			{
				if (null != _listener)
					_listener.OnMenuItemLoadMoudle(_table);
			}
		}
	}
	
	@Override
	public boolean isSelected()
	{
		return _isSelected;
	}
	
	/**
	 * Unhooks the click listener and drops the drawing objects. The null checks in onMeasure and
	 * onDraw then skip all further work.
	 */
	public void OnDestroy()
	{
		regEvent(false);
		
		_bitmapnormal = null;
		_bitmapselect = null;
		_paint = null;
		_srcnor = null;
		_srcsel = null;
		_decrect = null;
		_textPaint = null;
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		// Keeps the default size from super and only caches text metrics for onDraw. An empty name
		// leaves _textwidth at its previous value.
		try
		{
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			if (null != _textPaint)
			{
				_textPaint.setTextSize(_textsize);
				
				FontMetrics fontMetrics = _textPaint.getFontMetrics();
				if (null != fontMetrics)
				{
					// One text line's height, rounded up so that stacked lines don't overlap.
					_textheight = (float) Math.ceil(fontMetrics.descent - fontMetrics.ascent);
					_textbaseline = (fontMetrics.bottom - fontMetrics.top) / 2 - fontMetrics.bottom;
				}
				
				if (null != _table)
				{
					if (!TextUtils.isEmpty(_table.getShowname()))
					{
						_textwidth = _textPaint.measureText(_table.getShowname());
					}
				}
			}
		}
		catch (Exception ex)
		{
		}
	}
	
	@Override
	public void onClick(View view)
	{
		try
		{
			// A click does not change selection itself. It reports the click, and if the item is
			// not yet selected it asks the listener to change the selection, which may in turn
			// call setSelected.
			if (null != _lock && 0 == _lock.get())
			{
				return;
			}
			
			if (null != _listener)
			{
				synchronized (this)
				{
					_listener.OnMenuItemClick(_table);
					if (!_isSelected)
					{
						_listener.OnMenuItemSelectedChange(_table);
					}
				}
			}
		}
		catch (Exception ex)
		{
		}
	}
	
	@Override
	protected void onDraw(Canvas canvas)
	{
		try
		{
			// All positions centre a block of icon height + _space + text lines in the view. With
			// height 100, icon 44, space 4 and one 30px line, the icon sits from 11 to 55 and the
			// text line's centre is at 11 + 44 + 4 + 15 = 74.
			if (null != canvas && null != _decrect && null != _table)
			{
				if (_isSelected) /** 选中 **/
				{
					if (!TextUtils.isEmpty(_table.getShowname()) && null != _textPaint)
					{
						_textPaint.setColor(_textSelectedColor);
						_textPaint.setTextSize(_textsize);
						_decrect.left = (getWidth() / 2) - _iconwidth / 2;
						_decrect.right = _decrect.left + _iconwidth;
						
						String text = _table.getShowname();
						
						int textline = 0;
						int start = 0, end = 0;
						// First pass only counts the wrapped lines so that the icon can be placed
						// for the full block height.
						if (getWidth() < _textwidth)
						{
							// Grows the piece one character at a time. A line closes when its
							// width reaches the view width, and it keeps the character that
							// reached it. With width 100 and 30px characters, "ABCDE" gives "ABCD"
							// and then "E", two lines.
							while (end < _table.getShowname().length())
							{
								text = _table.getShowname().substring(start, ++end);
								if (getWidth() <= _textPaint.measureText(text))
								{
									++textline;
									start = end;
									text = null;
								}
							}
							if (null != text)
								++textline;
							
							_decrect.top = (getHeight() / 2) - (_iconheight + _space + (_textheight * (textline))) / 2;
							_decrect.bottom = _decrect.top + _iconheight;
						}
						else
						{
							_decrect.top = (getHeight() / 2) - (_iconheight + _space + _textheight) / 2;
							_decrect.bottom = _decrect.top + _iconheight;
						}
						
						if (null != _bitmapselect && null != _srcsel && null != _paint)
						{
							_paint.reset();
							_paint.setAntiAlias(true);
							_paint.setFilterBitmap(true);
							canvas.drawBitmap(_bitmapselect, _srcsel, _decrect, _paint);
						}
						
						// Second pass repeats the same split and draws each piece centred on its
						// own row i, below the icon.
						end = 0;
						start = 0;
						int i = 0;
						text = _table.getShowname();
						if (getWidth() < _textwidth)
						{
							while (end < _table.getShowname().length())
							{
								text = _table.getShowname().substring(start, ++end);
								if (getWidth() <= _textPaint.measureText(text))
								{
									text = _table.getShowname().substring(start, end);
									canvas.drawText(text, (getWidth() / 2) - _textPaint.measureText(text) / 2, (getHeight() / 2) - (_iconheight + _space + _textheight * (textline)) / 2 + _iconheight + _space + i * _textheight + _textheight / 2 + _textbaseline, _textPaint);
									++i;
									start = end;
									text = null;
								}
							}
							if (null != text)
								canvas.drawText(text, (getWidth() / 2) - _textPaint.measureText(text) / 2, (getHeight() / 2) - (_iconheight + _space + _textheight * (textline)) / 2 + _iconheight + _space + i * _textheight + _textheight / 2 + _textbaseline, _textPaint);
						}
						else
						{
							canvas.drawText(text, (getWidth() / 2) - _textwidth / 2, (getHeight() / 2) - (_iconheight + _space + _textheight) / 2 + _iconheight + _space + _textheight / 2 + _textbaseline, _textPaint);
						}
					}
				}
				else
				{
					_decrect.left = (getWidth() / 2) - _iconwidth / 2;
					_decrect.right = _decrect.left + _iconwidth;
					_decrect.top = (getHeight() / 2) - (_iconheight + _space + _textheight) / 2;
					_decrect.bottom = _decrect.top + _iconheight;
					
					if (null != _bitmapnormal && null != _srcnor && null != _paint)
					{
						_paint.reset();
						_paint.setAntiAlias(true);
						_paint.setFilterBitmap(true);
						canvas.drawBitmap(_bitmapnormal, _srcnor, _decrect, _paint);
					}
					
					if (null != _table.getShowname() && null != _textPaint)
					{
						_textPaint.setColor(_textNormalColor);
						_textPaint.setTextSize(_textsize);
						
						float tw = _textwidth;
						String text = _table.getShowname();
						// A name wider than the view is cut. At the first prefix longer than the
						// view, all but the last two characters of that prefix are kept and "..."
						// is added. With width 100 and 30px characters, the 4-character prefix is
						// too wide, so "AB..." is drawn. tw becomes the view width, so the text
						// starts at x = 0.
						if (getWidth() < _textwidth)
						{
							tw = getWidth();
							int i = 0;
							while (i < _table.getShowname().length())
							{
								int len = i + 1;
								if (tw < _textPaint.measureText(_table.getShowname().substring(0, len)))
								{
									text = _table.getShowname().substring(0, i - 1) + "...";
									break;
								}
								i = len;
							}
						}
						canvas.drawText(text, (getWidth() / 2) - tw / 2, (getHeight() / 2) - (_iconheight + _space + _textheight) / 2 + _iconheight + _space + _textheight / 2 + _textbaseline, _textPaint);
					}
				}
				
				// The badge is centred on the icon rectangle's top-right corner, using _decrect as
				// placed by the branch above.
				if (_drawbadge && 0 < _badgenum)
				{
					if (null != _paint)
					{
						_paint.reset();
						_paint.setAntiAlias(true);
						_paint.setFilterBitmap(true);
						_paint.setColor(_badgecolor);
						canvas.drawCircle(_decrect.right, _decrect.top, _badgeradius, _paint);
					}
					
					if (_drawbadgetext && null != _badgetext && null != _textPaint)
					{
						_textPaint.setColor(_badgetextColor);
						_textPaint.setTextSize(_badgetextsize);
						float tw = _textPaint.measureText(_badgetext);
						float baseline = 0;
						FontMetrics fontMetrics = _textPaint.getFontMetrics();
						if (null != fontMetrics)
						{
							// Same baseline rule as in onMeasure but for the badge text size, so
							// the number is centred on the circle's centre.
							baseline = (fontMetrics.bottom - fontMetrics.top) / 2 - fontMetrics.bottom;
						}
						canvas.drawText(_badgetext, _decrect.right - tw / 2, _decrect.top + baseline, _textPaint);
					}
				}
			}
		}
		catch (Exception ex)
		{
		}
	}
	
	/**
	 * Callbacks that receive the bound table, which may be null if setTable was never called.
	 */
	public interface MenuItemListener
	{
		/**
		 * Called from setSelected when the item becomes selected.
		 */
		public void OnMenuItemLoadMoudle(moduleInstallTable table);
		
		/**
		 * Called on every click that passes the lock.
		 */
		public void OnMenuItemClick(moduleInstallTable table);
		
		/**
		 * Called after OnMenuItemClick, only when the item is not already selected.
		 */
		public void OnMenuItemSelectedChange(moduleInstallTable table);
	}
}
