/*
 * Builds a list row whose content slides left to reveal action buttons lying underneath it. A
 * FrameLayout holds an end-aligned button strip and, stacked above it, a body container. addButton
 * fills the strip and a parallel list of name, view and data entries, and setView fills the body.
 * Measuring sums the button widths into the drag range, the ViewDragHelper callback keeps the body
 * inside that range and snaps it open or shut on release. onInterceptTouchEvent sorts gestures
 * into swipes, body taps and button taps, and reports the two kinds of tap through
 * ILSwipeLayoutListener, with the open flag linking these paths.
 */
package com.quarador.android.widget;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.MotionEventCompat;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ViewDragHelper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.quarador.android.FrameworkManager;
import com.quarador.android.UIManager;

import java.util.ArrayList;
import java.util.List;

public class LSwipeLayout extends FrameLayout{

	private ViewDragHelper		_viewdrag			= null;		//滑动方式
	private LinearLayout		_bodyview			= null;		//滑动Layout
	private LinearLayout		_btnview			= null;		//按钮layout
	private float				_density			= 1.0f;		
	/**
	 * Sum of the measured button widths, recomputed on each measure; the body can slide at most
	 * this far left.
	 */
	private int					_dragdistance		= 0;		//拖动的距离
	private int					_draggedX			= 0;		//拖动的位置
	/**
	 * Set to 1 while the body moves away from its rest position and 2 while it moves back;
	 * onViewReleased opens the row only for 1.
	 */
	private int					_direction			= 0;
	private float 				_minswipedistance	= 0.0f;		//最小滑动距离
	private boolean 			_isopen 			= false;	//是否打开了
	/**
	 * Created lazily by the first successful addBtnView, so it stays null until a button has been
	 * added.
	 */
	private List<button<?>>		_btnlist		= null;
	private boolean				_canSwipe			= true;		//是否可以滑动
	private boolean				_enable				= true;
	
	private float _downX = 0,_downY = 0;
	
	private ILSwipeLayoutListener _listener = null;
	
	public LSwipeLayout(Context context) {
		super(context);
		init();
	}


	private void init(){
		try {
			_density = FrameworkManager.getInstance().getDensity();
			// Sensitivity 1.0 keeps the helper's default touch slop.
			_viewdrag = ViewDragHelper.create(this, 1.0f, new DragCallback());
			// Sets a non-zero default, so the half-width fallback in onMeasure applies only after
			// setMinSwipeDistance is given zero or less.
			_minswipedistance = 40.0f * _density;
			//前置布局
			_btnview = new LinearLayout(getContext());
			if(_btnview != null){
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
				_btnview.setLayoutParams(lp);
				_btnview.setOrientation(LinearLayout.HORIZONTAL);
				_btnview.setGravity(Gravity.END);
				_btnview.setVisibility(View.INVISIBLE);
				// The strip is added before the body, so the body is drawn over it and hides it
				// until it slides away.
				super.addView(_btnview);
			}
			//中置布局
			_bodyview = new LinearLayout(getContext());
			if(_bodyview != null){
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
				_bodyview.setLayoutParams(lp);
				super.addView(_bodyview);
			}
		} catch(Exception e){
		
		} finally{
		
		}
	}
	
	/**
	 * Walks the buttons from last to first, adding each width to a running total, and returns the
	 * first button whose span from the right edge contains x. For example, with a 400px row and
	 * buttons A at 80px and B at 100px, x of 350 passes 400 minus 100 and gives B, x of 250 passes
	 * 400 minus 180 and gives A, and x of 200 gives null. This relies on the strip packing the
	 * buttons against the right edge.
	 */
	private button<?> getButton(float x,float y){
		button<?> _btn = null;
		try {
			if(_btnlist != null){
				int len = _btnlist.size() - 1;
				int w = 0;
				for(int i = len; i >= 0; i--){
					w += _btnlist.get(i).view.getWidth();
					if(x > (getWidth() - w)){
						_btn = _btnlist.get(i);
						break;
					}
				}
			}
		} catch(Exception e){
		
		} finally{
			
		}
		return _btn;
	}
	
	private void removeButtonByName(String _name){
		try {
			if(!TextUtils.isEmpty(_name) && _btnlist != null){
				for(int i = _btnlist.size() - 1; i >= 0; i--){
					if(_btnlist.get(i) != null && _name.equals(_btnlist.get(i).name)){
						_btnlist.remove(i);
					}
				}
			}
		} catch(Exception e){
		
		} finally{
			
		}
	}
	/**
	 * 获取到按钮的view
	 */
	public View getButtonView(String _name){
		View _v = null;
		try {
			if(!TextUtils.isEmpty(_name) && _btnlist != null){
				for(int i = 0; i < _btnlist.size(); i++){
					if(_btnlist.get(i) != null && _name.equals(_btnlist.get(i).name)){
						_v = _btnlist.get(i).view;
						break;
					}
				}
			}
		} catch(Exception e){
		
		} finally{
			
		}
		return _v;
	}
	
	/**
	 * A name already present leaves the list unchanged, so names stay unique.
	 */
	private <T> void addBtnView(String _name,View _v,T _data){
		try {
			if(!TextUtils.isEmpty(_name) && _v != null){
				if(_btnlist == null){
					_btnlist = new ArrayList<button<?>>();
				}
				if(_btnlist != null){
					boolean _isadd = true;
					for(int i = 0; i < _btnlist.size(); i++){
						if(_name.equals(_btnlist.get(i).name)){
							_isadd = false;
							break;
						}
					}
					if(_isadd){
						_btnlist.add(new button<T>(_name, _v, _data));
						//消费点击，按钮点击在onInterceptTouchEvent中回调
						_v.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
							}
						});
					}
				}
			}
		} catch(Exception e){
		} finally{
		}
	}
	
	/**
	 * The argument is in dp; for example 30 at density 2 gives a 60px threshold.
	 */
	public void setMinSwipeDistance(float _minDistance){
		_minswipedistance = (_density * _minDistance);
	}
	
	public void setCanSwipe(boolean _bool){
		_canSwipe = _bool;
	}
	
	/**
	 * Disabling also clears the swipe flag, but enabling again does not restore it, so
	 * setCanSwipe(true) must follow to allow swiping.
	 */
	public void setEnable(boolean _bool){
		_enable = _bool;
		if(!_bool){
			_canSwipe = false;
		}
	}
	
	public void setListener(ILSwipeLayoutListener _lis){
		_listener = _lis;
	}
	
	public void setView(View _v){
		try {
			if(_v != null){
				if(_bodyview != null){
					_bodyview.removeAllViews();
					_bodyview.addView(_v);
				}
			}
		} catch(Exception e){
		
		} finally{
			
		}
	}
	
	public View getView(){
		View _v = null;
		try {
			if(_bodyview != null){
				_v = _bodyview.getChildAt(0);
			}
		} catch(Exception e){
		
		} finally{
			
		}
		return _v;
	}
	
	public <T> void addButton(String _btnname,View _v,T _data){
		try {
			if(!TextUtils.isEmpty(_btnname) && _v != null){
				if(_btnview != null)
					_btnview.addView(_v);
				addBtnView(_btnname,_v, _data);
			}
		} catch(Exception e){
		
		} finally{
		
		}
	}
	
	
	public <T> void addButton(String _btnname,String _text,T _data,int _width,int _bgColor,int _fontColor){
		try {
			if(!TextUtils.isEmpty(_btnname) && !TextUtils.isEmpty(_text)){
				if(_btnview != null){
					TextView tv = new TextView(getContext());
					// A width of zero or less falls back to 80dp, which is 160px at density 2.
					int w = _width <= 0 ? (int)(80 * _density) : _width;
					FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(w,LayoutParams.MATCH_PARENT);
					tv.setLayoutParams(lp);
					tv.setText(_text);
					tv.setTextSize(UIManager.getInstance().FontSize16);
					tv.setBackgroundColor(_bgColor);
					tv.setTextColor(_fontColor);
					tv.setGravity(Gravity.CENTER);
					_btnview.addView(tv);
					addBtnView(_btnname,tv,_data);
				}
			}
		} catch(Exception e){
		} finally{
		}
	}
	
	/**
	 * The view is looked up first, so an unknown name changes neither the list nor the strip.
	 */
	public void removeButton(String _btnname){
		try {
			if(!TextUtils.isEmpty(_btnname)){
				View _v = getButtonView(_btnname);
				if(_v != null){
					removeButtonByName(_btnname);
					if(_btnview != null)
						_btnview.removeView(_v);
				}
			}
		} catch(Exception e){
		
		} finally{
		
		}
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		try {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			if(_btnview != null){
				int _w = 0,_minw = 0,_widthmat = 0;
				// Buttons measured at 160px and 120px give a drag range of 280 and a smallest
				// half-width of 60.
				for(int i = 0; i < _btnview.getChildCount(); i++){
					_w = _btnview.getChildAt(i).getMeasuredWidth();
					if(_minw == 0){
						_minw = (_w / 2);
					} else {
						if(_minw > (_w / 2)){
							_minw = (_w / 2);
						}
					}
					_widthmat += _w;
				}
				_dragdistance = _widthmat;
				if(0 >= _minswipedistance){
					_minswipedistance = _minw;
				}
			}
		} catch(Exception e){
		} finally{
			
		}
	}
	
	/**
	 * Climbs the parent chain up to the framework's main layout, changing intercept rights only on
	 * ScrollView ancestors, so vertical scrollers stop or resume stealing the horizontal swipe.
	 */
	private void requestDisallowInterceptTouchEvent(ViewParent v,boolean b){
		if(v != null){
			try {
				if(v == FrameworkManager.getInstance().getMainLayout()){
					return;
				}
				if(v instanceof ScrollView){
					v.requestDisallowInterceptTouchEvent(b);
				}
				requestDisallowInterceptTouchEvent(v.getParent(),b);
			} catch(Exception e){
			} finally{
				
			}
		}
	}
	
	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		try {
			if(event != null && _enable){
				switch(MotionEventCompat.getActionMasked(event)){
					case MotionEvent.ACTION_DOWN:
						_downX = event.getX();
						_downY = event.getY();
						break;
					case MotionEvent.ACTION_CANCEL:
						if(_viewdrag != null){
							_viewdrag.cancel();
						}
						return false;
					case MotionEvent.ACTION_MOVE:
						// Counts as a swipe only after more than 10px of horizontal travel that
						// also outweighs the vertical travel; anything else is left to the
						// parents.
						if(10.0f < Math.abs(event.getX() - _downX) && Math.abs(event.getY() - _downY) < Math.abs(event.getX() - _downX)){
							// Moving right while the row is closed has nothing to reveal, so that
							// gesture goes back to the parents.
							if(event.getX() > _downX && !_isopen){
								requestDisallowInterceptTouchEvent(getParent(),false);
								return false;
							}
							requestDisallowInterceptTouchEvent(getParent(),true);
							// The strip is revealed and the body given a white background only
							// when a drag starts, so the buttons never show through a body whose
							// content is transparent.
							if(_btnview.getVisibility() != View.VISIBLE){
								_btnview.setVisibility(View.VISIBLE);
								_bodyview.setBackgroundColor(Color.WHITE);
							}
						} else {
							requestDisallowInterceptTouchEvent(getParent(),false);
							return false;
						}
						break;
					case MotionEvent.ACTION_UP:
						// A release within the touch slop of the down point in both directions is
						// treated as a tap rather than a drag.
						if(Math.abs(event.getX() - _downX) <= ViewConfiguration.get(getContext()).getScaledTouchSlop() &&
						   Math.abs(event.getY() - _downY) <= ViewConfiguration.get(getContext()).getScaledTouchSlop()){
							if(_isopen){
								button<?> btn = getButton(event.getX(),event.getY());
								if(btn != null){
									// Snaps the body back to its rest position at once, without
									// animation, before reporting the button.
									_bodyview.offsetLeftAndRight(_dragdistance);
									_isopen = false;
									if(_enable && _canSwipe && _listener != null){
										_listener.onLSwipeLayoutButtonClick(this,btn.name,btn.data);
									}
								}
								// A tap on an open row is always consumed, so a tap outside the
								// buttons leaves the row open and never reaches the body.
								return true;
							} else {
								_btnview.setVisibility(View.INVISIBLE);
								_bodyview.setBackgroundColor(0x0);
								// The body tap is reported even when swiping is turned off; only
								// the enabled flag is checked.
								if(_enable && _listener != null){
									_listener.onLSwipeLayoutClick(this, (_bodyview != null ? _bodyview.getChildAt(0) : null));
								}
								return false;
							}
						}
						if(!_isopen){
							_btnview.setVisibility(View.INVISIBLE);
							_bodyview.setBackgroundColor(0x0);
						}
						break;
					default:
						break;
				}
				// For every event that reaches this point, the helper decides whether the drag now
				// belongs to this layout.
				if(_viewdrag != null){
					return _viewdrag.shouldInterceptTouchEvent(event);
				}
			}
		} catch(Exception e){
		} finally{
		}
		return false;
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		try {
			if(_enable){
				if(_viewdrag != null){
					// The event goes to the helper only when enabled; it returns true so that the
					// rest of the gesture keeps coming here.
					_viewdrag.processTouchEvent(event);
					return true;
				}
			}
		} catch(Exception e){
		
		} finally{
			
		}
		return false;
	}

	@Override
	public void computeScroll() {
		// Advances the settle animation that onViewReleased starts, one frame at a time, until the
		// helper reports that it has finished.
		if (_viewdrag != null && _viewdrag.continueSettling(true)) {
			ViewCompat.postInvalidateOnAnimation(this);
	    }
	}
	
	private class DragCallback extends ViewDragHelper.Callback{

		@Override
		public boolean tryCaptureView(View child, int pointerId) {
			boolean _b = false;
			// Only the body container can be dragged; the button strip never moves.
			_b = (_enable && _canSwipe && child == _bodyview);
			return _b;
		}

		@Override
		public int clampViewPositionHorizontal(View child, int left, int dx) {
			int i = 0;
			// Keeps the body's left edge between minus the drag range and zero, so it can never
			// move right of its rest position.
			if (left < 0){
				try {
					if(Math.abs(left) < _dragdistance){
						i = left;
					} else {
						i = -_dragdistance;
					}
				} catch(Exception e){
				
				} finally{
					
				}
			} else {
				i = 0;
			}
			return i;
		}

		@Override
		public int getViewHorizontalDragRange(View child) {
			return _dragdistance;
		}

		@Override
		public void onViewPositionChanged(View changedView, int left,int top, int dx, int dy) {
			// A distance from rest that grows or stays the same means the row is opening.
			if (Math.abs(_draggedX) <= Math.abs(left)) {
				_direction = 1;
			} else {
				_direction = 2;
			}
			_draggedX = left;
		}

		@Override
		public void onViewReleased(View releasedChild, float xvel, float yvel) {
			try {
				super.onViewReleased(releasedChild, xvel, yvel);
				// Opens only when the last movement was outward and the body travelled at least
				// the minimum distance; for example, with a 280px range and an 80px minimum,
				// letting go at 100px while still moving left settles at minus 280.
				if (1 == _direction && Math.abs(_draggedX) >= _minswipedistance){
					_isopen = true;
					if (_viewdrag.settleCapturedViewAt(-_dragdistance, 0)){
						ViewCompat.postInvalidateOnAnimation(LSwipeLayout.this);
					}
				} else {
					_isopen = false;
					if (_viewdrag.settleCapturedViewAt(0, 0)){
						ViewCompat.postInvalidateOnAnimation(LSwipeLayout.this);
					}
					_btnview.setVisibility(View.INVISIBLE);
					_bodyview.setBackgroundColor(0x0);
				}
			} catch(Exception e){
			} finally{

			}
		}
	}
	
	/**
	 * One name, view and data entry per added button; the data is handed back unchanged in
	 * onLSwipeLayoutButtonClick.
	 */
	private class button<T>{
		public String name		= null;
		public View view		= null;
		public T data			= null;
		
		public button(String _name,View _v,T _data){
			name = _name;
			view = _v;
			data = _data;
		}
	}
	
	public interface ILSwipeLayoutListener{
		<T> void onLSwipeLayoutButtonClick(View v /*LSwipeLayout View*/,String _btnname,T _data);
		void onLSwipeLayoutClick(View v /*LSwipeLayout View*/,View _bodyView);
	} 
}
