/*
 * Wraps an UpMoreListView in the pull-to-refresh RefreshLayout. The list is built in the
 * constructor, and every public method other than the constructor forwards to it. Pull-down
 * refresh comes from the superclass, while load-more paging and its page counter live in the list.
 */
package com.quarador.android.widget.refreshlayout;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

public class LSwipeRefreshLayout extends RefreshLayout
{
	private Context mContxt;
	private UpMoreListView mUpMoreListView;
	public static final int PAGESIZE = 20;

	public LSwipeRefreshLayout(Context context)
	{
		super(context);
		mContxt = context;
		initView();
	}

	/**
	 * The super constructor has already added the refresh header, so the list becomes the second
	 * child and is the first non-header child that RefreshLayout.ensureTarget picks as the view to
	 * drag.
	 */
	private void initView()
	{
		mUpMoreListView = new UpMoreListView(mContxt);
		if (mUpMoreListView != null)
		{
			mUpMoreListView.setDividerHeight(0);
			mUpMoreListView.setOverScrollMode(2);
			mUpMoreListView.setBackgroundColor(Color.TRANSPARENT);
			mUpMoreListView.setSelector(new ColorDrawable(Color.TRANSPARENT));
			addView(mUpMoreListView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		}
	}

	public void setAsynRefreslistener(UpMoreListView.AsynRefreshListener asynRefreshListener)
	{
		mUpMoreListView.setAsynRefreshListener(asynRefreshListener);
	}

	public void setDivider(Drawable divider)
	{
		mUpMoreListView.setDivider(divider);
	}

	public void setDividerHeight(int height)
	{
		mUpMoreListView.setDividerHeight(height);
	}

	/**
	 * Re-arms the list's load-more trigger. On the AsynRefreshListener path, no further page is
	 * requested until this is called.
	 */
	public void upRefreshComplete()
	{
		mUpMoreListView.upRefreshComplete();
	}

	public void setAdapter(BaseAdapter adapter)
	{
		mUpMoreListView.setAdapter(adapter);
	}

	public void setIRefreshListener(IRefreshListener irefreshListener)
	{
		mUpMoreListView.setIRefreshListener(irefreshListener);
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener listener)
	{
		mUpMoreListView.setOnItemClickListener(listener);
	}

	/**
	 * Goes back to page 1 and re-arms load-more.
	 */
	public void cleanData()
	{
		mUpMoreListView.cleanData();
	}
}
