/*
 * Draws a two-state switch from bitmaps, where a thumb half the view's width sits on the left when
 * checked and on the right when unchecked. onTouchEvent moves the thumb with the finger, keeping
 * it within range. On release or cancel it records a tap, a left or right result, or a return to
 * the current state. startAutoScroll then posts AnimRunnable once; it snaps the thumb to its end
 * position, sets the checked flag and notifies the listener. mPosition, status, isCheck and
 * isScroll are shared between the touch handler and that posted runnable.
 */
package com.quarador.android.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.quarador.android.R;

/**
 * 自定义开关按钮
 */
@SuppressLint({ "DrawAllocation" })
public class LSwitchButton extends View {
	/** 点击 **/
	public final static int CLICK = 0;

	/** 向左划 **/
	public final static int LEFT = 1;
	/** 向右划 **/
	public final static int RIGHT = 2;

	/** 每次运行的间隔时间 **/
	public final static int PER_POST_TIME = 20;

	/**
	 * 开关状态改变监听
	 */
	public interface OnChangedListener {
		void OnChanged(View v, boolean isCheck);
	} 

	/** 默认宽度 **/
	private static int DEFAULT_WIDTH = 65;
	public static int DEFAULT_HEIGTH = 30;

	/** 是否选中 **/
	private boolean isCheck = false;
	private Bitmap bgBitmap = null;
	private Bitmap bgNoSelectBitmap = null;
	private Bitmap slipBitmap = null;
	private Bitmap openSlipBitmap = null;
	private Bitmap closeSlipBitmap = null;
	// Left edge of the thumb in pixels, from 0 (checked) to half the width (unchecked).
	private int mPosition = 0;
	private Paint paint = null; 

	/** 是否拖动 **/
	private boolean isScroll = false;
	private float mPervDownX, mPervDownY;
	/** 当前x **/
	private float nowX = 0;

	/** 状态 **/
	private int status;

	private int mWidth;
	private int mHeight;

	// Created on the constructing thread, which is the thread that runs the posted animation.
	private Handler mHander = null;
	private AnimRunnable mAnim;
	private int mClickTimeout;
	private int mTouchSlop;

	private OnChangedListener changedListener;

	public LSwitchButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public LSwitchButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public LSwitchButton(Context context) {
		super(context);
		init(context);
	}

	/**
	 * 设置开关状态
	 * @param isopen
	 */
	public void setChenk(boolean isopen)
	{
		isCheck = isopen;
		// The thumb position uses the width from the last measure, and no listener is called here.
		mPosition = (isCheck) ? 0 : mWidth / 2;
		invalidate();
	}

	/**
	 * 获取当前开关状态
	 */
	public boolean getChenk() {
		return isCheck;
	}

	/**
	 * 设置状态改变监听
	 * @param listener
	 */
	public void setChangedListener(OnChangedListener listener)
	{
		changedListener = listener;
	} 

	/**
	 * 初使化
	 * @param context
	 */
	private void init(Context context) 
	{
		// The static defaults are reset before scaling, so each new instance scales 65 and 30 once
		// instead of compounding earlier results; at density 2 this gives 130 by 60 pixels.
		DEFAULT_WIDTH = 65;
		DEFAULT_HEIGTH = 30;
		float f = getResources().getDisplayMetrics().density; 
		DEFAULT_WIDTH = (int) (DEFAULT_WIDTH * f + 0.5f);
		DEFAULT_HEIGTH = (int) (DEFAULT_HEIGTH * f + 0.5f);
		paint = new Paint();
		bgBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.switch_bg_selected);
		bgNoSelectBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.switch_bg_no_selected);
		closeSlipBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.switch_thumb_activited_icon);
		openSlipBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.switch_thumb_activited_icon);
		
		// A release only counts as a tap when it comes sooner than the pressed-state duration plus
		// the tap timeout.
		mClickTimeout = ViewConfiguration.getPressedStateDuration()
				+ ViewConfiguration.getTapTimeout();
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mHander = new Handler();
		mAnim = new AnimRunnable();
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);
		// 背景
		Rect mSrcRect = new Rect(0, 0, mWidth , mHeight);
		Bitmap _bt = isCheck ? bgBitmap : bgNoSelectBitmap;
		canvas.drawBitmap(_bt, null, mSrcRect, paint);
		// 滑动图片
		mSrcRect = new Rect(mPosition + 1, 1, mPosition + mWidth / 2 - 1, mHeight - 1);
		slipBitmap = (isCheck) ? openSlipBitmap : closeSlipBitmap;
		canvas.drawBitmap(slipBitmap, null, mSrcRect, paint); 
	}

	// 滑动处理
	@Override
	public boolean onTouchEvent(MotionEvent event) { 
		float x =  event.getX();
		float y =  event.getY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN :
			// A new touch is refused while a snap is still pending, so the posted runnable and the
			// touch handler never both move the thumb.
			if (isScroll)
				return false;
			mPervDownX = x;
			mPervDownY = y;
			nowX = mPervDownX;
			// Starts from the resting position for the current state, dropping any leftover offset
			// from earlier drags.
			mPosition = (!isCheck) ? mWidth / 2 : 0;
			break; 
		case MotionEvent.ACTION_MOVE :
			setPosition(x - nowX);
			nowX = x;
			invalidate();
			break; 
		case MotionEvent.ACTION_UP :
			Log.e("ACTION_UP", "ACTION_UP");
			float dXup = x - mPervDownX;
			float dYup = y - mPervDownY;
			float dTup = event.getEventTime() - event.getDownTime();
			Log.e("ACTION_UP", "放开");
			// Only a short, nearly stationary press is a tap; the slop checks compare the size of
			// dX and dY in either direction.
			if (Math.abs(dXup) < mTouchSlop && Math.abs(dYup) < mTouchSlop && dTup < mClickTimeout)
			{
				status = CLICK;
				Log.e("ACTION_UP", "单击");
				startAutoScroll();
				break;
			}
			setPosition(x - nowX);
			// The result follows where the thumb ends up; with a width of 130 and a height of 60
			// the limit is 35, so a position of 35 or less snaps left and checks the switch.
			status = (mPosition <= (mWidth - mHeight)/ 2) ? LEFT
					: RIGHT;
			Log.e("ACTION_UP", "滑动：" + status);
			startAutoScroll();
			break; 
		case MotionEvent.ACTION_CANCEL:
			setPosition(x - nowX);
			// A cancel keeps the current state: checked maps to LEFT, which snaps back to checked.
			if(isCheck)
			{
				status=LEFT;
			}else{
				status=RIGHT;
			}
			Log.e("ACTION_UP", "滑动："+status);
			startAutoScroll();
		}
		return true;
	}

	// 在自动滚动时要调用该方法
	private synchronized void startAutoScroll() {
		Log.e("startAutoScroll", "startAutoScroll");
		// Setting isScroll blocks new touches until stopView clears it.
		isScroll = true;
		if (mHander != null && mAnim != null) {
			Log.e("startAutoScroll", "startAutoScroll+mHander");
			mHander.postDelayed(mAnim, PER_POST_TIME);
		}
	} 

	// 设置滑动位置
	private void setPosition(float deltaX) {
		// Clamps the thumb into the range 0 to half the width; for example, at width 130 a move to
		// 80 is held at 65.
		int temp = (int) (mPosition + deltaX);
		if (temp < 0) {
			mPosition = 0;
		} else if (temp > mWidth / 2) {
			mPosition = mWidth / 2;
		}else {
			mPosition = temp;
		}
	} 
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// 宽度
		int specModeWidth = MeasureSpec.getMode(widthMeasureSpec);
		// Without an exact size the view uses its density-scaled defaults and ignores any AT_MOST
		// limit.
		if (specModeWidth == MeasureSpec.UNSPECIFIED
				|| specModeWidth == MeasureSpec.AT_MOST)
		{
			mWidth = DEFAULT_WIDTH;
		}
		else
		{
			mWidth = MeasureSpec.getSize(widthMeasureSpec);
		}
		// 高度
		int specModeHeight = MeasureSpec.getMode(heightMeasureSpec);
		if (specModeHeight == MeasureSpec.UNSPECIFIED
				|| specModeHeight == MeasureSpec.AT_MOST)
		{
			mHeight = DEFAULT_HEIGTH;
		}
		else
		{
			mHeight = MeasureSpec.getSize(heightMeasureSpec);
		}
		mPosition = (isCheck) ? 0 : mWidth / 2;
		setMeasuredDimension(mWidth, mHeight);
	}


	private class AnimRunnable implements Runnable
	{
		@Override
		public void run()
		{
			moveView();
		}

		// 滑动处理类
		private void moveView()
		{
			// A tap flips the state, while a drag result sets it directly, so RIGHT always ends
			// unchecked and LEFT always ends checked.
			if ((status == CLICK && isCheck) || status == RIGHT)
			{ // 向右滑动
				mPosition = mWidth / 2;
				stopView(false);
			}
			else if ((status == CLICK && !isCheck) || status == LEFT)
			{ // 向左滑动
				mPosition = 0;
				stopView(true);
			}
			invalidate();
		}

		// 停止滑动
		private void stopView(boolean check)
		{
			mHander.removeCallbacks(mAnim);
			isScroll = false;
			isCheck = check;
			// The listener is called every time a snap completes, even when the state is the same
			// as before.
			if (changedListener != null)
			{
				changedListener.OnChanged(LSwitchButton.this, isCheck);
			}
		}
	}

}
