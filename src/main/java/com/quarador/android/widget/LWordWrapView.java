/*
 * Places children left to right, starting a new row when a child's right edge would reach the
 * available width. onMeasure measures each child at its natural size, computes its box and stores
 * it in _map keyed by view; onLayout only applies those stored boxes, so it depends on onMeasure
 * having run for the current children. getPosition supplies each child's x from the widths of
 * earlier children in the same row.
 */
package com.quarador.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import java.util.Hashtable;

public class LWordWrapView extends LinearLayout {
	private class Position {
		int left, top, right, bottom;
	}
	
	private int _left = 0;
	private int _right = 0;
	private int _top = 0;
	private int _bottom = 0;
	
	private final Hashtable<View, Position> _map = new Hashtable<View, Position>();
	
	public LWordWrapView(Context context){
		super(context);
	}
    public LWordWrapView(Context context, AttributeSet attrs){
    	super(context, attrs);
    }
    public LWordWrapView(Context context, AttributeSet attrs,int defStyle){
    	super(context, attrs, defStyle);
    }
    
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    	try {
    		_left = _right = 0;
			_top = 5;
			_bottom = 0;
			
			int maxwidth = MeasureSpec.getSize(widthMeasureSpec);
			int count = getChildCount();
			int lineWidth = 0;
			
			int startindex = 0;
			int currentTop = 0;
			
			for (int i = 0; i < count; i++) {
				View view = getChildAt(i);
				if(view != null){
					// MeasureSpec value 0 is UNSPECIFIED with size 0, so each child takes its
					// natural size whatever the container width.
					view.measure(0, 0);
					int childWidth = view.getMeasuredWidth();
					int childHeight = view.getMeasuredHeight();
					
					lineWidth += childWidth;
					
					// i - startindex is the child's index within the current row. Example: padding
					// 0, widths 50 and 60 give x positions 0 and 58, since each earlier child adds
					// its width plus 8.
					_left = getPosition(i - startindex, i);
					_right = _left + view.getMeasuredWidth();

					// A child is wrapped even when its right edge equals the width exactly. The
					// new row's top is the previous row's top plus this child's height plus 5.
					if (_right >= maxwidth) {
						// 换行
						_left = 0;
						_right = _left + view.getMeasuredWidth();
						_top = currentTop + childHeight + 5;
						startindex = i;
						
						lineWidth = childWidth;
					}
					_bottom = _top + view.getMeasuredHeight();
					currentTop = _top;
					Position position = new Position();
					position.left = _left;
					// Top is pushed down 3 px while bottom is not, so each child is laid out 3 px
					// shorter than measured.
					position.top = _top + 3;
					position.right = _right;
					position.bottom = _bottom;
					_map.put(view, position);
				}
			}
			
			// 设置容器所需要的大小
			setMeasuredDimension(maxwidth, _bottom);
		} catch (Exception e) {
		} finally {
		}
    }
	
	@Override
	protected LayoutParams generateDefaultLayoutParams() {
		return new LinearLayout.LayoutParams(0, 0);
	}
	 
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		try {
			int count = getChildCount();
	        for (int i = 0; i < count; i++) {
	            View view = getChildAt(i);
	            if(view != null){
		            Position pos = _map.get(view);
		            if(pos != null)  //为每个view设置位置
		            	view.layout(pos.left, pos.top, pos.right, pos.bottom);
	            }
	        }
		} catch (Exception e) {
		} finally {
		}
	}
	
	/**
	 * Recursive: walks i children back through the row, adding each width plus 8 to the left
	 * padding. Example: i=2, currentItem=5 sums widths of children 3 and 4 plus 16.
	 */
	public int getPosition(int i, int currentItem){
		if(i > 0){
    		return getPosition(i - 1, currentItem - 1) + getChildAt(currentItem - 1).getMeasuredWidth() + 8;
    	}
        else{
        	return getPaddingLeft(); 
        }
	}
}
