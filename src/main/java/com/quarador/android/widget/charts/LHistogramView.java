/*
 * Stacks one row per title, each a gray label beside a bordered strip that holds an LHistogramBar,
 * and fills the bars from parallel arrays of titles and values. setItemView builds the rows and
 * records each bar under its title. setData first scans every value to find a shared scale, then
 * gives each matching bar its value as text and a percent of that scale. Row height, color and
 * border minimum are read while rows are built, so their setters must be called before
 * setItemView.
 */
package com.quarador.android.widget.charts;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quarador.android.UIManager;
import com.quarador.android.util.Util;
import com.quarador.android.widget.LBorderLinearLayout;

import java.util.HashMap;

public class LHistogramView extends LinearLayout
{
	private Context mContext = null;
	private HashMap<String, View> mMap = null;
	/**
	 * Largest value per span seen so far. It starts at 5 and only grows, including across setData
	 * calls.
	 */
	private float mMaxValue = 5.0f;
	/**
	 * -1 means unset in these fields. It is also opaque white as a color int, so white cannot be
	 * chosen through mColor.
	 */
	private int mColor = -1;
	private int mHeight = -1;
	private int mMinimumHeight = -1;// border最小高度
	
	// 最大周期量 用来计算缩放量 默认1
	private int mMaxSpan = 1;

	public LHistogramView(Context context) 
	{
		super(context);
		mContext = context;
		mMap = new HashMap<>();
		init();
	}

	private void init() 
	{
		setOrientation(VERTICAL);
	}
	
	/**
	 * Divisor that groups raw values; it must not be 0, since computeMaxValue divides by it and
	 * takes the remainder.
	 */
	public void setMaxSpan(int span) 
	{
		mMaxSpan = span;
	}
	
	private LinearLayout getItemView(String title , int color , boolean isLast) 
	{
		LinearLayout layoutTotal = new LinearLayout(mContext);
		layoutTotal.setGravity(Gravity.CENTER_VERTICAL);
		layoutTotal.setOrientation(LinearLayout.HORIZONTAL);
		
		TextView tv1 = new TextView(mContext);
		tv1.setText(title);
		tv1.setTextColor(Color.parseColor("#BDBDBD"));
		tv1.setTextSize(UIManager.getInstance().FontSize14);
		tv1.setMinimumWidth(Util.dip2px(mContext, 80));
		tv1.setGravity(Gravity.CENTER);
		layoutTotal.addView(tv1, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		
		LBorderLinearLayout blayout = new LBorderLinearLayout(mContext);
		blayout.setBorderColor(Color.parseColor("#F6F6F6"));
		//四边显示标识
		blayout.setBorderVisibility(true, false, false , isLast);
		blayout.setGravity(Gravity.CENTER_VERTICAL);
		if (mMinimumHeight != -1) 
		{
			blayout.setMinimumHeight(mMinimumHeight);
		}
		else 
		{
			blayout.setMinimumHeight(Util.dip2px(mContext, 30));
		}
		layoutTotal.addView(blayout, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		
		LHistogramBar bar = new LHistogramBar(mContext);
		// The bar is the border's only child, so setItemView can find it at index 0.
		if (mHeight != -1) 
		{
			bar = new LHistogramBar(mContext);
			blayout.addView(bar, LinearLayout.LayoutParams.MATCH_PARENT, mHeight);
		}
		else 
		{
			bar = new LHistogramBar(mContext);
			blayout.addView(bar , LinearLayout.LayoutParams.MATCH_PARENT , Util.dip2px(mContext, 15));
		}
		
		if (mColor != -1) 
		{
			bar.setColor(mColor);
		}
		
		// A per-row color other than -1 overrides the layout-wide color.
		if (color != -1) 
		{
			bar.setColor(color);
		}
		
		return layoutTotal;
	}
	
	@Override
	public void setMinimumHeight(int height) 
	{
		// Stored for each row border built later rather than applied to this layout.
		mMinimumHeight = height;
	}
	
	public void setHeight(int height) 
	{
		mHeight = height;
	}
	
	public void setColor(int color) 
	{
		mColor = color;
	}
	
	public void setItemView(String[] strs) 
	{
		try
		{
			for (int i = 0; i < strs.length; i++) 
			{
				LinearLayout v = getItemView(strs[i] , -1, i == strs.length - 1);
				addView(v , LinearLayout.LayoutParams.MATCH_PARENT , LinearLayout.LayoutParams.WRAP_CONTENT);
				
				// Relies on getItemView's child order: index 1 is the border, and its index 0 is
				// the bar. A repeated title replaces the earlier map entry, so only the last row
				// with that title receives data.
				View view = v.getChildAt(1);
				if (view != null && view instanceof LBorderLinearLayout) 
				{
					LBorderLinearLayout bv = (LBorderLinearLayout) view;
					View childView = bv.getChildAt(0);
					if (childView != null && childView instanceof LHistogramBar) 
					{
						LHistogramBar barView = (LHistogramBar) childView;
						mMap.put(strs[i], barView);
					}
				}
			}
		}
		catch(Exception e)
		{}
	}
	
	public void setItemView(String[] strs , int[] colors) 
	{
		try
		{
			for (int i = 0; i < strs.length; i++) 
			{
				// colors must have at least as many entries as strs. A shorter array throws, and
				// the catch stops building the remaining rows.
				LinearLayout v = getItemView(strs[i] , colors[i] , i == strs.length - 1);
				addView(v , LinearLayout.LayoutParams.MATCH_PARENT , LinearLayout.LayoutParams.WRAP_CONTENT);
				
				View view = v.getChildAt(1);
				if (view != null && view instanceof LBorderLinearLayout) 
				{
					LBorderLinearLayout bv = (LBorderLinearLayout) view;
					View childView = bv.getChildAt(0);
					if (childView != null && childView instanceof LHistogramBar) 
					{
						LHistogramBar barView = (LHistogramBar) childView;
						mMap.put(strs[i], barView);
					}
				}
			}
		}
		catch(Exception e)
		{}
	}
	
	public void setData(String[] strs , Integer[] integers) 
	{
		// Mismatched lengths skip the whole update.
		if (strs == null || strs.length != integers.length)
			return ;
		
		// The scale is settled over all values before any bar is set, so every bar uses the same
		// maximum.
		for (int i = 0; i < integers.length; i++) 
		{
			computeMaxValue(integers[i]);
		}
		
		for (int i = 0; i < strs.length; i++) 
		{
			String s = strs[i];
			if (TextUtils.isEmpty(s))
				continue;
			
			View view = mMap.get(s);
			if (view != null && view instanceof LHistogramBar) 
			{
				Integer integer = integers[i];
				// Null or zero values leave that bar without text or animation.
				if (integer == null || integer == 0)
					continue;
				
				LHistogramBar bar = (LHistogramBar) view;
				bar.setText(integer);
				// With span 1 and values 3 and 8, the maximum becomes 8, so 3 gives 37 and 8 gives
				// 100 after truncation. A value small enough to truncate to 0 is ignored by
				// setPercent.
				int percent = (int) ((integer / (mMaxValue * mMaxSpan)) * 100);
				bar.setPercent(percent);
			}
		}
	}
	
	private void computeMaxValue(Integer value) 
	{
		if (value == null)
			return ;
		
		// Integer division rounded up: span 10 and value 25 give 2 plus 1, which is 3.
		float v = value / mMaxSpan;
		if (value % mMaxSpan > 0) 
		{
			v += 1;
		}
		
		// Either branch raises mMaxValue to v when v is larger, so the default 5 acts as a floor
		// on the scale.
		if (v >= 5)
		{
			if (v > mMaxValue) 
			{
				mMaxValue = v;
			}
		}
		else
		{
			if (v > mMaxValue) 
			{
				mMaxValue = v;
			}
		}
	}
}
