/*
 * Builds one calendar cell in code: a full-size RelativeLayout holding a day label, a small
 * subscript badge aligned to the top right, and three 1-pixel border strips along the top, right
 * and bottom edges. The constructor builds everything at once, and the adapter keeps the object as
 * the view's tag and restyles the package-visible child fields on each bind. Type 1 selects
 * smaller paddings and font sizes, a narrower badge and a different badge background. Each factory
 * returns null when the context is null or construction throws, and init then leaves that child
 * out.
 */
package com.quarador.android.widget.calendar;

import android.content.Context;
import android.graphics.Color;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quarador.android.R;

@SuppressWarnings("deprecation")
public class LCalendarItemView {
	/**
	 * Root of the cell; when it cannot be created, no children are built and getView returns null.
	 */
	private RelativeLayout _view  = null;
	TextView daytext;
	TextView subscript_text;
	LinearLayout top_line;
	LinearLayout right_line;
	LinearLayout bottom_line;
	
	private Integer _type = 0;
	private Context _context;	
	
	public LCalendarItemView(Context context, int type){
		this._context = context;
		this._type = type;
		init();
	}
	private void init(){
		// -1 is ViewGroup MATCH_PARENT, so the cell fills its slot; a bg_id of -1 skips the
		// background.
		this._view = this.getRelativeLayout(-1, -1, -1, 0, 0, 0, 0);
		if(null != this._view){
			
			// The placeholder text and this gravity are replaced by the adapter on every bind.
			if(1 == this._type)
				daytext = this.getTextView("错误显示", "#bcbcbc", 53, -1, -1, 0, 8, 8, 0, (String)null, -1, 16, -1, false, true, false, false, false);
			else
				daytext = this.getTextView("错误显示", "#bcbcbc", 53, -1, -1, 0, 10, 15, 0, (String)null, -1, 22, -1, false, true, false, false, false);
			
			if(null != daytext)
				this._view.addView(daytext);
			// The badge wraps its content (-2) and is pinned to the top and right edges.
			if(1 == this._type)
				subscript_text = this.getTextView((String) null, "#ffffff", 17, -2, -2, 3, 0, 3, 0,(String) null, R.drawable.lcalendar_phone_sub_bg, 12, 16, false, false, true, true, false);
			else
				subscript_text = this.getTextView((String) null, "#ffffff", 17, -2, -2, 3, 0, 3, 0,(String) null, R.drawable.lcalendar_subscript_bg, 15, 30, false, false, true, true, false);
			if(null != subscript_text){
				// setMaxWidth takes pixels, so these widths are not scaled by screen density.
				subscript_text.setMaxLines(2);
				if(1 == this._type)
					subscript_text.setMaxWidth(40);
				else
					subscript_text.setMaxWidth(70);				
				this._view.addView(subscript_text);
			}
			
			
			//上边线，右边线，底线
			top_line = this.getLinearLayout(-1, 1, -1, 0, true, false, false, false);
			if(null != top_line)
				this._view.addView(top_line);
			// One pixel wide and full height, pinned to the right edge.
			right_line = this.getLinearLayout(1, -1, -1, 0, false, false, true, false);
			if(null != right_line)
				this._view.addView(right_line);
			bottom_line = this.getLinearLayout(-1, 1, -1, 0, false, false, false, true);
			if(null != bottom_line)
				this._view.addView(bottom_line);
		}
	}
	
	public RelativeLayout getView(){
		return this._view;
	}
	
	
	private RelativeLayout getRelativeLayout(int w, int h, int bg_id, int padding_left, int padding_top, int padding_right, int padding_bottom){
		if(null == this._context)
			return null;
		try {
			// AbsListView.LayoutParams suit a view that an adapter hands to an AbsListView.
			AbsListView.LayoutParams _layout_param = new AbsListView.LayoutParams(w, h);
			RelativeLayout _layout = new RelativeLayout(this._context);
			// A negative bg_id means no background.
			if(bg_id >= 0)
				_layout.setBackgroundResource(bg_id);
			_layout.setLayoutParams(_layout_param);
			return _layout;
		} catch (Exception e) {
			return null;
		}
	}
	private LinearLayout getLinearLayout(int w, int h, int bg_id, int orientation, boolean isAtLeft, boolean isAtTop, boolean isAtRight, boolean isAtBottom){
		if(null == this._context)
			return null;
		try {
			RelativeLayout.LayoutParams _layout_param = new RelativeLayout.LayoutParams(w, h);
			LinearLayout _layout = new LinearLayout(this._context);
			if(bg_id >= 0)
				_layout.setBackgroundResource(bg_id);
			if(orientation >= 0)
				_layout.setOrientation(orientation);
			if(isAtBottom)
				_layout_param.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			if(isAtTop)
				_layout_param.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			if(isAtLeft)
				_layout_param.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			if(isAtRight)
				_layout_param.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			_layout.setLayoutParams(_layout_param);
			return _layout;
		} catch (Exception e) {
			return null;
		}
	}
	
	private TextView getTextView(String text, String color, int gravity, int w, int h, int padding_left, int padding_top, int padding_right, int padding_bottom, String bg_color, int bg_id, float font_size, int minWidth, boolean isAtLeft, boolean isAtTop, boolean isAtRight, boolean isAtBottom, boolean isLeftOf){
		if(null == this._context)
			return null;
		try {
			TextView _text = new TextView(this._context);	
			RelativeLayout.LayoutParams _layout_param = new RelativeLayout.LayoutParams(w, h);
			// Padding applies only when all four values are non-negative; otherwise the default
			// padding stays.
			if(padding_left >= 0
			&& padding_top >= 0
			&& padding_right >= 0
			&& padding_bottom >= 0)
				_text.setPadding(padding_left, padding_top, padding_right, padding_bottom);
			if(isAtBottom)
				_layout_param.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			if(isAtTop)
				_layout_param.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			if(isAtLeft)
				_layout_param.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			if(isAtRight)
				_layout_param.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			if(isLeftOf)
				_layout_param.addRule(RelativeLayout.LEFT_OF);
			if(gravity >= 0)
				_text.setGravity(gravity);
			
			if(null != bg_color && !"".equals(bg_color))
				_text.setBackgroundColor(Color.parseColor(bg_color));
			
			// When both a colour and a resource are given, the resource is applied second and
			// replaces the colour.
			if(bg_id >= 0)
				_text.setBackgroundResource(bg_id);
				
			_text.setLayoutParams(_layout_param);
			if(null != text && !"".equals(text))
				_text.setText(text);
			// setTextSize(float) uses scaled pixels; zero or negative keeps the default size.
			if(0 < font_size)
				_text.setTextSize(font_size);
			if(minWidth > 0)
				_text.setMinWidth(minWidth);
			// Color.parseColor throws on a malformed string, and the catch below turns that into a
			// null result.
			if(null != color && !"".equals(color))
				_text.setTextColor(Color.parseColor(color));
			return _text;
		} catch (Exception e) {
			return null;
		}
	}
	
}
