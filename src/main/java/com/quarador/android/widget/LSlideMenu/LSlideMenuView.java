/*
 * Hosts a body panel between two hidden side menus and slides all three sideways by changing their
 * RelativeLayout margins. The left menu shows when the body's left margin is positive, and the
 * right menu when it is negative. Drags come from the touch listener on the panels and buttons
 * through a GestureDetector, and from the body's CustomLayout scroll listener. Both paths clamp
 * each step in onScroll(float) and snap to open or closed in onRelease. Button taps, Back,
 * ShowOrCloseLeft and ShowOrCloseRight start a SlideMenu task, which splits a distance into
 * SPEED-sized steps that rollLayout applies on the UI thread.
 */
package com.quarador.android.widget.LSlideMenu;

import android.content.Context;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

public class LSlideMenuView extends RelativeLayout implements GestureDetector.OnGestureListener,View.OnTouchListener {

	/**
	 * Pixel size of each SlideMenu update; the sign passed with it picks the direction.
	 */
	private static final int SPEED = 30;
	private LinearLayout rightLayout;
	private RelativeLayout mainLayout;
	private LinearLayout leftLayout;
	private CustomLayout customSlidMenuView;
	private View leftBtn;
	private View rightBtn;
	private GestureDetector mGestureDetector;
	private boolean bIsScrolling = false;
	/**
	 * onDown sets this to 1 when a gesture starts with the left menu open, -1 with the right menu
	 * open, else 0.
	 */
	private int iLimited = 0;
	/**
	 * Last drag step in pixels after clamping, positive when the finger moves left.
	 */
	private int mScroll = 0;
	/**
	 * View that last received a touch, compared by identity with the buttons in onSingleTapUp.
	 */
	private View mClickedView = null;
	private Context context = null;
	/**
	 * Body width from setViewWidth; -1, like any value up to 0, makes resizeLayout use the screen
	 * width.
	 */
	private int width = -1;

	public LSlideMenuView(Context context) {
		super(context);
		this.context = context;
		initView();
	}

	public LSlideMenuView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initView();
	}

	/**
	 * Builds the layers: the body panel first, then both side menus added with width zero, so they
	 * take no space until addLeftView or addRightView sets a width.
	 */
	@SuppressWarnings("deprecation")
	private void initView() {
		mainLayout = new RelativeLayout(context);
		LSlideMenuView.this.addView(mainLayout, LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		customSlidMenuView = new CustomLayout(context, null);
		// Drags and releases on the body content arrive here as well as through onTouch, and reach
		// the same onScroll(float) and onRelease handlers.
		customSlidMenuView.setOnScrollListener(new CustomLayout.OnScrollListener() {
			
			@Override
			public void doOnScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				LSlideMenuView.this.onScroll(distanceX);
			}
			
			@Override
			public void doOnRelease() {
				LSlideMenuView.this.onRelease();
			}
		});
		
		mainLayout.addView(customSlidMenuView, LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		leftLayout = new LinearLayout(context);
		LSlideMenuView.this.addView(leftLayout, 0, LayoutParams.FILL_PARENT);
		rightLayout = new LinearLayout(context);
		LSlideMenuView.this.addView(rightLayout, 0, LayoutParams.FILL_PARENT);

		// The same listener on all three panels lets a drag start on any of them.
		mainLayout.setOnTouchListener(this);
		leftLayout.setOnTouchListener(this);
		rightLayout.setOnTouchListener(this);
		mGestureDetector = new GestureDetector(this);
		// Long press is turned off so a finger held still before dragging is not reported as a
		// long press.
		mGestureDetector.setIsLongpressEnabled(false);
		
		// Width is still -1 here, so the menus are placed just outside the screen edges.
		resizeLayout(getResources().getDisplayMetrics().widthPixels);
	}
	
	
	/**
	 * @Title: addViewBody
	 * @Description: 设置body的view
	 * @param v
	 * @return void
	 * @throws
	 */
	public void addViewBody(View v) {
		if (v == null) {
			return;
		}
		if (customSlidMenuView != null) {
			// Unlike addBodyView, this gives the child fill-parent size and does not rerun
			// resizeLayout.
			customSlidMenuView.addView(v, LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		}
	}
	
	/**
	 * @Title: setViewWidth
	 * @Description: 设置body的view的宽度
	 * @param w
	 * @return void
	 * @throws
	 */
	public void setViewWidth(int w) {
		// Zero or negative widths are ignored, and the current width stays in place.
		if (w > 0) {
			width = w;
			resizeLayout(width);
		}
	}


	/**
	 * @Title: setLeftBtn
	 * @Description: 设置左侧按钮
	 * @param btnView void
	 * @throws
	 */
	public void setLeftBtn(View btnView) {
		if (btnView != null) {
			leftBtn = btnView;
			leftBtn.setOnTouchListener(this);
		}
	}

	/**
	 * @Title: setRightBtn
	 * @Description: 设置右侧按钮
	 * @param btnView
	 *            void
	 * @throws
	 */
	public void setRightBtn(View btnView) {
		if (btnView != null) {
			rightBtn = btnView;
			rightBtn.setOnTouchListener(this);
		}
	}

	
	/**
	 * @Title: addLeftView
	 * @Description: 设置左侧菜单View和宽度
	 * @param view
	 * @param width void
	 * @throws
	 */
	public void addLeftView(View view, int width) {
		if (view == null) {
			return;
		}
		if (leftLayout != null) {
			// The new width goes into the container's params, and resizeLayout then sets
			// leftMargin to minus that width so the menu stays hidden left of the body. For
			// example, width 200 gives leftMargin -200.
			LayoutParams p = (LayoutParams) leftLayout.getLayoutParams();
			if (p != null) {
				p.width = width;
				leftLayout.setLayoutParams(p);
			}
			// Replaces any earlier menu content, so the container holds only the latest view.
			leftLayout.removeAllViews();
			leftLayout.addView(view);
			resizeLayout(this.width);
		}
	}

	/** 
	 * @Title: addRightView 
	 * @Description: 设置右侧菜单View和宽度 
	 * @param view
	 * @param width
	 * @return void
	 * @throws 
	 */
	public void addRightView(View view, int width) {
		if (view == null) {
			return;
		}
		if (rightLayout != null) {
			// resizeLayout then sets this container's left margin to the body width, just past the
			// right screen edge.
			LayoutParams p = (LayoutParams) rightLayout.getLayoutParams();
			if (p != null) {
				p.width = width;
				rightLayout.setLayoutParams(p);
			}
			rightLayout.removeAllViews();
			rightLayout.addView(view);
			resizeLayout(this.width);
		}
	}


	/**
	 * @Title: addBodyView 
	 * @Description: 设置主界面View 
	 * @param view
	 * @return void
	 * @throws 
	 */
	public void addBodyView(View view) {
		if (view == null) {
			return;
		}
		if (customSlidMenuView != null) {
			customSlidMenuView.addView(view);
		}
		// Body sizing is redone with the stored width, falling back to the screen width while it
		// is -1.
		resizeLayout(width);
	}

	/**
	 * @Title: resizeLayout 
	 * @Description: 调整控件布局 
	 * @param aWidth
	 * @return void
	 * @throws 
	 */
	private void resizeLayout(int aWidth) {
		// Sets the body width to aWidth, or to the screen width when aWidth is zero or less. It
		// then resets both menus to their hidden positions from their own widths and leaves the
		// body's margins unchanged.
		DisplayMetrics dm = getResources().getDisplayMetrics();
		if (aWidth <= 0) {
			aWidth = dm.widthPixels;
		}
		dm.widthPixels = aWidth;
		LayoutParams p = (LayoutParams) mainLayout.getLayoutParams();
		p.width = dm.widthPixels;
		mainLayout.setLayoutParams(p);

		p = (LayoutParams) leftLayout.getLayoutParams();
		p.leftMargin = -p.width;
		leftLayout.setLayoutParams(p);

		p = (LayoutParams) rightLayout.getLayoutParams();
		p.leftMargin = dm.widthPixels;
		p.rightMargin = -p.width;
		rightLayout.setLayoutParams(p);
	}

	/**
	 * @ClassName SlideMenu
	 * @Description 滑动菜单
	 */
	public class SlideMenu extends AsyncTask<Integer, Integer, Void> {
		/*
		 * The first value is the distance to move; the sign of the second
		 * gives the direction (positive to the right) and its absolute value
		 * the step size.
		 */
		@Override
		protected Void doInBackground(Integer... arg0) {
			// count is the distance divided by the step, rounded up. For distance 100 and step 30
			// that is 3 with remainder 10, so 4 updates. A zero distance gives no updates, and the
			// step must not be zero because it is the divisor.
			int count = arg0[0] / Math.abs(arg0[1]);
			if (arg0[0] % Math.abs(arg0[1]) != 0) {
				++count;
			}
			// Each update carries the distance, the signed step and its 1-based index, and
			// publishProgress hands it to onProgressUpdate on the UI thread.
			for (int i = 0; i < count; ++i) {
				Integer params[] = new Integer[3];
				params[0] = arg0[0];
				params[1] = arg0[1];
				params[2] = i + 1;
				publishProgress(params);
			}
			return null;
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			// Moves a full step while distance remains after index times step, and only the
			// leftover on the last step. For 100 and 30, indexes 1 to 3 leave 70, 40 and 10, so
			// each moves 30. Index 4 reaches 120, remaining -20, so it moves 30 - 20 = 10, for
			// exactly 100.
			int speed = Math.abs(values[1]) * values[2];

			int remaining = values[0] - speed;
			// A negative step moves left, so the partial amount is negated as well.
			if (values[1] < 0) {
				if (remaining > 0) {
					speed = values[1];
				} else {
					speed = -(Math.abs(values[1]) - Math.abs(remaining));
				}
			} else {
				if (remaining > 0) {
					speed = values[1];
				} else {
					speed = Math.abs(values[1]) - Math.abs(remaining);
				}
			}
			rollLayout(speed);
		}
	}

	/**
	 * Shifts the body and both menus together by iOffset pixels, positive to the right. The left
	 * menu changes only its left margin, while the body and the right menu also change their right
	 * margin by the opposite amount.
	 */
	private void rollLayout(int iOffset) {
		LayoutParams p = (LayoutParams) mainLayout.getLayoutParams();
		p.leftMargin += iOffset;
		p.rightMargin -= iOffset;
		mainLayout.setLayoutParams(p);

		p = (LayoutParams) leftLayout.getLayoutParams();
		p.leftMargin += iOffset;
		leftLayout.setLayoutParams(p);

		p = (LayoutParams) rightLayout.getLayoutParams();
		p.leftMargin += iOffset;
		p.rightMargin -= iOffset;
		rightLayout.setLayoutParams(p);
	}

	/**
	 * Back closes whichever menu is open and consumes the key. With both closed, or on key
	 * repeats, the key goes to the parent. The slide covers the menu's full width, which matches a
	 * menu that onRelease left fully open.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (event.getRepeatCount() == 0) {
				LayoutParams p = (LayoutParams) mainLayout.getLayoutParams();
				if (p.leftMargin != 0) {
					if (p.leftMargin > 0) {
						new SlideMenu().execute(
								((LayoutParams) leftLayout.getLayoutParams()).width,
								-SPEED);
					} else if (p.leftMargin < 0) {
						new SlideMenu().execute(
								((LayoutParams) rightLayout.getLayoutParams()).width,
								SPEED);
					}
					return true;
				}
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Clamps each drag step so the body stays between the fully open left menu and the fully open
	 * right menu.
	 */
	private void onScroll(float dx) {
		bIsScrolling = true;
		// distanceX is positive when the finger moves left, so a positive value reveals the right
		// menu. rollLayout gets the negated value.
		mScroll = Math.round(dx);
		int iIsLimited = 0;
		LayoutParams lp = (LayoutParams) mainLayout.getLayoutParams();
		LayoutParams lpLeft = (LayoutParams) leftLayout.getLayoutParams();
		LayoutParams lpRight = (LayoutParams) rightLayout.getLayoutParams();

		if (mScroll > 0) {
			if (lp.leftMargin <= 0) {
				// A drag that began with the left menu open stops at the closed position instead
				// of going on into the right menu.
				if (iLimited > 0) {
					return;
				}
				// This is the room still left to reveal the right menu: its width minus how much
				// of it already shows.
				iIsLimited = lpRight.width - Math.abs(lp.leftMargin);
			} else if (lp.leftMargin > 0) {
				// For example, with leftMargin 50 a step of 80 clamps to 50, so rollLayout(-50)
				// brings leftMargin to 0. Later leftward steps then return early because iLimited
				// is 1.
				iIsLimited = lp.leftMargin;
			}

			if (mScroll >= iIsLimited) {
				mScroll = iIsLimited;
			}
		} else if (mScroll < 0) {
			if (lp.leftMargin >= 0) {
				if (iLimited < 0) {
					return;
				}
				// Mirror case: the room still left to reveal the left menu.
				iIsLimited = lpLeft.width - Math.abs(lp.leftMargin);
			} else if (lp.leftMargin < 0) {
				iIsLimited = Math.abs(lp.leftMargin);
			}

			if (mScroll <= -iIsLimited) {
				mScroll = -iIsLimited;
			}
		}
		if (mScroll != 0) {
			rollLayout(-mScroll);
		}

	}

	/**
	 * Snaps a partly dragged body: a menu shown more than halfway finishes opening, and one shown
	 * half or less slides back to 0. For example, a right menu 200 wide at leftMargin -120 shows
	 * 120, which exceeds 100, so it slides 80 further left to -200.
	 */
	private void onRelease() {
		LayoutParams p = (LayoutParams) mainLayout.getLayoutParams();
		if (p.leftMargin < 0) {
			if (Math.abs(p.leftMargin) > ((LayoutParams) rightLayout.getLayoutParams()).width / 2) {
				new SlideMenu().execute(((LayoutParams) rightLayout.getLayoutParams()).width- Math.abs(p.leftMargin), -SPEED);
			} else {
				new SlideMenu().execute(
						Math.abs(p.leftMargin), SPEED);
			}
		} else if (p.leftMargin > 0) {
			if (Math.abs(p.leftMargin) > ((LayoutParams) leftLayout.getLayoutParams()).width / 2) {
				new SlideMenu().execute(
						((LayoutParams) leftLayout.getLayoutParams()).width- Math.abs(p.leftMargin), SPEED);
			} else {
				new SlideMenu().execute(
						Math.abs(p.leftMargin), -SPEED);
			}
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Records the touched panel or button and snaps on finger up if this gesture dragged.
		// Every event then goes to the detector, whose result is returned.
		mClickedView = v;
		if (MotionEvent.ACTION_UP == event.getAction()) {
			if (bIsScrolling) {
				onRelease();
			}
		}
		
		
		return mGestureDetector.onTouchEvent(event);
	}

	@Override
	public boolean onDown(MotionEvent arg0) {
		// Resets the drag state for a new gesture and records which menu was open at its start.
		// Returning true makes the detector report the down event as handled, so the rest of the
		// gesture keeps arriving.
		bIsScrolling = false;
		mScroll = 0;
		iLimited = 0;
		LayoutParams lp = (LayoutParams) mainLayout.getLayoutParams();
		if (lp.leftMargin > 0) {
			iLimited = 1;
		} else if (lp.leftMargin < 0) {
			iLimited = -1;
		}
		return true;
	}

	@Override
	public boolean onFling(MotionEvent arg0, MotionEvent arg1, float arg2, float arg3) {
		return false;
	}

	@Override
	public void onLongPress(MotionEvent arg0) {
	}

	@Override
	public boolean onScroll(MotionEvent arg0, MotionEvent arg1, float arg2, float arg3) {
		// Only the horizontal distance is used; the vertical one is dropped.
		onScroll(arg2);
		return false;
	}

	@Override
	public void onShowPress(MotionEvent arg0) {
	}

	@Override
	public boolean onSingleTapUp(MotionEvent arg0) {
		// A tap on a button toggles its menu. With the body at 0 it slides open by the menu's
		// width, and otherwise it slides back by that same width.
		if (mClickedView == null)
			return true;
		LayoutParams lp = (LayoutParams) mainLayout.getLayoutParams();

		if (mClickedView == leftBtn) {
			if (lp.leftMargin == 0) {
				new SlideMenu().execute(((LayoutParams) leftLayout.getLayoutParams()).width,
						SPEED);
			} else {
				new SlideMenu().execute(((LayoutParams) leftLayout.getLayoutParams()).width,
						-SPEED);
			}
		} else if (mClickedView == rightBtn) {
			if (lp.leftMargin == 0) {
				new SlideMenu().execute(((LayoutParams) rightLayout.getLayoutParams()).width,
						-SPEED);
			} else {
				new SlideMenu().execute(((LayoutParams) rightLayout.getLayoutParams()).width,
						SPEED);
			}
		} else if (mClickedView == customSlidMenuView || mClickedView == mainLayout) {
		}

		return true;
	}
	
	public void  ShowOrCloseLeft()
	{
		// Toggles the left menu from code the way a tap on the left button would. Nothing happens
		// until setLeftBtn has set a button.
		mClickedView = leftBtn;
		if (mClickedView == null)
			return ;
		LayoutParams lp = (LayoutParams) mainLayout.getLayoutParams();

		if (mClickedView == leftBtn) {
			if (lp.leftMargin == 0) {
				new SlideMenu().execute(((LayoutParams) leftLayout.getLayoutParams()).width,
						SPEED);
			} else {
				new SlideMenu().execute(((LayoutParams) leftLayout.getLayoutParams()).width,
						-SPEED);
			}
		}
	}
	
	public void ShowOrCloseRight()
	{
		// Toggles the right menu from code the way a tap on the right button would. Nothing
		// happens until setRightBtn has set a button.
		mClickedView = rightBtn;
		if (mClickedView == null)
			return ;
		LayoutParams lp = (LayoutParams) mainLayout.getLayoutParams();

		if (mClickedView == rightBtn) {
			if (lp.leftMargin == 0) {
				new SlideMenu().execute(((LayoutParams) rightLayout.getLayoutParams()).width,
						-SPEED);
			} else {
				new SlideMenu().execute(((LayoutParams) rightLayout.getLayoutParams()).width,
						SPEED);
			}
		} 
	}
	
	
	/** 
	 * @Title: onDestory 
	 * @Description: 释放资源 
	 * @return void
	 * @throws 
	 */
	public void onDestory(){
		// rollLayout, onDown, onScroll and resizeLayout read these fields without null checks, so
		// no touch, key or slide may reach this view after this call.
		mainLayout = null;
		leftLayout = null;
		rightLayout = null;
		customSlidMenuView = null;
		leftBtn = null;
		rightBtn = null;
		mGestureDetector = null;
		mClickedView = null;
		context = null;
	}
	
}
