/*
 * Draws a horizontal row of equal-width switch items, each an icon, a text label and a numeric
 * badge, any of which may be absent, over a full-width bottom line with a thicker line under the
 * selected item, and turns taps into item selection. Items are added by text, which also serves as
 * their key for badge and selection lookups. onDraw derives the item width and lays out each
 * item's parts centred in its cell. It stores that width for getSelectedIndex, which onTouchEvent
 * uses on a short tap to clear the badge if enabled, call the listener's click callback and then
 * select the item. Sizes given to the setters are in density-independent units and are multiplied
 * by the density read in init.
 */
package com.quarador.android.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;

import com.quarador.android.FrameworkManager;
import com.quarador.android.UIManager;

import java.util.ArrayList;
import java.util.List;

public class LSwitchView extends View
{
	/**
	 * Serves both the label and the badge text; onDraw switches its size and colour before each
	 * measure or draw, so a measurement depends on the size set just before it.
	 */
	private TextPaint				_textpaint			= null;
	private Paint					_paint				= null;
	private Rect					_rect				= null;
	private RectF					_rectf				= null;
	/**
	 * Read once in init; every size setter multiplies its argument by it, and sizes already stored
	 * are not rescaled.
	 */
	private float					_density			= 1.0f;																// 密度
	private float					_baselineheight		= 0.0f;
	private float					_selectedlineheight	= 0.0f;
	private int						_baselinecolor		= 0;
	private int						_selectedlinecolor	= 0;
	private float					_iconwidth			= 0.0f;
	private float					_iconheight			= 0.0f;
	private float					_textsize			= 0.0f;
	private int						_textcolor			= 0;
	private int						_textselectedcolor	= 0;
	private int						_badgecolor			= 0;
	private boolean					_badgedrawtext		= true;
	private int						_badgetextcolor		= 0;
	private float					_badgetextsize		= 0.0f;
	private boolean					_clickcleanbadge	= false;															// 是否点击清除角标
	private int						_gravity			= Gravity.CENTER;
	private int						_selectedindex		= 0;																// 默认
	/**
	 * Stays 0 until set; unless setItemWidth gave it, each draw with items sets it to the view
	 * width divided by the item count.
	 */
	private float					_itemwidth			= 0.0f;															// 表项宽度
	/**
	 * Nonzero only after setItemWidth; while it is 0, onDraw recomputes _itemwidth from the view
	 * width on every draw.
	 */
	private float					_setitemwidth		= 0.0f;															// 设定的表项宽度
	private float					_colspacewidth		= 0.0f;
	private float					_rowspacewidth		= 0.0f;
	/**
	 * Position of the last ACTION_DOWN, compared on ACTION_UP to tell a tap from a drag.
	 */
	private float					_mouseX				= 0;
	private float					_mouseY				= 0;
	/**
	 * Kept in insertion order; an item's index is its position here, and texts are unique after
	 * trimming because both addItem overloads reject duplicates.
	 */
	private final List<switchData>	_items				= new ArrayList<switchData>();
	private ILSwitchViewListener	_listener			= null;
	
	/**
	 * On a tap on an item, onLSwitchViewClick is called first and then, through setSelected,
	 * onLSwitchViewSelected.
	 */
	public interface ILSwitchViewListener
	{
		void onLSwitchViewSelected(View v, int index, String text, Object data);
		
		void onLSwitchViewClick(View v, int index, String text, Object data);
	}
	
	protected class switchData
	{
		public Bitmap	bitmap			= null;
		public Bitmap	selectedbitmap	= null;
		public String	text			= null;
		public int		badgenumber		= 0;																			// 角标
		private Object	data			= null;
		
		public switchData(Bitmap bitmap, Bitmap selectedBitmap, String text, int badgeNumber)
		{
			this.bitmap = bitmap;
			this.selectedbitmap = selectedBitmap;
			this.text = text;
			this.badgenumber = badgeNumber;
		}
	}
	
	public LSwitchView(Context context)
	{
		super(context);
		init();
	}
	
	/**
	 * Returns -1 for a point outside the item cells or the padded vertical range, or before any
	 * draw has set _itemwidth. A point exactly on a cell border matches no cell, because both comparisons are
	 * strict.
	 */
	private int getSelectedIndex(float x, float y)
	{
		int index = -1;
		try
		{
			if(_items != null && _items.size() > 0)
			{
				// Cells are tested from x = 0, matching where onDraw places them.
				if(x >= 0 && x < (_items.size() * _itemwidth))
				{
					if(y >= getPaddingTop() && y <= (getHeight() - getPaddingBottom()))
					{
						for(int i = 0; i < _items.size(); i++)
						{
							if(x > (_itemwidth * i) && x < (_itemwidth * (i + 1)))
							{
								index = i;
								break;
							}
						}
					}
				}
			}
		}
		catch( Exception e )
		{
			;
		}
		finally
		{
			;
		}
		return index;
	}
	
	private void init()
	{
		try
		{
			// Density is read first because every size below is scaled by it; if anything throws,
			// the remaining values stay at their defaults and the paints may stay null, which
			// onDraw checks for.
			_density = FrameworkManager.getInstance().getDensity();
			_baselinecolor = Color.parseColor("#017FAF");
			_baselineheight = 0.5f * _density;
			_selectedlineheight = 2.0f * _density;
			_selectedlinecolor = Color.parseColor("#1852a4");
			_iconwidth = 20 * _density;
			_iconheight = 22 * _density;
			_textsize = UIManager.getInstance().FontSizeDefault * _density;
			_textcolor = Color.parseColor("#666666");
			_textselectedcolor = Color.parseColor("#5a7ab7");
			_badgecolor = Color.rgb(243, 86, 40);
			_badgetextcolor = Color.WHITE;
			_badgetextsize = UIManager.getInstance().FontSize10 * _density;
			_colspacewidth = 1 * _density;
			_rowspacewidth = 2 * _density;
			_textpaint = new TextPaint();
			if(_textpaint != null)
			{
				_textpaint.setTypeface(Typeface.DEFAULT);
				_textpaint.setAntiAlias(true);
			}
			_paint = new Paint();
			_rect = new Rect();
			_rectf = new RectF();
		}
		catch( Exception e )
		{
			;
		}
		finally
		{
			;
		}
	}
	
	/**
	 * @param index
	 * @return String
	 * @功能: 得到表项中的文字 @
	 */
	public String getText(int index)
	{
		// Only the upper bound is checked; an index at or past the end returns null.
		if(_items != null && index < _items.size())
		{
			return _items.get(index).text;
		}
		return null;
	}
	
	/**
	 * @param index
	 * @return Object
	 * @功能: 获取表项中的附加数据 @
	 */
	public Object getData(int index)
	{
		if(_items != null && index < _items.size())
		{
			return _items.get(index).data;
		}
		return null;
	}
	
	/**
	 * @功能: 设置基线的颜色 @
	 */
	public void setBaselineColor(int color)
	{
		_baselinecolor = color;
	}
	
	/**
	 * @功能: 设置基线的高度 @
	 */
	public void setBaselineHeight(float height)
	{
		// Non-positive heights are ignored and the previous value kept; e.g. 1 at density 2 stores
		// 2 pixels.
		if(0 < height) _baselineheight = height * _density;
	}
	
	/**
	 * @功能: 设置选定行线的颜色 @
	 */
	public void setSelectedlineColor(int color)
	{
		_selectedlinecolor = color;
	}
	
	/**
	 * @功能: 设置选定行线的高度 @
	 */
	public void setSelectedlineHeight(float height)
	{
		if(0 < height) _selectedlineheight = height * _density;
	}
	
	/**
	 * @功能: 设置文字颜色 @
	 */
	public void setTextColor(int color)
	{
		_textcolor = color;
	}
	
	/**
	 * @功能: 设置选定表项的文字颜色 @
	 */
	public void setTextSelectedColor(int color)
	{
		_textselectedcolor = color;
	}
	
	/**
	 * @功能: 设置文字大小 @
	 */
	public void setTextSize(float size)
	{
		if(0 < size) _textsize = size * _density;
	}
	
	/**
	 * @功能: 设置角标背景颜色 @
	 */
	public void setBadgeColor(int color)
	{
		_badgecolor = color;
	}
	
	/**
	 * @功能: 设置角标文字颜色 @
	 */
	public void setBadgeTextColor(int color)
	{
		_badgetextcolor = color;
	}
	
	/**
	 * @功能: 设置角标文字大小 @
	 */
	public void setBadgeTextSize(float size)
	{
		// Unlike the other size setters, any value is accepted here, including zero or negative.
		_badgetextsize = size * _density;
	}
	
	/**
	 * @param clickCleanBadge
	 * @功能: 是否点击清除角标 @
	 */
	public void setCleanBadgeOnClick(Boolean clickCleanBadge)
	{
		_clickcleanbadge = clickCleanBadge;
	}
	
	/**
	 * @功能: 设置图标大小 @
	 */
	public void setIconSize(int width, int height)
	{
		if(width > 0) _iconwidth = width * _density;
		if(height > 0) _iconheight = height * _density;
	}
	
	/**
	 * @param width
	 * @功能: 设置表项宽度 @
	 */
	public void setItemWidth(float width)
	{
		// Also sets _itemwidth at once so taps match cells before the first draw; once set, onDraw
		// no longer derives the width from the view width.
		if(0 < width) _itemwidth = _setitemwidth = width * _density;
	}
	
	/**
	 * @param rowSpace
	 * @功能: 内容与底线间距 @
	 */
	public void setRowspaceWidth(int rowSpace)
	{
		if(rowSpace > 0) _rowspacewidth = rowSpace * _density;
	}
	
	/**
	 * @param colSpace
	 * @功能: 图标、文字和角标间距 @
	 */
	public void setColspaceWidth(int colSpace)
	{
		if(colSpace > 0) _colspacewidth = colSpace * _density;
	}
	
	/**
	 * @param index
	 *            void
	 * @功能: 设置表项选定 @
	 */
	public void setSelected(Integer index)
	{
		try
		{
			// A null index is ignored; for an in-range index the view redraws and
			// onLSwitchViewSelected fires even if that item was already selected.
			if(null != index)
			{
				if(_items != null && index < _items.size())
				{
					_selectedindex = index;
					invalidate();
					if(_listener != null) _listener.onLSwitchViewSelected(this, index, getText(index), getData(index));
				}
			}
		}
		catch( Exception e )
		{}
		finally
		{}
	}
	
	/**
	 * @param text
	 *            void
	 * @功能: 设置表项选定 @
	 */
	public void setSelected(String text)
	{
		try
		{
			// Unlike setSelected(Integer), this overload does not notify the listener, and it
			// compares the text untrimmed, so it must equal the stored trimmed text.
			if(!TextUtils.isEmpty(text))
			{
				if(_items != null)
				{
					for(int i = 0; i < _items.size(); i++)
					{
						if(text.equals(_items.get(i).text))
						{
							_selectedindex = i;
							invalidate();
							break;
						}
					}
				}
			}
		}
		catch( Exception e )
		{
			;
		}
		finally
		{
			;
		}
	}
	
	public void setGravity(Integer gravity)
	{
		if(null != gravity) _gravity = gravity;
	}
	
	/**
	 * @param text
	 *            void
	 * @功能: 添加文字项 @
	 */
	public void addItem(String text)
	{
		try
		{
			if(!TextUtils.isEmpty(text))
			{
				if(_items != null)
				{
					// Matching is on the trimmed text, so adding " A " after "A" is ignored; no
					// invalidate is called, so a new item appears on the next draw.
					for(int i = 0; i < _items.size(); i++)
					{
						if(text.trim().equals(_items.get(i).text)) { return; }
					}
					_items.add(new switchData(null, null, text.trim(), 0));
				}
			}
		}
		catch( Exception e )
		{
			;
		}
		finally
		{
			;
		}
	}
	
	/**
	 * @功能: 添加 带图标的文字项 @
	 */
	public void addItem(String text, Bitmap bitmap, Bitmap selectedBitmap)
	{
		try
		{
			if(!TextUtils.isEmpty(text))
			{
				if(_items != null)
				{
					for(int i = 0; i < _items.size(); i++)
					{
						if(text.trim().equals(_items.get(i).text)) { return; }
					}
					// A null bitmap means no icon and no icon width in the layout; a null
					// selectedBitmap falls back to bitmap when the item is selected.
					_items.add(new switchData(bitmap, selectedBitmap, text.trim(), 0));
				}
			}
		}
		catch( Exception e )
		{
			;
		}
		finally
		{
			;
		}
	}
	
	/**
	 * @param text
	 * @param badgeNumber
	 *            void
	 * @功能: 设置角标 @
	 */
	public void setBadge(String text, Integer badgeNumber)
	{
		try
		{
			// The given text is trimmed for the lookup; a badge number of 0 or below hides the
			// badge, since onDraw only draws positive numbers.
			if(!TextUtils.isEmpty(text))
			{
				if(_items != null)
				{
					for(int i = 0; i < _items.size(); i++)
					{
						if(text.trim().equals(_items.get(i).text))
						{
							_items.get(i).badgenumber = badgeNumber;
							invalidate();
							break;
						}
					}
				}
			}
		}
		catch( Exception e )
		{
			;
		}
		finally
		{
			;
		}
	}
	
	/**
	 * @功能: 设置或清除角标 @
	 */
	public void setBadge(Integer index, Integer badgeNumber)
	{
		try
		{
			// onTouchEvent calls this with 0 to clear a tapped item's badge.
			if(_items != null && index < _items.size())
			{
				_items.get(index).badgenumber = badgeNumber;
				invalidate();
			}
		}
		catch( Exception e )
		{
			;
		}
		finally
		{
			;
		}
	}
	
	public void setListener(ILSwitchViewListener listener)
	{
		_listener = listener;
	}
	
	@Override
	protected void onDraw(Canvas canvas)
	{
		if(null != canvas)
		{
			try
			{
				// Integer division of the width by the count: a 301-pixel view with 4 items gets
				// cells of 75 pixels.
				if(0 >= _setitemwidth && _items != null && _items.size() > 0)
				{
					_itemwidth = getWidth() / _items.size();
				}
				
				if(_paint != null)
				{
					_paint.setAntiAlias(true);
					_paint.setFilterBitmap(true);
					_paint.setColor(_baselinecolor);
					_paint.setStrokeWidth(_baselineheight);
					// The baseline spans the full width; its centre sits half its stroke above the
					// bottom so the whole stroke stays inside the view.
					canvas.drawLine(0, getHeight() - (_baselineheight / 2.0f), getWidth(), getHeight() - (_baselineheight / 2.0f), _paint);
					if(0 < _itemwidth)
					{
						// 只画选定行
						if(_items != null && _items.size() > 0 && _selectedindex < _items.size())
						{
							_paint.setColor(_selectedlinecolor);
							_paint.setStrokeWidth(_selectedlineheight);
							
							// Drawn after the baseline so it covers it under the selected cell,
							// from the selected index times the cell width to the next cell edge.
							canvas.drawLine(_selectedindex * _itemwidth, getHeight() - (_selectedlineheight / 2.0f), (_selectedindex + 1) * _itemwidth, getHeight() - (_selectedlineheight / 2.0f), _paint);
						}
						
						if(_items != null && _items.size() > 0 && _textpaint != null)
						{
							_textpaint.setTextSize(_textsize);
							Paint.FontMetrics metrics = _textpaint.getFontMetrics();
							float textwidth = 0;
							float textheight = 0;
							float textBaseline = 0;
							if(null != metrics)
							{
								textheight = (float)Math.ceil(metrics.descent - metrics.ascent);
								// The offset from the text's vertical centre to its baseline, so
								// adding it to a centre y gives the y that drawText needs.
								textBaseline = (metrics.bottom - metrics.top) / 2.0f - metrics.bottom;
							}
							// Badge metrics are taken once per draw at the badge size; the label
							// size is set back before each label measure.
							_textpaint.setTextSize(_badgetextsize);
							metrics = _textpaint.getFontMetrics();
							float badgeTextheight = 0;
							float badgeTextBaseline = 0;
							if(null != metrics)
							{
								badgeTextheight = (float)Math.ceil(metrics.descent - metrics.ascent);
								badgeTextBaseline = (metrics.bottom - metrics.top) / 2.0f - metrics.bottom;
							}
							
							// An int, so each += truncates the running sum toward zero: adding a
							// 30.6-pixel label to 21 gives 51.
							int fDrawtextwidth = 0;
							float fbadgeTextwidth = 0.0f;
							String strBadgeText = null;
							float fCur;
							for(int i = 0; i < _items.size(); i++)
							{
								// 得到整体元件的宽度 x
								fDrawtextwidth = 0;
								if(_items.get(i).bitmap != null) fDrawtextwidth += _iconwidth;// 图片
								if(!TextUtils.isEmpty(_items.get(i).text))
								{
    								_textpaint.setTextSize(_textsize);
    								textwidth = _textpaint.measureText(_items.get(i).text);
    								if(fDrawtextwidth > 0)
    								{
    									fDrawtextwidth += _colspacewidth;
    								}
    								fDrawtextwidth += textwidth;
    							}
								
								fbadgeTextwidth = 0;
								if(_items.get(i).badgenumber > 0)
								{
									if(fDrawtextwidth > 0)
									{
										fDrawtextwidth += _colspacewidth;
									}
									strBadgeText = String.valueOf(_items.get(i).badgenumber);
									if(99 < _items.get(i).badgenumber)
									{
										strBadgeText = "99+";
									}
									_textpaint.setTextSize(_badgetextsize);
									// The badge pill is its text width plus 4 density units of
									// padding on each side; numbers above 99 show as 99+.
									fbadgeTextwidth = _textpaint.measureText(strBadgeText) + (_density * 8);
									fDrawtextwidth += fbadgeTextwidth;
								}
								
								fCur = 0.0f;
								// 画图标
								if(_items.get(i).bitmap != null)
								{
									if(null != _rect && _rectf != null)
									{
										_rect.left = 0;
										_rect.top = 0;
										_rect.right = _items.get(i).bitmap.getWidth();
										_rect.bottom = _items.get(i).bitmap.getHeight();
										// The group is centred in its cell: with cell width 100
										// and group 64, the icon starts 18 pixels into the cell.
										_rectf.left = (i * _itemwidth) + (_itemwidth / 2.0f - fDrawtextwidth / 2);
										// Parts sit above the thicker of the two bottom lines plus
										// the row space; the icon's bottom lands exactly there.
										_rectf.top = getHeight() - (Math.max(_selectedlineheight, _baselineheight) + _rowspacewidth + _iconheight);
										_rectf.right = _rectf.left + _iconwidth;
										_rectf.bottom = _rectf.top + _iconheight;
										if(i == _selectedindex)
										{
											canvas.drawBitmap(_items.get(i).selectedbitmap != null ? _items.get(i).selectedbitmap : _items.get(i).bitmap,
													_rect, _rectf, _paint);
										}
										else
										{
											canvas.drawBitmap(_items.get(i).bitmap, _rect, _rectf, _paint);
										}
										// Advances past the icon and one column space, so in the
										// example the label starts at 18 + 21 = 39.
										fCur = _iconwidth + _colspacewidth;
									}
								}
								// 画文字
								if(!TextUtils.isEmpty(_items.get(i).text))
								{
									_textpaint.setTextSize(_textsize);
									if(i == _selectedindex)
									{
										_textpaint.setColor(_textselectedcolor);
									}
									else
									{
										_textpaint.setColor(_textcolor);
									}
									// The y is the label's vertical centre, half a text height
									// above the same bottom edge, shifted by textBaseline to the
									// baseline.
									canvas.drawText(_items.get(i).text, (i * _itemwidth) + _itemwidth / 2 - fDrawtextwidth / 2 + fCur,
											getHeight() - (Math.max(_selectedlineheight, _baselineheight) + _rowspacewidth + textheight / 2.0f) + textBaseline, _textpaint);
									// Moves past the label, placing the badge at 39 + 31 = 70 in
									// the example.
									fCur += textwidth + _colspacewidth;
								}
								// 画角标
								if(_items.get(i).badgenumber > 0 && _badgedrawtext)
								{
									_rectf.left = (i * _itemwidth) + _itemwidth / 2 - fDrawtextwidth / 2 + fCur;
									// The badge's bottom aligns with the label's lower edge,
									// raised by half the height difference when the label is
									// taller, so badge and label share a vertical centre.
									_rectf.top = getHeight() - (Math.max(_selectedlineheight, _baselineheight) + _rowspacewidth + badgeTextheight + (textheight > badgeTextheight ? (textheight - badgeTextheight) / 2.0f : 0));
									_rectf.right = _rectf.left + fbadgeTextwidth;
									_rectf.bottom = _rectf.top + badgeTextheight;
									_paint.setColor(_badgecolor);
									canvas.drawRoundRect(_rectf, badgeTextheight, badgeTextheight, _paint);
									_textpaint.setTextSize(_badgetextsize);
									_textpaint.setColor(_badgetextcolor);
									// The badge text is centred in the pill by measuring it again
									// at the badge size.
									canvas.drawText(strBadgeText, _rectf.left + (fbadgeTextwidth / 2 - _textpaint.measureText(strBadgeText) / 2),
											_rectf.top + badgeTextheight / 2.0f + badgeTextBaseline, _textpaint);
								}
							}
						}
					}
				}
			}
			catch( Exception e )
			{
				;
			}
			finally
			{
				;
			}
		}
	}
	
	/*
	 * (non-Javadoc)
	 * @see android.view.View#onTouchEvent(android.view.MotionEvent)
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		if(null != event)
		{
			try
			{
				// Moves are not tracked, so only the distance between the down and up positions
				// decides a tap.
				if(event.getAction() == MotionEvent.ACTION_DOWN)
				{
					_mouseX = event.getX();
					_mouseY = event.getY();
				}
				if(MotionEvent.ACTION_UP == event.getAction())
				{
					// 只判断在这个范围内的移动，如果超出，则不算点击
					if(15f * _density > Math.abs(event.getX() - _mouseX))
					{
						if(15f * _density > Math.abs(event.getY() - _mouseY))
						{
							int index = getSelectedIndex(event.getX(), event.getY());
							if(index >= 0)
							{
								// The badge is cleared before the click callback runs, so the
								// listener already finds it at 0; setSelected afterwards fires the
								// selected callback.
								if(_clickcleanbadge)
								{
									setBadge(index, 0);
								}
								if(_listener != null)
								{
									_listener.onLSwitchViewClick(this, index, getText(index), getData(index));
								}
								setSelected(index);
							}
						}
					}
				}
			}
			catch( Exception e )
			{
				;
			}
			finally
			{
				;
			}
			// Returning true for every event keeps this view receiving the rest of each gesture,
			// which the ACTION_UP handling relies on.
			return true;
		}
		return true;
	}
}
