/*
 * Shows one week of a month calendar: a row of seven weekday labels above a ViewFlipper holding
 * three seven-column grids that share a single date adapter. Construction works out today's month,
 * its week row and the month's row count through the special-calendar helper, then feeds them to
 * the adapter. A horizontal fling moves the displayed week by one, and getCurrent rolls it into
 * the neighbouring month when needed. The adapter is then re-initialised and bound to the next or
 * previous grid, and the flipper animates to it. Tapping a cell stores the selected date apart
 * from the displayed week and reports it to the listener.
 */
package com.quarador.android.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.quarador.android.FrameworkManager;
import com.quarador.android.UIManager;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Hashtable;
import java.util.Locale;

/**
 * Keeps two sets of state apart: the _current* fields name the week on screen, while _year,
 * _month, _day and _week name the selected date. It acts as the touch, item-click and gesture
 * listener for all three grids.
 */
public class LCalendar extends LBorderLinearLayout implements View.OnTouchListener,
													 AdapterView.OnItemClickListener,
													 GestureDetector.OnGestureListener
{
	private Context _context = null;
	private float _density = 1;
	private ViewFlipper _flipper = null;   
    private GestureDetector _gestureDetector = null; 
    private ItemView _item0 = null;
    private ItemView _item1 = null;
    private ItemView _item2 = null;
    private LCalendarDateAdapter _adapter = null;
	/**
	 * Calendar arithmetic helper; it must exist before initdata runs, since every week count goes
	 * through it.
	 */
	private LCalendarSpecialCalendar _sc = null;
	private boolean _isLeapyear = false;         			// 是否为闰年  
	private int _daysOfMonth = 0;      		  				// 某月的天数  
	private int _dayOfWeek = 0;         					// 某天为星期几  
	private int _weeksOfMonth = 0;         					// 某月的总周数
	private String _currentDate = "";       				// 当前日期  
    private String[] _dayNumbers = new String[7];  			// 一个gridview中的日期存入此数组 
    /**
     * Year, 1-based month and week row of the week now displayed, plus that month's row count in
     * _currentNum; getCurrent keeps _currentWeek within 1.._currentNum.
     */
    private int _currentYear = 0;  
	private int _currentMonth = 0;
	private int _currentWeek = 0;
	private int _currentDay = 0;
	private int _currentNum = 0;
	/**
	 * Selected date; it starts as today and changes on item click or gotoToday, not on fling.
	 */
	private int _year = 0;
	private int _month = 0;
	private int _day = 0;
	private int _week = 0;
	/**
	 * Grid index of the selected cell, -1 until the adapter reports today's position; the same
	 * index is reapplied to each newly shown week.
	 */
	private int _selectPostion = -1;
	private Hashtable<String,Integer> _eventData = null;
	private OnLCalendarSelectedListener _selectedListener = null;
	private OnLCalendarChangeListener _changeListener = null;
	
	/**
	 * Slide-and-fade sets used by onFling: the Left pair for moving to the next week, the Right
	 * pair for the previous one.
	 */
	private AnimationSet _setLeftIn = null;
	private AnimationSet _setLeftOut = null;
	private AnimationSet _setRightIn = null;
	private AnimationSet _setRightOut = null;
	
	public LCalendar(Context context) {
		super(context);
		this._context = context;
		this.init();
	}
	
	/**
	 * Resets both the displayed week and the selected date to today, finds the row of the month
	 * that today sits in, then normalises it with getCurrent. Any exception is swallowed, leaving
	 * fields partly set.
	 */
	private void initdata()
	{
		try{
			Calendar calendar = Calendar.getInstance();
			if(calendar != null){
				_year = _currentYear = calendar.get(Calendar.YEAR);
				// Calendar months are 0-based; the widget uses 1-12 everywhere.
				_month = _currentMonth = calendar.get(Calendar.MONTH) + 1;
				_day = _currentDay = calendar.get(Calendar.DAY_OF_MONTH);
			} 
			if(_sc != null){
				this.getCalendar(_currentYear, _currentMonth);
				// The no-argument row count relies on _daysOfMonth and _dayOfWeek, which
				// getCalendar sets just above.
				_currentNum = this.getWeeksOfMonth();
				// When the first weekday is not 7, row 1 holds 7 - _dayOfWeek days and later rows
				// seven each. Example: _dayOfWeek 3 puts days 1-4 in row 1; day 11 gives 11-4=7,
				// divisible, so 7/7+1 = row 2; day 12 gives 8, so 8/7+2 = row 3.
				if(_dayOfWeek == 7){
					_currentWeek = _currentDay / 7 + 1;
				}else{
					if(_currentDay <= 7 - _dayOfWeek){
						_currentWeek = 1;
					}else{
						if((_currentDay - (7 - _dayOfWeek)) % 7 == 0){
							_currentWeek = (_currentDay - (7 - _dayOfWeek)) / 7 + 1;
						}else{
							_currentWeek = (_currentDay - (7 - _dayOfWeek)) / 7 + 2;
						}
					}
				}
				// _week records today's row before getCurrent may move the displayed week into the
				// next month.
				_week = _currentWeek;
				this.getCurrent();
			}
		}catch(Exception e){
		}
	}
	
	/**
	 * Builds animations, data, adapter and views in an order that matters: _sc before initdata,
	 * initdata before the adapter init that reads its fields, and _density before the padding
	 * scaled by it.
	 */
	private void init()
	{
		try{
			//向左滑动时的进入动画
			_setLeftIn = new AnimationSet(false);
			if(_setLeftIn != null){
				// Positions are fractions of the parent width, so going from 1.0 to 0 slides in
				// from the right; each set runs its translate and fade together for 500 ms.
				TranslateAnimation translateAnimation = new TranslateAnimation(
						Animation.RELATIVE_TO_PARENT, 1.0f, Animation.RELATIVE_TO_PARENT, 0.0f,
		                Animation.RELATIVE_TO_PARENT, 0.0f,Animation.RELATIVE_TO_PARENT,0.0f);
				translateAnimation.setDuration(500);
				_setLeftIn.addAnimation(translateAnimation);
				AlphaAnimation alphaAnimation = new AlphaAnimation(0.1f, 1.0f);
				alphaAnimation.setDuration(500);
				_setLeftIn.addAnimation(alphaAnimation);
			}
			//向左滑动时的出去动画
			_setLeftOut = new AnimationSet(false);
			if(_setLeftOut != null){
				TranslateAnimation translateAnimation = new TranslateAnimation(
						Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, -1.0f,
		                Animation.RELATIVE_TO_PARENT, 0.0f,Animation.RELATIVE_TO_PARENT,0.0f);
				translateAnimation.setDuration(500);
				_setLeftOut.addAnimation(translateAnimation);
				AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.1f);
				alphaAnimation.setDuration(500);
				_setLeftOut.addAnimation(alphaAnimation);
			}
			//向右滑动时的进入动画
			_setRightIn = new AnimationSet(false);
			if(_setRightIn != null){
				TranslateAnimation translateAnimation = new TranslateAnimation(
						Animation.RELATIVE_TO_PARENT, -1.0f, Animation.RELATIVE_TO_PARENT,0.0f,
		                Animation.RELATIVE_TO_PARENT, 0.0f,Animation.RELATIVE_TO_PARENT,0.0f);
				translateAnimation.setDuration(500);
				_setRightIn.addAnimation(translateAnimation);
				AlphaAnimation alphaAnimation = new AlphaAnimation(0.1f, 1.0f);
				alphaAnimation.setDuration(500);
				_setRightIn.addAnimation(alphaAnimation);
			}	
			//向右滑动时的出去动画
			_setRightOut = new AnimationSet(false);
			if(_setRightOut != null){
				TranslateAnimation translateAnimation = new TranslateAnimation(
						Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT,1.0f,
				        Animation.RELATIVE_TO_PARENT, 0.0f,Animation.RELATIVE_TO_PARENT,0.0f);
				translateAnimation.setDuration(500);
				_setRightOut.addAnimation(translateAnimation);
				AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.1f);
				alphaAnimation.setDuration(500);
				_setRightOut.addAnimation(alphaAnimation);
			}
			
			_eventData = new Hashtable<String,Integer>();
			
			_sc = new LCalendarSpecialCalendar();
			this.initdata();
			_density = FrameworkManager.getInstance().getDensity();
			this.setOrientation(LinearLayout.VERTICAL);
			this.setBorderVisibility(false, false, false, false);
			if(_context != null){
				_adapter = new LCalendarDateAdapter(_context);
				if(_adapter != null){
					// The last argument flags that the displayed week is the month's first row.
					_adapter.init(_currentYear, _currentMonth, _currentWeek, _currentNum,_currentWeek == 1?true:false);
					// Today's cell becomes the initial selection.
					_selectPostion = _adapter.getTodayPosition();
				}
				// The detector calls back into this class's onFling and the other gesture methods.
				_gestureDetector = new GestureDetector(_context, this);
				LinearLayout body = new LinearLayout(_context);
				body.setOrientation(LinearLayout.VERTICAL);
				body.setBackgroundColor(Color.parseColor("#0ea6dd"));
				body.setPadding((int)(5 * _density), (int)(5 * _density), (int)(5 * _density), (int)(5 * _density));
				
				LinearLayout header = new LinearLayout(_context);
				header.setOrientation(LinearLayout.HORIZONTAL);
				//星期日
				TextView sunday = new TextView(_context);
				// Width 0 with weight 1 makes the seven labels split the row equally, lining up
				// with the grid's seven columns.
				LinearLayout.LayoutParams params_sunday = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
				params_sunday.weight = 1.0f;
				sunday.setLayoutParams(params_sunday);
				sunday.setGravity(Gravity.CENTER);
				sunday.setTextSize(UIManager.getInstance().FontSize16);
				sunday.setTextColor(Color.parseColor("#8ce0ff"));
				sunday.setText("日");
				header.addView(sunday);
				//星期一
				TextView monday = new TextView(_context);
				LinearLayout.LayoutParams params_monday = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
				params_monday.weight = 1.0f;
				monday.setLayoutParams(params_monday);
				monday.setGravity(Gravity.CENTER);
				monday.setTextSize(UIManager.getInstance().FontSize16);
				monday.setTextColor(Color.parseColor("#8ce0ff"));
				monday.setText("一");
				header.addView(monday);
				//星期二
				TextView tuesday = new TextView(_context);
				LinearLayout.LayoutParams params_tuesday = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
				params_tuesday.weight = 1.0f;
				tuesday.setLayoutParams(params_tuesday);
				tuesday.setGravity(Gravity.CENTER);
				tuesday.setTextSize(UIManager.getInstance().FontSize16);
				tuesday.setTextColor(Color.parseColor("#8ce0ff"));
				tuesday.setText("二");
				header.addView(tuesday);
				//星期三
				TextView wednesday = new TextView(_context);
				LinearLayout.LayoutParams params_wednesday = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
				params_wednesday.weight = 1.0f;
				wednesday.setLayoutParams(params_wednesday);
				wednesday.setGravity(Gravity.CENTER);
				wednesday.setTextSize(UIManager.getInstance().FontSize16);
				wednesday.setTextColor(Color.parseColor("#8ce0ff"));
				wednesday.setText("三");
				header.addView(wednesday);
				//星期四
				TextView thursday = new TextView(_context);
				LinearLayout.LayoutParams params_thursday = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
				params_thursday.weight = 1.0f;
				thursday.setLayoutParams(params_thursday);
				thursday.setGravity(Gravity.CENTER);
				thursday.setTextSize(UIManager.getInstance().FontSize16);
				thursday.setTextColor(Color.parseColor("#8ce0ff"));
				thursday.setText("四");
				header.addView(thursday);
				//星期五
				TextView friday = new TextView(_context);
				LinearLayout.LayoutParams params_friday = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
				params_friday.weight = 1.0f;
				friday.setLayoutParams(params_friday);
				friday.setGravity(Gravity.CENTER);
				friday.setTextSize(UIManager.getInstance().FontSize16);
				friday.setTextColor(Color.parseColor("#8ce0ff"));
				friday.setText("五");
				header.addView(friday);
				//星期六
				TextView saturday = new TextView(_context);
				LinearLayout.LayoutParams params_saturday = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
				params_saturday.weight = 1.0f;
				saturday.setLayoutParams(params_saturday);
				saturday.setGravity(Gravity.CENTER);
				saturday.setTextSize(UIManager.getInstance().FontSize16);
				saturday.setTextColor(Color.parseColor("#8ce0ff"));
				saturday.setText("六");
				header.addView(saturday);
				
				body.addView(header, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
				
				// Only _item0 gets the adapter here; it is the child shown first, and the other
				// two grids get the shared adapter when a fling brings them forward.
				_flipper = new ViewFlipper(_context);
				if(_flipper != null){
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
					_flipper.setLayoutParams(params);
					
					_item0 = new ItemView(_context);
					if(_item0 != null){
						if(_adapter != null){
							_item0.setAdapter(_adapter);
						}
						_flipper.addView(_item0, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
					}
					_item1 = new ItemView(_context);
					if(_item1 != null){
						_flipper.addView(_item1, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
					}
					_item2 = new ItemView(_context);
					if(_item2 != null){
						_flipper.addView(_item2, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
					}
					body.addView(_flipper);
				}
				this.addView(body, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
			}
			this.regEvent(true);
		}catch(Exception e){
		}
	}
	
    
    
    /**
     * Attaches this object as touch and item-click listener on all three grids when bl is true,
     * and detaches it when false.
     */
    private void regEvent(boolean bl)
    {
    	try{
    		if(_item0 != null){
    			_item0.setOnTouchListener(bl?this:null);
    			_item0.setOnItemClickListener(bl?this:null);
    		}
    		
			if(_item1 != null){
				_item1.setOnTouchListener(bl?this:null);
				_item1.setOnItemClickListener(bl?this:null);
			}
			if(_item2 != null){
				_item2.setOnTouchListener(bl?this:null);
				_item2.setOnItemClickListener(bl?this:null);
			}
			
    	}catch(Exception e){
    	}
    }
    
    // 得到本月有多少周
  	private int getWeeksOfMonth(int year,int month) {
  		// Same row count as the no-argument version, but for any month and without touching
  		// _daysOfMonth or _dayOfWeek; it does overwrite _weeksOfMonth. Example: 30 days with first
  		// weekday 6 gives 36, which leaves a remainder, so 36/7+1 = 6 rows.
  		int preMonthRelax = this.getWhichDayOfWeek(year,month);
  		int dayInMonth = _sc.getDaysOfMonth(_sc.isLeapYear(year), month)
  				+ (preMonthRelax == 7 ? 0 : preMonthRelax);
  		if (dayInMonth % 7 == 0) {
  			_weeksOfMonth = dayInMonth / 7;
  		} else {
  			_weeksOfMonth = dayInMonth / 7 + 1; 
  		}
  		return _weeksOfMonth;
  	}
    
 // 得到某月中的第一天是星期几
 	private int getWhichDayOfWeek(int year,int month) {
 		return _sc.getWeekdayOfMonth(year, month);
 	}

 	// 得到本月最后一天是星期几
 	private int getLastDayOfWeek(int year,int month) {
 		// The leap-year flag used here comes from the year argument.
 		return _sc.getWeekDayOfLastMonth(year, month,_sc.getDaysOfMonth(_sc.isLeapYear(year), month));
 	}

 	/**
 	 * Caches the leap flag, day count and first weekday of a month for the no-argument
 	 * getWeeksOfMonth and for initdata's row formula.
 	 */
 	private void getCalendar(int year,int month) {
 		_isLeapyear = _sc.isLeapYear(year); // 是否为闰年
 		_daysOfMonth = _sc.getDaysOfMonth(_isLeapyear, month); // 某月的总天数
 		_dayOfWeek = _sc.getWeekdayOfMonth(year, month); // 某月第一天为星期几
 	}

 	// 得到本月有多少周
 	private int getWeeksOfMonth() {
 		// Counts leading cells before day 1 plus the days, rounded up to whole rows; a first
 		// weekday of 7 adds no leading cells. Example: 31 days starting on weekday 3 gives 34, so
 		// 34/7+1 = 5 rows.
 		int preMonthRelax = 0;
 		if (_dayOfWeek != 7) {
 			preMonthRelax = _dayOfWeek;
 		}
 		if ((_daysOfMonth + preMonthRelax) % 7 == 0) {
 			_weeksOfMonth = (_daysOfMonth + preMonthRelax) / 7;
 		} else {
 			_weeksOfMonth = (_daysOfMonth + preMonthRelax) / 7 + 1; 
 		}
 		return _weeksOfMonth;
 	}
 	
 	/**
 	 * Normalises _currentWeek after it has moved by one, rolling month and year over. A month's
 	 * last row counts as its own only when the last day's weekday is 6; otherwise that row is
 	 * shown as week 1 of the following month, so it is never displayed twice.
 	 */
 	private void getCurrent()
 	{
 		if(_currentWeek > _currentNum){
 			if(_currentMonth + 1 <= 12){
 				_currentMonth = _currentMonth + 1;
 			}else{
 				_currentMonth = 1;
 				_currentYear = _currentYear + 1;
 			}
 			_currentWeek = 1;
 			_currentNum = this.getWeeksOfMonth(_currentYear, _currentMonth);
 		}else if(_currentWeek == _currentNum){
 			int weekday = this.getLastDayOfWeek(_currentYear, _currentMonth);
 			if(weekday != 6){
 				if(_currentMonth + 1 <= 12){
 	 				_currentMonth = _currentMonth + 1;
 	 			}else{
 	 				_currentMonth = 1;
 	 				_currentYear = _currentYear + 1;
 	 			}
 	 			_currentWeek = 1;
 	 			_currentNum = this.getWeeksOfMonth(_currentYear, _currentMonth);
 			}
 		}else if(_currentWeek < 1){
 			if(_currentMonth - 1 >= 1){
 				_currentMonth = _currentMonth - 1;
 			}else{
 				_currentMonth = 12;
 				_currentYear = _currentYear - 1;
 			}
 			_currentNum = this.getWeeksOfMonth(_currentYear, _currentMonth);
 			if(_sc != null){
 				int weekday = this.getLastDayOfWeek(_currentYear, _currentMonth);
 				if(6 == weekday){
 					_currentWeek = _currentNum;
 				}else{
 					_currentWeek = _currentNum - 1;
 				}
 			}
 		}
 	}
    
    /**
     * Finds the flipper's displayed child and returns its neighbour, wrapping around: with three
     * children, forward from index 2 gives 0 and backward from 0 gives 2. Returns null with no
     * flipper or no matching child.
     */
    private View getNextGridView(boolean bl)
    {
    	try{
    		if(_flipper != null){
    			int count = _flipper.getChildCount();
    			for(int i = 0;i < count;i++){
    				View itemview = _flipper.getCurrentView();
    				View child = _flipper.getChildAt(i);
    				if(itemview == child){
    					if(bl){
    						if(i == count - 1){
    							return _flipper.getChildAt(0);
    						}
    						return _flipper.getChildAt(i + 1);
    					}else{
    						if(i == 0){
    							return _flipper.getChildAt(count - 1);
    						}
    						return _flipper.getChildAt(i - 1);
    					}
    				}
    			}
    		}
    	}catch(Exception e){
    	}
    	return null;
    }
    
    /**
     * Applies a selection index to the adapter of the grid now shown and redraws it; does nothing
     * if that grid holds another adapter type.
     */
    private void setSeclection(int position)
    {
    	try{
    		if(_flipper != null){
    			View itemview = _flipper.getCurrentView();
    			if(itemview != null && itemview instanceof GridView){
    				ListAdapter adapter = ((GridView)itemview).getAdapter();
    				if(adapter != null && adapter instanceof LCalendarDateAdapter){
    					((LCalendarDateAdapter)adapter).setSeclection(position);
    					((LCalendarDateAdapter)adapter).notifyDataSetChanged();
    				}
    			}
    		}
    	}catch(Exception e){
    	}
    }
    
    public int getSeclection()
    {
    	return _selectPostion;
    }
    
    /**
     * Keys must match the yyyy-MM-dd form that restEventData formats, or they are never found; a
     * repeated date replaces its count.
     */
    public void addEventData(String date,int eventCount)
    {
    	if(_eventData != null){
    		_eventData.put(date, eventCount);
    	}
    }
    
    /**
     * Returns false for a null or empty date and when the table is missing.
     */
    public boolean hasEventData(String date)
    {
    	try{
    		if(date != null && !"".equals(date)){
    			if(_eventData != null){
    				return _eventData.containsKey(date);
    			}
    		}
    	}catch(Exception e){
    	}
    	return false;
    }
    
    /**
     * Collects event counts for the seven days of the displayed week in grid order, and passes
     * them to the adapter only if at least one day has an entry; days without one stay null.
     */
    public void restEventData()
    {
    	try{
    		if(_adapter != null){
    			SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd",Locale.getDefault());
        		Calendar calendar = Calendar.getInstance();
        		if(calendar != null){
        			// Starts from the selected cell's date, month turned back to 0-based, then
        			// steps back one day more than its index so the loop's first add lands on cell
        			// 0. Example: index 3 on the 10th moves back to the 6th, and the loop visits
        			// the 7th through the 13th.
        			calendar.set(_adapter.getCurrentYear(_selectPostion), _adapter.getCurrentMonth(_selectPostion) - 1, _adapter.getSelectedDay(_selectPostion));
        			calendar.add(Calendar.DAY_OF_MONTH, -(_selectPostion + 1));
        			Integer[] datas = new Integer[7];
        			boolean blset = false;
        			for(int i = 0;i < datas.length;i++){
        				if(_eventData != null){
        					calendar.add(Calendar.DAY_OF_MONTH, 1);
        					Integer value = _eventData.get(df.format(calendar.getTime()));
        					if(value != null){
        						datas[i] = _eventData.get(df.format(calendar.getTime()));
        						blset = true;
        					}
        				}
        			}
        			if(blset){
        				_adapter.setEventData(datas); 
            			_adapter.notifyDataSetChanged();
        			}
        		}
    		}	
    	}catch(Exception e){
    	}
    }
    
    public interface OnLCalendarSelectedListener
    {
    	public void onLCalendarSelected(int year,int month,int day,int position);
    }
    
    public void setOnLCalendarSelectedListener(OnLCalendarSelectedListener listener)
    {
    	_selectedListener = listener;
    }
    
    public interface OnLCalendarChangeListener
    {
    	public void onLCalendarChange(int year,int month,int day,int position);
    }
    
    public void setOnLCalendarChangeListener(OnLCalendarChangeListener listener)
    {
    	_changeListener = listener;
    }
    
    /**
     * Acts only when the shown child is a GridView: it resets display and selection to today and
     * rebinds the adapter on the current grid without a flip animation. It then fires the change
     * listener before the selected listener.
     */
    public void gotoToday()
    {
    	try{
    		if(_flipper != null){
    			View itemview = _flipper.getCurrentView();
    			if(itemview != null && itemview instanceof GridView){
    				if(_context != null){
    					this.initdata();
    					if(_adapter != null){
    	    					 _adapter.init(_currentYear, _currentMonth, _currentWeek, _currentNum,_currentWeek == 1?true:false);
    	    					 _selectPostion = _adapter.getTodayPosition();
    	    					 ((GridView)itemview).setAdapter(_adapter);
    	    					 _adapter.notifyDataSetChanged();
    	    					 if(_changeListener != null){
    	    						 _changeListener.onLCalendarChange(_adapter.getCurrentYear(_selectPostion), _adapter.getCurrentMonth(_selectPostion), _adapter.getSelectedDay(_selectPostion), _selectPostion);
    	    					 }
    	    					 if(_selectedListener != null){
									_selectedListener.onLCalendarSelected(_adapter.getCurrentYear(_selectPostion), _adapter.getCurrentMonth(_selectPostion), _adapter.getSelectedDay(_selectPostion), _selectPostion);
								 }
    	    				}
    				}
    				
    			}
    		}
    	}catch(Exception e){
    	}
    }
   
    
    
    public int getYear()
    {
    	return _year;
    }
    
    public int getMonth()
    {
    	return _month;
    }
    
    public int getDay()
    {
    	return _day;
    }
    
    /**
     * Joins year, month and day without zero padding, so month 3 day 5 ends in -3-5, unlike the
     * yyyy-MM-dd event keys; returns null once the adapter is gone.
     */
    public String getValue()
    {
    	try{
    		if(_adapter != null){
        		return _year + "-" + _month + "-" + _day;
        	}
    	}catch(Exception e){
    	}
    	return null;
    }
    
    
    /**
     * Listeners are removed first, while the grid references still exist; afterwards several
     * public methods return early or return null.
     */
    @Override
	public void OnDestroy()
    {
    	this.regEvent(false);
    	if(_adapter != null){
    		_adapter = null;
    	}
    	if(_gestureDetector != null){
    		_gestureDetector = null;
    	}
    	if(_flipper != null){
    		_flipper = null;
    	}
    	if(_context != null){
    		_context = null;
    	}
    	super.OnDestroy();
    }


	/**
	 * A horizontal travel of more than 80 raw pixels counts as a swipe, and velocity and vertical
	 * movement are ignored. A leftward swipe moves to the next week and a rightward one to the
	 * previous; each re-initialises the single shared adapter, binds it to the grid about to be
	 * shown, then animates the flipper.
	 */
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) 
	{
		if (e1.getX() - e2.getX() > 80) {// left
			_currentWeek += 1;
			this.getCurrent();
        	if(_adapter != null){
        		 _adapter.init(_currentYear, _currentMonth, _currentWeek, _currentNum,_currentWeek == 1?true:false);
        		 _dayNumbers = _adapter.getDayNumbers();
        		 // The selected index is kept, and FILL is chosen only when the shown week matches
        		 // the selected date's year, month and row; otherwise STROKE.
        		 _adapter.setSeclection(_selectPostion);
				 if(_year == _currentYear && _month == _currentMonth && _week == _currentWeek){
					_adapter.setStyle(Paint.Style.FILL);
				 }else{
					_adapter.setStyle(Paint.Style.STROKE);
				 }
        		 // Binding the adapter before showNext means the incoming grid already holds the
        		 // new week when it slides in.
        		 View itemview = this.getNextGridView(true);
        		 if(itemview != null && itemview instanceof GridView){
        			 ((GridView)itemview).setAdapter(_adapter); 
        		 }
        		 if(_changeListener != null){
					_changeListener.onLCalendarChange(_adapter.getCurrentYear(_selectPostion), _adapter.getCurrentMonth(_selectPostion), _adapter.getSelectedDay(_selectPostion), _selectPostion);
				}
        	}
        	if(_setLeftIn != null){
    			_flipper.setInAnimation(_setLeftIn);
    		}
        	if(_setLeftOut != null){
        		_flipper.setOutAnimation(_setLeftOut);
        	}
			_flipper.showNext();
			return true;
		} else if (e1.getX() - e2.getX() < -80) {
			_currentWeek -= 1;
			this.getCurrent();
			if(_adapter != null){
	       		_adapter.init(_currentYear, _currentMonth, _currentWeek, _currentNum,_currentWeek == 1?true:false);
	       		_dayNumbers = _adapter.getDayNumbers();
	       		_adapter.setSeclection(_selectPostion);
	       		if(_year == _currentYear && _month == _currentMonth && _week == _currentWeek){
					_adapter.setStyle(Paint.Style.FILL);
				}else{
					_adapter.setStyle(Paint.Style.STROKE);
				}
	       		View itemview = this.getNextGridView(false);
	       		if(itemview != null && itemview instanceof GridView){
	       			 ((GridView)itemview).setAdapter(_adapter); 
	       		}
	       		if(_changeListener != null){
					_changeListener.onLCalendarChange(_adapter.getCurrentYear(_selectPostion), _adapter.getCurrentMonth(_selectPostion), _adapter.getSelectedDay(_selectPostion), _selectPostion);
				}
	       	}
			if(_setRightIn != null){
    			_flipper.setInAnimation(_setRightIn);
    		}
	       	if(_setRightOut != null){
	       		_flipper.setOutAnimation(_setRightOut);
	       	}
			_flipper.showPrevious();
			return true;
		}
		// Shorter movements return false, so they are not consumed.
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) 
	{
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) 
	{
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) 
	{
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) 
	{
		return false;
	}

	/**
	 * Feeds every grid touch to the gesture detector; because onDown returns false, the down event
	 * is left to the GridView, so taps still reach onItemClick.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) 
	{
		if(_gestureDetector != null){
			return _gestureDetector.onTouchEvent(event);
		}
		return false;
	}

	@Override
	public boolean onDown(MotionEvent e) 
	{
		return false;
	}

	/**
	 * Reads the selected date from the adapter of the grid that was tapped, stores it with the row
	 * and index, marks it FILL and passes the cell index to the selected listener.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id)
	{
		try{
			if(parent != null && parent instanceof GridView){
				ListAdapter adapter = ((GridView)parent).getAdapter();
				if(adapter != null && adapter instanceof LCalendarDateAdapter){
					 _year = ((LCalendarDateAdapter)adapter).getCurrentYear(position);
					 _month = ((LCalendarDateAdapter)adapter).getCurrentMonth(position);
					 _day = ((LCalendarDateAdapter)adapter).getSelectedDay(position);
					 _week = ((LCalendarDateAdapter)adapter).getWeek();
					 _selectPostion = position;
					 ((LCalendarDateAdapter)adapter).setStyle(Paint.Style.FILL);
					 ((LCalendarDateAdapter)adapter).setSeclection(position);
					 ((LCalendarDateAdapter)adapter).notifyDataSetChanged();
					 if(_selectedListener != null){
						_selectedListener.onLCalendarSelected(_year, _month, _day, position);
					 }
				}
			}
			
		}catch(Exception e){
		}
	}
	
	/**
	 * One week row: seven equal columns with no spacing, and a transparent selector so no default
	 * highlight is drawn.
	 */
	class ItemView extends GridView
	{
		private Context _context = null;
		public ItemView(Context context) 
		{
			super(context);
			_context = context;
			this.init();
		}
		
		private void init()
		{
			try{
				this.setNumColumns(7);
				this.setGravity(Gravity.CENTER);
				this.setSelector(new ColorDrawable(Color.TRANSPARENT)); 
				this.setVerticalSpacing(0);
				this.setHorizontalSpacing(0);
			}catch(Exception e){
			}
		}
	}
}
