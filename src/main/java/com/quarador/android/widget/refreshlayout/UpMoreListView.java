/*
 * Adds load-more paging to a ListView. When onScroll sees the last rows come into view, it asks a
 * listener for the next page number and blocks further requests until re-armed. With
 * IRefreshListener, the page is fetched on a new thread and handed back through mHandler to
 * handleMessage, which passes it to setData and re-arms. With AsynRefreshListener, the owner
 * fetches the page and re-arms by calling upRefreshComplete. mCount starts at 1, so the first
 * request is page 2.
 */
package com.quarador.android.widget.refreshlayout;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.AbsListView;
import android.widget.ListView;

public class UpMoreListView extends ListView implements AbsListView.OnScrollListener, Handler.Callback
{
	/**
	 * Allows one page request at a time; it closes when a request fires.
	 */
	private boolean mOnlyOnce = true;
	private int mCount = 1;
	private IRefreshListener mIRefreshListener;
	private InterceptTouchListener mInterceptTouchListener;
	private int mFirstVisibleitem = -1;
	private AsynRefreshListener mAsynRefreshListener;
	/**
	 * Bound to the Looper of the thread that builds the view, so setData runs there rather than on
	 * the fetch thread.
	 */
	private Handler mHandler = new Handler(this);

	public interface InterceptTouchListener
	{
		public void onInterceptTouch(boolean isIntercept);
	}

	public UpMoreListView(Context context)
	{
		super(context);
		setOnScrollListener(this);
	}

	public void cleanData()
	{
		mCount = 1;
		mFirstVisibleitem = -1;
		mOnlyOnce = true;
	}

	public void upRefreshComplete()
	{
		mOnlyOnce = true;
	}

	public void setInterceptTouchListener(InterceptTouchListener interceptTouchListener)
	{
		mInterceptTouchListener = interceptTouchListener;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
	{
		if (mInterceptTouchListener != null)
		{
			if (firstVisibleItem == 0)
			{
				mInterceptTouchListener.onInterceptTouch(true);
			}
			else
			{
				mInterceptTouchListener.onInterceptTouch(false);
			}
		}
		// Loads the next page when the last visible row is within two of the end and the scroll is
		// not moving backwards. A fling that skips past this position still triggers.
		if ((mFirstVisibleitem == -1 || mFirstVisibleitem <= firstVisibleItem) && totalItemCount > 0 && visibleItemCount + firstVisibleItem >= totalItemCount - 2 && mOnlyOnce)
		{
			// Example: 40 rows with 10 visible from row 28 gives 38 >= 38, so the request fires. A
			// value of -1, set at start and by cleanData, accepts the first callback whatever its
			// direction.
			mOnlyOnce = false;
			if (mIRefreshListener != null)
			{
				new Thread(new Runnable()
				{
					@Override
					public void run()
					{
						Message msg = mHandler.obtainMessage();
						msg.what = 100;
						// Runs on the worker thread; a null result leaves the gate closed.
						msg.obj = mIRefreshListener.refresh(++mCount);
						mHandler.sendMessage(msg);
					}
				}).start();
			}
			if (mAsynRefreshListener != null)
			{
				mAsynRefreshListener.onRefresh(++mCount);
			}
		}
		mFirstVisibleitem = firstVisibleItem;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState)
	{
	}

	public void setAsynRefreshListener(AsynRefreshListener iRefreshListener)
	{
		mAsynRefreshListener = iRefreshListener;
	}

	public void setIRefreshListener(IRefreshListener iRefreshListener)
	{
		mIRefreshListener = iRefreshListener;
	}

	public static interface AsynRefreshListener
	{
		public void onRefresh(int num);
	}

	@Override
	public boolean handleMessage(Message msg)
	{
		if (mIRefreshListener != null && msg.obj != null)
		{
			mOnlyOnce = true;
			mIRefreshListener.setData(msg.obj);
		}
		// Returning false lets Handler go on to its own handleMessage.
		return false;
	}
}
