/*
 * Stacks a ListView, a hidden no-data layout and an LRefreshView in one FrameLayout, and turns
 * vertical drags on the list into pull-down refresh or pull-up next-page gestures. onScroll keeps
 * canRefresh and atBottom current while the list scrolls. onTouch records where the finger went
 * down and how far the list was scrolled, sends each move to handleMove to drag the refresh view,
 * and on release calls handleRelease, which fires the matching listener callback when the refresh
 * view reports status 1. The caller calls finish() once data is loaded, and start() posts message
 * 0 so handleMessage begins a refresh later on the handler's looper.
 */
package com.quarador.android.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.quarador.android.FrameworkManager;
import com.quarador.android.UIManager;

/**
 * 
 * @function: 刷新以及加载下一页。<br>
 *            调用者必须实现如下接口：<br/>
 *            public interface ILListRefreshViewListener {<br/>
 *            void onLListRefreshViewRefresh(View view);<br/>
 *            void onLListRefreshViewLoadNextPage(View view);}<br/>
 * @see public void finish() 刷新完成。<br/>
 * @see public void setRefreshEnable(boolean enable) 启动或禁用刷新。<br/>
 * @see public void setMorePageEnable(boolean enable) 启动或禁用下一页功能。<br/>
 * @see public void setMorePage(boolean hasMorePage) 是否有下一页。
 */
public class LListRefreshView extends FrameLayout implements Handler.Callback, View.OnTouchListener, AbsListView.OnScrollListener, AdapterView.OnItemClickListener
{
    private LRefreshView refreshView = null;
    private ListView listView = null;
    private LinearLayout nothingLayout = null;
    private Handler handler = null;
    /**
     * Multiplier from FrameworkManager that turns the 10-unit text margin into pixels; it stays
     * 1.0 if reading it throws.
     */
    private float density = 1.0f;
    private float downX = 0f;
    private float downY = 0f;
    /**
     * List offset from getScrollY2 taken at ACTION_DOWN; handleMove subtracts it from the
     * pull-down distance.
     */
    private float downScrollY = 0f;
    /**
     * Latest ACTION_MOVE y; handleRelease reuses it to pick the gesture direction.
     */
    private float moveY = 0f;
    /**
     * Rewritten on every scroll by setCanRefresh, true only while the list sits at its top and the
     * refresh view is not in status 1; start() clears it and finish() sets it again.
     */
    private boolean canRefresh = true;
    private boolean hasMorePage = false; // 默认没有下一页
    /**
     * Set by onScroll when the last adapter item is attached and fits inside the list; it gates
     * the pull-up path.
     */
    private boolean atBottom = false;
    /**
     * Set on ACTION_UP when the finger stayed within the touch slop on both axes; onItemClick
     * forwards clicks only while it is true.
     */
    private boolean tapped = false;
    private boolean refreshEnable = true;
    private boolean morePageEnable = true;
    private ILListRefreshViewListener refreshListener = null;

    // /<summary>
    // /初始化一个刷新类对象
    // /</summary>
    // //<param name="context">父类</param>
    /**
     * 
     * @function: 初始化一个刷新类对象
     * <p>
     * @param context 父类。</P>
     */
    public LListRefreshView(Context context)
    {
	super(context);
	// Handler(this) delivers messages to handleMessage on this object, on the looper of the thread
	// that runs the constructor.
	handler = new Handler(this);
	initViews();
    }

    // /<summary>
    // /创建列表、无数据提示布局和刷新视图。
    // /</summary>
    private void initViews()
    {
	// Children are added as list, no-data layout, refresh view, so the refresh view draws over
	// both. Any exception silently stops the rest and can leave later fields null, which is why
	// the methods below null-check them.
	try
	{
	    density = FrameworkManager.getInstance().getDensity();
	    listView = new ListView(getContext());
	    if (listView != null)
	    {
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
			ViewGroup.LayoutParams.FILL_PARENT,
			ViewGroup.LayoutParams.FILL_PARENT);
		listView.setLayoutParams(lp);
		listView.setDivider(null);
		listView.setSelector(new ColorDrawable(Color.TRANSPARENT)); // 去黄
		listView.setVerticalScrollBarEnabled(false);
		// Turns off the list's own overscroll effect; drags past the edges show only through the
		// refresh view.
		listView.setOverScrollMode(View.OVER_SCROLL_NEVER);
		addView(listView);
		// These three listeners feed the list's touches, scrolls and item clicks into the gesture
		// handling below.
		listView.setOnTouchListener(this);
		listView.setOnScrollListener(this);
		listView.setOnItemClickListener(this);
	    }
	    nothingLayout = new LinearLayout(getContext());
	    if (nothingLayout != null)
	    {
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
			ViewGroup.LayoutParams.FILL_PARENT,
			ViewGroup.LayoutParams.FILL_PARENT);
		nothingLayout.setLayoutParams(lp);
		nothingLayout.setOrientation(LinearLayout.VERTICAL);
		nothingLayout.setGravity(Gravity.CENTER);
		// Hidden until the caller uses setNothingVisibility.
		nothingLayout.setVisibility(View.GONE);
		addView(nothingLayout);
		int res_nothing = FrameworkManager.getInstance()
			.getNothingResId();
		ImageView img = null;
		// A resource id of 0 gives a text-only hint with no image.
		if (res_nothing != 0)
		{
		    img = new ImageView(getContext());
		    img.setImageResource(res_nothing);
		    nothingLayout.addView(img);
		}
		TextView tv = new TextView(getContext());
		lp = new LinearLayout.LayoutParams(
			ViewGroup.LayoutParams.FILL_PARENT,
			ViewGroup.LayoutParams.WRAP_CONTENT);
		// The text gets a top margin of 10 * density only when an image sits above it; with
		// density 2.0 that is 20 px, and 0 when there is no image.
		int tmp = img != null ? (int) (density * 10) : 0;
		lp.setMargins(0, tmp, 0, 0);
		tv.setLayoutParams(lp);
		tv.setGravity(Gravity.CENTER);
		tv.setText("暂无数据");
		tv.setTextColor(Color.parseColor("#2296E7"));
		tv.setTextSize(UIManager.getInstance().FontSize16);
		nothingLayout.addView(tv);
	    }
	    refreshView = new LRefreshView(getContext());
	    if (refreshView != null)
	    {
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
			ViewGroup.LayoutParams.FILL_PARENT,
			ViewGroup.LayoutParams.FILL_PARENT);
		refreshView.setLayoutParams(lp);
		addView(refreshView);
	    }
	}
	catch (Exception e)
	{
	}
	finally
	{
	}
    }

    // /<summary>
    // /判断列表是否为顶部。
    // /</summary>
    // //<returns>是否为顶部</returns>
    private boolean isListAtTop()
    {
	// True when the list has no attached children or its first attached child's top is at 0. Child
	// 0 is the first visible row, not adapter item 0, so onScroll also requires firstVisibleItem
	// == 0.
	try
	{
	    if (listView != null)
	    {
		View view = listView.getChildAt(0);
		if (view == null)
		{
		    return true;
		}
		if (view != null && view.getTop() == 0)
		{
		    return true;
		}
	    }
	    return false;
	}
	catch (Exception e)
	{
	    return false;
	}
	finally
	{
	}
    }

    // /<summary>
    // /判断列表是否为底部。
    // /</summary>
    // //<returns>底部是否可见</returns>
    private boolean isListAtBottom()
    {
	// True when the last attached child ends within the list height. With no children
	// getChildAt(-1) returns null, so the result is false.
	try
	{
	    if (listView != null)
	    {
		View view = listView.getChildAt(listView.getChildCount() - 1);
		if (view != null && view.getBottom() <= listView.getHeight())
		{
		    return true;
		}
	    }
	    return false;
	}
	catch (Exception e)
	{
	    return false;
	}
	finally
	{
	}
    }

    // /<summary>
    // /获取当前滚下的距离。
    // /</summary>
    // //<returns>滚下的距离</returns>
    private int getScrollY2()
    {
	// Estimates the scrolled distance as the hidden part of the first visible row plus all rows
	// above it, taking every row to be as tall as that first row. Example: position 3, height 100
	// and top -40 give 40 + 300 = 340.
	try
	{
	    if (listView != null)
	    {
		View view = listView.getChildAt(0);
		if (view != null)
		{
		    return -view.getTop()
			    + listView.getFirstVisiblePosition()
			    * view.getHeight();
		}
	    }
	    return 0;
	}
	catch (Exception e)
	{
	    return 0;
	}
	finally
	{
	}
    }

    // /<summary>
    // /Move开始时进行操作移动，完成时调用handleRelease()。
    // /</summary>
    // //<returns>是否继续</returns>
    private boolean handleMove()
    {
	// A drag below downY moves the refresh view in type 0 by moveY - downY - downScrollY, for
	// example 250 - 100 - 0 = 150. A drag above it moves the view in type 1 by downY - moveY, only
	// when next page is enabled, hasMorePage is set and atBottom holds. Returning true makes
	// onTouch consume the move so the list does not scroll with it.
	try
	{
	    if (moveY > this.downY)
	    {
		if (refreshEnable && canRefresh && refreshView != null)
		{
		    refreshView.setType(0);
		    refreshView.move(moveY - downY - downScrollY);
		    return true;
		}
	    }
	    else if (moveY < this.downY)
	    {
		if (morePageEnable && hasMorePage && atBottom && refreshView != null)
		{
		    refreshView.setType(1);
		    refreshView.move(downY - moveY);
		    return true;
		}
	    }
	}
	catch (Exception e)
	{
	}
	finally
	{
	}
	return false;
    }

    // /<summary>
    // /松开手，进行操作判断。
    // /</summary>
    private void handleRelease()
    {
	// Picks the direction the same way handleMove does, using the last moveY, then calls
	// moveFinish. The refresh or load-next-page callback fires only if the refresh view then
	// reports status 1.
	try
	{
	    if (moveY > this.downY)
	    {
		if (refreshEnable && canRefresh && refreshView != null)
		{
		    refreshView.setType(0);
		    refreshView.moveFinish();
		    if (1 == refreshView.getStatus()
			    && refreshListener != null)
		    {
			refreshListener
				.onLListRefreshViewRefresh(LListRefreshView.this);
		    }
		}
	    }
	    else if (moveY < this.downY)
	    {
		if (morePageEnable && hasMorePage && atBottom && refreshView != null)
		{
		    refreshView.setType(1);
		    refreshView.moveFinish();
		    if (1 == refreshView.getStatus()
			    && refreshListener != null)
		    {
			refreshListener
				.onLListRefreshViewLoadNextPage(LListRefreshView.this);
		    }
		}
	    }
	}
	catch (Exception e)
	{
	}
	finally
	{
	}
    }

    // /<summary>
    // /设置是否可以刷新。
    // /</summary>
    // //<param name="canRefresh">是否可以刷新</param>
    private synchronized void setCanRefresh(boolean canRefresh)
    {
	// A true value is turned back to false while the refresh view is in status 1, so pull-downs
	// are ignored by handleMove and handleRelease during that status.
	this.canRefresh = canRefresh;
	if (this.canRefresh && refreshView != null
		&& 1 == refreshView.getStatus())
	{
	    this.canRefresh = false;
	}
    }

    /**
     * 
     * @function: 启用或禁止刷新功能<br>
     *            （默认启用）。
     * <P>
     * @param enable 是否启用。
     */
    public void setRefreshEnable(boolean enable)
    {
	refreshEnable = enable;
    }

    /**
     * 
     * @function: 启用或禁止下一页功能<br>
     *            （默认启用）。
     * <P>
     * @param enable 是否启用。
     */
    public void setMorePageEnable(boolean enable)
    {
	morePageEnable = enable;
    }

    /**
     * 
     * @function: 装载数据源<br>
     *            (Adapter对象需要自行定义)。
     * <P>
     * @param adapter ListAdapter适配器对象。
     */
    public void setAdapter(ListAdapter adapter)
    {
	if (adapter != null && listView != null)
	{
	    listView.setAdapter(adapter);
	}
    }

    /**
     * 
     * @function:设置项长按一个监听器。
     * <P>
     * @param listener 长按监听对象
     */
    public void setOnItemLongClickListener(AdapterView.OnItemLongClickListener listener)
    {
	if (listener != null && listView != null)
	{
	    listView.setOnItemLongClickListener(listener);
	}
    }

    /**
     * 
     * @function: 装载上下移动过程中的处理事件。<br/>
     *            该对象必须实现如下接口：<br/>
     *            public interface ILListRefreshViewListener {<br/>
     *            void onLListRefreshViewRefresh(View view);<br/>
     *            void onLListRefreshViewLoadNextPage(View view)
     * <P>
     * @param listener 事件监听器
     */
    public void setListener(ILListRefreshViewListener listener)
    {
	refreshListener = listener;
    }

    /**
     * 
     * @function: 处理完刷新或下一页操作之后调用，重新等待刷新。
     * <P>
     * 
     */
    public void finish()
    {
	if (refreshEnable)
	{
	    // Pull-down opens again only when refresh is enabled; the next onScroll recomputes the
	    // flag anyway.
	    canRefresh = true;
	}
	// The refresh view also shows the next-page load, so it is reset even with refresh disabled.
	if (refreshView != null)
	{
	    refreshView.rest();
	}
    }

    /**
     * 
     * @function: 初次进入页面时自动刷新。
     * <P>
     * 
     */
    public void start()
    {
	// Blocks pull-down and posts message 0, so startRefresh runs on a later pass of the handler's
	// looper rather than inside this call.
	if (refreshEnable)
	{
	    canRefresh = false;
	    if (handler != null)
	    {
		handler.sendEmptyMessage(0);
	    }
	}
    }

    /**
     * 
     * @function: 是否加载带有下一页的视图布局<br/>
     *            （默认是无有下一页的功能）。
     * <P>
     * @param hasMorePage true为有，反之无。
     */
    public synchronized void setMorePage(boolean hasMorePage)
    {
	// While false, upward drags never move the refresh view and the load-next-page callback never
	// fires.
	this.hasMorePage = hasMorePage;
    }

    // /<summary>
    // /设置nothing提示布局显示/隐藏。
    // /</summary>
    // //<param name="visibility">显示/隐藏/不占布局</param>
    /**
     * 
     * @function: 是否显示无数据提示<br/>
     *            （默认无显示）。
     * <P>
     * @param visibility 显示/隐藏/不占布局。
     */
    public void setNothingVisibility(int visibility)
    {
	// Takes a View visibility constant. The list stays in place, and the no-data layout is drawn
	// over it.
	if (nothingLayout != null)
	{
	    nothingLayout.setVisibility(visibility);
	}
    }

    /*
     * (non-Javadoc) 重写抽象方法。
     * 
     * @see android.view.View.OnTouchListener#onTouch(android.view.View,
     * android.view.MotionEvent)
     */
    @Override
    public boolean onTouch(View v, MotionEvent event)
    {
	if (event != null)
	{
	    try
	    {
		// Down and up return false so the list still handles them, which keeps scrolling and item
		// clicks working; only moves that handleMove claims are consumed.
		switch (event.getAction())
		{
		case MotionEvent.ACTION_DOWN:
		    tapped = false;
		    downX = event.getX();
		    downY = event.getY();
		    downScrollY = getScrollY2();
		    break;
		case MotionEvent.ACTION_MOVE:
		    moveY = event.getY();
		    return handleMove();
		case MotionEvent.ACTION_UP:
		    // Both axes are checked against the platform touch slop. With a slop of 16 px, down at
		    // y 200 and up at y 210 count as a tap, while up at y 230 does not.
		    if (Math.abs(Math.abs(event.getX()) - Math.abs(downX)) <= ViewConfiguration
			    .get(getContext()).getScaledTouchSlop()
			    && Math.abs(Math.abs(event.getY())
				    - Math.abs(downY)) <= ViewConfiguration
					.get(getContext()).getScaledTouchSlop())
		    {
			tapped = true;
		    }
		    // Runs for taps too, and then the direction comes from the last moveY recorded.
		    handleRelease();
		    break;
		}
	    }
	    catch (Exception e)
	    {
	    }
	}
	return false;
    }

    /*
     * (non-Javadoc) 重写抽象方法。
     * 
     * @see android.widget.AbsListView.OnScrollListener#onScrollStateChanged(android
     * .widget.AbsListView, int)
     */
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState)
    {
    }

    /**
     * 重写抽象方法。
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
	    int visibleItemCount, int totalItemCount)
    {
	try
	{
	    // Runs on every scroll callback, so a canRefresh value set by start() or finish() lasts
	    // only until the next scroll.
	    setCanRefresh(firstVisibleItem == 0 && isListAtTop());
	    atBottom = false;
	    // For first 5, visible 5 and total 10 the last item is attached, but atBottom is set only
	    // if that row also fits inside the list height.
	    if ((firstVisibleItem + visibleItemCount) == totalItemCount
		    && isListAtBottom())
	    {
		atBottom = true;
	    }
	}
	catch (Exception e)
	{
	}
	finally
	{

	}
    }

    /*
     * (non-Javadoc) 重写抽象方法。
     * 
     * @see
     * android.widget.AdapterView.OnItemClickListener#onItemClick(android.widget
     * .AdapterView, android.view.View, int, long)
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position,
	    long id)
    {
	try
	{
	    // Only tap-sized gestures reach the listener, so a drag that ends over a row reports no
	    // item click.
	    if (tapped)
	    {
		if (refreshListener != null)
		{
		    refreshListener.onLListRefreshViewItemClick(
			    LListRefreshView.this, v, position, id);
		}
	    }
	}
	catch (Exception e)
	{
	}
	finally
	{
	}
    }

    /*
     * (non-Javadoc) 重写抽象方法。
     * 
     * @see android.os.Handler.Callback#handleMessage(android.os.Message)
     */
    @Override
    public boolean handleMessage(Message msg)
    {
	try
	{
	    if (msg != null)
	    {
		// Only what 0, posted by start(), is acted on. Returning true for every message tells the
		// Handler that the message has been handled.
		switch (msg.what)
		{
		case 0:
		    if (refreshView != null)
		    {
			refreshView.startRefresh();
		    }
		    break;
		}
	    }
	}
	catch (Exception e)
	{
	}
	finally
	{

	}
	return true;
    }

    /**
     * 下一页、刷新等操作。
     */
    public interface ILListRefreshViewListener
    {
	/**
	 * 
	 * @function: 事件处理接口之下拉刷新。
	 * <P>
	 * @param view LListRefreshView view。
	 */
	void onLListRefreshViewRefresh(View view);

	/**
	 * 
	 * @function:事件处理接口之加载下一页。
	 * <P>
	 * @param view LListRefreshView view。
	 */
	void onLListRefreshViewLoadNextPage(View view);

	/**
	 * 
	 * @function:事件处理接口之点击监听。
	 * <P>
	 * @param view LListRefreshView view。
	 * @param itemView ListView的item View
	 * @param position 被点击项的位置。
	 * @param id 被点击项的ID。
	 */
	void onLListRefreshViewItemClick(View view, View itemView, int position, long id);
    }
}
