/*
 * Draws a horizontally scrollable strip of tabs on a Canvas and turns touches into tab and button
 * events for a listener. Each tab can show an icon, text and a circular badge. Buttons are kept in
 * a separate flat list and are tied to a tab when their itemtext equals the tab's text; only the
 * selected tab's buttons are drawn, at the right end of the content. initMaxWidth (from onMeasure
 * or refresh) fixes the content width used for scroll limits, while onDraw and the hit tests
 * recompute each tab's position from getLeftAt and getItemMinWidth so that drawing and tapping
 * agree. The style setters only store density-scaled values and do not redraw.
 */
package com.quarador.android.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Transformation;

import com.quarador.android.FrameworkManager;
import com.quarador.android.UIManager;

import java.util.ArrayList;
import java.util.List;

public class LTabScrollView extends View
{
	private Paint _paint = null;
	private TextPaint _textpaint = null;
	private RectF _rectf = null;
	private Rect _rect = null;
	private Path _path = null;
	/**
	 * Screen density from FrameworkManager; every size below is a dp value multiplied by it, in
	 * init or in the setters.
	 */
	private float _density = 1f;
	private float _linestrockwidth = 0f;
	private int _linecolor = 0;
	private float _arcsize = 0f;
	private float _textsize = 0f;
	private int _textcolor = 0;
	private int _selectedcolor = 0;
	private float _buttontextsize = 0f;
	private int _buttontextcolor = 0;
	private int _buttonlinecolor = 0;
	private float _badgetextsize = 0f;
	private int _badgetextcolor = 0;
	private int _badgecolor = 0;
	private float _itemminwidth = 0f;
	private float _innerspace = 0f;
	private float _inneritemspace = 0f;
	private float _itemspace = 0f;
	private float _rowspace = 0f;
	private float _buttonminwidth = 0f;
	private float _buttoniconwidth = 0f;
	private float _buttoniconheight = 0f;
	private float _buttonleftwidth = 0f;
	private float _buttonpadding = 0f;
	private float _buttonspace = 0f;
	private float _buttonmargin = 0f;
	private float _buttonstrockwidth = 0f;
	private float _buttonroundsize = 0f;
	private float _iconwidth = 0f;
	private float _iconheight = 0f;
	/**
	 * Font metric results are filled in by onMeasure. Until the first measure pass they are zero,
	 * so width math that uses _badgetextheight earlier treats it as zero.
	 */
	private float _textbaseline = 0;
	private float _textheight = 0;
	private float _badgetextheight = 0;
	private float _badgetextbaseline = 0;
	private float _buttontextbaseline = 0;
	private float _buttontextheight = 0;
	/**
	 * Index into _items of the selected tab. It starts at 0 even with no items, so each use checks
	 * it against the list size.
	 */
	private int _selindex = 0;
	/**
	 * Total content width: every tab's minimum width plus _itemspace, plus either the widest
	 * button group and _buttonleftwidth, or only _arcsize. Set by initMaxWidth.
	 */
	private float _maxWidth = 0f;
	private float _maxHeight = 0f;
	private float _downX = 0f;
	private float _downY = 0f;
	private float _moveX = 0f;
	private float _moveY = 0f;
	/**
	 * Scroll offset, kept at zero or below by moveX; negative values move the content left.
	 */
	private float _scrollX = 0f;
	private float _scrollY = 0f;
	/**
	 * Offset actually applied to the canvas in onDraw. It follows _scrollX, and a change to it
	 * triggers a redraw.
	 */
	private float _translateX = 0f;
	private float _translateY = 0f;
	/**
	 * Obtained on the first ACTION_DOWN and released on ACTION_CANCEL. The fling reads the
	 * velocity last computed into it.
	 */
	private VelocityTracker _tracker;
	/**
	 * Created lazily by sliding and reused for every fling.
	 */
	private Animation _animation = null;
	/**
	 * Tabs in display order; null until the first addItem.
	 */
	private List<Item<?>> _items = null;
	/**
	 * Buttons of every tab in one list. Each entry's itemtext names its tab, and the stored order
	 * of one tab's buttons is the left-to-right drawing order.
	 */
	private List<Item<?>> _buttons = null;
	private LTabScrollViewListener _listener = null;
	public LTabScrollView(Context context)
	{
		super(context);
		init();
	}
	/**
	 * Loads the default sizes and colors. Text sizes are the UIManager font sizes times density
	 * plus a fixed offset, the same formula the text-size setters use. An exception part way
	 * through leaves the remaining fields at zero or null.
	 */
	private void init()
	{
		try
		{
			_density = FrameworkManager.getInstance().getDensity();
			_linestrockwidth = 0.8f * _density;
			_linecolor = Color.parseColor("#eeeeee");
			_arcsize = 8f * _density;
			_textsize = UIManager.getInstance().FontSizeDefault * _density + 0.555555556f;
			_buttontextsize = UIManager.getInstance().FontSize14 * _density + 0.555555556f;
			_badgetextsize = UIManager.getInstance().FontSize10 * _density + 0.555555556f;
			_textcolor = Color.parseColor("#525252");
			_selectedcolor = Color.parseColor("#5a7ab7");
			_badgetextcolor = Color.WHITE;
			_badgecolor = Color.rgb(243, 86, 40);
			_buttontextcolor = Color.parseColor("#5a7ab7");
			_buttonlinecolor = Color.parseColor("#5a7ab7");
			_itemminwidth = 90f * _density;
			_iconwidth = 34f * _density;
			_iconheight = 34f * _density;
			_innerspace = 6f * _density;
			_inneritemspace = 1f * _density;
			_itemspace = 2f * _density;
			_rowspace = 2f * _density;
			_buttonleftwidth = 60f * _density;
			_buttonpadding = 2f * _density;
			_buttonmargin = 8f * _density;
			_buttonspace = 0.6f * _density;
			_buttonstrockwidth = 1f * _density;
			_buttonroundsize = 1.6f * _density;
			_buttoniconwidth = 32f * _density;
			_buttoniconheight = 32f * _density;
			_buttonminwidth = 50f * _density;
			_paint = new Paint();
			if(_paint != null)
			{
				_paint.setAntiAlias(true);
			}
			_textpaint = new TextPaint();
			if(_textpaint != null)
			{
				_textpaint.setTypeface(Typeface.DEFAULT);
				_textpaint.setAntiAlias(true);
			}
			_rectf = new RectF();
			_rect = new Rect();
			_path = new Path();
		}
		catch(Exception ex)
		{
			
		}
		finally
		{
				
		}
	}
	/**
	 * Returns true when some button's itemtext equals the selected tab's text. Returns false when
	 * either list is missing or empty, or when the selection is past the end.
	 */
	private boolean hasButtons()
	{
		try
		{
			if(_items != null && _selindex < _items.size() && _buttons != null && _buttons.size() > 0)
			{
				for(int i=0;i<_buttons.size(); i++)
				{
					if(_items.get(_selindex).text.equals(_buttons.get(i).itemtext))
					{
						return true;
					}
				}
			}
		}
		catch(Exception ex)
		{
			
		}
		finally
		{
			
		}
		return false;
	}
	/**
	 * Collects, in stored order, the buttons whose itemtext equals the selected tab's text.
	 * Returns null both when nothing matches and when the lists are missing, so callers test for
	 * null rather than for an empty list.
	 */
	private ArrayList<Item<?>> getButtons()
	{
		try
		{
			if(_items != null && _selindex < _items.size() && _buttons != null && _buttons.size() > 0)
			{
				ArrayList<Item<?>> buttons = null;
				for(int i=0;i<_buttons.size(); i++)
				{
					if(_items.get(_selindex).text.equals(_buttons.get(i).itemtext))
					{
						if(buttons == null)
						{
							buttons = new ArrayList<Item<?>>();
						}
						if(buttons != null)
						{
							buttons.add(_buttons.get(i));
						}
					}
				}
				return buttons;
			}
		}
		catch(Exception ex)
		{
			
		}
		finally
		{
			
		}
		return null;
	}
	/**
	 * Widest total width of the buttons belonging to any single item.
	 */
	private float getMaxButtonWidth()
	{
		// Each matching button adds its clamped width plus _buttonmargin, and the largest total
		// over all tabs wins. Example at density 1: two text buttons narrower than 50 give
		// 2*(50+8) = 116. Tabs or buttons with empty text are skipped.
		float width = 0;
		try
		{
			if(_items == null)
			{
				return width;
			}
			if(_buttons == null)
			{
				return width;
			}
			for(int i=0;i<_items.size(); i++)
			{
				float _width = 0;
				for(int j=0;j<_buttons.size(); j++)
				{
					if(!TextUtils.isEmpty(_buttons.get(j).itemtext) && !TextUtils.isEmpty(_items.get(i).text))
					{
						if(_buttons.get(j).itemtext.equals(_items.get(i).text))
						{
							_width += getButtonMinWidth(_buttons.get(j).text, _buttons.get(j).icon != null ? _buttoniconwidth : 0) + _buttonmargin;
						}
					}
				}
				if(_width > width)
				{
					width = _width;
				}
			}
		}
		catch(Exception ex)
		{
			
		}
		finally
		{
			
		}
		return width;
	}
	/**
	 * Reserves room on the right after the tabs. When any tab has buttons, it adds the widest
	 * group plus _buttonleftwidth; otherwise it adds _arcsize, which the selected tab's
	 * bottom-right curve extends into. Example at density 1: three 90-wide tabs and no buttons
	 * give 3*(90+2)+8 = 284.
	 */
	private void initMaxWidth()
	{
		try
		{
			_maxWidth = 0;
			if(_items != null)
			{
				for(int i=0;i<_items.size(); i++)
				{
					_maxWidth += getItemMinWidth(i);
					_maxWidth += _itemspace;
				}
			}
			float width = getMaxButtonWidth();
			if(0f < width)
			{
				_maxWidth += width + _buttonleftwidth;
			}
			else
			{
				_maxWidth += _arcsize;
			}
		}
		catch(Exception ex)
		{
			
		}
		finally
		{
			
		}
	}
	/**
	 * Gives the tab's x in content space, before scrolling: the sum of the earlier tabs' minimum
	 * widths, each followed by _itemspace. Example: index 2 with two earlier 90-wide tabs gives
	 * 184. An index at or past the end returns 0.
	 */
	private float getLeftAt(int index)
	{
		float left = 0f;
		try
		{
			if(_items != null && index < _items.size())
			{
				for(int i=0;i<index; i++)
				{
					left += getItemMinWidth(i) + _itemspace;
				}
			}
		}
		catch(Exception ex)
		{
			
		}
		finally
		{
			
		}
		return left;
	}
	/**
	 * Adds up icon, text and badge, with _inneritemspace between present parts and _innerspace on
	 * both sides, then raises the result to at least _itemminwidth. The badge is at least as wide
	 * as its text height, so a single digit keeps a round badge. Example at density 1: 40px text
	 * alone gives 40+12 = 52, raised to 90. A null item gives 0.
	 */
	private float getItemMinWidth(int index)
	{
		float width = 0f;
		try
		{
			if(_items != null && index < _items.size())
			{
				Item<?> item = _items.get(index);
				if(item != null)
				{
					if(item.icon != null || item.selicon != null)
					{
						width += _iconwidth;
					}
					if(!TextUtils.isEmpty(item.text))
					{
						if(0f < width)
						{
							width += _inneritemspace;
						}
						if(_textpaint != null)
						{
							_textpaint.setTextSize(_textsize);
							width += _textpaint.measureText(item.text);
						}
					}
					if(!TextUtils.isEmpty(item.badgetext))
					{
						if(0f < width)
						{
							width += _inneritemspace;
						}
						if(_textpaint != null)
						{
							_textpaint.setTextSize(_badgetextsize);
							width += Math.max(_textpaint.measureText(item.badgetext), _badgetextheight);
						}
					}
					if(0f < width)
					{
						width += _innerspace * 2;
					}
					if(width < _itemminwidth)
					{
						width = _itemminwidth;
					}
				}
			}
		}
		catch(Exception ex)
		{
			
		}
		finally
		{
			
		}
		return width;
	}
	/**
	 * Same measure as getItemMinWidth without the lower bound. onDraw compares the two to centre
	 * the content inside a tab that was widened to the minimum.
	 */
	private float getItemWidth(int index)
	{
		float width = 0f;
		try
		{
			if(_items != null && index < _items.size())
			{
				Item<?> item = _items.get(index);
				if(item != null)
				{
					if(item.icon != null || item.selicon != null)
					{
						width += _iconwidth;
					}
					if(!TextUtils.isEmpty(item.text))
					{
						if(0f < width)
						{
							width += _inneritemspace;
						}
						if(_textpaint != null)
						{
							_textpaint.setTextSize(_textsize);
							width += _textpaint.measureText(item.text);
						}
					}
					if(!TextUtils.isEmpty(item.badgetext))
					{
						if(0f < width)
						{
							width += _inneritemspace;
						}
						if(_textpaint != null)
						{
							_textpaint.setTextSize(_badgetextsize);
							width += Math.max(_textpaint.measureText(item.badgetext), _badgetextheight);
						}
					}
					if(0f < width)
					{
						width += _innerspace * 2;
					}
				}
			}
		}
		catch(Exception ex)
		{
			
		}
		finally
		{
			
		}
		return width;
	}
	/**
	 * Width of a button; the icon/text spacing is only added when the button has both an icon and text.
	 */
	private float getButtonWidth(String text, float width)
	{
		// Saved before padding is added, so it still tells whether an icon width was passed in.
		float iconwidth = width;
		try
		{
			// Padding applies even to an icon-only button, which then measures the icon plus twice
			// _buttonpadding.
			width += _buttonpadding * 2;
			if(!TextUtils.isEmpty(text) && _textpaint != null)
			{
				_textpaint.setTextSize(_buttontextsize);
				width += _textpaint.measureText(text);
				if(0f < iconwidth)
				{
					width += _buttonspace;
				}
			}
		}
		catch(Exception ex)
		{
			
		}
		finally
		{
			
		}
		return width;
	}
	/**
	 * Like getButtonWidth, but buttons with text are at least the minimum button width.
	 */
	private float getButtonMinWidth(String text, float width)
	{
		float iconwidth = width;
		try
		{
			width += _buttonpadding * 2;
			// Icon-only buttons return here and are not raised to _buttonminwidth. This matches
			// onDraw, which lays them out at their natural width.
			if(TextUtils.isEmpty(text) || _textpaint == null)
			{
				return width;
			}
			_textpaint.setTextSize(_buttontextsize);
			width += _textpaint.measureText(text);
			if(0f < iconwidth)
			{
				width += _buttonspace;
			}
			if(_buttonminwidth > width)
			{
				return _buttonminwidth;
			}
		}
		catch(Exception ex)
		{
			
		}
		finally
		{
			
		}
		return width;
	}
	/**
	 * Hit-tests the selected tab's buttons from the rightmost inward, adding each width and margin
	 * to the distance from the content's right edge, which is the larger of the view width and
	 * _maxWidth. Only the left edge is checked, so the first button whose left edge lies left of x
	 * is returned. The vertical band is centred on the view height using the button text height
	 * plus padding. Returns -1 on a miss.
	 */
	private int getButtonIndex(float x, float y)
	{
		try
		{
			if(hasButtons())
			{
				ArrayList<Item<?>> buttons = getButtons();
				float width = 0;
				if(buttons != null && buttons.size() > 0)
				{
					for(int i=buttons.size() - 1;i>=0; i--)
					{
						width += getButtonMinWidth(buttons.get(i).text, buttons.get(i).icon != null ? _buttoniconwidth : 0) + _buttonmargin;
						// _scrollX is zero or negative, so adding it converts the content-space
						// edge into screen x.
						if((x > Math.max(this.getWidth(), _maxWidth) - width + _scrollX) && (y > getHeight() / 2 - _buttontextheight / 2 - _buttonpadding) && y < getHeight() / 2 + _buttontextheight / 2 + _buttonpadding)
						{
							return i;
						}
					}
				}
			}
		}
		catch(Exception ex)
		{
			
		}
		finally
		{
			
		}
		return -1;
	}
	/**
	 * Shifts each tab's content-space span by _scrollX and returns the first tab strictly
	 * containing x; y is not checked. An x in the _itemspace gap, exactly on an edge, or past the
	 * last tab gives -1.
	 */
	private int getIndex(float x, float y)
	{
		try
		{
			if(_items != null)
			{
				for(int i=0;i<_items.size(); i++)
				{
					float left = getLeftAt(i);
					
					if(x > left + _scrollX && x < left + getItemMinWidth(i) + _scrollX)
					{
						return i;
					}
				}
			}
		}
		catch(Exception ex)
		{
			
		}
		finally
		{
			
		}
		return -1;
	}
	/**
	 * Clamps the horizontal scroll offset and redraws when it changed.
	 */
	private void moveX()
	{
		try
		{
			// Scrolling right past the start, or content that fits the view, snaps to 0. Scrolling
			// left past the overflow snaps to -(maxWidth - width). Example: maxWidth 500 in a
			// 360-wide view keeps _scrollX within -140..0.
			if(0 < _scrollX || _maxWidth <= getWidth())
			{
				_scrollX = 0f;
			}
			else if(Math.abs(_scrollX) > _maxWidth - getWidth())
			{
				_scrollX = 0 - (_maxWidth - getWidth());
			}
			// Redraws only on a real change, so repeated moves against a limit cost nothing.
			if(_scrollX != _translateX)
			{
				_translateX = _scrollX;
				invalidate();
			}
		}
		catch(Exception ex)
		{
			
		}
		finally
		{
			
		}
	}
	/**
	 * Scrolling is possible only when the content is wider than the view.
	 */
	private boolean isScrollHorizontal()
	{
		return _maxWidth > getWidth();
	}
	/**
	 * Starts a fling. A 2-second Animation serves as a frame clock: on each frame
	 * applyTransformation adds the tracker's velocity, scaled by one minus the decelerated time,
	 * to _scrollX and clamps it through moveX. The Transformation is left untouched.
	 */
	private void sliding()
	{
		if(_animation == null)
		{
			_animation = new Animation()
			{
		        @Override
		        protected void applyTransformation(float interpolatedTime, Transformation t)
		        {
		        	try
		        	{
		        		// The velocity was computed in onTouchEvent in units of 10 ms, so each
		        		// frame adds up to that many pixels. The fling runs only when both
		        		// components are nonzero, the horizontal one is at least as large, and the
		        		// content overflows.
		        		float velocityX = _tracker.getXVelocity();
		        		float velocityY = _tracker.getYVelocity();
		        		if(Math.abs(velocityX) > 0 && Math.abs(velocityY) > 0)
		        		{
		        			if((Math.abs(velocityX) >= Math.abs(velocityY) ) && isScrollHorizontal())
		        			{
		        				_scrollX += (1 - interpolatedTime) * velocityX;
		        				moveX();
		        			}
		        		}
		        	}
		        	catch(Exception ex)
		        	{
		        		
		        	}
		        	finally
		        	{
		        		
		        	}
		        }
		    };
		    _animation.setInterpolator(new DecelerateInterpolator());
		}
		// Cancels any fling still running before the shared animation is restarted.
		stopScroll();
		_animation.setDuration(2000);
		startAnimation(_animation);
	}
	/**
	 * Cancels an unfinished fling and detaches it from the view.
	 */
	private void stopScroll()
	{
		try
		{
			if(_animation != null && !_animation.hasEnded())
			{
				_animation.cancel();
				clearAnimation();
			}
		}
		catch(Exception ex)
		{
			
		}
		finally
		{
			
		}
	}
	/**
	 * The index counts within the selected tab's own buttons, as returned by getButtons, not
	 * within the full button list.
	 */
	private void buttonClick(int index)
	{
		try
		{
			if(_listener != null && hasButtons())
			{
				ArrayList<Item<?>> buttons = getButtons();
				if(buttons != null && index < buttons.size())
				{
					_listener.onLTabScrollViewButtonClick(this, buttons.get(index).itemtext, index, buttons.get(index).text, buttons.get(index).data);
				}
			}
		}
		catch(Exception ex)
		{
			
		}
		finally
		{
			
		}
	}
	/**
	 * Fires on every tap on a tab, including one on the tab that is already selected.
	 */
	private void click(int index)
	{
		try
		{
			if(_listener != null && _items != null && index < _items.size())
			{
				Item<?> item = _items.get(index);
				if(item != null)
				{
					_listener.onLTabScrollViewClick(this, index, item.text, item.badgenumber, item.data);
				}
			}
		}
		catch(Exception ex)
		{
			
		}
		finally
		{
			
		}
	}
	/**
	 * onTouchEvent calls this only when a tap moves the selection, and before click.
	 */
	private void selected(int index)
	{
		try
		{
			if(_listener != null && _items != null && index < _items.size())
			{
				Item<?> item = _items.get(index);
				if(item != null)
				{
					_listener.onLTabScrollViewSelectChanged(this, index, item.text, item.badgenumber, item.data);
				}
			}
		}
		catch(Exception ex)
		{
			
		}
		finally
		{
			
		}
	}				
	/**
	 * The size setters take dp values, scale them by density and only store them. refresh
	 * recomputes the content width, but the font metrics change only in onMeasure.
	 */
	public void setItemMinWidth(Float minWidth)
	{
		_itemminwidth = minWidth * _density;
	}
	public void setButtonMinWidth(Float minWidth)
	{
		_buttonminwidth = minWidth * _density;
	}
	public void setTextSize(Float textsize)
	{
		_textsize = textsize * _density + 0.555555556f;
	}
	/**
	 * Colors are stored as given and take effect at the next draw.
	 */
	public void setTextColor(Integer textcolor)
	{
		_textcolor = textcolor;
	}
	public void setButtonTextSize(Float textsize)
	{
		_buttontextsize = textsize * _density + 0.555555556f;
	}
	public void setButtonTextColor(Integer textcolor)
	{
		_buttontextcolor = textcolor;
	}
	public void setButtonIconSize(Float width, Float height)
	{
		_buttoniconwidth = width * _density;
		_buttoniconheight = height * _density;
	}
	public void setBadgeTextSize(Float textsize)
	{
		_badgetextsize = textsize * _density + 0.555555556f;
	}
	public void setBadgeColor(Integer badgecolor)
	{
		_badgecolor = badgecolor;
	}
	public void setBadgeTextColor(Integer textcolor)
	{
		_badgetextcolor = textcolor;
	}
	public void setIconSize(Float width, Float height)
	{
		_iconwidth = width * _density;
		_iconheight = height * _density;
	}
	public void setLineColor(Integer linecolor)
	{
		_linecolor = linecolor;
	}
	public void setButtonLineColor(Integer linecolor)
	{
		_buttonlinecolor = linecolor;
	}

	public void setSelectedColor(Integer selectedcolor)
	{
		_selectedcolor = selectedcolor;
	}

	public void setItemPadding(Float padding)
	{
		_innerspace = padding * _density;
	}
	public void setItemMargin(Float margin)
	{
		_itemspace = margin * _density;
	}
	public void setItemInnerPadding(Float padding)
	{
		_inneritemspace = padding * _density;
	}
	public void setButtonLeftWidth(Float buttonLeftWidth)
	{
		_buttonleftwidth = buttonLeftWidth * _density;
	}
	public void setButtonPadding(Float buttonPadding)
	{
		_buttonpadding = buttonPadding * _density;
	}
	public void setButtonMargin(Float margin)
	{
		_buttonmargin = margin * _density;
	}
	public void setButtonRoundSize(Float roundSize)
	{
		_buttonroundsize = roundSize * _density;
	}
	/**
	 * Convenience overloads: missing icons and data become null, and a missing badge becomes 0.
	 */
	public void addItem(String text) 
	{
		addItem(null, null, text, 0, null);
	}
	public void addItem(String text, Integer badgenumber)
	{
		addItem(null, null, text, badgenumber, null);
	}
	public <T> void addItem(String text, Integer badgenumber, T data)
	{
		addItem(null, null, text, badgenumber, data);
	}
	/**
	 * Adds an item; items whose trimmed text already exists are ignored.
	 */
	public <T> void addItem(Bitmap icon, Bitmap selicon, String text, Integer badgenumber, T data)
	{
		try
		{
			if(_items == null)
			{
				_items = new ArrayList<Item<?>>();
			}
			// Empty text is ignored, because tabs are looked up by their text when buttons are
			// attached, badges are set and a tab is selected by name.
			if(!TextUtils.isEmpty(text) && _items != null)
			{
				for(int i=0;i<_items.size(); i++)
				{
					if(text.trim().equals(_items.get(i).text.trim()))
					{
						return;
					}
				}
				// Tabs carry no itemtext. The stored text keeps its spacing while the check above
				// trims both sides. _maxWidth is not updated here; call refresh or wait for the
				// next measure.
				_items.add(new Item<>(null, icon, selicon, text, badgenumber, data));
			}
		}
		catch(Exception ex)
		{
			
		}
		finally
		{
			
		}
	}
	public <T> void addButton(String itemtext, String text) 
	{
		addButton(itemtext, null, text, null);
	}
	public <T> void addButton(String itemtext, Bitmap icon)
	{
		addButton(itemtext, icon, null, null);
	}
	public <T> void addButton(String itemtext, Bitmap icon, String text)
	{
		addButton(itemtext, icon, text, null);
	}
	/**
	 * Attaches a button to the tab whose text equals itemtext. The button needs an icon or
	 * non-empty text. A text button is skipped when the same tab already has a button whose text
	 * equals the untrimmed argument; the stored text is trimmed. Icon-only buttons are never
	 * checked for duplicates.
	 */
	public <T> void addButton(String itemtext, Bitmap icon, String text, T data)
	{
		try
		{
			if(!TextUtils.isEmpty(itemtext))
			{
				if(icon != null || !TextUtils.isEmpty(text))
				{
					if(_buttons == null)
					{
						_buttons = new ArrayList<Item<?>>();
					}
					if(_buttons != null)
					{
						if(!TextUtils.isEmpty(text))
						{
							for(int i=0;i<_buttons.size(); i++)
							{
								if(!TextUtils.isEmpty(itemtext) && itemtext.equals(_buttons.get(i).itemtext) && text.equals(_buttons.get(i).text))
								{
									return;
								}
							}
							_buttons.add(new Item<>(itemtext, icon, null, text.trim(), 0, data));
						}
						else
						{
							_buttons.add(new Item<>(itemtext, icon, null, null, 0, data));
						}
					}
				}
			}
		}
		catch(Exception ex)
		{
			
		}
		finally
		{
			
		}
	}
	public <T> void addButton(Integer index, String text)
	{
		addButton(index, text, null);
	}
	/**
	 * Looks up the text of the tab at index and attaches a text button to it; out-of-range indexes
	 * are ignored.
	 */
	public <T> void addButton(Integer index, String text, T data)
	{
		try
		{
			if(0 <= index && _items != null && index < _items.size())
			{
				addButton(_items.get(index).text, null, text, data);
			}
		}
		catch(Exception ex)
		{
			
		}
		finally
		{
			
		}
	}
	/**
	 * Updates the first tab whose text equals the trimmed argument and redraws. A negative count
	 * is ignored, and 0 clears the badge. Tab positions in onDraw follow at once, but the scroll
	 * range in _maxWidth waits for refresh or a new measure.
	 */
	public void setBadge(String text, Integer badgenumber)
	{
		try
		{
			if(!TextUtils.isEmpty(text) && 0 <= badgenumber && _items != null)
			{
				for(int i=0;i<_items.size(); i++)
				{
					if(text.trim().equals(_items.get(i).text))
					{
						_items.get(i).setBadge(badgenumber);
						invalidate();
						return;
					}
				}
			}
		}
		catch(Exception ex)
		{
			
		}
		finally
		{
			
		}
	}
	/**
	 * Same as the text form, but picks the tab by position.
	 */
	public void setBadge(Integer index, Integer badgenumber)
	{
		try
		{
			if(0 <= index && 0 <= badgenumber && _items != null && _items.size() > index)
			{
				_items.get(index).setBadge(badgenumber);;
				invalidate();
			}
		}
		catch(Exception ex)
		{
			
		}
		finally
		{
			
		}
	}
	/**
	 * Matches the text exactly, without trimming, and selects the first match.
	 */
	public void setSelected(String text)
	{
		try
		{
			if(_items != null && !TextUtils.isEmpty(text))
			{
				for(int i=0;i<_items.size(); i++)
				{
					if(text.equals(_items.get(i).text))
					{
						setSelected(i);
						return;
					}
				}
			}
		}
		catch(Exception ex)
		{
			
		}
		finally
		{
			
		}
	}
	/**
	 * Changes the selection and redraws without notifying the listener; only taps call selected.
	 */
	public void setSelected(Integer index)
	{
		try
		{
			if(_items != null && index < _items.size() && _selindex != index)
			{
				_selindex = index;
				invalidate();
			}
		}
		catch(Exception ex)
		{
			
		}
		finally
		{
			
		}
	}
	public int getCount()
	{
		if(_items != null)
		{
			return _items.size();
		}
		return 0;
	}
	/**
	 * Call after changing tabs, buttons or sizes. It recomputes the content width and redraws.
	 */
	public void refresh()
	{
		initMaxWidth();
		invalidate();
	}
	public void setListener(LTabScrollViewListener listener)
	{
		_listener = listener;
	}
	/**
	 * Shared record for tabs and buttons. Tabs use icon, selicon, text and badge, and leave
	 * itemtext null. Buttons use itemtext to name their tab, plus icon, text and data.
	 */
	protected class Item<T>
	{
		public String itemtext = null;
		public Bitmap icon = null;
		public Bitmap selicon = null;
		public String text = null;
		public int badgenumber = 0;
		public String badgetext = null;
		private T data = null;
		public Item(String itemtext, Bitmap icon, Bitmap selicon, String text, int badgenumber, T data)
		{
			this.itemtext = itemtext;
			this.icon = icon;
			this.selicon = selicon;
			this.text = text;
			this.badgenumber = badgenumber;
			// Counts above 99 show as 99+. A count of 0 or less leaves badgetext null, so no badge
			// is drawn or measured.
			if(0 < badgenumber)
			{
				if(badgenumber > 99)
				{
					this.badgetext = "99+";
				}
				else
				{
					this.badgetext = String.valueOf(badgenumber);
				}
			}
			this.data = data;
		}
		public void setBadge(int badgenumber)
		{
			this.badgenumber = badgenumber;
			// Setting a count of 0 or less clears a badge text that was set earlier.
			if(0 < badgenumber)
			{
				if(badgenumber > 99)
				{
					this.badgetext = "99+";
				}
				else
				{
					this.badgetext = String.valueOf(badgenumber);
				}
			}
			else
			{
				this.badgetext = null;
			}
		}
	}
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) 
	{
		try
		{
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			// Recomputes the content width on every measure pass, then the metrics for tab, badge
			// and button text in turn on the one shared TextPaint.
			initMaxWidth();
			if(_textpaint != null)
			{
				_textpaint.setTextSize(_textsize);
				Paint.FontMetrics fm = _textpaint.getFontMetrics();
				if(fm != null)
				{
					_textheight = (float) Math.ceil(fm.descent - fm.ascent);
					// Offset from the vertical centre to the baseline: half the full line height
					// minus the bottom extent. Drawing at centre plus this value centres the text.
					// Example: top -30 and bottom 8 give 19 - 8 = 11.
					_textbaseline = (fm.bottom - fm.top) / 2 - fm.bottom;
				}
				_textpaint.setTextSize(_badgetextsize);
				Paint.FontMetrics fm2 = _textpaint.getFontMetrics();
				if(fm2 != null)
				{
					_badgetextheight = (float) Math.ceil(fm2.descent - fm2.ascent);
					_badgetextbaseline = (fm2.bottom - fm2.top) / 2 - fm2.bottom;
				}
				_textpaint.setTextSize(_buttontextsize);
				Paint.FontMetrics fm3 = _textpaint.getFontMetrics();
				if(fm3 != null)
				{
					_buttontextheight = (float) Math.ceil(fm3.descent - fm3.ascent);
					_buttontextbaseline = (fm3.bottom - fm3.top) / 2 - fm3.bottom;
				}
			}
			int ch = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
			// Raises the height to fit the taller of text and icon, plus row space and padding on
			// both sides. Example at density 1 with 34 icons and shorter text: 34 + 2 + 12 = 48.
			if(ch < Math.max(_textheight, _iconheight) + _rowspace + _innerspace * 2)
			{
				ch = (int) (Math.max(_textheight, _iconheight) + _rowspace + _innerspace * 2);
			}
			// The width follows the measure spec only; content wider than that is reached by
			// scrolling.
			setMeasuredDimension(getDefaultSize(
					getSuggestedMinimumWidth(), widthMeasureSpec), ch);
		}
		catch(Exception ex)
		{

		}
		finally
		{

		}
		
	}
	/**
	 * Always returns true, so the view keeps receiving the whole gesture. The action codes 1, 2
	 * and 3 below are ACTION_UP, ACTION_MOVE and ACTION_CANCEL.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		if(event != null)
		{
			try
			{
				if(event.getAction() == MotionEvent.ACTION_DOWN)
				{
					_downX = event.getX();
					_downY = event.getY();
					_moveX = event.getX();
					_moveY = event.getY();
					if (_tracker == null)
					{
						_tracker = VelocityTracker.obtain();
					}
					if(_tracker != null) 
		            {
		                _tracker.clear();
		                _tracker.addMovement(event);
		            }
				}
				else if(1 == event.getAction())
				{
					// A release within touch slop of the down point on both axes is a tap. Buttons
					// are tested first, so a tap that hits a button never reaches the tabs.
					if(Math.abs(Math.abs(event.getX()) - Math.abs(_downX)) <= ViewConfiguration.get(getContext()).getScaledTouchSlop() && Math.abs(Math.abs(event.getY()) - Math.abs(_downY)) <= ViewConfiguration.get(getContext()).getScaledTouchSlop())
					{
						int index = getButtonIndex(event.getX(), event.getY());
						if(0 <= index)
						{
							buttonClick(index);
						}
						else
						{
							index = getIndex(event.getX(), event.getY());
							if(0 <= index)
							{
								// The selection callback runs only on a change and precedes the
								// click callback.
								if(_selindex != index)
								{
									_selindex = index;
									invalidate();
									selected(index);
								}
								click(index);
							}
						}
					}
					else
					{
						// A release after moving beyond slop hands over to the fling.
						if(isScrollHorizontal())
						{
							sliding();
						}
					}
				}
				else if(2 == event.getAction())
				{
					// Nothing scrolls until the finger leaves the slop area. From then on, the
					// tracker records each move and computes velocity in pixels per 10 ms.
					if(Math.abs(Math.abs(event.getX()) - Math.abs(_downX)) > ViewConfiguration.get(getContext()).getScaledTouchSlop() || Math.abs(Math.abs(event.getY()) - Math.abs(_downY)) > ViewConfiguration.get(getContext()).getScaledTouchSlop())
					{
						if(_tracker != null) 
			            {
			                _tracker.addMovement(event);
			                _tracker.computeCurrentVelocity(10);
			            }
						// The direction is judged from the total displacement since down, while
						// the step uses the distance since the last horizontal move. The first
						// step therefore includes the distance travelled inside the slop.
						if(Math.abs(event.getX() - _downX) > Math.abs(event.getY() - _downY))
						{
							_scrollX += (event.getX() - _moveX);
							_moveX = event.getX();
							moveX();
						}
					}
				}
				else if (3 == event.getAction())
				{
					// Stops the fling and releases the tracker; the next down obtains a new one.
					stopScroll();
					if(_tracker != null) 
		            {
		                _tracker.recycle();
		                _tracker = null;
		            }
				}
			}
			catch(Exception ex)
			{
				
			}
			finally
			{
				
			}
		}
		return true;
	}
	/**
	 * Draws in content space after shifting the canvas by the scroll offset. First comes the
	 * selected tab's open outline joined to the bottom line, then each tab's frame (skipped for
	 * the selected tab), icon, text and badge, then the selected tab's buttons from the right
	 * edge.
	 */
	@Override
	protected void onDraw(Canvas canvas)
	{
		if(canvas != null)
		{
			try
			{
				canvas.save();
				canvas.translate(_translateX, _translateY);
				float left = getLeftAt(_selindex);
				float _itemwidth = getItemMinWidth(_selindex);
				if(_paint != null)
				{
					if(_path != null)
					{
						// Outline of the selected tab joined to the bottom line
						_path.reset();
						// Starts at the left end of the bottom line. For a selected tab after the
						// first, the line runs to it and curves up; for the first tab the outline
						// rises straight from the left edge.
						_path.moveTo(_linestrockwidth / 2, getHeight() - _linestrockwidth / 2);
						if(_selindex > 0)
						{
							_path.lineTo(left - _arcsize, getHeight() - _linestrockwidth / 2);
							if(_rectf != null)
							{
								_rectf.left = left - _arcsize;
								_rectf.top = getHeight() - _arcsize - _linestrockwidth / 2;
								_rectf.right = left - _linestrockwidth / 2;
								_rectf.bottom = getHeight() - _linestrockwidth / 2;
								_path.arcTo(_rectf, 90, -90);
							}
						}
						// Runs up the left side, round both top corners with _arcsize arcs, down
						// the right side, out along the bottom with a reversed arc, then to the
						// visible right end. Adding the scroll distance keeps the line reaching
						// the screen edge when scrolled.
						_path.lineTo(left + _linestrockwidth / 2, _arcsize);
						_rectf.left = left + _linestrockwidth / 2;
						_rectf.top = _linestrockwidth / 2;
						_rectf.right = left + _arcsize - _linestrockwidth / 2;
						_rectf.bottom = _arcsize - _linestrockwidth / 2;
						_path.arcTo(_rectf, 180, 90);
						_path.lineTo(left + _itemwidth - _arcsize, _linestrockwidth / 2);
						_rectf.left = left + _itemwidth - _arcsize + _linestrockwidth / 2;
						_rectf.top = _linestrockwidth / 2;
						_rectf.right = left + _itemwidth - _linestrockwidth / 2;
						_rectf.bottom = _arcsize - _linestrockwidth / 2;
						_path.arcTo(_rectf, 270, 90);
						_path.lineTo(left + _itemwidth - _linestrockwidth / 2, getHeight() - _arcsize);
						_rectf.left = left + _itemwidth;
						_rectf.top = getHeight() - _arcsize;
						_rectf.right = left + _itemwidth + _arcsize - _linestrockwidth / 2;
						_rectf.bottom = getHeight() - _linestrockwidth / 2;
						_path.arcTo(_rectf, 180, -90);
						_path.lineTo(getWidth() + Math.abs(_translateX), getHeight() - _linestrockwidth / 2);
						_paint.setColor(_linecolor);
						_paint.setStrokeWidth(_linestrockwidth);
						_paint.setStyle(Paint.Style.STROKE);
						canvas.drawPath(_path, _paint);
					}
					_paint.setColor(_linecolor);
					_paint.setStrokeWidth(_linestrockwidth);
					_paint.setStyle(Paint.Style.STROKE);
					float item_center_y = 0f;
					for(int i=0;i<_items.size(); i++)
					{
						float itemleft = getLeftAt(i);
						float itemwidth = getItemWidth(i);
						// Frames use the larger of the natural width and _itemminwidth, the same
						// value getItemMinWidth gives, so they line up with getLeftAt.
						float _itemminwidth2 = 0;
						if(itemwidth < _itemminwidth)
						{
							_itemminwidth2 = _itemminwidth;
						}
						else
						{
							_itemminwidth2 = itemwidth;
						}
						_paint.setColor(_linecolor);
						_paint.setStrokeWidth(_linestrockwidth);
						_paint.setStyle(Paint.Style.STROKE);
						if(i != _selindex)
						{
							_rectf.left = getLeftAt(i) + _linestrockwidth / 2;
							_rectf.top = _linestrockwidth / 2;
							_rectf.right = _rectf.left + _itemminwidth2 - _linestrockwidth / 2;
							// Unselected frames stop _rowspace above the bottom, leaving a gap
							// above the bottom line.
							_rectf.bottom = this.getHeight() - _rowspace - _linestrockwidth / 2;
							canvas.drawRoundRect(_rectf, _arcsize / 2, _arcsize / 2, _paint);
						}
						// Content is centred vertically in the area above _rowspace.
						item_center_y = (this.getHeight() - _rowspace) / 2;
						Bitmap bitmap = _items.get(i).icon;
						// The selected tab shows selicon when it has one, and otherwise its icon.
						if(i == _selindex)
						{
							if(_items.get(i).selicon != null)
							{
								bitmap = _items.get(i).selicon;
							}
						}
						float textleft = 0f;
						if(bitmap != null)
						{
							// Half of the width added by the minimum goes on the left, centring
							// the content. Example: natural width 52 in a 90-wide tab shifts it by
							// 19.
							_rectf.left = itemleft + _innerspace + (_itemminwidth2 - itemwidth) / 2;
							_rectf.top = item_center_y - _iconheight / 2;
							_rectf.right = _rectf.left + _iconwidth;
							_rectf.bottom = _rectf.top + _iconheight;
							_rect.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
							canvas.drawBitmap(bitmap, _rect, _rectf, _paint);
							textleft = itemleft + _innerspace + _iconwidth +  _inneritemspace + (_itemminwidth2 - itemwidth) / 2;
						}
						else
						{
							textleft = itemleft + _innerspace + (_itemminwidth2 - itemwidth) / 2;
						}
						if(_textpaint != null)
						{
							if(!TextUtils.isEmpty(_items.get(i).text))
							{
								_textpaint.setTextSize(_textsize);
								_textpaint.setColor(i == _selindex ? _selectedcolor : _textcolor);
								canvas.drawText(_items.get(i).text, textleft, _textbaseline + item_center_y, _textpaint);
								// Advances past the text so the badge follows it.
								textleft += _textpaint.measureText(_items.get(i).text) + _inneritemspace;
							}
						}
						if(_textpaint != null)
						{
							_textpaint.setTextSize(_badgetextsize);
							_textpaint.setColor(_badgetextcolor);
							if(!TextUtils.isEmpty(_items.get(i).badgetext))
							{
								_paint.setStyle(Paint.Style.FILL);
								_paint.setColor(_badgecolor);
								// The circle's diameter is the larger of the badge text width and
								// height, with the text centred in it, so a wide 99+ gets a larger
								// circle.
								canvas.drawCircle(Math.max(_textpaint.measureText(_items.get(i).badgetext), _badgetextheight) / 2 + textleft, item_center_y, Math.max(_textpaint.measureText(_items.get(i).badgetext), _badgetextheight) / 2, _paint);
								canvas.drawText(_items.get(i).badgetext, textleft + Math.max(_textpaint.measureText(_items.get(i).badgetext), _badgetextheight) / 2 - _textpaint.measureText(_items.get(i).badgetext) / 2, _badgetextbaseline + item_center_y, _textpaint);
							}
						}
					}
					// Buttons of the selected item, laid out from the right edge
					ArrayList<Item<?>> buttons = getButtons();
					if(buttons != null)
					{
						_paint.setColor(_buttonlinecolor);
						_paint.setStrokeWidth(_buttonstrockwidth);
						_paint.setStyle(Paint.Style.STROKE);
						if(_textpaint != null)
						{
							_textpaint.setTextSize(_buttontextsize);
							_textpaint.setColor(_buttontextcolor);
							float width = 0;
							// Walks the buttons from last to first, pushing width further left
							// from the right edge, so stored order reads left to right. Text
							// buttons are widened to _buttonminwidth with their content centred
							// and get a rounded frame. Icon-only buttons keep their natural width
							// and have no frame.
							for(int i=buttons.size() - 1;i>=0; i--)
							{
								float _width = getButtonWidth(buttons.get(i).text, buttons.get(i).icon != null ? _buttoniconwidth : 0);
								float _width2 = 0;
								if(_width < _buttonminwidth)
								{
									_width2 = _buttonminwidth;
								}
								else
								{
									_width2 = _width;
								}
								if(!TextUtils.isEmpty(buttons.get(i).text))
								{
									width += _width2 + _buttonmargin;
								}
								else
								{
									width += _width + _buttonmargin;
								}
								if(!TextUtils.isEmpty(buttons.get(i).text))
								{
									// The right edge is the larger of the view width and _maxWidth
									// in content space, so with overflowing content the buttons
									// sit at the far end and scroll into view.
									_rectf.left = Math.max(this.getWidth(), _maxWidth) - width;
									_rectf.top = item_center_y - Math.max(_buttontextheight / 2, _buttoniconheight / 2) - _buttonpadding;
									_rectf.right = !TextUtils.isEmpty(buttons.get(i).text) ? (_rectf.left + _width2) : (_rectf.left + _width);
									_rectf.bottom = item_center_y + Math.max(_buttontextheight / 2, _buttoniconheight / 2) + _buttonpadding;
									canvas.drawRoundRect(_rectf, _buttonroundsize, _buttonroundsize, _paint);
								}
								if(buttons.get(i).icon != null)
								{
									// The icon is offset by half the width added by the minimum.
									// The text follows the icon and _buttonspace, or starts at the
									// same centred offset when there is no icon.
									_rectf.left = !TextUtils.isEmpty(buttons.get(i).text) ? (Math.max(this.getWidth(), _maxWidth) - width + _buttonpadding + (_width2 - _width) / 2) : (Math.max(this.getWidth(), _maxWidth) - width + _buttonpadding);
									_rectf.top = item_center_y - _buttoniconheight / 2;
									_rectf.right = _rectf.left + _buttoniconwidth;
									_rectf.bottom = _rectf.top + _buttoniconheight;
									_rect.set(0, 0, buttons.get(i).icon.getWidth(), buttons.get(i).icon.getHeight());
									canvas.drawBitmap(buttons.get(i).icon, _rect, _rectf, _paint);
								}
								if(!TextUtils.isEmpty(buttons.get(i).text))
								{
									canvas.drawText(buttons.get(i).text, buttons.get(i).icon == null ? Math.max(this.getWidth(), _maxWidth) - width + _buttonpadding + (_width2 - _width) / 2 : Math.max(this.getWidth(), _maxWidth) - width + _buttonpadding + _buttoniconwidth + _buttonspace + (_width2 - _width) / 2, _buttontextbaseline + item_center_y, _textpaint);
								}
							}
						}
					}
				}
				canvas.restore();
			}
			catch(Exception ex)
			{
				
			}
			finally
			{
				
			}
		}
	}
	
	/**
	 * Three callbacks: a click on every tab tap, a select change only when a tap moves the
	 * selection, and a button click carrying the owning tab's text and the button's index within
	 * that tab's group.
	 */
	public interface LTabScrollViewListener
	{
		<T> void onLTabScrollViewClick(View view, int index, String text, int badgenumber, T data);
		<T> void onLTabScrollViewButtonClick(View view, String itemtext, int index, String text, T data);
		<T> void onLTabScrollViewSelectChanged(View view, int index, String text, int badgenumber, T data);
	}
}
