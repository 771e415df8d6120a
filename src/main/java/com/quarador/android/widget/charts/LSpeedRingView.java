/*
 * Draws a ring of eight 40-degree segments with one highlighted segment that steps clockwise
 * around the ring, redrawing itself continuously. onMeasure fits the ring inside the smaller
 * dimension, inset by the stroke width, and configures both paints; onDraw counts frames and
 * advances the highlight once every _speed frames.
 */
package com.quarador.android.widget.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

import com.quarador.android.FrameworkManager;

public class LSpeedRingView extends View {
	private Context _context = null;
	private float _density = 1.0f;
	private RectF _rect = null;
	private float _strokeWidth = 0;
	private Paint _backPaint = null;
	private int _backColor = 0;
	private Paint _forePaint = null;
	private int _foreColor = 0;
	private int _diameter = 0;
	private int _interval = 5;
	private int _index = 0;
	private int _currentIndex = -1;
	private int _speed = 0;

	public LSpeedRingView(Context context) {
		super(context);
		_context = context;
		init();
	}

	private void init() {
		try {
			_density = FrameworkManager.getInstance().getDensity();
			_speed = 7;
			_rect = new RectF();
			_strokeWidth = 6 * _density;
			_backPaint = new Paint();
			_backColor = Color.parseColor("#e5e5e5");
			_forePaint = new Paint();
			_foreColor = Color.parseColor("#7ecbff");
		} catch (Exception e) {
		} finally {
		}
	}

	private void initTextPaint() {
		try {
			// Measuring 200x300 with a 6 px stroke gives a diameter of 200 and a rect from 6,56 to
			// 194,244; the stroke is centered on the path, so the inset keeps it inside the view.
			_diameter = Math.min(getMeasuredWidth(), getMeasuredHeight());
			if (_rect != null) {
				_rect.left = getMeasuredWidth() / 2 - _diameter / 2 + _strokeWidth;
				_rect.top = getMeasuredHeight() / 2 - _diameter / 2 + _strokeWidth;
				_rect.right = getMeasuredWidth() / 2 + _diameter / 2 - _strokeWidth;
				_rect.bottom = getMeasuredHeight() / 2 + _diameter / 2 - _strokeWidth;
			}
			if (_backPaint != null) {
				_backPaint.setColor(_backColor);
				_backPaint.setAntiAlias(true);
				_backPaint.setStyle(Paint.Style.STROKE);
				_backPaint.setStrokeWidth(_strokeWidth);
			}
			if (_forePaint != null) {
				_forePaint.setColor(_foreColor);
				_forePaint.setAntiAlias(true);
				_forePaint.setStyle(Paint.Style.STROKE);
				_forePaint.setStrokeWidth(_strokeWidth);
			}
		} catch (Exception e) {
		} finally {
		}
	}

	/**
	 * Speed is the number of frames per step; nonpositive values become 1, so the modulo in onDraw
	 * never divides by zero.
	 */
	public void setSpeed(int speed) {
		if(speed <= 0) {
			_speed = 1;
		} else {
			_speed = speed;
		}
	}

	public void setLineHeight(float height) {
		_strokeWidth = height * _density;
	}

	/**
	 * Colors and line height are applied to the paints only in initTextPaint, so they take effect
	 * at the next measure.
	 */
	public void setLineBackColor(int color) {
		_backColor = color;
	}

	public void setLineForeColor(int color) {
		_foreColor = color;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		initTextPaint();
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		try {
			super.onDraw(canvas);
			// _index wraps after one full lap of _speed*8 frames; _currentIndex runs from -1 to 7,
			// and the next increment after 7 yields 0. With speed 7, the highlight moves every 7
			// frames and a lap takes 56 frames.
			if(_index >= _speed * 8) {
				_index = 0;
			}
			if(7 <= _currentIndex) {
				_currentIndex = -1;
			}
			if(canvas != null && _rect != null) {
				if(_backPaint != null) {
					for(int i = 0; i < 8; i++){
						canvas.drawArc(_rect, 45 * i + _interval, 45 - _interval, false, _backPaint);
					}
				}
				if(_index % _speed == 0) {
					_currentIndex = _currentIndex + 1;
				}
				if (_forePaint != null) {
					canvas.drawArc(_rect, _currentIndex * 45 + _interval, 45 - _interval, false, _forePaint);
				}
			}
			_index = _index + 1;
			invalidate();
		} catch (Exception e) {
		} finally {
		}
	}
}
