/*
 * Draws a small circular toggle, a 26dp outlined circle with a centered character, grey when
 * unselected and blue when selected. Each click flips the selection, redraws and reports the new
 * state to the listener, unless lock(true) has been called; setSelected changes the state without
 * notifying.
 */
package com.quarador.android.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.View;

import com.quarador.android.FrameworkManager;
import com.quarador.android.UIManager;

public class LSortListSwitchIcon extends View implements View.OnClickListener{
	private Paint _paint = null;
	private TextPaint _textpaint = null;
	private float _density = 1;
	private float _textsize = 0;
	private int _textcolor = 0;
	private int _seltextcolor = 0;
	private float _borderwidth = 0;
	private float _textbaseline = 0;
	private boolean _selected = false;
	private boolean _locked = false;
	private String _text = "常";
	private ILSortListSwitchIconListener _listener = null;
	
	public static interface ILSortListSwitchIconListener {
		public abstract void onLSortListSwitchIconSelecteChanged(View src, boolean selected);
	}
	
	public LSortListSwitchIcon(Context context) {
		super(context);
		init();
		setOnClickListener(this);
	}
	
	private void init() {
		try {
			_density = FrameworkManager.getInstance().getDensity();
			// Already in pixels, because Paint text sizes are pixel values, unlike
			// TextView.setTextSize.
			_textsize = UIManager.getInstance().FontSize12*_density;
			_textcolor = Color.parseColor("#ADADAD");
			_seltextcolor = Color.rgb(34, 150, 231);
			_borderwidth = 0.8f;
			_paint = new Paint();
			if(_paint != null) {
				_paint.setAntiAlias(true);
			}
			_textpaint = new TextPaint();
			if(_textpaint != null) {
				_textpaint.setAntiAlias(true);
			}
		}
		catch (Exception e) {
		} 
		finally {
		}
	}
	
	public void setListener(ILSortListSwitchIconListener listener) {
		_listener = listener;
	}
	
	/**
	 * Stores the flag and redraws without notifying the listener.
	 */
	@Override
	public void setSelected(boolean selected) {
		_selected = selected;
		invalidate();
	}

	public void lock(boolean value) {
		_locked = value;
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		try {
			// Always a fixed 26dp square, whatever measure specs the parent passes.
			int d = (int)(26*_density);
			setMeasuredDimension(d, d);
			if(_textpaint != null) {
				_textpaint.setTextSize(_textsize);
				Paint.FontMetrics fm = _textpaint.getFontMetrics();
				if(fm != null) {
					// Offset from the vertical center to the baseline that centers the font box;
					// with top -20 and bottom 5 it is 25/2 - 5 = 7.5 pixels below center.
					_textbaseline = (float)((fm.bottom - fm.top)/2f - fm.bottom);
				}
			}
		}
		catch (Exception e) {
		} 
		finally {
		}
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		if(canvas != null) {
			try {
				if(_paint != null) {
					_paint.setColor(_selected?_seltextcolor:_textcolor);
					_paint.setStrokeWidth(_borderwidth);
					_paint.setStyle(Paint.Style.STROKE);
					// The radius is inset by half the stroke so the outline stays inside the view;
					// at 52 pixels wide it is 26 - 0.4 = 25.6.
					canvas.drawCircle(this.getWidth()/2, this.getHeight()/2, this.getWidth()/2-_borderwidth/2, _paint);
				}
				if(!TextUtils.isEmpty(_text) && _textpaint != null) {
					_textpaint.setTextSize(_textsize);
					_textpaint.setColor(_selected?_seltextcolor:_textcolor);
					// The text is centered horizontally by subtracting half its measured width
					// from the middle.
					canvas.drawText(_text, this.getWidth()/2-_textpaint.measureText(_text)/2, this.getHeight()/2+_textbaseline, _textpaint);
				}
			}
			catch (Exception e) {
			} 
			finally {
			}
		}
	}

	@Override
	public void onClick(View v) {
		try {
			// A locked icon ignores clicks entirely, while setSelected still changes the state.
			if(_locked) {
				return;
			}
			setSelected(!_selected);
			if(_listener != null) {
				_listener.onLSortListSwitchIconSelecteChanged(this, _selected);
			}
		}
		catch (Exception e) {
		} 
		finally {
		}
	}
	
}
