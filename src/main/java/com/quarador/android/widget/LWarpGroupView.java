/*
 * Arranges child views in wrapped rows. onMeasure measures every child, packs the visible ones
 * left to right into rows, and starts a new row when the next child would pass the measured width.
 * It then adds up row heights and vertical gaps to size itself. onLayout reads the row list built
 * there, so layout depends on a measure pass having run first. Spacing is stored in pixels, scaled
 * by the density fetched at construction.
 */
package com.quarador.android.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.quarador.android.FrameworkManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 流式布局
 *
 */
public class LWarpGroupView extends ViewGroup {
	/**
	 * Alignment codes compared against _gravite in onLayout; any other value, including the
	 * default -1, lays children out from the left.
	 */
	public static final class Gravite {
		public static final int RIGHT = 0;
		public static final int LEFT = 1;
		public static final int CENTER = 2;
	}

	/**
	 * Stays 1 if the FrameworkManager lookup throws, so the spacing setters then treat their
	 * argument as raw pixels.
	 */
	private float _density = 1;
	private int _horizontal_space = 0;
	private int _vertical_space = 0;
	private List<FlowRow> _rows;
	/**
	 * When true, onLayout shares each row's leftover width evenly among its children instead of
	 * aligning the row.
	 */
	private boolean _match_row_space = false;
	private int _gravite = -1;
	
	public LWarpGroupView(Context context) {
		super(context);
		init();
	}
	
	private void init(){
		try {
			_density = FrameworkManager.getInstance().getDensity();
			_horizontal_space = (int) (2 * _density);
			_vertical_space = (int) (2 * _density);
		}catch(Exception ex){
		}
	}
	
	/**
	 * Argument is in density-independent units; for example, 4 at density 2.0 stores 8 pixels.
	 */
	public void setHorizontalSpace(int val){
		_horizontal_space = (int) (val * _density);
	}
	
	public void setVerticalSpace(int val){
		_vertical_space = (int) (val * _density);
	}
	
	public void setMatchRowSpace(boolean val){
		_match_row_space = val;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width_mode = MeasureSpec.getMode(widthMeasureSpec);
		int width_size = MeasureSpec.getSize(widthMeasureSpec);
		int height_mode = MeasureSpec.getMode(heightMeasureSpec);
		int height_size = MeasureSpec.getSize(heightMeasureSpec);
		int counts = getChildCount();
		measureChildren(widthMeasureSpec, heightMeasureSpec);
		
		int widthSize = width_size;
		int heightSize = height_size;
		
		// Width is the visible children's widths plus one gap between each pair plus padding;
		// AT_MOST caps this at the parent's limit, and EXACTLY keeps the given size.
		switch(width_mode){
		case MeasureSpec.UNSPECIFIED:
			int child_width = 0;
			for(int i = 0; i < counts; i++){
				if(getChildAt(i).getVisibility() == View.GONE){
					continue;
				}
				if(child_width != 0){
					child_width += _horizontal_space;
				}
				child_width += getChildAt(i).getMeasuredWidth();
			}
			widthSize = child_width + getPaddingLeft() + getPaddingRight();
			break;
		case MeasureSpec.AT_MOST:
			child_width = 0;
			for(int i = 0; i < counts; i++){
				if(getChildAt(i).getVisibility() == View.GONE){
					continue;
				}
				if(child_width != 0){
					child_width += _horizontal_space;
				}
				child_width += getChildAt(i).getMeasuredWidth();
				
			}
			child_width += getPaddingLeft() + getPaddingRight();
			widthSize = child_width > width_size ? width_size : child_width;
			break;
		case MeasureSpec.EXACTLY:
			
			break;
		default:
			break;
		}
		
		FlowRow curr_row = new FlowRow();
		_rows = new ArrayList<>();
		
		for(int i = 0; i < counts; i++){
			if(getChildAt(i).getVisibility() == View.GONE){
				continue;
			}
			// The test adds a gap even for a row's first child; with width 100, a row width of 20
			// (padding), a child of 80 and a gap of 4, the total is 104 > 100.
			if(curr_row.width + getChildAt(i).getMeasuredWidth() + _horizontal_space > widthSize){
				// A child too wide for an empty row still gets a row of its own rather than being
				// dropped.
				if(curr_row.views.size() == 0){
					curr_row.addView(getChildAt(i));
					_rows.add(curr_row);
					curr_row = new FlowRow();
				}else{
					_rows.add(curr_row);
					curr_row = new FlowRow();
					curr_row.addView(getChildAt(i));
				}
			}else{
				curr_row.addView(getChildAt(i));
			}
		}
		
		// The contains check stops a row already added by the oversized-child branch from being
		// listed twice.
		if(curr_row.views.size() > 0 && !_rows.contains(curr_row)){
			_rows.add(curr_row);
		}
		
		int child_height = getPaddingTop() + getPaddingBottom();
		
		for(int i = 0; i < _rows.size(); i++){
			if(i != 0){
				child_height += _vertical_space;
			}
			child_height += _rows.get(i).height;
		}
		
		switch(height_mode){
		case MeasureSpec.AT_MOST:
			heightSize = child_height > height_size ? height_size : child_height;
			break;
		case MeasureSpec.EXACTLY:
			break;
		case MeasureSpec.UNSPECIFIED:
			heightSize = child_height;
			break;
		}
		
		setMeasuredDimension(widthSize, heightSize);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int t_height = getPaddingTop();
		for(int i = 0; i < _rows.size(); i++){
			int l_width = getPaddingLeft();
			FlowRow row = _rows.get(i);
			// Leftover width of this row; the row width already includes both paddings and the
			// inner gaps.
			int puress_width = getMeasuredWidth() - row.width;
				for(int j = 0; j < row.views.size(); j++){
					View v = row.views.get(j);
					if(_match_row_space){
						// Each child is widened by an equal share of the leftover, and the cursor
						// also moves past that share; integer division drops the remainder, so 10
						// pixels over 3 children gives 3 each.
						v.layout(l_width, t_height, l_width + v.getMeasuredWidth() + puress_width / row.views.size(), t_height + v.getMeasuredHeight());
						l_width += v.getMeasuredWidth() + _horizontal_space + puress_width / row.views.size();
					}else{
						switch(_gravite){
						case Gravite.LEFT:
							v.layout(l_width, t_height, l_width + v.getMeasuredWidth(), t_height + v.getMeasuredHeight());
							break;
						case Gravite.RIGHT:
							// RIGHT shifts the whole row by all of the leftover width, and CENTER
							// shifts it by half.
							v.layout(l_width + puress_width, t_height, l_width + v.getMeasuredWidth() + puress_width, t_height + v.getMeasuredHeight());
							break;
						case Gravite.CENTER:
							v.layout(l_width + puress_width / 2, t_height, l_width + v.getMeasuredWidth() + puress_width / 2, t_height + v.getMeasuredHeight());
							break;
						default:
							v.layout(l_width, t_height, l_width + v.getMeasuredWidth(), t_height + v.getMeasuredHeight());
							break;
						}
						
						l_width += v.getMeasuredWidth() + _horizontal_space;
					}
					
				}
			t_height += row.height + _vertical_space;
		}
	}
	
	private final class FlowRow{
		private List<View> views = new ArrayList<>();
		/**
		 * A row starts at the horizontal padding, so its width compares directly with the view's
		 * full measured width.
		 */
		private int width = getPaddingLeft() + getPaddingRight();
		private int height = 0;
		
		/**
		 * Adds a gap before every view except the first, then the view's measured width, and keeps
		 * the tallest measured height; children must already be measured.
		 */
		private void addView(View v){
			if(views.size() != 0){
				width += _horizontal_space;
			}
			height = height > v.getMeasuredHeight() ? height : v.getMeasuredHeight();
			width += v.getMeasuredWidth();
			views.add(v);
		}
	}
}
