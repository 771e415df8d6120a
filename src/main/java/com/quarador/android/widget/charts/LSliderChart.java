/*
 * Draws a rounded bar that the user drags along one axis of the view, reporting its position to a
 * listener while it moves and again once a drag or fling settles. dispatchTouchEvent records the
 * drag offset and velocity, and onDraw places the bar at _startpoint plus _move; after release it
 * keeps stepping the bar by a shrinking fraction of the velocity each frame. Settling schedules a
 * Timer task that posts message 0 to the Handler, and handleMessage then starts an animation that
 * thins the bar one pixel per frame until it disappears. Layout in onMeasure fixes the bar's
 * cross-axis position and the slide length, so orientation, gravity, percent and bar width take
 * effect at the next measure.
 */
package com.quarador.android.widget.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.widget.LinearLayout;

import java.util.Timer;
import java.util.TimerTask;

public class LSliderChart extends View implements Handler.Callback {
	private Context _context = null;
	private float _density = 1.0f;
	private Paint _paint = null;
	private RectF _rect = null;
	private VelocityTracker _tracker = null;
	/**
	 * True while the bar is drawn at full size; handleMessage clears it when the hide timer fires.
	 */
	private boolean _showbar = false;
	/**
	 * Set by handleMessage; while true, onDraw thins the bar by one pixel each frame.
	 */
	private boolean _starthiddenbar = false;
	/**
	 * True during a drag or after an animated moveTo, so onDraw follows _startpoint plus _move;
	 * false after release, which lets onDraw run the fling steps.
	 */
	private boolean _resize = true;
	/**
	 * Leading edge of the bar along the slide axis in pixels, committed at release; _move is the
	 * uncommitted drag offset added on top of it.
	 */
	private float _startpoint = 0;
	private float _move = 0;
	private float _barWidth = 0;
	private float _barHeight = 0;
	private int _barColor = 0;
	private float _barRound = 0;
	private float _pointY = 0;
	private float _pointX = 0;
	/**
	 * Velocity in pixels per 26 ms; _speedsize is the divisor that grows by one on each fling
	 * frame.
	 */
	private float _speed = 0;
	private int _speedsize = 1;
	/**
	 * Length of the slide axis in pixels, taken from the measured height or width in initPaint; it
	 * is 0 until the first measure.
	 */
	private int _slideSize = 0;
	private long _time = 0;
	private long _barDelayTime = 2000;
	private int _gravity = Gravity.END;
	private int _orientation = LinearLayout.VERTICAL;
	private int _percent = 0;
	/**
	 * Cross-axis start and end of the bar rather than x and y coordinates; onDraw reapplies them
	 * to _rect on each frame.
	 */
	private float _rectX = 0;
	private float _rectY = 0;
	private ILSliderChartListener _listener = null;
	private Timer _timer = null;
	private Handler _handler = null;

	public LSliderChart(Context context) {
		super(context);
		_context = context;
		init();
		_handler = new Handler(this);
	}

	/**
	 * Defaults are in dp scaled by density: a bar 10 dp thick and 160 dp long with a 6 dp corner
	 * radius.
	 */
	private void init() {
		try {
			if(_context != null) {
					// The display metrics come from the context's resources, so any context works.
					DisplayMetrics dm = _context.getResources().getDisplayMetrics();
					_density = dm.density;
					_rect = new RectF();
					_barWidth = 10 * _density;
					_barHeight = 160 * _density;
					_barRound = 6 * _density;
					_barColor = Color.rgb(198, 198, 198);
					_paint = new Paint();
					if(_paint != null) {
						_paint.setColor(_barColor);
						_paint.setAntiAlias(true);
						_paint.setStyle(Paint.Style.FILL);
						_paint.setStrokeWidth((int)(1 * _density));
					}
					_rect = new RectF();
			}
		} catch (Exception e) {
		} finally {
		}
	}

	/**
	 * Runs from onMeasure, so it recomputes placement before the first draw and on every
	 * remeasure.
	 */
	private void initPaint() {
		try {
			if(_rect != null) {
				if(_orientation == LinearLayout.VERTICAL) {
					_slideSize = getMeasuredHeight();
					if(_gravity == Gravity.START) {
						_rectX = 0;
						_rect.left = 0;
						_rectY = _barWidth;
						_rect.right = _barWidth;
					} else if(_gravity == Gravity.CENTER) {
						// Centered bar, for example: a width of 300 px and a bar width of 30 px
						// give a cross-axis span of 135 to 165.
						_rectX = (getMeasuredWidth() / 2) - (_barWidth / 2);
						_rect.left = _rectX;
						_rectY = _rect.left + _barWidth;
						_rect.right = _rectY;
					} else {
						// END, and any gravity value not matched above, pins the bar to the far
						// edge.
						_rectX = getMeasuredWidth() - _barWidth;
						_rect.left = _rectX;
						_rectY = getMeasuredWidth();
						_rect.right = _rectY;
					}
					_rect.top = 0;
					_rect.bottom = _barHeight;
					// Integer arithmetic truncates: 25 percent of a height of 800 gives a start of
					// 200.
					_startpoint = (_percent * getMeasuredHeight() / 100);
				} else {
					_slideSize = getMeasuredWidth();
					if(_gravity == Gravity.TOP) {
						_rectX = 0;
						_rect.top = 0;
						_rectY = _barWidth;
						_rect.bottom = _barWidth;
					} else if(_gravity == Gravity.CENTER) {
						_rectX = (getMeasuredHeight() / 2) - (_barWidth / 2);
						_rect.top = _rectX;
						_rectY = _rect.top + _barWidth;
						_rect.bottom = _rectY;
					} else {
						_rectX = getMeasuredHeight() - _barWidth;
						_rect.top = _rectX;
						_rectY = getMeasuredHeight();
						_rect.bottom = _rectY;
					}
					_rect.left = 0;
					_rect.right = _barHeight;
					_startpoint = (_percent * getMeasuredWidth() / 100);
				}
			}
		} catch (Exception e) {
		} finally {
		}
	}

	/**
	 * Clamps to [0, _slideSize] and returns a fraction from 0 to 1; before the first measure
	 * _slideSize is 0, so the result is NaN.
	 */
	private float getProgress(float value) {
		if(0 >= value) {
			value = 0;
		} else if(value > _slideSize) {
			value = _slideSize;
		}
		return value / _slideSize;
	}

	/**
	 * Maps the bar's leading edge to 0..100 in three bands. With _slideSize 1000 and _barHeight
	 * 160: 200 gives 20; 400 lies in 340..660 and becomes 480, giving 48; 700 becomes 860, giving
	 * 86; anything from 840 up gives 100.
	 */
	private int getPercent(float value) {
		int percent = 0;
		try {
			if(0 >= value) {
				percent = 0;
			} else if(value >= _slideSize - _barHeight) {
				percent = 100;
			} else {
				if(value < ((_slideSize / 2) - _barHeight)) {
					percent = (int) Math.floor((value / _slideSize) * 100);
				} else if(value >= ((_slideSize / 2) - _barHeight)
						&& value <= ((_slideSize / 2) + _barHeight)) {
					value = value + (_barHeight / 2);
					percent = (int) Math.floor((value / _slideSize) * 100);
				} else {
					percent = (int) Math.floor(((value + _barHeight) / _slideSize) * 100);
				}
			}
		} catch (Exception e) {
		} finally {
		}
		return percent;
	}

	/**
	 * Milliseconds since the last ACTION_DOWN.
	 */
	private long getTime() {
		return System.currentTimeMillis() - _time;
	}

	/**
	 * Percent values outside 0..100 are ignored. The start is clamped so the bar's far end stays
	 * inside the slide: with _slideSize 1000 and bar 160, percent 90 gives 900, which becomes 840.
	 * Without animate, only _startpoint changes and no redraw is requested.
	 */
	public void moveTo(int percent, boolean animate) {
		if(percent >= 0 && 100 >= percent) {
			_startpoint = (_slideSize * percent / 100);
			if(0 > _startpoint) {
				_startpoint = 0;
			} else if(_startpoint + _barHeight > _slideSize) {
				_startpoint = _slideSize - _barHeight;
			}
			if(animate) {
				_resize = true;
				_showbar = true;
				invalidate();
				hiddenBar(_barDelayTime);
			}
		}
	}

	/**
	 * Only initPaint reads this, so it takes effect at the next measure.
	 */
	public void setPercent(int percent) {
		if(percent >= 0 && 100 >= percent) {
			_percent = percent;
		}
	}

	public void setOrientation(int orientation) {
		_orientation = orientation;
	}

	public void setGravity(int gravity) {
		_gravity = gravity;
	}

	public void setBarHiddenDelayTime(long delayTime) {
		_barDelayTime = delayTime;
	}

	/**
	 * Cancelling the previous Timer leaves only the latest hide request pending. The task runs on
	 * the Timer's own thread, so it posts message 0 to the Handler instead of touching the view;
	 * once OnDestroy nulls _handler, the task posts nothing.
	 */
	public void hiddenBar(long delay) {
		try {
			if(_timer != null) {
				_timer.cancel();
			}
			_timer = new Timer();
			if(_timer != null) {
				_timer.schedule(new TimerTask() {
					@Override
					public void run() {
						if(_handler != null) {
							_handler.sendEmptyMessage(0);
						}
					}
				}, delay);
			}
		} catch (Exception e) {
		} finally {
		}
	}

	public void setLSliderChartListener(ILSliderChartListener listener) {
		_listener = listener;
	}

	/**
	 * Width and height are given in dp and scaled by density.
	 */
	public void setBarWidth(float width) {
		_barWidth = width * _density;
	}

	public void setBarHeight(float height) {
		_barHeight = height * _density;
	}

	public void setBarColor(int color) {
		_barColor =  color;
		if(_paint != null) {
			_paint.setColor(_barColor);
		}
	}

	public void setBarRound(float round) {
		// Unlike width and height, the radius is not scaled by density.
		_barRound = round;
	}

	/**
	 * After this, onDraw's full-size branch draws nothing because _rect and _paint are null.
	 */
	public void OnDestroy() {
		if(_tracker != null) {
			_tracker.recycle();
			_tracker = null;
		}
		_paint = null;
		_rect = null;
		_handler = null;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		initPaint();
	}

	/**
	 * Returning true for every event keeps the whole gesture in this view.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if(ev != null) {
			try {
				if(_tracker == null) {
					_tracker = VelocityTracker.obtain();
				}
				if(_tracker != null) {
					_tracker.addMovement(ev);
				}
				switch (ev.getAction()) {
					case MotionEvent.ACTION_DOWN:{
						_tracker.addMovement(ev);
						_pointY = ev.getY();
						_pointX = ev.getX();
						_move = 0;
						_speed = 0;
						_resize = true;
						_showbar = true;
						_time = System.currentTimeMillis();
						if(_timer != null) {
							_timer.cancel();
							_timer = null;
						}
						if(_listener != null) {
							// The listener can reposition the bar at the start of each gesture; a
							// value in 0..100 is multiplied by _slideSize and replaces
							// _startpoint.
							float percent = _listener.onLSliderChartInitProgress();
							if(0 <= percent && 100 >= percent) {
								_startpoint = (percent * _slideSize);
							}
						}
					}break;
					case MotionEvent.ACTION_UP:
					case MotionEvent.ACTION_CANCEL:{
						if(_tracker != null) {
							_tracker.clear();
						}
						// Commits the drag offset and clamps it so the whole bar stays inside the
						// slide; _resize false hands the bar over to onDraw's fling logic.
						_startpoint = _startpoint + _move;
						_move = 0;
						if(0 > _startpoint) {
							_startpoint = 0;
						} else if(_startpoint > _slideSize - _barHeight ) {
							_startpoint = _slideSize - _barHeight;
						}
						_resize = false;
					}break;
					case MotionEvent.ACTION_MOVE:{
						if(_tracker != null) {
							// A unit of 26 ms gives velocity in pixels per 26 ms, which onDraw
							// uses directly as the first fling step per frame.
							_tracker.computeCurrentVelocity(26);
							if(_orientation == LinearLayout.VERTICAL) {
								_speed = _tracker.getYVelocity(ev.getPointerId(0));
							} else {
								_speed = _tracker.getXVelocity(ev.getPointerId(0));
							}
						}
						if(_orientation == LinearLayout.VERTICAL) {
							// The offset is measured from the ACTION_DOWN point, not from the
							// previous move.
							_move = ev.getY() - _pointY;
						} else {
							_move = ev.getX() - _pointX;
						}
						invalidate();
						if(_listener != null) {
							_listener.onLSliderChartChanging(getPercent(_startpoint + _move),
									getProgress(_startpoint + _move), getTime(), _speed);
						}
					}break;
				}
			} catch (Exception e) {
			} finally {
			}
		}
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if(canvas != null) {
			try {
				super.onDraw(canvas);
				if(_showbar) {
					if(_rect != null && _paint != null) {
						if(_orientation == LinearLayout.VERTICAL) {
							_rect.left = _rectX ;
							_rect.right = _rectY;
							if(!_resize) {
								// A fling runs while |_speed| exceeds 30 and the divisor is below
								// 10. _speed stays fixed, so speed 120 moves 120, 60, 40, 30, 24,
								// 20, about 17, 15 and about 13 pixels, roughly 340 in total.
								if(10 > _speedsize && 30 < Math.abs(_speed)) {
									// fling: each frame moves a smaller step
									float step = _speed / _speedsize;
									_rect.top = _rect.top + step;
									_rect.bottom = _rect.bottom + step;
									_startpoint = _startpoint + step;
									// Hitting the start edge snaps the bar there, reports the
									// final position, schedules the hide and returns without
									// invalidate, which ends the fling.
									if(0 > _rect.top) {
										_rect.top = 0;
										_rect.bottom = _barHeight;
										_startpoint = _rect.top;
										_speedsize = 1;
										canvas.drawRoundRect(_rect, _barRound, _barRound, _paint);
										hiddenBar(_barDelayTime);
										if(_listener != null) {
											_listener.onLSliderChartChanged(getPercent(_startpoint),
													_startpoint / _slideSize, getTime(), _speed);
										}
										return;
									} else if(_slideSize - _barHeight < _rect.top) {
										_rect.top = _slideSize - _barHeight;
										_rect.bottom = _slideSize;
										_startpoint = _rect.top;
										_speedsize = 1;
										canvas.drawRoundRect(_rect, _barRound, _barRound, _paint);
										hiddenBar(_barDelayTime);
										if(_listener != null) {
											_listener.onLSliderChartChanged(getPercent(_startpoint),
													_startpoint / _slideSize, getTime(), _speed);
										}
										return;
									}
									// Mid-fling frame: grow the divisor and request another frame.
									_speedsize = _speedsize + 1;
									canvas.drawRoundRect(_rect, _barRound, _barRound, _paint);
									invalidate();
									if(_listener != null) {
										_listener.onLSliderChartChanging(getPercent(_startpoint),
												getProgress(_startpoint), getTime(), _speed);
									}
									return;
								}
								// Settled, either because the speed was 30 or less or because nine
								// steps are done; reports the position and returns without
								// requesting another frame.
								_speedsize = 1;
								if(_listener != null) {
									_listener.onLSliderChartChanged(getPercent(_startpoint),
											_startpoint / _slideSize, getTime(), _speed);
								}
								hiddenBar(_barDelayTime);
								canvas.drawRoundRect(_rect, _barRound, _barRound, _paint);
								return;
							} else {
								// While dragging, the bar follows the finger, clamped so it stays
								// inside the slide.
								_rect.top = _startpoint + _move;
								if(0 > _rect.top) {
									_rect.top = 0;
								} else if(_rect.top > _slideSize - _barHeight ) {
									_rect.top = _slideSize - _barHeight;
								}
								_rect.bottom = _rect.top + _barHeight;
							}
						} else {
							_rect.top = _rectX;
							_rect.bottom = _rectY;
							if(!_resize) {
								if(10 > _speedsize && 30 < Math.abs(_speed)) {
									// fling: each frame moves a smaller step
									float step = _speed / _speedsize;
									_rect.left = _rect.left + step;
									_rect.right = _rect.right + step;
									_startpoint = _startpoint + step;
									if(0 > _rect.left) {
										_rect.left = 0;
										_rect.right = _barHeight;
										_startpoint = 0;
										_speedsize = 1;
										canvas.drawRoundRect(_rect, _barRound, _barRound, _paint);
										hiddenBar(_barDelayTime);
										if(_listener != null) {
											_listener.onLSliderChartChanged(getPercent(_startpoint),
													_startpoint / _slideSize, getTime(), _speed);
										}
										return;
									} else if(_slideSize - _barHeight < _rect.left) {
										_rect.left = _slideSize - _barHeight;
										_rect.right = _slideSize;
										_startpoint = _rect.left;
										_speedsize = 1;
										canvas.drawRoundRect(_rect, _barRound, _barRound, _paint);
										hiddenBar(_barDelayTime);
										if(_listener != null) {
											_listener.onLSliderChartChanged(getPercent(_startpoint),
													_startpoint / _slideSize, getTime(), _speed);
										}
										return;
									}
									_speedsize = _speedsize + 1;
									canvas.drawRoundRect(_rect, _barRound, _barRound, _paint);
									invalidate();
									if(_listener != null) {
										_listener.onLSliderChartChanging(getPercent(_startpoint),
												getProgress(_startpoint), getTime(), _speed);
									}
									return;
								}
								_speedsize = 1;
								if(_listener != null) {
									_listener.onLSliderChartChanged(getPercent(_startpoint),
											_startpoint / _slideSize, getTime(), _speed);
								}
								hiddenBar(_barDelayTime);
								canvas.drawRoundRect(_rect, _barRound, _barRound, _paint);
								return;
							} else {
								_rect.left = _startpoint + _move;
								if(0 > _rect.left) {
									_rect.left = 0;
								} else if(_rect.left > getWidth() - _barHeight ) {
									_rect.left = getWidth() - _barHeight;
								}
								_rect.right = _rect.left + _barHeight;
							}
						}
						canvas.drawRoundRect(_rect, _barRound, _barRound, _paint);
						// While _resize is true, this keeps requesting frames until release.
						invalidate();
					}
				} else if(_starthiddenbar) {
					if(_orientation == LinearLayout.VERTICAL) {
						if(_rect.left > _rect.right) {
							_starthiddenbar = false;
							return;
						} else {
							if(_gravity == Gravity.START ||
									_gravity == Gravity.CENTER) {
								_rect.right = _rect.right - 1;
							} else {
								_rect.left = _rect.left + 1;
							}
						}
					} else {
						if(_rect.top > _rect.bottom) {
							_starthiddenbar = false;
							return;
						} else {
							if(_gravity == Gravity.TOP ||
									_gravity == Gravity.CENTER) {
								_rect.bottom = _rect.bottom - 1;
							} else {
								_rect.top = _rect.top + 1;
							}
						}
					}
					canvas.drawRoundRect(_rect, _barRound, _barRound, _paint);
					invalidate();
				}
			} catch (Exception e) {
			} finally {
			}
		}
	}

	// Handler.Callback
	@Override
	public boolean handleMessage(Message msg) {
		// Runs on the thread whose Looper the Handler was created with; it ends full-size drawing
		// and starts the thinning animation. Returning false lets the Handler's own handleMessage
		// run as well.
		try {
			if(msg != null && msg.what == 0) {
				_showbar = false;
				_starthiddenbar = true;
				invalidate();
			}
		} catch (Exception e) {
		} finally {
		}
		return false;
	}

	/**
	 * onLSliderChartInitProgress is read on every ACTION_DOWN; Changing fires on drag and fling
	 * frames and Changed fires when the bar settles, with time in ms since touch down and speed in
	 * pixels per 26 ms.
	 */
	public interface ILSliderChartListener {
		float onLSliderChartInitProgress();
		void onLSliderChartChanging(int percent, float progress, long time, float speed);
		void onLSliderChartChanged(int percent, float progress, long time, float speed);
	}
}
