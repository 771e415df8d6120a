/*
 * An abstract adapter base not tied to Android's Adapter: subclasses supply the count, the items
 * and the row views. notifyDataSetChanged forwards to the one registered LListViewListener rather
 * than to Android observers. Index and paging hooks return null or -1 unless overridden, and two
 * helpers build LListViewGWBLView and LListViewCheckBoxView rows from the stored context.
 */
package com.quarador.android.widget;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.quarador.android.Global;

/**
 * Adapter适配器。
 */
public abstract class LListViewAdapter
{
    private Context _context = null;
    private LListViewListener _listener = null;

    public LListViewAdapter(Context context)
    {
	_context = context;
    }

    public abstract int getCount();

    public abstract Object getItem(int position);

    public abstract View getView(int position, View convertView, ViewGroup parent);

    /**
     * Drops the context and listener; after this notifyDataSetChanged does nothing.
     */
    public void OnDestroy()
    {
	_context = null;
	_listener = null;
    }

    /**
     * Only one listener is kept, and each call replaces the previous one.
     */
    public void setListener(LListViewListener listener)
    {
	_listener = listener;
    }

    public void notifyDataSetChanged()
    {
	if (_listener != null)
	{
	    _listener.onNotifyDataSetChanged();
	}
    }

    // /<summary>
    // /实现LLIstView的分组(A-Z字母排序)功能，必须重写此方法。
    // /</summary>
    // //<param name="position">记录的ID</param>
    // //<returns>A-Z中的一个字母 或 # 字符]</returns>
    public String getIndexString(int position)
    {
	return null;
    }

    // /<summary>
    // /获取当前页数,默认返回 -1 ；可以重写。
    // /</summary>
    // //<returns>当前页数</returns>
    public int getCurrentPageNumber()
    {
	return -1;
    }
    // /<summary>
    // /获取总页数，默认返回 -1 ；可以重写。
    // /</summary>
    // //<returns>总页数</returns>
    public int getPageCountNumber()
    {
	return -1;
    }

    // /<summary>
    // /返回一个自定义的列表类（可以继承此方法对返回的类进行重写使用。）。
    // /</summary>
    // //<param name="res">图片资源ID</param>
    // //<param name="title">标题</param>
    // //<param name="oranization">机构</param>
    // //<param name="time">时间</param>
    // //<returns>一个自定义的列表类</returns>
    protected LListViewGWBLView getView(int res, String title,
	    String oranization, String time)
    {
	// A failure while building the row yields null and is logged only in debug mode, so callers
	// must accept a null row.
	try
	{
	    LListViewGWBLView view = new LListViewGWBLView(_context);
	    view.setData(res, title, oranization, time);
	    return view;
	}
	catch (Exception e)
	{
	    if (Global.getInstance().isDebugger())
	    {
		Log.e("quaradorError", getClass().getName());
	    }
	    return null;
	}
	finally
	{
	}
    }

    // /<summary>
    // /返回一个自定义的列表类(可以继承此方法对返回的类进行重写使用。）。
    // /</summary>
    // //<param name="text">标题</param>
    // //<returns>一个自定义的列表类</returns>
    protected LListViewCheckBoxView getCheckBoxView(String text)
    {
	// Same pattern as getView: errors return null and are logged with the method name in debug
	// mode.
	try
	{
	    LListViewCheckBoxView cb = new LListViewCheckBoxView(_context);
	    cb.setData(text);
	    return cb;
	}
	catch (Exception e)
	{
	    if (Global.getInstance().isDebugger())
	    {
		Log.e("quaradorError", getClass().getName()
			+ " getCheckBoxView");
	    }
	    return null;
	}
	finally
	{
	}
    }
}
