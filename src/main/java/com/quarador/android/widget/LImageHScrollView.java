/*
 * Shows a horizontal pager of bitmaps, each scaled to fill one full view-width page, with
 * dragging, flinging, snapping to the nearest page, timed autoplay, page indicator dots and an
 * item-click callback. Touch events and the autoplay timer change the shared offset _scrollX,
 * move() clamps it and copies it into _translateX, and onDraw shifts the canvas by that amount.
 * The fling animation reads the VelocityTracker filled during ACTION_MOVE, so the tracker must
 * outlive ACTION_UP. Items should be added before layout, because onMeasure sizes the view from
 * the first bitmap and starts autoplay, and onDestroy recycles every added bitmap.
 */
package com.quarador.android.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewParent;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Transformation;
import android.widget.ScrollView;

import com.quarador.android.FrameworkManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 图片水平滚动控件
 */
public class LImageHScrollView extends View
{
	/**
	 * One page: the name passed to addItem as url, its bitmap, and caller data returned unchanged
	 * in the click callback.
	 */
	private class item<T>
	{
		public String name = null;
		public Bitmap bitmap = null;
		public T data = null;
	}

	private Paint _paint = null;
	private Rect _rect = null;
	private RectF _rectf = null;
	/**
	 * Page i occupies x from i*width to (i+1)*width before translation; list order is page order.
	 */
	private final List<item<?>> _list = new ArrayList<item<?>>();
	private float _density = 1.0f;
	private float _spacesize = 0.0f;
	private float _pointradius = 0.0f;
	private float _pointspace = 0.0f;
	private float _pointborderwidth = 0.0f;
	private int _bgcolor = 0;
	private int _scrollzoomcolor = 0;
	private int _pointcolor = 0;
	/**
	 * True while a drag or fling is moving the pages; onDraw then insets each bitmap and shows
	 * _scrollzoomcolor as a frame, and hides the dots.
	 */
	private boolean _iszoom = false;
	private boolean _scrollzoomenable = true;
	private boolean _autoplay = true;
	private boolean _stopplayonclick = false; // 点击操作时关闭自动播放
	private float _downX = 0.0f;
	private float _downY = 0.0f;
	private float _moveX = 0.0f;
	private float _moveY = 0.0f;
	/**
	 * Page offset, kept at or below zero; with width 1000 and 3 items move() holds it in [-2000,
	 * 0].
	 */
	private float _scrollX = 0.0f;
	private float _scrollY = 0.0f;
	private float _translateX = 0.0f;
	private float _translateY = 0.0f;
	/**
	 * Velocity is computed in pixels per 10 ms, which sliding adds straight to _scrollX on each
	 * animation frame.
	 */
	private VelocityTracker _tracker = null;
	private Animation _animation = null;
	private Timer _timer = null;
	private long _autoplayrate = 2500;
	private ILImageHScrollViewListener _listener = null;

	public LImageHScrollView(Context context)
	{
		super(context);
		init();
	}

	private void init()
	{
		try
		{
			// Sizes are converted from dp to pixels; at density 3 the inset is 15 px and the dot
			// radius 10.2 px.
			_density = FrameworkManager.getInstance().getDensity();
			_spacesize = 5 * _density;
			_pointradius = 3.4f * _density;
			_pointspace = 4.6f * _density;
			_pointborderwidth = 0.4f * _density;
			_bgcolor = Color.WHITE;
			_scrollzoomcolor = Color.parseColor("#2296e7");
			_pointcolor = Color.parseColor("#2296e7");
			_paint = new Paint();
			if (null != _paint)
			{
				_paint.setAntiAlias(true);
				_paint.setFilterBitmap(true);
			}
			_rect = new Rect();
			_rectf = new RectF();
		}
		catch (Exception e)
		{
		}
		finally
		{

		}
	}

	/**
	 * Walks up the parent chain and passes the flag to every ScrollView ancestor, stopping at the
	 * framework's main layout, so a horizontal drag is not taken over by vertical scrolling.
	 */
	private void requestDisallowInterceptTouchEvent(ViewParent parent, boolean disallowIntercept)
	{
		try
		{
			if (null != parent)
			{
				if (parent == FrameworkManager.getInstance().getMainLayout())
				{
					return;
				}
				if (parent instanceof ScrollView)
				{
					parent.requestDisallowInterceptTouchEvent(disallowIntercept);
				}
				requestDisallowInterceptTouchEvent(parent.getParent(), disallowIntercept);
			}
		}
		catch (Exception e)
		{
		}
		finally
		{

		}
	}

	/**
	 * Snaps to the page under the view's horizontal centre: width 1000, _scrollX -1400 gives x
	 * 1900, which lies in page 1, so _scrollX becomes -1000. If x lands exactly on a page edge, no
	 * page matches and only move()'s clamping applies.
	 */
	private void moveFinish()
	{
		try
		{
			_iszoom = false;
			float x = Math.abs(_scrollX) + (getWidth() / 2);
			float fx = 0.0f;
			for (int i = 0; i < _list.size(); i++)
			{
				float fxx = fx + getWidth();
				if (x > fx && x < fxx)
				{
					_scrollX = 0.0f - fx;
					break;
				}
				fx += getWidth();
			}
			move();
		}
		catch (Exception e)
		{
		}
		finally
		{

		}
	}

	private void move()
	{
		try
		{
			// Clamps to the first page on the right and the last page on the left, then redraws.
			if (0.0f < _scrollX)
			{
				_scrollX = 0.0f;
			}
			else
			{
				if (null != _list && (_list.size() - 1) * getWidth() <= Math.abs(_scrollX))
				{
					_scrollX = 0 - ((_list.size() - 1) * getWidth());
				}
			}
			_translateX = _scrollX;
			invalidate();
		}
		catch (Exception e)
		{
		}
		finally
		{

		}
	}

	private boolean isScrollHorizontal()
	{
		return null != _list ? (1 < _list.size() ? true : false) : false;
	}

	/**
	 * Fling: one reusable 800 ms animation whose frames add the tracker's x velocity scaled by (1
	 * - interpolatedTime), so the step shrinks to zero at the end. For example, vx 30 at time 0.5
	 * moves 15 px.
	 */
	private void sliding()
	{
		if (null == _animation)
		{
			_animation = new Animation()
			{
				@Override
				protected void applyTransformation(float interpolatedTime, Transformation t)
				{
					try
					{
						float vx = _tracker.getXVelocity();
						float vy = _tracker.getYVelocity();
						// Only a gesture with nonzero velocity on both axes and a dominant
						// horizontal component moves the pages.
						if (0.0f < Math.abs(vx) && 0.0f < Math.abs(vy))
						{
							if (Math.abs(vx) >= Math.abs(vy))
							{
								if (isScrollHorizontal())
								{
									_scrollX += vx * (1.0f - interpolatedTime);
									_iszoom = true;
									move();
								}
							}
						}
						// Reached at the final frame, or at once when both velocities are zero;
						// snaps to a page and resumes autoplay after 3 s.
						if (0.0f == vx * (1.0f - interpolatedTime) && 0.0f == vy * (1.0f - interpolatedTime))
						{
							moveFinish();
							if (!_stopplayonclick)
							{
								play(3000);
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
			};
			_animation.setInterpolator(new DecelerateInterpolator());
		}
		stopScroll();
		_animation.setDuration(800);
		startAnimation(_animation);
	}

	private void stopScroll()
	{
		try
		{
			if (null != _animation)
			{
				if (!_animation.hasEnded())
				{
					_animation.cancel();
					clearAnimation();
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

	/**
	 * Same centre test as moveFinish, returning the page index, or -1 if no page matches.
	 */
	private int getIndex()
	{
		try
		{
			float x = Math.abs(_scrollX) + (getWidth() / 2);
			float fx = 0.0f;
			for (int i = 0; i < _list.size(); i++)
			{
				float fxx = fx + getWidth();
				if (x > fx && x < fxx)
				{
					return i;
				}
				fx += getWidth();
			}
		}
		catch (Exception e)
		{
		}
		finally
		{

		}
		return -1;
	}

	private void click()
	{
		try
		{
			_iszoom = false;
			if (null != _listener)
			{
				if (null != _list)
				{
					int index = getIndex();
					if (0 <= index && index < _list.size())
					{
						item<?> it = _list.get(index);
						if (null != it)
						{
							_listener.onLImageHScrollViewItemClick(this, it.name, index, it.bitmap, it.data);
						}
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

	public void setListener(ILImageHScrollViewListener listener)
	{
		_listener = listener;
	}

	/**
	 * Items with a null bitmap are dropped. Adding does not trigger a relayout or redraw.
	 */
	public <T> void addItem(String url, Bitmap bitmap, T data)
	{
		try
		{
			if (null != _list && null != bitmap)
			{
				item<T> it = new item<T>();
				it.name = url;
				it.bitmap = bitmap;
				it.data = data;
				_list.add(it);
			}
		}
		catch (Exception e)
		{
		}
		finally
		{

		}
	}

	/**
	 * The colour is painted by onDraw, not set as the View background; 0 turns the fill off.
	 */
	@Override
	public void setBackgroundColor(int color)
	{
		_bgcolor = color;
	}

	public void setScrollZoomColor(int color)
	{
		_scrollzoomcolor = color;
	}

	public void setScrollZoomEnable(boolean enable)
	{
		_scrollzoomenable = enable;
	}

	public void setAutoPlay(boolean enable)
	{
		_autoplay = enable;
	}

	public void setAutoPlayRate(long rate)
	{
		_autoplayrate = rate;
	}

	public void setStopPlayOnClick(boolean stop)
	{
		_stopplayonclick = stop;
	}

	/**
	 * Cancels any running timer first, so repeated calls leave exactly one schedule: the first
	 * tick comes after delay ms, then every _autoplayrate ms.
	 */
	public void play(long delay)
	{
		stop();
		// Autoplay runs only with at least two items. Each tick advances one page width and wraps
		// to the first page after the last; the Timer thread posts it to the UI thread.
		if (null != _list && 1 < _list.size())
		{
			_timer = new Timer();
			if (null != _timer)
			{
				_timer.schedule(new TimerTask()
				{
					@Override
					public void run()
					{
						post(new Runnable()
						{
							@Override
							public void run()
							{
								try
								{
									if (null != _list && 1 < _list.size())
									{
										if (getWidth() * (_list.size() - 1) <= Math.abs(_scrollX))
										{
											_scrollX = 0.0f;
										}
										else
										{
											// With width 1000 and 3 items, successive ticks go 0,
											// -1000, -2000, then back to 0.
											_scrollX = 0.0f - (Math.abs(_scrollX) + getWidth());
										}
										move();
									}
								}
								catch (Exception e)
								{
								}
								finally
								{

								}
							}
						});
					}
				}, delay, _autoplayrate);
			}
		}
	}

	public void stop()
	{
		try
		{
			if (null != _timer)
			{
				_timer.cancel();
				_timer = null;
			}
		}
		catch (Exception e)
		{
		}
		finally
		{

		}
	}

	/**
	 * Recycles every added bitmap, so callers must not draw them afterwards. The nulled paint and
	 * rects make onDraw skip all drawing.
	 */
	public void onDestroy()
	{
		try
		{
			stop();
			stopScroll();
			if (null != _list)
			{
				for (int i = 0; i < _list.size(); i++)
				{
					if (null != _list.get(i).bitmap && !_list.get(i).bitmap.isRecycled())
					{
						_list.get(i).bitmap.recycle();
					}
				}
				_list.clear();
			}
			_paint = null;
			_rect = null;
			_rectf = null;
			_tracker = null;
			_animation = null;
		}
		catch (Exception e)
		{
		}
		finally
		{

		}
	}

	/**
	 * Height follows the first bitmap's aspect ratio: width 1080 and an 800x400 bitmap give 540.
	 * Without items it is two thirds of the width, 720. Every measure pass restarts autoplay with
	 * a 2 s delay.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		try
		{
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			int size = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
			int height = 0;
			if (null != _list && !_list.isEmpty())
			{
				item<?> it = _list.get(0);
				if (null != it && null != it.bitmap)
				{
					height = (size * it.bitmap.getHeight()) / it.bitmap.getWidth();
				}
			}
			setMeasuredDimension(size, 0 == height ? ((size * 2) / 3) : height);
			if (_autoplay)
			{
				play(2000);
			}
		}
		catch (Exception e)
		{
		}
		finally
		{

		}
	}

	/**
	 * Always returns true so the view keeps receiving the whole gesture, even when it has no
	 * items.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		try
		{
			if (null != event)
			{
				if (null != _list && 0 < _list.size())
				{
					if (event.getAction() == MotionEvent.ACTION_DOWN)
					{
						_downX = event.getX();
						_downY = event.getY();
						_moveX = event.getX();
						_moveY = event.getY();
						stop();
						if (null == _tracker)
						{
							_tracker = VelocityTracker.obtain();
						}
						if (null != _tracker)
						{
							_tracker.clear();
							_tracker.addMovement(event);
						}
					}
					else if (MotionEvent.ACTION_UP == event.getAction())
					{
						// Release within the touch slop on both axes counts as a tap; anything
						// longer becomes a fling. The tracker is kept here because the fling
						// animation still reads it.
						if (Math.abs(Math.abs(event.getX()) - Math.abs(_downX)) <= ViewConfiguration.get(getContext())
								.getScaledTouchSlop()
								&& Math.abs(Math.abs(event.getY()) - Math.abs(_downY)) <= ViewConfiguration
										.get(getContext()).getScaledTouchSlop())
						{
							click();
							if (!_stopplayonclick)
							{
								play(3000);
							}
						}
						else
						{
							if (isScrollHorizontal())
							{
								sliding();
							}
						}
					}
					else if (MotionEvent.ACTION_MOVE == event.getAction())
					{
						// Movement inside the slop is ignored, so a tap does not shift the pages.
						if (Math.abs(Math.abs(event.getX()) - Math.abs(_downX)) > ViewConfiguration.get(getContext())
								.getScaledTouchSlop()
								|| Math.abs(Math.abs(event.getY()) - Math.abs(_downY)) > ViewConfiguration
										.get(getContext()).getScaledTouchSlop())
						{
							if (null != _tracker)
							{
								_tracker.addMovement(event);
								_tracker.computeCurrentVelocity(10);
							}
							if (Math.abs(event.getX() - _downX) > Math.abs(event.getY() - _downY))
							{
								requestDisallowInterceptTouchEvent(getParent(), true);
								// Adds only the change since the previous move event, so _scrollX
								// follows the finger frame by frame.
								_scrollX += event.getX() - _moveX;
								_moveX = event.getX();
								if (isScrollHorizontal())
								{
									_iszoom = true;
									move();
								}
							}
							else
							{
								requestDisallowInterceptTouchEvent(getParent(), false);
								_scrollY += event.getY() - _moveY;
								_moveY = event.getY();
							}
						}
					}
					else if (MotionEvent.ACTION_CANCEL == event.getAction())
					{
						// A cancelled gesture gets no fling; it snaps to the nearest page and
						// releases the tracker.
						stopScroll();
						moveFinish();
						if (!_stopplayonclick)
						{
							play(3000);
						}
						if (null != _tracker)
						{
							_tracker.recycle();
							_tracker = null;
						}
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
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		try
		{
			if (!_scrollzoomenable)
			{
				_iszoom = false;
			}
			if (null != canvas && null != _paint && null != _rectf && null != _rect)
			{
				// Reset clears the style, stroke and alpha left by the previous frame's dots.
				_paint.reset();
				_paint.setAntiAlias(true);
				_paint.setFilterBitmap(true);
				if (0 != _bgcolor)
				{
					_paint.setColor(_bgcolor);
					_rect.set(0, 0, getWidth(), getHeight());
					canvas.drawRect(_rect, _paint);
				}
				if (_iszoom)
				{
					if (0 != _scrollzoomcolor)
					{
						_paint.setColor(_scrollzoomcolor);
						_rect.set(0, 0, getWidth(), getHeight());
						canvas.drawRect(_rect, _paint);
					}
				}
				if (null != _list)
				{
					canvas.save();
					canvas.translate(_translateX, _translateY);
					float x = 0.0f;
					for (int i = 0; i < _list.size(); i++)
					{
						if (null != _list.get(i).bitmap)
						{
							float xx = x + getWidth();
							// While dragging, each page is inset by _spacesize on all four sides
							// so the zoom colour shows around it.
							_rectf.set(_iszoom ? x + _spacesize : x, _iszoom ? _spacesize : 0.0f, _iszoom ? xx
									- _spacesize : xx, _iszoom ? getHeight() - _spacesize : getHeight());
							_rect.set(0, 0, _list.get(i).bitmap.getWidth(), _list.get(i).bitmap.getHeight());
							canvas.drawBitmap(_list.get(i).bitmap, _rect, _rectf, _paint);
							x += getWidth();
						}
					}
					canvas.restore();
				}
				if (!_iszoom)
				{
					if (1 < _list.size())
					{
						_paint.setStrokeWidth(_pointborderwidth);
						_paint.setColor(_pointcolor);
						int index = getIndex();
						// Dots are centred as a row: at density 2 with 3 items the row is 6.8*2*3
						// + 9.2*2 = 59.2 px wide and starts 29.6 px left of centre.
						float allspace = _pointradius * 2 * _list.size() + _pointspace * (_list.size() - 1);
						float x = (getWidth() / 2) - (allspace / 2);
						for (int i = 0; i < _list.size(); i++)
						{
							if (i == index)
							{
								_paint.setStyle(Paint.Style.FILL);
								// setAlpha after setColor overrides the colour's alpha, giving a
								// strong filled dot for the current page and faint outlines for
								// the others.
								_paint.setAlpha(180);
							}
							else
							{
								_paint.setStyle(Paint.Style.STROKE);
								_paint.setAlpha(90);
							}
							canvas.drawCircle(x + (i * (_pointradius * 2 + _pointspace)) + _pointradius, getHeight()
									- (_density * 5), _pointradius, _paint);
						}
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

	/**
	 * Implemented by the owner to receive taps on the current page, with that page's url, index,
	 * bitmap and data.
	 */
	public static interface ILImageHScrollViewListener
	{
		public <T> void onLImageHScrollViewItemClick(View v, String url, int index, Bitmap bitmap, T data);
	}
}
