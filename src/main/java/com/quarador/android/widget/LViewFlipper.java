/*
 * Wraps a ViewFlipper in a border-less linear layout and turns horizontal swipes into page
 * changes. Each added view sits inside an ItemView wrapper that reports touches to this class.
 * onTouch records the down point and decides on each move whether horizontal motion dominates, so
 * that ancestor ScrollViews stop intercepting, then passes events to the GestureDetector. The
 * fling callback picks slide-and-fade animations by direction and notifies the change listener.
 * Taps and long presses go through performClick and performLongClick to the click listeners, which
 * receive the last down coordinates.
 */
package com.quarador.android.widget;

import android.content.Context;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.ViewFlipper;

import com.quarador.android.FrameworkManager;

public class LViewFlipper extends LBorderLinearLayout implements
		GestureDetector.OnGestureListener, View.OnTouchListener,
		View.OnClickListener, View.OnLongClickListener {

	private Context _context = null;
	private GestureDetector _gestureDetector = null;
	private ViewFlipper _flipper = null;
	/**
	 * _x and _y hold the latest ACTION_DOWN position on an item; moves are measured against them
	 * and the click callbacks report them.
	 */
	private float _x = 0.0f;
	private float _y = 0.0f;

	/**
	 * The Left pair is applied for a leftward fling that shows the next page, the Right pair for a
	 * rightward fling that shows the previous one.
	 */
	private AnimationSet _setLeftIn = null;
	private AnimationSet _setLeftOut = null;
	private AnimationSet _setRightIn = null;
	private AnimationSet _setRightOut = null;

	private OnLViewFlipperChangeListener _changeListener = null;
	private OnLViewFlipperClickListener _clickListener = null;
	private OnLViewFlipperLongClickListener _longclickListener = null;

	private ScrollView _parentsv = null;

	public LViewFlipper(Context context) {
		super(context);
		_context = context;
		this.init();
	}

	/**
	 * Walks up from vp, telling each ScrollView it finds to stop or resume intercepting touches;
	 * the walk ends at a null parent or at the main layout from FrameworkManager, and any
	 * exception ends it silently.
	 */
	private void requestDisallowInterceptTouchEvent(ViewParent vp,
			boolean disallowIntercept) {
		try {
			if (vp != null) {
				if (vp != FrameworkManager.getInstance().getMainLayout()) {
					if (vp instanceof ScrollView) {
						vp.requestDisallowInterceptTouchEvent(disallowIntercept);
					}
					this.requestDisallowInterceptTouchEvent(vp.getParent(),
							disallowIntercept);
				}
			}
		} catch (Exception e) {
		} finally {
		}
	}

	/**
	 * With a null context only the click registration runs, leaving _flipper null, so the public
	 * methods that check it do nothing.
	 */
	private void init() {
		try {
			this.setBorderVisibility(false, false, false, false);
			if (_context != null) {
				// Slides in from one parent width to the right while fading from 0.1 to full
				// opacity, both over 500 ms; AnimationSet(false) lets each child keep its own
				// interpolator.
				_setLeftIn = new AnimationSet(false);
				if (_setLeftIn != null) {
					TranslateAnimation slide = new TranslateAnimation(
							TranslateAnimation.RELATIVE_TO_PARENT, 1.0f,
							TranslateAnimation.RELATIVE_TO_PARENT, 0.0f,
							TranslateAnimation.RELATIVE_TO_PARENT, 0.0f,
							TranslateAnimation.RELATIVE_TO_PARENT, 0.0f);
					slide.setDuration(500L);
					_setLeftIn.addAnimation(slide);
					AlphaAnimation fade = new AlphaAnimation(0.1f, 1.0f);
					fade.setDuration(500L);
					_setLeftIn.addAnimation(fade);
				}

				// Mirror of the left-in set: moves from place to one parent width left while
				// fading to 0.1.
				_setLeftOut = new AnimationSet(false);
				if (_setLeftOut != null) {
					TranslateAnimation slide = new TranslateAnimation(
							TranslateAnimation.RELATIVE_TO_PARENT, 0.0f,
							TranslateAnimation.RELATIVE_TO_PARENT, -1.0f,
							TranslateAnimation.RELATIVE_TO_PARENT, 0.0f,
							TranslateAnimation.RELATIVE_TO_PARENT, 0.0f);
					slide.setDuration(500L);
					_setLeftOut.addAnimation(slide);
					AlphaAnimation fade = new AlphaAnimation(1.0f, 0.1f);
					fade.setDuration(500L);
					_setLeftOut.addAnimation(fade);
				}

				// Enters from one parent width to the left.
				_setRightIn = new AnimationSet(false);
				if (_setRightIn != null) {
					TranslateAnimation slide = new TranslateAnimation(
							TranslateAnimation.RELATIVE_TO_PARENT, -1.0f,
							TranslateAnimation.RELATIVE_TO_PARENT, 0.0f,
							TranslateAnimation.RELATIVE_TO_PARENT, 0.0f,
							TranslateAnimation.RELATIVE_TO_PARENT, 0.0f);
					slide.setDuration(500L);
					_setRightIn.addAnimation(slide);
					AlphaAnimation fade = new AlphaAnimation(0.1f, 1.0f);
					fade.setDuration(500L);
					_setRightIn.addAnimation(fade);
				}

				// Leaves toward one parent width to the right.
				_setRightOut = new AnimationSet(false);
				if (_setRightOut != null) {
					TranslateAnimation slide = new TranslateAnimation(
							TranslateAnimation.RELATIVE_TO_PARENT, 0.0f,
							TranslateAnimation.RELATIVE_TO_PARENT, 1.0f,
							TranslateAnimation.RELATIVE_TO_PARENT, 0.0f,
							TranslateAnimation.RELATIVE_TO_PARENT, 0.0f);
					slide.setDuration(500L);
					_setRightOut.addAnimation(slide);
					AlphaAnimation fade = new AlphaAnimation(1.0f, 0.1f);
					fade.setDuration(500L);
					_setRightOut.addAnimation(fade);
				}

				// Gesture callbacks come back to this object; onTouch is what feeds the detector
				// its events.
				_gestureDetector = new GestureDetector(_context, this);
				_flipper = new ViewFlipper(_context);
				if (_flipper != null) {
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.MATCH_PARENT,
							LinearLayout.LayoutParams.MATCH_PARENT);
					_flipper.setLayoutParams(params);
					this.addView(_flipper);
				}
			}
			// Self-registration lets performClick and performLongClick from the gesture callbacks
			// reach onClick and onLongClick.
			this.regEvent(true);
		} catch (Exception e) {
		} finally {
		}
	}

	/**
	 * Passing false clears both listeners, as OnDestroy does.
	 */
	private void regEvent(boolean enable) {
		try {
			this.setOnClickListener(enable ? this : null);
			this.setOnLongClickListener(enable ? this : null);
		} catch (Exception e) {
		} finally {
		}
	}

	public void setOnLViewFlipperChangeListener(
			OnLViewFlipperChangeListener changeListener) {
		_changeListener = changeListener;
	}

	public void setOnLViewFlipperClickListener(
			OnLViewFlipperClickListener clickListener) {
		_clickListener = clickListener;
	}

	public void setOnLViewFlipperLongClickListener(
			OnLViewFlipperLongClickListener longclackListener) {
		_longclickListener = longclackListener;
	}

	public void setDisallowTouchByParentScrollView(ScrollView sv) {
		_parentsv = sv;
	}

	public GestureDetector getGestureDetector() {
		return _gestureDetector;
	}

	public void clear() {
		if (_flipper != null) {
			_flipper.removeAllViews();
		}
	}

	/**
	 * Indices at or past the child count are ignored.
	 */
	public void removeItem(int pos) {
		try {
			if (_flipper != null) {
				if (pos < _flipper.getChildCount()) {
					_flipper.removeViewAt(pos);
				}
			}
		} catch (Exception e) {
		} finally {
		}
	}

	/**
	 * 获取当前页的下标
	 * 
	 * @return
	 */
	public int getCurrentIndex() {
		// Finds the position by comparing the displayed child with each child in order. Example:
		// three pages with the second shown gives 1. Returns -1 when the flipper is missing or
		// empty, the shown child is not an ItemView, or an exception occurs.
		try {
			if (_flipper != null) {
				if (_flipper.getChildCount() > 0) {
					View v = _flipper.getCurrentView();
					if (v != null) {
						if (v instanceof ItemView) {
							int count = _flipper.getChildCount();
							for (int i = 0; i < count; i++) {
								if (v == _flipper.getChildAt(i)) {
									return i;
								}
							}
						}
					}
				}
			}
		} catch (Exception e) {
		} finally {
		}
		return -1;
	}

	/**
	 * 数据填充
	 * 
	 * @param view
	 */
	public void addItem(View view) {
		// Each page is a fresh ItemView holding the caller's view, so touches on the page reach
		// onTouch; the page is appended last and both levels fill their parent. A null view,
		// context or flipper adds nothing.
		try {
			if (view != null) {
				if (_context != null) {
					if (_flipper != null) {
						ItemView iview = new ItemView(_context);
						iview.setOnTouchListener(this);
						LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.MATCH_PARENT,
								LinearLayout.LayoutParams.MATCH_PARENT);
						iview.addView(view, params);
						LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.MATCH_PARENT,
								LinearLayout.LayoutParams.MATCH_PARENT);
						_flipper.addView(iview, params2);
					}
				}
			}
		} catch (Exception e) {
		} finally {
		}
	}

	/**
	 * Returns the caller's view, the first child of the ItemView at index, or null when there is
	 * no such child or the flipper is gone.
	 */
	public View getItemAt(int index) {
		try {
			if (_flipper != null) {
				View v = _flipper.getChildAt(index);
				if (v != null) {
					if (v instanceof ItemView) {
						return ((ItemView) v).getChildAt(0);
					}
				}
			}
		} catch (Exception e) {
		} finally {
		}
		return null;
	}

	public View getCurrentView() {
		try {
			if (_flipper != null) {
				View v = _flipper.getCurrentView();
				if (v != null) {
					if (v instanceof ItemView) {
						return ((ItemView) v).getChildAt(0);
					}
				}
			}
		} catch (Exception e) {
		} finally {
		}
		return null;
	}

	/**
	 * 获取页的总数
	 * 
	 * @return
	 */
	public int getCount() {
		if (_flipper != null) {
			return _flipper.getChildCount();
		} else {
			return 0;
		}
	}

	/**
	 * 显示下一页
	 */
	public void showNext() {
		// ViewFlipper wraps from the last page to the first; the in and out animations are
		// whatever the last fling set, none before any fling.
		if (_flipper != null) {
			_flipper.showNext();
		}
	}

	/**
	 * 显示上一页
	 */
	public void showPrevious() {
		if (_flipper != null) {
			_flipper.showPrevious();
		}
	}

	/**
	 * setDisplayedChild wraps an out-of-range index, so -1 shows the last page.
	 */
	public void showByIndex(int index, boolean anim) {
		if (_flipper != null) {
			_flipper.setAnimateFirstView(anim);
			_flipper.setDisplayedChild(index);
		}
	}

	@Override
	public void OnDestroy() {
		// After this, the null checks turn most public methods into no-ops.
		this.regEvent(false);
		_setLeftIn = null;
		_setLeftOut = null;
		_setRightIn = null;
		_setRightOut = null;
		_gestureDetector = null;
		_flipper = null;
		super.OnDestroy();
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		try {
			// Every later move in the gesture is measured from this point.
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				_x = event.getX();
				_y = event.getY();
			} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
				// 如果只有一页，则不允许滑动
				if (1 >= _flipper.getChildCount()) {
					return false;
				}
				// 横向移动大于纵向移动时才禁止父ScrollView拦截，否则交给父视图处理
				if (0.0f < Math.abs(event.getX() - _x)) {
					if (Math.abs(event.getY() - _y) < Math.abs(event.getX() - _x)) {
						this.requestDisallowInterceptTouchEvent(getParent(),
								true);
					} else {
						this.requestDisallowInterceptTouchEvent(getParent(),
								false);
						return false;
					}
				} else {
					this.requestDisallowInterceptTouchEvent(getParent(), false);
					return false;
				}
			} else if (event.getAction() == MotionEvent.ACTION_UP) {

			}
			// Because onDown returns true, the detector's result makes onTouch claim ACTION_DOWN,
			// which keeps later events of the gesture coming to the item.
			if (_gestureDetector != null) {
				return _gestureDetector.onTouchEvent(event);
			}
		} catch (Exception e) {
		} finally {
		}
		return false;
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		// performClick reaches onClick through the listener set in regEvent.
		this.performClick();
		return true;
	}

	@Override
	public void onLongPress(MotionEvent e) {
		Log.e("Quarador", "onLongPress");
		// performLongClick reaches onLongClick through the listener set in regEvent.
		this.performLongClick();
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		// A fling counts only when the horizontal distance between down and up exceeds 80 pixels;
		// velocity and vertical motion are ignored. Example: down at x 300 and up at x 200 is a
		// 100-pixel leftward fling that shows the next page, while up at x 250 moves only 50 and
		// returns false.
		try {
			// 向左滑动
			if (e1.getX() > e2.getX()) {
				if (e1.getX() - e2.getX() > 80.0f) {
					_flipper.setInAnimation(_setLeftIn);
					_flipper.setOutAnimation(_setLeftOut);
					_flipper.showNext();
					// The listener gets the unwrapped view and index of the page shown right after
					// showNext.
					if (_changeListener != null) {
						View v = _flipper.getCurrentView();
						if (v != null) {
							if (v instanceof ItemView) {
								_changeListener.onLViewFlipperChange(this,
										((ItemView) v).getChildAt(0),
										this.getCurrentIndex());
							}
						}
					}
					return true;
				}
			}
			// 向右滑动
			else {
				if ((e2.getX() - e1.getX()) > 80.0f) {
					_flipper.setInAnimation(_setRightIn);
					_flipper.setOutAnimation(_setRightOut);
					_flipper.showPrevious();
					if (_changeListener != null) {
						View v = _flipper.getCurrentView();
						if (v != null) {
							if (v instanceof ItemView) {
								_changeListener.onLViewFlipperChange(this,
										((ItemView) v).getChildAt(0),
										this.getCurrentIndex());
							}
						}
					}
					return true;
				}
			}
		} catch (Exception ex) {
		} finally {
		}
		return false;
	}

	@Override
	public boolean onLongClick(View v) {
		// Always returns true, even without a listener, so the long click counts as consumed.
		try {
			if (_longclickListener != null) {
				View vv = _flipper.getCurrentView();
				if (vv != null) {
					if (vv instanceof ItemView) {
						_longclickListener.onLViewFlipperLongClick(this,
								((ItemView) vv).getChildAt(0),
								this.getCurrentIndex(), _x, _y);
					}
				}
			}
		} catch (Exception e) {
		} finally {
		}
		return true;
	}

	@Override
	public void onClick(View v) {
		// The reported x and y come from the last ACTION_DOWN on an item, not from the click
		// itself.
		try {
			if (_clickListener != null) {
				View vv = _flipper.getCurrentView();
				if (vv != null) {
					if (vv instanceof ItemView) {
						_clickListener.onLViewFlipperClick(this,
								((ItemView) vv).getChildAt(0),
								this.getCurrentIndex(), _x, _y);
					}
				}
			}
		} catch (Exception e) {
		} finally {
		}
	}

	@Override
	public boolean onDown(MotionEvent e) {
		return true;
	}

	@Override
	public void onShowPress(MotionEvent e) {
	}

	/**
	 * Returning true marks scroll moves as handled; no scrolling is done here.
	 */
	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return true;
	}

	/**
	 * Receives this widget, the caller's view of the page now shown and its index.
	 */
	public static interface OnLViewFlipperChangeListener {
		public void onLViewFlipperChange(View v, View item, int index);
	}

	/**
	 * x and y are the coordinates of the last down on an item.
	 */
	public static interface OnLViewFlipperClickListener {
		public void onLViewFlipperClick(View v, View item, int index, float x,
				float y);
	}

	public static interface OnLViewFlipperLongClickListener {
		public void onLViewFlipperLongClick(View v, View item, int index,
				float x, float y);
	}

	/**
	 * Per-page wrapper whose child 0 is always the caller's view; getItemAt, getCurrentView and
	 * the listener calls unwrap it that way.
	 */
	class ItemView extends LinearLayout {
		private Context _context = null;

		public ItemView(Context context) {
			super(context);
		}

		private void init() {
			try {
				this.setOrientation(LinearLayout.VERTICAL);
			} catch (Exception e) {
			} finally {
			}
		}
	}
}
