/*
 * Wraps the items in its own WheelAdapter and reports a selection only when a drag has settled or
 * setSeletion is called, not on every item change during a drag. setOffset sets both the visible
 * row count (2n + 1) and the amount added to reported positions, so the two stay in step.
 */
package com.quarador.android.widget.standardwidget;

import android.content.Context;

import com.quarador.android.widget.standardwidget.codbkingdate.view.OnWheelScrollListener;
import com.quarador.android.widget.standardwidget.codbkingdate.view.WheelAdapter;
import com.quarador.android.widget.standardwidget.codbkingdate.view.WheelView;

import java.util.ArrayList;
import java.util.List;

/**
 * The string wheel of the pop dialogs, on the codbkingdate WheelView. With offset n it shows n
 * rows above and below the middle one; the listener gets the chosen position counted with that
 * offset (position + n) and its text, when a drag settles and on setSeletion.
 */
public class StandardWheelView extends WheelView implements OnWheelScrollListener
{
	private List<String> items = new ArrayList<String>();
	private int offset = 1;
	private OnWheelViewListener onWheelViewListener = null;

	/**
	 * Extend and override onSelected.
	 */
	public static class OnWheelViewListener
	{
		public void onSelected(StandardWheelView view, int selectedIndex, String item)
		{
		}
	}

	public StandardWheelView(Context context)
	{
		super(context);
		// With the default offset of 1 the wheel shows 3 rows.
		setVisibleItems(offset * 2 + 1);
		addScrollingListener(this);
	}

	public void setOnWheelViewListener(OnWheelViewListener listener)
	{
		this.onWheelViewListener = listener;
	}

	public void setOffset(int offset)
	{
		this.offset = offset;
		setVisibleItems(offset * 2 + 1);
	}

	/**
	 * In sp, like TextView.setTextSize.
	 */
	public void setTextSize(float size)
	{
		setTextSizePx(size * getResources().getDisplayMetrics().scaledDensity);
	}

	public void setItems(List<String> list)
	{
		// The list is copied, so later changes to the caller's list do not reach the wheel, and
		// null gives an empty wheel. setViewAdapter keeps the current index, clamped to the new
		// size.
		items = (list == null) ? new ArrayList<String>() : new ArrayList<String>(list);
		setViewAdapter(new WheelAdapter()
		{
			@Override
			public int getItemsCount()
			{
				return items.size();
			}

			@Override
			public String getItem(int index)
			{
				return index >= 0 && index < items.size() ? items.get(index) : null;
			}

			@Override
			public int getMaximumLength()
			{
				// An empty list gives -1; WheelView uses this length for its width only when it is
				// above 0.
				int max = -1;
				for (String s : items)
					max = Math.max(max, s == null ? 0 : s.length());
				return max;
			}
		});
	}

	/**
	 * Selects the item at position (0 = first item) and tells the listener.
	 */
	public void setSeletion(int position)
	{
		// An index outside the items is ignored, and then the listener is not told.
		if (position < 0 || position >= items.size())
			return;
		// If position is already current, WheelView returns without change, but onSelected below
		// still tells the listener.
		setCurrentItem(position, false);
		onSelected();
	}

	private void onSelected()
	{
		int position = getCurrentItem();
		// With offset 1, choosing the first item reports index 1 and its text.
		if (onWheelViewListener != null && position < items.size())
			onWheelViewListener.onSelected(this, position + offset, items.get(position));
	}

	@Override
	public void onScrollingStarted(WheelView wheel)
	{
	}

	@Override
	public void onScrollingFinished(WheelView wheel)
	{
		// This runs only once a drag has started and its settle animation has ended, so a plain
		// tap reports nothing.
		onSelected();
	}
}
