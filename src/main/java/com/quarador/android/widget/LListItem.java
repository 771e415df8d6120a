/*
 * A vertical LinearLayout list row that holds caller data: a type code, any object, an index
 * string and a sort tag. It draws a one-pixel line along its bottom edge. onDraw uses the selected
 * color only while the row is selected and the selected line is shown, and the normal color
 * otherwise. setSelected records the state, copies it into a checkbox when the first child is an
 * LListViewCheckBoxView, and invalidates so the line is repainted.
 */
package com.quarador.android.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;

public class LListItem extends LinearLayout
{
	private Context _context = null;
	private boolean _isSelected = false;
	private boolean _canSelected = true;
	private boolean _isShowSelectedLine = true;
	private int _type = 0;
	private Object _obj = null;

	private String _indexString = null;
	private int _sortTag = -1;
	/**
	 * Zero means unset: onDraw replaces a zero with its default color on the first draw, so a
	 * color value of 0 is never kept.
	 */
	private int _lineColor = 0;
	private int _lineSelectedColor = 0;
	private Paint _paint = null;

	/**
	 * 收到消息 0 时重绘该项
	 */
	@SuppressLint("HandlerLeak")
	private Handler redrawHandler = new Handler()
	{
		// A Handler built with no arguments binds to the looper of the thread that constructs this
		// view, so invalidate runs on that thread.
		@Override
		public void handleMessage(Message msg)
		{
			if(msg == null)
				return;

			if(msg.what == 0)
				invalidate();
		}
	};

	public LListItem(Context context)
	{
		super(context);
		_context = context;
		init();
	}

	public LListItem(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		_context = context;
		init();
	}

	public LListItem(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		_context = context;
		init();
	}

	public void OnDestroy()
	{
		// With _paint null, onDraw returns before drawing the bottom line.
		_paint = null;
		_context = null;
		_obj = null;
		_indexString = null;
	}

	private void init()
	{
		try
		{
			_paint = new Paint();
			if(_paint != null)
				_paint.setAntiAlias(true);

			// By default LinearLayout skips onDraw when it has nothing of its own to draw, and
			// without this call the bottom line would never appear.
			setWillNotDraw(false);
			setOrientation(LinearLayout.VERTICAL);
		}
		catch(Exception e)
		{
		}
		finally
		{
		}
	}

	public void setLineColor(int lineColor)
	{
		_lineColor = lineColor;
	}

	public void setLineSelectedColor(int lineSelectedColor)
	{
		_lineSelectedColor = lineSelectedColor;
	}

	public void setType(int type)
	{
		_type = type;
	}

	public int getType()
	{
		return _type;
	}

	public String getIndexString()
	{
		return _indexString;
	}

	public void setIndexString(String indexString)
	{
		_indexString = indexString;
	}

	/**
	 * 获取排序标识
	 */
	public int getSortTag()
	{
		return _sortTag;
	}

	/**
	 * 设置排序标识
	 */
	public void setSortTag(int sortTag)
	{
		_sortTag = sortTag;
	}

	public Object getData()
	{
		return _obj;
	}

	public void setData(Object value)
	{
		_obj = value;
	}

	public void setCanSelect(boolean value)
	{
		_canSelected = value;
	}

	public boolean getCanSelect()
	{
		return _canSelected;
	}

	public void setShowSelectedLine(boolean bShow)
	{
		_isShowSelectedLine = bShow;
	}

	public boolean getSelected()
	{
		return _isSelected;
	}

	@Override
	public void setSelected(boolean value)
	{
		try
		{
			// When selection is turned off, the call changes neither the state, the checkbox nor
			// the drawing.
			if(!_canSelected)
				return;

			_isSelected = value;

			{
				View childAt = getChildAt(0);
				// The checkbox view's own first child must be the CheckBox; _isSelected is already
				// assigned, so a failure here still keeps the new state.
				if(childAt instanceof LListViewCheckBoxView)
				{
					LinearLayout linearlayout = (LinearLayout)childAt;
					CheckBox checkbox = (CheckBox)linearlayout.getChildAt(0);
					if(checkbox != null)
						checkbox.setChecked(value);
				}
			}

			if(_isShowSelectedLine)
			{
				invalidate();
			}
		}
		catch(Exception e)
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
			super.onDraw(canvas);
			if(_lineColor == 0)
				_lineColor = Color.parseColor("#cccccc");
			if(_lineSelectedColor == 0)
				_lineSelectedColor = Color.parseColor("#ff7e00");

			if(_paint == null)
				return;

			if(_isSelected && _isShowSelectedLine)
				_paint.setColor(_lineSelectedColor);
			else
				_paint.setColor(_lineColor);

			// The line lies on the last pixel row: for a 480x100 view it runs from (0,99) to
			// (479,99).
			canvas.drawLine(0, getHeight() - 1, getWidth() - 1, getHeight() - 1, _paint);
		}
		catch(Exception e)
		{
		}
		finally
		{
		}
	}
}
