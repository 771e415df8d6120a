/*
 * Draws one horizontal bar that grows from the left edge over a one-second linear animation, with
 * its numeric label drawn just past the bar's end. setText measures the label, and setPercent
 * turns a percent into a target pixel length and starts the animator. Each animation frame stores
 * the current length and asks for a redraw. A percent set before the view has a width is held and
 * replayed from onLayout.
 */
package com.quarador.android.widget.charts;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.quarador.android.UIManager;
import com.quarador.android.util.Util;

@SuppressLint("NewApi")
public class LHistogramBar extends View implements ValueAnimator.AnimatorUpdateListener
{
	private String mText = null;

	private Paint mPaint = new Paint();
	private Paint mPaintText = new Paint();;

	private Rect mRect;

	private int mHeight;

	private int mWidth;

	private float mAnimatedValue;

	/**
	 * Percent waiting for a nonzero width; 0 means none is pending.
	 */
	private int mPendingPercent;

	public LHistogramBar(Context context) 
	{
		super(context);
		mPaintText.setTextSize(UIManager.getInstance().FontSize40);
		mPaintText.setColor(Color.parseColor("#666666"));
		mPaint.setTextAlign(Paint.Align.LEFT);
	}

	public void setText(int text) 
	{
		mText = text + "";
		mText = text + "";
		mRect = new Rect();
		// setPercent reads these label bounds, so setText must come first once the view has a
		// width.
		mPaintText.getTextBounds(mText , 0, mText.length(), mRect);
	}

	// 进行属性动画
	public void setPercent(int percent) 
	{
		// Values outside 1..100 are ignored and leave the bar as it is.
		if (percent > 0 && percent <= 100)
		{
			if (mWidth == 0)
			{
				mPendingPercent = percent;
				return;
			}
			// Full length leaves room for three label widths. For example, width 600, a label 20px
			// wide and 50 percent animate to 0.5 * (600 - 60) = 270.
			ValueAnimator va = ValueAnimator.ofFloat(0, (percent / 100.0f) * (mWidth - mRect.width() * 3));
			va.setDuration(1000L).start();
			va.setInterpolator(new LinearInterpolator());
			va.addUpdateListener(this);
		}
	}

	// 设置颜色
	public void setColor(int color) 
	{
		mPaint.setColor(color);
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);
		drawRect(canvas, mPaint, 0, 0, mAnimatedValue, mHeight);
		if (mText != null)
			drawText(canvas, mAnimatedValue, mText);
	}

	private void drawText(Canvas canvas, float animatedValue, String mytext) {
		// Label starts 5dip past the bar end, and the baseline centers the font box vertically.
		// For example, height 40 with top -30 and bottom 8 gives 1 + 30 = 31, so the box spans 1
		// to 39.
		canvas.drawText(mytext, animatedValue+ Util.dip2px(getContext() , 5f) , (getMeasuredHeight() - mPaintText.getFontMetricsInt().bottom + mPaintText.getFontMetricsInt().top) / 2 - mPaintText.getFontMetricsInt().top,mPaintText);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) 
	{
		super.onLayout(changed, left, top, right, bottom);
		// Replays a deferred percent once measuring has given a width, clearing it first so it
		// runs only once.
		if (mPendingPercent > 0 && mWidth > 0)
		{
			int percent = mPendingPercent;
			mPendingPercent = 0;
			setPercent(percent);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Raw spec sizes are used, not the measured size; setPercent before the first measure is
		// deferred until layout.
		mHeight = MeasureSpec.getSize(heightMeasureSpec);
		mWidth = MeasureSpec.getSize(widthMeasureSpec);
	}

	// 画柱子
	private void drawRect(Canvas canvas, Paint paint, float left, float top, float right, float bottom) 
	{
		canvas.drawRect(new RectF(left, top, right, bottom), paint);
	}

	@Override
	public void onAnimationUpdate(ValueAnimator animation) 
	{
		// Stores this frame's length, which onDraw uses as the bar's right edge, and requests a
		// redraw.
		mAnimatedValue = (Float) animation.getAnimatedValue();
		postInvalidate(); // 刷新
	}
}
