/*
 * Provides a list row that stacks a section header TextView, hidden by default, above a horizontal
 * body layout. init adds both children through the superclass, and the overridden addView and
 * setOrientation calls then route to the body, so subclass content always lands below the header.
 * LSortListAdapter sets the header's visibility, text and size for each row, and subclasses supply
 * click handling and checked state.
 */
package com.quarador.android.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quarador.android.FrameworkManager;
import com.quarador.android.UIManager;

public abstract class LSortListBaseView extends LBorderLinearLayout {
	private Context _context = null;
	/**
	 * Screen density used to turn dp values into pixels; stays 1 if reading it fails.
	 */
	private float _density = 1;
	private TextView _letters = null;
	private LinearLayout _body = null;
	
	public LSortListBaseView(Context context) {
		super(context);
		_context = context;
		init();
	}
	
	public abstract void onItemClick(View checkpoint, View itemview, Object itemdata);
	
	public abstract boolean isChecked();

	private void init() {
		try {
			_density = FrameworkManager.getInstance().getDensity();
			// These super calls target the root itself, which must stay vertical so the header
			// sits above the body.
			super.setOrientation(LinearLayout.VERTICAL);
			super.setBorderColor(Color.parseColor("#F4F4F4"));
			super.setBorderVisibility(false, false, false, false);
			setBackgroundColor(Color.TRANSPARENT);
			if (_letters == null) {
				_letters = new TextView(_context);
				if(_letters != null) {
					_letters.setText("A");
					_letters.setGravity(Gravity.CENTER_VERTICAL);
					_letters.setTextSize(UIManager.getInstance().FontSize12);
					_letters.setTextColor(Color.parseColor("#999999"));
					_letters.setBackgroundColor(Color.parseColor("#F4F4F4"));
					_letters.setPadding((int)(10*_density), 0, 0, 0);
					_letters.setVisibility(View.GONE);
					// Header height is 23dp; at density 2 that is 46 pixels.
					LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, (int)(23*_density));
					super.addView(_letters, lp);
				}
			}
			if (_body == null) {
				_body = new LinearLayout(_context);
				_body.setOrientation(LinearLayout.HORIZONTAL);
				_body.setGravity(Gravity.CENTER_VERTICAL);
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
				// super.addView is required here because this class's own addView forwards to
				// _body.
				super.addView(_body, lp);
			}
		}
		catch (Exception e) {
		} 
		finally {
		}
	}
	
	/**
	 * Affects only the body row; the root keeps the vertical orientation set in init.
	 */
	@Override
	public void setOrientation(int orientation)
	{
		if(_body != null)
		{
			_body.setOrientation(orientation);
		}
	}

	/**
	 * Children go into _body; if it is null, as after OnDestroy, the child is silently dropped.
	 */
	public void addView(View child, int index,
			android.widget.LinearLayout.LayoutParams params)
	{
		if(_body != null)
		{
			_body.addView(child,index,params);
		}
	}

	@Override
	public void addView(View child, int width, int height)
	{
		if(_body != null)
		{
			_body.addView(child,width,height);
		}
	}

	public void addView(View child, android.widget.LinearLayout.LayoutParams params)
	{
		if(_body != null)
		{
			_body.addView(child,params);
		}
	}

	@Override
	public void addView(View child)
	{
		if(_body != null)
		{
			_body.addView(child);
		}
	}
	
	public void setLettersVisibility(int value) {
		if(_letters != null) {
			_letters.setVisibility(value);
		}
	}
	
	public void setLettersText(String text) {
		if(_letters != null) {
			_letters.setText(text);
		}
	}

	public void setLettersTextColor(int color) {
		if(_letters != null) {
			_letters.setTextColor(color);
		}
	}
	
	public void setLettersBackgroundColor(int color) {
		if(_letters != null) {
			_letters.setBackgroundColor(color);
		}
	}
	
	public void setLettersTextSize(float size) {
		if(_letters != null) {
			_letters.setTextSize(size);
		}
	}
	
	/**
	 * Arguments are dp values scaled by density; for example, 10 at density 3 becomes 30 pixels.
	 */
	public void setLettersPadding(int left, int top, int right, int bottom) {
		if(_letters != null) {
			_letters.setPadding((int)(left*_density), (int)(top*_density), (int)(right*_density), (int)(bottom*_density));
		}
	}

	/**
	 * Only drops references: the child views stay attached, but the setters and addView calls
	 * become no-ops.
	 */
	@Override
	public void OnDestroy() {
		_letters = null;
		_body = null;
		_context = null;
	}
	
}
