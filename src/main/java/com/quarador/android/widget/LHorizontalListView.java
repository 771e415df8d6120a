/*
 * Hosts a horizontal LinearLayout inside a HorizontalScrollView and mirrors a ListAdapter into it.
 * setAdapter moves the observer to the new adapter and rebuilds. The observer refills on every
 * change. fill keeps child i in step with adapter item i. Each cell gets this view as its click
 * listener, and onClick maps the tapped child back to its index.
 */
package com.quarador.android.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.View;
import android.widget.AdapterView;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

/**
 * A list laid out in one scrolling row: each adapter item becomes a cell, rebuilt when the adapter
 * reports a change (an existing cell is handed back to getView for reuse). A tap on a cell goes to
 * the item click listener with its position.
 */
public class LHorizontalListView extends HorizontalScrollView implements View.OnClickListener
{
	private LinearLayout _row = null;
	private ListAdapter _adapter = null;
	private AdapterView.OnItemClickListener _listener = null;
	/**
	 * Both change and invalidation refill from the current adapter; the observer is registered
	 * only while that adapter is set.
	 */
	private final DataSetObserver _observer = new DataSetObserver()
	{
		@Override
		public void onChanged()
		{
			fill();
		}

		@Override
		public void onInvalidated()
		{
			fill();
		}
	};

	public LHorizontalListView(Context context)
	{
		super(context);
		setHorizontalScrollBarEnabled(false);
		_row = new LinearLayout(context);
		_row.setOrientation(LinearLayout.HORIZONTAL);
		addView(_row, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
	}

	public void setAdapter(ListAdapter adapter)
	{
		if(_adapter != null)
		{
			// Detaching from the old adapter stops its later changes from refilling this row.
			_adapter.unregisterDataSetObserver(_observer);
		}
		_adapter = adapter;
		if(_adapter != null)
		{
			_adapter.registerDataSetObserver(_observer);
		}
		// Old cells are removed before filling, so a new adapter is never handed the previous
		// adapter's views as convertView.
		_row.removeAllViews();
		fill();
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener listener)
	{
		_listener = listener;
	}

	/** Scrolls the row so that x pixels of it lie left of the view. */
	public void scrollTo(int x)
	{
		smoothScrollTo(x, 0);
	}

	private void fill()
	{
		try
		{
			// A null adapter gives count 0. That skips the loop and lets the trailing while remove
			// every cell.
			int count = _adapter != null ? _adapter.getCount() : 0;
			for(int i = 0; i < count; i++)
			{
				View old = i < _row.getChildCount() ? _row.getChildAt(i) : null;
				View cell = _adapter.getView(i, old, _row);
				// A different view from getView replaces the cell in place. For example, with 3
				// cells and a new view for item 1, cell 1 is removed and the new one inserted at
				// 1, while cells 0 and 2 stay.
				if(cell != old)
				{
					if(old != null)
					{
						_row.removeViewAt(i);
					}
					_row.addView(cell, i);
				}
				cell.setOnClickListener(this);
			}
			// Cells past the new count are dropped at index count. For example, 5 cells and count
			// 3 removes index 3 twice.
			while(_row.getChildCount() > count)
			{
				_row.removeViewAt(count);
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
	public void onClick(View v)
	{
		if(_listener != null && _adapter != null)
		{
			// The child index equals the adapter position because fill keeps cell i at index i.
			// The AdapterView argument passed on is null, so listeners must not rely on it.
			int position = _row.indexOfChild(v);
			if(position >= 0)
			{
				_listener.onItemClick(null, v, position, _adapter.getItemId(position));
			}
		}
	}
}
