/*
 * A pull-to-refresh container: a FrameLayout holds a ScrollView whose vertical LinearLayout
 * receives added items, with an LRefreshView added after it and so drawn on top. Touch events
 * reach both onInterceptTouchEvent and the scroll view's onTouch listener, and each records the
 * down point and scroll offset. Each one feeds downward, mostly vertical drags to the refresh
 * view's move and calls moveFinish on release. When the refresh view enters the refreshing status,
 * the listener may claim the refresh; otherwise IModule children are refreshed and a delayed
 * handler message calls finish. refreshEnabled gates the gesture and is set only while the scroll
 * view is at its top, has children and is not already refreshing.
 */
package com.quarador.android.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.quarador.android.FrameworkManager;
import com.quarador.android.IModule;

/**
 * ScrollView结构布局
 */
public class LRefreshLinearLayout extends FrameLayout implements Handler.Callback,View.OnTouchListener
{
	private LRefreshView   refreshView   = null;
	private LRefreshScrollView scrollView = null;
	private LinearLayout     contentLayout = null;
	/**
	 * Message 0 starts the refresh view's animation and message 1 ends a refresh.
	 */
	private Handler	         handler       = null;
	private float			 density       = 1.0f;
	private float			 touchDownX    = 0f;
	private float			 touchDownY    = 0f;
	/**
	 * Scroll offset captured at ACTION_DOWN; handlePullMove subtracts it from the drag distance.
	 */
	private float            downScrollY   = 0f;
	private float			 moveX			= 0f;
	private float			 moveY			= 0f;
	/**
	 * Set when onTouch sees ACTION_DOWN; a move arriving without it and with a zeroed down point
	 * becomes the start of the gesture.
	 */
	private boolean			 touching 		= false;
	/**
	 * While true, both touch handlers ignore every event; set when a release starts a refresh,
	 * cleared by finish.
	 */
	private boolean          refreshing    = false;
	private boolean	         refreshEnabled= true;
	private boolean			 scrollLocked  = false;
	private boolean			 disallowIntercept	= false;
	private ILRefreshLinearLayoutListener listener = null;
    public LRefreshLinearLayout(Context context)
    {
        super(context);
        this.handler = new Handler(this);
        initViews();
    }
    
    private void initViews()
    {
    	try
    	{
            density = FrameworkManager.getInstance().getDensity();
            
            scrollView = new LRefreshScrollView(getContext());
            if(null != scrollView)
            {
            	LinearLayout.LayoutParams scollParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            	scrollView.setLayoutParams(scollParams);
            	scrollView.setOverScrollMode(View.OVER_SCROLL_NEVER);
            	scrollView.setHorizontalScrollBarEnabled(false);
            	scrollView.setVerticalScrollBarEnabled(false);
            	addView(scrollView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
            	// onTouch sees the scroll view's events before the scroll view handles them, so
            	// returning true from it stops the content scrolling during a pull.
            	scrollView.setOnTouchListener(this);
            	scrollView.setListener(new ILRefreshScrollViewListener() 
            	{
					
					// Every scroll change re-evaluates the gate: t is the new vertical offset, so
					// t = 0 requests true and t = 40 requests false.
					@Override
					public void onLRefreshScrollViewScrollChanged(int l, int t, int oldl, int oldt) 
					{
						
						LRefreshLinearLayout.this.setRefreshEnable(0 == t); //滑动到顶部,允许下拉刷新
					}
				});
            	
            	contentLayout = new LinearLayout(getContext());
            	if(null != contentLayout)
            	{
            		LinearLayout.LayoutParams contentParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT);
            		contentLayout.setLayoutParams(contentParams);
            		contentLayout.setOrientation(LinearLayout.VERTICAL);
            		scrollView.addView(contentLayout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
            	}
            }
            
            // Added second so the FrameLayout draws it above the scroll view, covering the full
            // area.
            refreshView = new LRefreshView(getContext());
            if(null != refreshView)
            {
            	LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            	refreshView.setLayoutParams(layoutParams);
            	addView(refreshView);
            }
    	}
    	catch(Exception ex)
    	{
    		
    	}
    }
    
    /**
     * Calls refresh on each direct child of the content layout that implements IModule. The
     * finally block schedules message 1 even if one of them throws, so finish runs 1600 ms later.
     */
    private void refreshChildren()
    {
    	try
    	{
    		if(null != contentLayout && contentLayout.getChildCount() > 0)
    		{
    			for(int i = 0; i < contentLayout.getChildCount(); i++)
    			{
    				View item = contentLayout.getChildAt(i);
    				if(null != item && item instanceof IModule)
    				{
    					((IModule) item).refresh();
    				}
    			}
    		}
    	}
    	catch(Exception ex)
    	{
    		
    	}
    	finally
    	{
    		if(null != handler)
    		{
    			handler.sendEmptyMessageDelayed(1, 1600);
    		}
    	}
    }
    
    /**
     * A request for true is refused when the content layout is empty or the refresh view is
     * already refreshing; a request for false is stored as is.
     */
    private synchronized void setRefreshEnable(boolean enable)
    {
    	this.refreshEnabled = enable;
    	if(this.refreshEnabled)
    	{
    		if(null != contentLayout && 0 == contentLayout.getChildCount())
    		{
    			this.refreshEnabled = false;
    		}
    		if(null != refreshView && LRefreshView.STATUS_REFRESHING == refreshView.getStatus())
    		{
    			this.refreshEnabled = false;
    		}
    	}
    }
    
    private void recordScrollY()
    {
    	try
    	{
    		if(null != scrollView)
    		{
    			downScrollY = scrollView.getScrollY();
    		}
    	}
    	catch(Exception ex)
    	{
    		
    	}
    }
    
    /**
     * A release counts as a pull only when the gesture was downward and more vertical than
     * horizontal. For example, down at (100,50) and up at (110,200) gives |-10| < |-150| and 200 >
     * 50. moveFinish then decides; a listener returning true owns the refresh, otherwise children
     * are refreshed and the refresh ends by itself. Every other outcome ends in rest.
     */
    private void handleTouchRelease()
    {
    	try
    	{
    		if(Math.abs((touchDownX - moveX)) < Math.abs((touchDownY - moveY)) && moveY > touchDownY && this.refreshEnabled && null != refreshView)
    		{
    			// Type 0 is TYPE_TOP, so moveFinish uses the half-of-maximum threshold.
    			refreshView.setType(0);
    			refreshView.moveFinish();
    			if(LRefreshView.STATUS_REFRESHING == refreshView.getStatus())
    			{
    				this.refreshEnabled = false;
    				this.refreshing     = true;
    				if(null != listener && listener.onLRefreshLinearLayoutRefresh()) return;
    				refreshChildren();
    				return;
    			}
    		}
    		if(null != refreshView)
    		{
    			refreshView.rest();
    		}
    	}
    	catch(Exception ex)
    	{
    		
    	}
    }
    
    /**
     * Returns true only when it actually moved the refresh view; the caller uses this to consume
     * the event.
     */
    private boolean handlePullMove()
    {
    	try
    	{
    		if(Math.abs((touchDownX - moveX)) < Math.abs((touchDownY - moveY)) && moveY > touchDownY)
    		{
    			// Drags of 10 px or less are treated as taps or jitter and move nothing.
    			if(10 < (moveY - touchDownY) && this.refreshEnabled && null != refreshView)
    			{
    				refreshView.setType(0);
    				// For example, a drag of 150 with a recorded scroll of 0 passes 150, while a
    				// scroll of 200 passes -50, which move stores but does not draw.
    				refreshView.move(moveY - touchDownY - downScrollY);
    				return true;
    			}
    		}
    	}
    	catch(Exception ex)
    	{
    		
    	}
    	return false;
    }
    
    /**
     * Re-enables the gesture directly, without setRefreshEnable's checks, and returns the
     * indicator to idle.
     */
    public void finish()
    {
        refreshEnabled = true;
        refreshing     = false;
        if (null != refreshView)
        {
            refreshView.rest();
        }
    }

    /**
     * Programmatic refresh: blocks the gesture and posts message 0, so startRefresh runs on the
     * handler's looper.
     */
    public void start()
    {
        refreshEnabled = false;
        if (null != handler)
        {
            handler.sendEmptyMessage(0);
        }
    }
    
    public void setListener(ILRefreshLinearLayoutListener listener)
    {
    	this.listener = listener;
    }
    
    public void removeAll()
    {
    	if(null != contentLayout)
    	{
    		contentLayout.removeAllViews();
    	}
    }
    
    public int getCount()
    {
    	if(null != contentLayout)
    	{
    		return contentLayout.getChildCount();
    	}
    	return 0;
    }
    
    /**
     * Indices at or beyond the child count return null.
     */
    public View getItem(int index)
    {
    	try
    	{
    		if(null != contentLayout && index < contentLayout.getChildCount())
    		{
    			return contentLayout.getChildAt(index);
    		}
    	}
    	catch(Exception ex)
    	{
    		
    	}
    	return null;
    }
    
    public void setOrientation(int orientation)
    {
    	if(null != contentLayout)
    	{
    		contentLayout.setOrientation(orientation);
    	}
    }
    
    public void setGravity(int gravity)
    {
    	if(null != contentLayout)
    	{
    		contentLayout.setGravity(gravity);
    	}
    }
    
    public void addItem(View view)
    {
    	try
    	{
    		if(null != view && null != contentLayout)
        	{
        		contentLayout.addView(view);
        	}
        }
        catch (Exception ex){ }
    }
    
    public void addItem(View view, LayoutParams params)
    {
        try 
        {
            if(null != view && null != contentLayout)
            {
            	contentLayout.addView(view, params);
            }
        } 
        catch (Exception e) { }
    }
    
    @Override
    public void requestDisallowInterceptTouchEvent(boolean disallowIntercept) 
    {
    	this.disallowIntercept = disallowIntercept;
    	super.requestDisallowInterceptTouchEvent(disallowIntercept);
    }

	/**
	 * When the content is taller than the scroll view nothing is tracked here, and onTouch alone
	 * drives the gesture. This method always returns false, so events keep flowing to the scroll
	 * view.
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent event)
	{
		try
		{
            if (null != this.contentLayout && null != this.scrollView && this.scrollView.getHeight() < this.contentLayout.getHeight())
            {
                return false;
            }
			if(!this.refreshing && null != event)
			{
		        switch(event.getAction())
		        {
			        case MotionEvent.ACTION_DOWN:
			        	touchDownX = event.getX();
			        	touchDownY = event.getY();
			        	//记录scrollView 滚动的距离
	                	recordScrollY(); 
			            break;
			        case MotionEvent.ACTION_MOVE:
			        	moveX = event.getX();
			        	moveY = event.getY();
			        	handlePullMove();
			        	break;
			        case MotionEvent.ACTION_UP:
			        	handleTouchRelease();
			        	touchDownX = 0;
			        	touchDownY = 0;
			        	moveX = 0;
			        	moveY = 0;
			            break;
		        }
			}
		}
		catch(Exception ex)
		{
			
		}
		return false;
	}

	/**
	 * Returns handlePullMove's result for moves, consuming those that moved the indicator; every
	 * other action returns false.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) 
	{
		try
		{
			if(!this.refreshing && null != event)
			{
		        switch(event.getAction())
		        {
			        case MotionEvent.ACTION_DOWN:
			        	touching   = true;
			        	touchDownX = event.getX();
			        	touchDownY = event.getY();
			        	//记录scrollView 滚动的距离
                        recordScrollY();
			            break;
			        case MotionEvent.ACTION_MOVE:
			        	moveX = event.getX();
			        	moveY = event.getY();
			        	// A move with no down seen here (touching is false and the down point is
			        	// still zeroed) is taken as the start of the gesture.
			        	if(!touching && 0 == touchDownX && 0 == touchDownY)
			        	{
			        		touchDownX = event.getX();
				        	touchDownY = event.getY();
				        	//记录scrollView 滚动的距离
	                        recordScrollY(); 
			        	}
			        	return handlePullMove();
			        // A cancel resets the indicator without ever starting a refresh.
			        case MotionEvent.ACTION_CANCEL:
			            touching = false;
			            if(null != refreshView)
			            {
			            	refreshView.rest();
			            }
			        	touchDownX = 0;
			        	touchDownY = 0;
			        	moveX = 0;
			        	moveY = 0;
			            break;
			        case MotionEvent.ACTION_UP:
			            touching = false;
			        	handleTouchRelease();
			        	touchDownX = 0;
			        	touchDownY = 0;
			        	moveX = 0;
			        	moveY = 0;
			            break;
		        }
			}
		}
		catch(Exception ex)
		{
			
		}
		return false;
	}

	/**
	 * Always returns true to mark the message as handled.
	 */
	@Override
	public boolean handleMessage(Message msg) 
	{
		try 
		{
			if(null != msg)
			{
				if(0 == msg.what)
                {
                    if (null != refreshView)
                    {
                        refreshView.startRefresh();
                    }
                } 
				else if(1 == msg.what)
				{
					finish();
				}
			}
		} 
		catch (Exception ex)
		{
			
		} 
		return true;
	}
	
	/**
	 * A true return skips the child refresh and its scheduled message 1, so nothing in this class
	 * ends the refresh until finish is called.
	 */
	public interface ILRefreshLinearLayoutListener
	{
		boolean onLRefreshLinearLayoutRefresh();
	}
	
	public interface ILRefreshScrollViewListener
	{
		void onLRefreshScrollViewScrollChanged(int l, int t, int oldl, int oldt);
	}
	
	/**
	 * Forwards each scroll change to its listener after ScrollView's own handling.
	 */
	public class LRefreshScrollView extends ScrollView
	{
		private ILRefreshScrollViewListener listener = null;
		public LRefreshScrollView(Context context) 
		{
			super(context);
		}
		
		public void setListener(ILRefreshScrollViewListener listener)
		{
			this.listener = listener;
		}
		
		@Override
		protected void onScrollChanged(int l, int t, int oldl, int oldt) 
		{
			super.onScrollChanged(l, t, oldl, oldt);
			if(null != listener)
			{
				listener.onLRefreshScrollViewScrollChanged(l, t, oldl, oldt);
			}
		}
		
	}
}
