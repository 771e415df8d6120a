/*
 * Each touch sequence is tracked in shared fields (down point, dragging flag) that both
 * onInterceptTouchEvent and onTouchEvent update through track. Once dragging turns true,
 * interception returns true, so the rest of the gesture comes to onTouchEvent. onTouchEvent feeds
 * the GestureDetector, whose onScroll forwards steps only while dragging. UP or CANCEL ends the
 * drag and reports doOnRelease.
 */
package com.quarador.android.widget.LSlideMenu;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * The body frame of LSlideMenuView. A drag that is more horizontal than vertical and longer than
 * the touch slop is taken from the body's children and reported as scroll steps; lifting the
 * finger after such a drag reports a release, so the menu can settle open or shut.
 */
public class CustomLayout extends FrameLayout
{
	public interface OnScrollListener
	{
		void doOnScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY);

		void doOnRelease();
	}

	private OnScrollListener listener = null;
	private GestureDetector detector = null;
	private int touchSlop = 0;
	private float downX = 0;
	private float downY = 0;
	private boolean dragging = false;

	public CustomLayout(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		this.touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		this.detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener()
		{
			@Override
			public boolean onDown(MotionEvent e)
			{
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY)
			{
				// Scroll steps that arrive before track has seen a horizontal drag are dropped.
				if (listener != null && dragging)
				{
					listener.doOnScroll(e1, e2, distanceX, distanceY);
				}
				return true;
			}
		});
		// With long press on, holding still past the long-press timeout would stop the detector
		// from reporting later onScroll calls.
		this.detector.setIsLongpressEnabled(false);
	}

	public void setOnScrollListener(OnScrollListener listener)
	{
		this.listener = listener;
	}

	/**
	 * Notes where a touch began and whether it has turned into a horizontal drag.
	 */
	private void track(MotionEvent ev)
	{
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN)
		{
			downX = ev.getX();
			downY = ev.getY();
			dragging = false;
		}
		else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && !dragging)
		{
			float dx = Math.abs(ev.getX() - downX);
			float dy = Math.abs(ev.getY() - downY);
			// dx must beat both the slop and dy, e.g. slop 8: dx 12, dy 5 starts a drag, but dx
			// 12, dy 15 does not. Once true it stays set until the next DOWN or a release.
			dragging = dx > touchSlop && dx > dy;
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev)
	{
		track(ev);
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN)
		{
			// The detector sees the down event too, so its first scroll step starts from here.
			detector.onTouchEvent(ev);
		}
		// Returning true takes the remaining events away from the children, which receive a
		// CANCEL.
		return dragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev)
	{
		track(ev);
		detector.onTouchEvent(ev);
		int action = ev.getActionMasked();
		if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)
		{
			if (dragging && listener != null)
			{
				listener.doOnRelease();
			}
			dragging = false;
		}
		// Always consumes, so a touch on an empty part of the body still reaches the detector and
		// track.
		return true;
	}
}
