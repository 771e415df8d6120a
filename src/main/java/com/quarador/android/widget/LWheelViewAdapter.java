/*
 * Abstract data source for a wheel: subclasses supply the item count and the text of each item.
 * Registered observers learn of changes through the shared DataSetObservable when
 * notifyDataSetChanged is called.
 */
package com.quarador.android.widget;

import android.database.DataSetObservable;
import android.database.DataSetObserver;

/**
 * LWheelView 的数据:条目个数和每一项的文字;数据变化后调用 notifyDataSetChanged 让滚轮重绘
 */
public abstract class LWheelViewAdapter
{
	private final DataSetObservable _observable = new DataSetObservable();

	public abstract int getCount();

	public abstract String getItem(int index);

	public void registerDataSetObserver(DataSetObserver observer)
	{
		_observable.registerObserver(observer);
	}

	public void unregisterDataSetObserver(DataSetObserver observer)
	{
		_observable.unregisterObserver(observer);
	}

	public void notifyDataSetChanged()
	{
		_observable.notifyChanged();
	}
}
