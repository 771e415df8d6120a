/*
 * Lays out its children in a fixed-column grid of equal cells with a border gap around and between
 * them, and passes clicks on any child to one item listener. Sizes given to the setters are in dp
 * and are scaled by the density read from FrameworkManager when the view is built. onMeasure works
 * out the cell width from the available width and keeps it for getColumnWidth. onLayout works out
 * the same width again and puts child i in row i / column and column i % column.
 */
package com.quarador.android.widget.feedback;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.quarador.android.FrameworkManager;

public class GridLinearLayout extends LinearLayout implements View.OnClickListener 
{
	/**
	 * Factor from dp to pixels; it stays 1 if reading the density fails.
	 */
	private float _density = 1F;
	private int _column = 2;
	/**
	 * Row height in pixels; 0 makes onMeasure use the column width, which gives square cells.
	 */
	private int _columnheight = 0;
	private int _borderwidth = 0;
	/**
	 * Pixel width of one cell, set only by onMeasure, so it reads 0 before the first measure pass.
	 */
	private int _columnwidth = 0;
	private OnGridLinearLayoutItemClickListener _itemclicklistener = null;
	public GridLinearLayout(Context context) 
	{
		super(context);
		init();
	}
	
	private void init()
	{
		try 
		{	
			// If the density lookup throws, density stays 1 and the height and border stay 0.
			_density = FrameworkManager.getInstance().getDensity();
			// Default sizes are 120 dp high with a 5 dp border; at density 3 that is 360 and 15
			// pixels.
			_columnheight = (int)(120 * _density);
			_borderwidth = (int)(5 * _density);
		} 
		catch (Exception e) 
		{
			
		}
		catch(Throwable e)
		{
			throw e;
		}
	}
	
	public int getColumnWidth()
	{
		return _columnwidth;
	}
	
	public void setOnGridLinearLayoutItemClickListener(OnGridLinearLayoutItemClickListener itemclicklistener)
	{
		_itemclicklistener = itemclicklistener;
	}
	
	public void setColumn(int column)
	{
		// Zero or negative counts are ignored, which keeps the divisions by _column nonzero.
		if(column > 0)
			_column = column;
	}
	
	public void setBorderWidth(int width)
	{
		// Takes dp, so 4 at density 2.5 gives 10 pixels; values of zero or less are ignored.
		if(width > 0)
			_borderwidth = (int)(width * _density);
	}
	
	public int getColumnHeight()
	{
		return _columnheight;
	}
	
	public void setColumnHeight(int height)
	{
		if(height > 0)
			_columnheight = (int)(height * _density);
	}
	
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) 
	{
		try 
		{
			int count = getChildCount();
			int width = 0;
			int height = 0;
			if(count > 0)
			{
				int maxwidth = MeasureSpec.getSize(widthMeasureSpec);
				// One border before each column and one after the last: width 1080, border 15 and
				// 2 columns give (1080 - 45) / 2 = 517.
				_columnwidth = (maxwidth - (_borderwidth * (_column + 1)))/_column;
				if(_columnheight <= 0)
					_columnheight = _columnwidth;
				
				width = maxwidth;
				
				for(int i = 0;i < count;i ++) 
				{
					View v = getChildAt(i);
					if(v != null)
					{
						// Set on every pass and replaces any listener a child had, so all child
						// clicks go to onClick.
						v.setOnClickListener(this);
						v.measure(MeasureSpec.makeMeasureSpec(_columnwidth, MeasureSpec.EXACTLY), 
								MeasureSpec.makeMeasureSpec(_columnheight, MeasureSpec.EXACTLY));
						if(v.getVisibility() == VISIBLE)
						{
							// A visible child extends the height to cover its row and every row
							// above it, as onLayout places rows by child index.
							height = Math.max(height, (i / _column + 1) * (_columnheight + _borderwidth));
						}
					}
				}
				
				// Adds the gap below the last row; with no visible child the height is just this
				// gap.
				height += _borderwidth;
				
				setMeasuredDimension(width, height);
			}
			else
				super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		} 
		catch (Exception e) 
		{
			
		}
		catch(Throwable e)
		{
			throw e;
		}
	}
	
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) 
	{
		try 
		{
			int count = getChildCount();
			if(count > 0)
			{
				int x = 0;
				int y = 0;
				int row = 0;
				int col = 0;
				// Same formula as in onMeasure, based on the width this view was measured to.
				int w = (getMeasuredWidth() - (_borderwidth * (_column + 1)))/_column;
				for(int i = 0;i < count;i ++)
				{
					View v = getChildAt(i);
					if(v != null)
					{
						// Slots follow the child index, so hidden children still take up a cell.
						if(i % _column == 0)
						{
							row ++;
							col = 1;
						}
						else
							col ++;
						if(1 == col)
						{
							x = _borderwidth; 
							// Row r starts after r - 1 rows and r gaps: row 2 with height 360 and
							// border 15 starts at 360 + 30 = 390.
							y = ((row - 1) * _columnheight) + (_borderwidth * row);
							v.layout(x, y, x + w, y + _columnheight);
						}
						else 
						{
							// Column c follows c - 1 cells and c gaps: column 2 with w 517 and
							// border 15 starts at 517 + 30 = 547.
							x = ((col - 1) * w) + (_borderwidth * col);
							y = ((row - 1) * _columnheight) + (_borderwidth * row);
							v.layout(x, y, x + w, y + _columnheight);
						}
					}
				}
			}
			else
				super.onLayout(changed, l, count, r, b);
		} 
		catch (Exception e) 
		{
			
		}
		catch(Throwable e)
		{
			throw e;
		}
	}	
	
	public interface OnGridLinearLayoutItemClickListener
	{
		void onGridLinearLayoutItemClick(View v);
	}

	@Override
	public void onClick(View v) 
	{
		try
		{
			// Without a listener, clicks on children do nothing further.
			if(_itemclicklistener != null)
				_itemclicklistener.onGridLinearLayoutItemClick(v);
		}
		catch(Exception e) 
		{
			
		}
		catch(Throwable e)
		{
			throw e;
		}
	}
}
