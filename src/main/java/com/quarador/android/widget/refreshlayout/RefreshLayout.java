/*
 * Implements a pull-to-refresh container that holds a header view and one content view (the
 * target), and slides both down together when the user drags past the top of the content.
 * dispatchTouchEvent turns finger movement into steps, and moveSpinner applies drag tension and
 * drives the RESET, PULL, LOADING, COMPLETE states. AutoScroll replays Scroller frames through the
 * same moveSpinner, so released and automatic motion follow the same rules.
 * mCurrentTargetOffsetTop is the shared position that onLayout, the touch code and the scroller
 * all read. A refresh ends when the owner calls refreshComplete, which shows the completed header
 * and then scrolls back to the top.
 */
package com.quarador.android.widget.refreshlayout;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.support.v4.view.MotionEventCompat;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Scroller;
import android.widget.TextView;

import com.quarador.android.R;
import com.quarador.android.UIManager;
import com.quarador.android.util.Util;
import com.quarador.android.widget.charts.LSpeedRingView;

public class RefreshLayout extends ViewGroup
{
	public static enum State
	{
		RESET, PULL, LOADING, COMPLETE;
	}

	/** 滚动到出发刷新距离的时间 */
	private static final int SCROLL_TO_REFRESH_DURATION = 250;
	/** 滚动到起始位置的时间 */
	private static final int SCROLL_TO_TOP_DURATION = 1000;
	/*** 刷新完成显示效果维持的时间 */
	private static final long SHOW_COMPLETED_TIME = 1000;
	/**
	 * Fraction of finger movement applied to the content; a 20px drag moves it 10px.
	 */
	private static final float DRAG_RATE = .5f;
	private static final int INVALID_POINTER = -1;
	private static final int START_POSITION = 0;

	private AutoScroll mAutoScroll;
	/** 判断滑动轨迹是否属于下来刷新的动作 */
	private int mTouchSlop;
	private int mHeaderHeight;
	/**
	 * Set once in onMeasure to the header height, so releasing with the whole header visible
	 * starts a refresh.
	 */
	private int mTotalDragDistance;
	/***
	 * 最大的滑动高度，默认为3个刷新高度
	 * 
	 * **/
	private int mMaxDragDistance;
	private float mLastMotionY;
	/** 第一次按下的点Y */
	private float mInitDownY;
	private View mTarget;
	/**
	 * Pointer whose Y drives the drag. It is INVALID_POINTER after release, which sends later MOVE
	 * events straight to the children.
	 */
	private int mActivePointerId;
	/** Target的上一个位置 */
	private int mLastTargetOffsetTop;
	/** Target当前位置 */
	private int mCurrentTargetOffsetTop;
	/**
	 * Kept from the latest MOVE or POINTER_DOWN so that sendCancelEvent can copy it into a cancel
	 * event for the children.
	 */
	private MotionEvent mLastEvent;
	/**
	 * Limits the children to one synthetic cancel per gesture.
	 */
	private boolean mHasSendCancelEvent;
	private boolean mHasMeasureHeader;
	private boolean mIsBeginDragged;
	private boolean mIsTouch;
	/**
	 * True while an autoRefresh scroll runs; onScrollFinish turns it into LOADING, and a new touch
	 * clears it.
	 */
	private boolean mIsAutoRefresh;
	private OnRefreshListener mRefreshListener;
	private State mState = State.RESET;
	/**
	 * A header implementing IRefreshHeader gets state and position callbacks; any other view is
	 * only moved.
	 */
	private View mIRefreshHeader;

	public RefreshLayout(Context context)
	{
		this(context, null);
	}

	public RefreshLayout(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		final ViewConfiguration configuration = ViewConfiguration.get(context);
		mTouchSlop = configuration.getScaledTouchSlop();
		mAutoScroll = new AutoScroll();

		setRefreshHeader(new RefreshHeadView(context));
	}

	/**
	 * Removes the old header, gives a header without layout params full width and wrapped height,
	 * and adds it as a child. Null or the current header changes nothing.
	 */
	public void setRefreshHeader(View mHeader)
	{
		if (mHeader != null && mHeader != mIRefreshHeader)
		{
			removeView(mIRefreshHeader);
			if (mHeader.getLayoutParams() == null)
				mHeader.setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
			this.mIRefreshHeader = mHeader;
			addView(mIRefreshHeader);
		}
	}

	public void setRefreshListener(OnRefreshListener listener)
	{
		this.mRefreshListener = listener;
	}

	public static interface OnRefreshListener
	{
		public void onRefresh();
	}

	private Runnable delayToScrollTopRunnable = new Runnable()
	{
		@Override
		public void run()
		{
			mAutoScroll.scrollTo(START_POSITION, SCROLL_TO_TOP_DURATION);
		}
	};

	/**
	 * If the content is already at the top, it resets at once. Otherwise, with no finger down, it
	 * waits SHOW_COMPLETED_TIME and scrolls up; with a finger down, finishSpinner does the return
	 * on release.
	 */
	public void refreshComplete()
	{
		changeState(State.COMPLETE);
		if (mCurrentTargetOffsetTop == START_POSITION)
			changeState(State.RESET);
		else if (!mIsTouch)
			postDelayed(delayToScrollTopRunnable, SHOW_COMPLETED_TIME);
	}

	private Runnable autoRefreshRunnable = new Runnable()
	{
		@Override
		public void run()
		{
			// The flag lets onScrollFinish switch to LOADING while the scroll to the trigger
			// distance runs.
			mIsAutoRefresh = true;
			changeState(State.PULL);
			mAutoScroll.scrollTo(mTotalDragDistance, SCROLL_TO_REFRESH_DURATION);
		}
	};

	public void autoRefresh()
	{
		autoRefresh(500);
	}

	public void autoRefresh(long delay)
	{
		// Only starts from RESET, so it can't interrupt a drag or a running refresh. A touch down
		// before the delay removes the posted run.
		if (mState != State.RESET)
			return;
		postDelayed(autoRefreshRunnable, delay);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if (mTarget == null)
			ensureTarget();
		if (mTarget == null)
			return;
		// The target exactly fills the padded area whatever its own params say; the header is
		// measured with its own params.
		mTarget.measure(MeasureSpec.makeMeasureSpec(getMeasuredWidth() - getPaddingLeft() - getPaddingRight(), MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(getMeasuredHeight() - getPaddingTop() - getPaddingBottom(), MeasureSpec.EXACTLY));
		measureChild(mIRefreshHeader, widthMeasureSpec, heightMeasureSpec);

		// Captured on the first pass only. A 150px header gives a trigger distance of 150 and a
		// maximum of 450, and later header size changes keep these values.
		if (!mHasMeasureHeader)
		{
			mHasMeasureHeader = true;
			mHeaderHeight = mIRefreshHeader.getMeasuredHeight();
			mTotalDragDistance = (mHeaderHeight);

			if (mMaxDragDistance == 0)
			{
				mMaxDragDistance = mTotalDragDistance * 3;
			}
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom)
	{
		int width = getMeasuredWidth();
		int height = getMeasuredHeight();
		if (getChildCount() == 0)
			return;
		if (mTarget == null)
			ensureTarget();
		if (mTarget == null)
			return;
		View child = mTarget;
		int childLeft = getPaddingLeft();
		// Re-applying the offset on every layout keeps a pulled-down target in place after a
		// relayout. The header's bottom edge sits at the offset, so at offset 0 it lies fully
		// above the view.
		int childTop = getPaddingTop() + mCurrentTargetOffsetTop;
		child.layout(childLeft, childTop, width - getPaddingLeft() - getPaddingRight() + childLeft, height - getPaddingTop() - getPaddingBottom() + childTop);
		int headerWidth = mIRefreshHeader.getMeasuredWidth();
		mIRefreshHeader.layout(width / 2 - headerWidth / 2, -mHeaderHeight + mCurrentTargetOffsetTop, width / 2 + headerWidth / 2, mCurrentTargetOffsetTop);
	}

	/**
	 * Picks the first child that is not the header.
	 */
	private void ensureTarget()
	{
		if (mTarget != null)
			return;

		for (int i = 0; i < getChildCount(); i++)
		{
			View child = getChildAt(i);
			if (!child.equals(mIRefreshHeader))
			{
				mTarget = child;
				break;
			}
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev)
	{
		if (!isEnabled() || mTarget == null)
			return super.dispatchTouchEvent(ev);
		int action = ev.getActionMasked();
		int pointerIndex;
		switch (action)
		{
		// Starts a gesture, stops any running or pending scroll, and returns true after forwarding
		// so this layout keeps getting the rest of the gesture.
		case MotionEvent.ACTION_DOWN:
			mActivePointerId = ev.getPointerId(0);
			mIsAutoRefresh = false;
			mIsTouch = true;
			mHasSendCancelEvent = false;
			mIsBeginDragged = false;
			mLastTargetOffsetTop = mCurrentTargetOffsetTop;
			// Re-read from the target's real top, since a stopped scroll can leave it between
			// positions.
			mCurrentTargetOffsetTop = mTarget.getTop() - getPaddingTop();
			mLastMotionY = ev.getY(0);
			mInitDownY = ev.getY(0);
			mAutoScroll.stop();

			removeCallbacks(delayToScrollTopRunnable);
			removeCallbacks(autoRefreshRunnable);
			super.dispatchTouchEvent(ev);
			return true;
		// The new finger becomes the active pointer, and movement is measured from its Y.
		case MotionEvent.ACTION_POINTER_DOWN:
			pointerIndex = MotionEventCompat.getActionIndex(ev);
			if (pointerIndex < 0)
				return super.dispatchTouchEvent(ev);
			ev.getX(pointerIndex);
			mLastMotionY = ev.getY(pointerIndex);
			mLastEvent = ev;
			mActivePointerId = MotionEventCompat.getPointerId(ev, pointerIndex);
			break;
		case MotionEvent.ACTION_MOVE:
			if (mActivePointerId == INVALID_POINTER)
				return super.dispatchTouchEvent(ev);
			mLastEvent = ev;
			pointerIndex = MotionEventCompat.findPointerIndex(ev, mActivePointerId);
			float y = ev.getY(pointerIndex);
			float diffY = y - mLastMotionY;
			float distance = diffY * DRAG_RATE;
			mLastMotionY = y;
			// Dragging begins only once the finger is more than the touch slop away from where it
			// went down.
			if (!mIsBeginDragged)
			{
				float diff = y - mInitDownY;
				if (Math.abs(diff) > mTouchSlop)
				{
					mIsBeginDragged = true;
				}
			}
			if (mIsBeginDragged)
			{
				boolean isDraggedDown = distance > 0;
				boolean canChildScrollUp = canChildScrollUp();
				boolean isSpinnerUp = !isDraggedDown;
				boolean isSpinnerTriggered = mCurrentTargetOffsetTop > START_POSITION;
				// The header moves when pulling down while the content is at its top, or when
				// pushing up while the header still shows. In both cases the event is consumed and
				// the children don't see it.
				if ((isDraggedDown && !canChildScrollUp) || (isSpinnerUp && isSpinnerTriggered))
				{
					moveSpinner(distance);
					return true;
				}
			}
			break;
		case MotionEvent.ACTION_POINTER_UP:
			onSecondaryPointerUp(ev);
			// Restarts tracking from the active pointer's Y so that the next MOVE does not jump
			// after a pointer switch.
			mLastMotionY = ev.getY(ev.findPointerIndex(mActivePointerId));
			ev.getX(ev.findPointerIndex(mActivePointerId));
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mIsTouch = false;
			// A visible header scrolls either to the trigger distance or to the top, depending on
			// the state.
			if (mCurrentTargetOffsetTop > START_POSITION)
				finishSpinner();

			mActivePointerId = INVALID_POINTER;
			break;
		}
		return super.dispatchTouchEvent(ev);
	}

	/**
	 * Applies one step, from a finger or the scroller, to content and header, then updates the
	 * state and notifies the header.
	 */
	private void moveSpinner(float distance)
	{
		/** 获取滚动的距离 */
		int offset = Math.round(distance);
		if (offset == 0)
			return;
		/** 判断是否需要发送cancel事件，这个地方会在超出可滑动的范围之后发一次 */
		if (!mHasSendCancelEvent && mIsTouch && mCurrentTargetOffsetTop > START_POSITION)
		{
			// Once the header shows during a touch, the children are cancelled so that they stop
			// handling this gesture.
			sendCancelEvent();
			mHasSendCancelEvent = true;
		}

		// 这里的targetY是新的偏移量
		int targetY = Math.max(0, mCurrentTargetOffsetTop + offset);

		// 超出刷新距离后按张力衰减下拉的偏移量
		float extraOS = Math.max(0, Math.min(targetY - mTotalDragDistance, mTotalDragDistance * 2f) / mTotalDragDistance);
		// Example with trigger 100, offset 150 and a step of 10: targetY is 160, extraOS is 0.6,
		// tension is 0.6 - 0.09 = 0.51, and the step becomes (int)(10 * 0.49) = 4. At 200 past the
		// trigger, tension reaches 1, so downward steps fade to zero near three trigger distances.
		float tensionPercent = (float) (extraOS - Math.pow((extraOS / 2), 2));
		if (offset > 0)
		{
			// Only downward steps are damped; upward steps apply in full.
			offset = (int) (offset * (1 - tensionPercent));
			targetY = Math.max(0, mCurrentTargetOffsetTop + offset);
		}

		/** 如果当前为拖拽状态且状态为RESET且下拉距离大于0，状态改为PULL */
		if (mIsTouch && mState == State.RESET && targetY > START_POSITION)
		{
			changeState(State.PULL);
		}

		/**
		 * 当手指松开的时候并且当前刷新头部偏移量(距离屏幕顶部的距离)小于刷新头部的高度的时候，重置状态为RESET。
		 * 或者在拖拽的过程中，下拉的距离小于当前刷新头部的高度，也重置状态为RESET
		 **/
		if (((!mIsTouch && mTotalDragDistance > mCurrentTargetOffsetTop) || (mIsTouch && mTotalDragDistance > targetY)) && (mState == State.PULL || mState == State.COMPLETE))
			changeState(State.RESET);

		/**
		 * 当前为非拖拽状态且状态为可刷新且当前刷新头部偏移量大于刷新头部的高度且新的偏移量小于或者等于刷新头部的高度，开始刷新并设置偏移量为刷新头部的高度
		 */
		if (!mIsTouch && mState == State.PULL && mCurrentTargetOffsetTop > mTotalDragDistance && targetY <= mTotalDragDistance)
		{
			mAutoScroll.stop();
			changeState(State.LOADING);
			if (mRefreshListener != null)
				mRefreshListener.onRefresh();
			// Example with trigger 100, offset 110 and a step of -20: targetY is 90, so the step
			// becomes -10 and the content stops exactly at 100, where the stopped scroller leaves
			// it.
			offset += mTotalDragDistance - targetY;
		}
		setTargetOffsetTopAndBottom(offset);
		/** 滚动，回调IRefreshHeader**/
		if (mIRefreshHeader instanceof IRefreshHeader)
			((IRefreshHeader) mIRefreshHeader).onPositionChange(mCurrentTargetOffsetTop, mLastTargetOffsetTop, mTotalDragDistance, mIsTouch, mState);
	}

	/**
	 * Called on release. While loading, a header pulled past the trigger settles back to it, and
	 * one at or below the trigger stays put. In any other state it scrolls to the top, and
	 * moveSpinner starts loading on the way if the state is PULL and the offset was above the
	 * trigger.
	 */
	private void finishSpinner()
	{
		if (mState == State.LOADING)
		{
			if (mCurrentTargetOffsetTop > mTotalDragDistance)
			{
				mAutoScroll.scrollTo(mTotalDragDistance, SCROLL_TO_REFRESH_DURATION);
			}
		}
		else
		{
			mAutoScroll.scrollTo(START_POSITION, SCROLL_TO_TOP_DURATION);
		}
	}

	/**
	 * Stores the state and then notifies an IRefreshHeader header, even when the state is
	 * unchanged.
	 */
	private void changeState(State state)
	{
		this.mState = state;
		IRefreshHeader refreshHeader = null;
		if (mIRefreshHeader instanceof IRefreshHeader)
			refreshHeader = (IRefreshHeader) mIRefreshHeader;
		if (refreshHeader != null)
		{
			switch (state)
			{
			case RESET:
				refreshHeader.reset();
				break;
			case PULL:
				refreshHeader.pull();
				break;
			case LOADING:
				refreshHeader.refreshing();
				break;
			case COMPLETE:
				refreshHeader.complete();
				break;
			default:
				break;
			}
		}
	}
	/**
	 * Moves target and header together, then re-reads the offset from the target's top. A zero
	 * step leaves both stored offsets untouched.
	 */
	private void setTargetOffsetTopAndBottom(int offset)
	{
		if (offset == 0)
			return;
		mTarget.offsetTopAndBottom(offset);
		mIRefreshHeader.offsetTopAndBottom(offset);
		mLastTargetOffsetTop = mCurrentTargetOffsetTop;
		mCurrentTargetOffsetTop = mTarget.getTop() - getPaddingTop();
		invalidate();
	}

	/**
	 * Goes through super so that this class's own touch handling never sees the synthetic cancel.
	 */
	private void sendCancelEvent()
	{
		if (mLastEvent == null)
			return;
		MotionEvent last = mLastEvent;
		MotionEvent e = MotionEvent.obtain(last);
		e.setAction(MotionEvent.ACTION_CANCEL);
		super.dispatchTouchEvent(e);
		e.recycle();
	}

	private void onSecondaryPointerUp(MotionEvent ev)
	{
		int pointerIndex = MotionEventCompat.getActionIndex(ev);
		int pointerId = MotionEventCompat.getPointerId(ev, pointerIndex);

		if (pointerId == mActivePointerId)
		{
			// This was our active pointer going up. Choose a new
			// active pointer and adjust accordingly.
			final int newPointerIndex = pointerIndex == 0 ? 1 : 0;
			mLastMotionY = ev.getY(newPointerIndex);
			ev.getX(newPointerIndex);
			mActivePointerId = MotionEventCompat.getPointerId(ev, newPointerIndex);
		}
	}

	/**
	 * While the content can still scroll toward its top, downward drags go to it instead of moving
	 * the header.
	 */
	public boolean canChildScrollUp()
	{
		// Before ICE_CREAM_SANDWICH, lists are checked by first visible position and the top of the first
		// child, and other views also by scrollY.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH)
		{
			if (mTarget instanceof AbsListView)
			{
				final AbsListView absListView = (AbsListView) mTarget;
				return absListView.getChildCount() > 0 && (absListView.getFirstVisiblePosition() > 0 || absListView.getChildAt(0).getTop() < absListView.getPaddingTop());
			}
			else
			{
				return ViewCompat.canScrollVertically(mTarget, -1) || mTarget.getScrollY() > 0;
			}
		}
		else
		{
			return ViewCompat.canScrollVertically(mTarget, -1);
		}
	}

	/**
	 * Runs a Scroller from 0 to the requested distance and feeds each frame's change since the
	 * previous frame into moveSpinner, posting itself once per frame until the Scroller finishes.
	 */
	private class AutoScroll implements Runnable
	{
		private Scroller scroller;
		private int lastY;

		public AutoScroll()
		{
			scroller = new Scroller(getContext());
		}

		@Override
		public void run()
		{
			if (scroller.computeScrollOffset() && !scroller.isFinished())
			{
				int currY = scroller.getCurrY();
				int diff = currY - lastY;
				lastY = currY;
				moveSpinner(diff);
				post(this);
				onScrollFinish(false);
			}
			else
			{
				stop();
				onScrollFinish(true);
			}
		}

		public void scrollTo(int y, int duration)
		{
			// Distance is measured from the current offset, so scrollTo(0, ...) from offset 120
			// scrolls by -120. A zero distance only stops any running scroll.
			int currentY = mCurrentTargetOffsetTop;
			int distance = y - currentY;
			stop();
			if (distance == 0)
				return;
			scroller.startScroll(0, 0, 0, distance, duration);
			post(this);
		}

		private void stop()
		{
			removeCallbacks(this);
			if (!scroller.isFinished())
				scroller.forceFinished(true);
			// Restarts at 0 to match startScroll's start value.
			lastY = 0;
		}
	}

	/**
	 * On the first running frame of an autoRefresh scroll, it switches to LOADING and notifies the
	 * listener; clearing the flag limits this to once. finishSpinner leaves the scroll running
	 * while the offset is not past the trigger.
	 */
	private void onScrollFinish(boolean isFinished)
	{
		if (mIsAutoRefresh && !isFinished)
		{
			mIsAutoRefresh = false;
			changeState(State.LOADING);
			if (mRefreshListener != null)
				mRefreshListener.onRefresh();
			finishSpinner();
		}
	}

	/**
	 * changeState calls one of these methods per state, and onPositionChange is called after every
	 * move.
	 */
	public static interface IRefreshHeader
	{
		/** 重置头部状态 */
		public void reset();

		/*** 下拉准备刷新状态 */
		public void pull();

		/*** 正在刷新状态 */
		public void refreshing();

		/** 刷新完成状态 */
		public void complete();

		/** 滚动位置改变 */
		public void onPositionChange(float currentOffset, float lastOffset, float dragDistance, boolean isTouch, State state);

	}

	/**
	 * Default header with an arrow, a progress ring and a label in a row. The arrow flips as the
	 * offset crosses the trigger, and the ring replaces it while loading.
	 */
	public class RefreshHeadView extends LinearLayout implements IRefreshHeader
	{
		private ImageView mImageView;
		private TextView mTextView;
		private Context mContext;
		private boolean mIsdownRotate;
		private LSpeedRingView mRingView;

		public RefreshHeadView(Context context)
		{
			super(context);
			mContext = context;
			init();
		}

		private void init()
		{
			setOrientation(LinearLayout.HORIZONTAL);
			setGravity(Gravity.CENTER);
			// Minimum height in pixels; the measured header height becomes the trigger distance.
			setMinimumHeight(150);
			setBackgroundColor(Color.TRANSPARENT);
			mImageView = new ImageView(mContext);
			if (mImageView != null)
			{
				mImageView.setImageResource(R.drawable.down_refresh_icon);
				addView(mImageView, Util.dip2px(mContext, 14), Util.dip2px(mContext, 14));
			}

			mRingView = new LSpeedRingView(mContext);
			if (mRingView != null)
			{
				mRingView.setLineForeColor(Color.WHITE);
				mRingView.setLineBackColor(Color.parseColor("#868686"));
				mRingView.setLineHeight(Util.dip2px(mContext, 1));
				addView(mRingView, Util.dip2px(mContext, 18), Util.dip2px(mContext, 18));
			}

			mTextView = new TextView(mContext);
			if (mTextView != null)
			{
				addView(mTextView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				mTextView.setText("更新完成...");
				mTextView.setGravity(Gravity.CENTER);
				mTextView.setTextColor(Color.parseColor("#2f2f2f"));
				mTextView.setPadding(Util.dip2px(mContext, 10), Util.dip2px(mContext, 5), 0, Util.dip2px(mContext, 5));
				mTextView.setTextSize(UIManager.getInstance().FontSize14);
			}
		}

		@Override
		public void reset()
		{
		}

		@Override
		public void pull()
		{
			mTextView.setText("下拉更新...");
			mRingView.setVisibility(View.GONE);
			mImageView.setVisibility(View.VISIBLE);
			mImageView.setImageResource(R.drawable.down_refresh_icon);
		}

		/**
		 * Half a turn; downRotateAnimation goes on from 180 to 360 to complete it.
		 */
		private void upRotateAnimation()
		{
			ObjectAnimator.ofFloat(mImageView, "rotation", 0f, 180f).setDuration(150).start();
		}

		private void downRotateAnimation()
		{
			ObjectAnimator.ofFloat(mImageView, "rotation", 180f, 360f).setDuration(150).start();
		}

		@Override
		public void refreshing()
		{
			// Turns the arrow back upright before hiding it, so it reappears unrotated.
			downRotateAnimation();
			mTextView.setText("正在更新...");
			mRingView.setVisibility(View.VISIBLE);
			mImageView.setVisibility(View.GONE);
		}

		@Override
		public void onPositionChange(float currentOffset, float lastOffset, float dragDistance, boolean isTouch, State state)
		{
			// mIsdownRotate records which side of dragDistance the offset was last on, so the
			// arrow turns only on a crossing, and an offset equal to dragDistance changes nothing.
			// Text and animation change only in PULL, read from the enclosing layout's mState.
			if(currentOffset < dragDistance)
			{
				if (mIsdownRotate)
				{
					mIsdownRotate = false;
					if (mState == State.PULL)
					{
						mTextView.setText("下拉刷新...");
						downRotateAnimation();
					}
				}
			}
			else if(currentOffset > dragDistance)
			{
				if (!mIsdownRotate)
				{
					mIsdownRotate = true;
					if (mState == State.PULL)
					{
						mTextView.setText("释放立即刷新");
						upRotateAnimation();
					}
				}
			}
		}

		@Override
		public void complete()
		{
			mTextView.setText("更新完成...");
			mRingView.setVisibility(View.GONE);
			mImageView.setVisibility(View.VISIBLE);
			mImageView.setImageResource(R.drawable.refresh_sueecss_icon);
		}
	}
}
