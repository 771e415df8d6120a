/*
 * Builds a wheel-based date or date-time picker inside an LAlert dialog and reports the chosen
 * value as text. A constructor checks the type, year count and minute and second steps, then calls
 * init(). init() builds an optional header row and one LWheelView per field, each fed by an
 * LDateTimePickDialogAdapter filled with zero-padded strings and set to the current time. When the
 * year or month wheel stops scrolling, changeDay() resizes the day list to that month. In header
 * mode 1, every finished scroll also rewrites the header text. getValue() joins the wheel values
 * in child order, and the confirm button (id 2) passes that string to the finish listener.
 */
package com.quarador.android.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quarador.android.FrameworkManager;
import com.quarador.android.UIManager;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**时间弹出框
 */
public class LDateTimeDialog extends LAlert implements LAlert.OnLAlertButtonClickListener , LWheelView.OnLWheelViewChangedListener , LWheelView.OnLWheelViewScrollListener
{
	/**上下文*/
	private Context                           _context     = null;
	/**屏幕密度*/
	private float                             _density     = 1.0f;
	/**时间页面*/
	private LinearLayout                      _wheelBody   = null;
	/**时间页面-标题时间文本*/
	private TextView                          _titleDataView  = null;
	/**年*/
	private LWheelView                        _yearview    = null;
	/**月 */
	private LWheelView                        _monthview   = null;
	/**日*/
	private LWheelView                        _dayview     = null; 
	/**时*/
	private LWheelView                        _hview       = null;
	/**分 */
	private LWheelView                        _mview       = null;
	/**秒*/
	private LWheelView                        _sview       = null;
	/**分钟间隔，默认为1*/
	private int                               _mspan       = 1;
	/**秒间隔 */
	private int                               _sspan       = 1;
	/**时间类型,0：日期，1：日期时间，2：日期时间秒*/
	private int                               _type        = 0;
	/**年分个数，程序中会将传入的_yearCount的数量平分为前_yearCount/2和之后的_yearCount/2,便于程序可以显示前后时间 */
	private int                               _yearCount   = 20;
	/**显示日期的位置
	 * @type: 0 表示通过标题内容显示，1 表示通过下方滚动框上方显示
	 * */
	private int                               _dateTitleType = 0;
	/**日期格式，如果未设置，则默认*/
	private DateFormat                        _format      = null;
	/**完成，点击确定回调监听 */
	private OnLDateTimeDialogFinishListener   _finishListener = null;
	
	/**构造函数
	 * @param context
	 * @param type  0：只能选择日期，1：可以选择日期和时间，2：可以选择日期和时间:秒
	 * @param dateTitleType    0 表示通过标题内容显示，1 表示通过下方滚动框上方显示
	 * @param yearCount 年分个数 */
	public LDateTimeDialog(Context context, int type,int dateTitleType, int yearCount)
	{
		// Delegates with minute and second steps of 1, so every minute and every second is listed.
		this(context, type, dateTitleType, yearCount, 1, 1);
	}
	
	/**构造函数
	 * @param context 上下文
	 * @param type 类型，0：只能选择日期，1：可以选择日期和时间，2：可以选择日期和时间:秒 
	 * @param yearCount 年分个数，程序中会将传入的_yearCount的数量平分为前_yearCount/2和之后的_yearCount/2,便于程序可以显示前后时间
	 * @param mspan 分钟间隔，需小于60且能整除60，否则为1
	 * @param sspan 秒间隔，需小于60且能整除60，否则为1
	 * */
	public LDateTimeDialog(Context context, int type,int yearCount,int mspan,int sspan)
	{
		// This form never sets _dateTitleType, so it keeps its field value of 0 and always shows
		// the column-label header.
		super(context);
		_context = context;
		// A negative type keeps 0 (date only). Any value of 2 or more builds date, time and
		// seconds, since later checks test 1 <= _type and 2 <= _type, and setValue() treats
		// anything above 1 as the seconds pattern.
		if(0 <= type) 
			_type = type;
		if(0 < yearCount)
			_yearCount = yearCount;
		// A step is kept only if it is below 60 and divides 60 evenly. For example, 15 gives 4
		// minute entries, while 7 or 60 falls back to 1.
		if(0 < mspan && 60 > mspan && 0 == 60 % mspan)
			_mspan = mspan;
		if(0 < sspan && 60 > sspan && 0 == 60 % sspan)
			_sspan = sspan;
		init();
	}
	
	/**构造函数
	 * @param context 上下文
	 * @param type 0：只能选择日期，1：可以选择日期和时间，2：可以选择日期和时间:秒 
	 * @param dateTitleType    0 表示通过标题内容显示，1 表示通过下方滚动框上方显示 
	 * @param yearCount 年分个数，程序中会将传入的_yearCount的数量平分为前_yearCount/2和之后的_yearCount/2,便于程序可以显示前后时间
	 * @param mspan 分钟间隔，需小于60且能整除60，否则为1
	 * @param sspan 秒间隔，需小于60且能整除60，否则为1
	 * */
	public LDateTimeDialog(Context context, int type,int dateTitleType, int yearCount,int mspan,int sspan)
	{
		super(context);
		_context = context;
		if(0 <= type) 
			_type = type;
		if(0 < yearCount)
			_yearCount = yearCount;
		// Stored with no range check. A value other than 0 or 1 makes init() add neither the
		// column labels nor the header text.
		_dateTitleType = dateTitleType ;
		if(0 < mspan && 60 > mspan && 0 == 60 % mspan)
			_mspan = mspan;
		if(0 < sspan && 60 > sspan && 0 == 60 % sspan)
			_sspan = sspan;
		// Must run after the fields above are set, because init() reads _type, _yearCount,
		// _dateTitleType and both steps to size and fill the wheels.
		init();
	}
	
	/**得到当前年*/
	private int getCurrentYear()
	{
		try {
			// Each getCurrent* helper builds a new Calendar on every call. On an exception it
			// returns the fixed fallback at its end.
			Calendar c = Calendar.getInstance(Locale.getDefault());
			if(null != c)
				return c.get(Calendar.YEAR); 
		} catch (Exception ex) {
		} finally {
		}
		return 2015;
	}
	
	/**得到当前月 */
	private int getCurrentMonth()
	{
		try {
			Calendar c = Calendar.getInstance(Locale.getDefault());
			// Calendar.MONTH is zero-based, hence the +1, which gives 1 to 12 to match the month
			// labels.
			if(null != c)
				return c.get(Calendar.MONTH) + 1; 
		} catch (Exception ex) {
		} finally {
		}
		return 1;
	}
	
	/**得到当前日 */
	private int getCurrentDay()
	{
		try {
			Calendar c = Calendar.getInstance(Locale.getDefault());
			if(null != c)
				return c.get(Calendar.DAY_OF_MONTH); 
		} catch (Exception ex) {
		} finally {
		}
		return 1;
	}
	
	/**得到当前小时 */
	private int getCurrentHour()
	{
		try {
			Calendar c = Calendar.getInstance(Locale.getDefault());
			if(null != c)
				return c.get(Calendar.HOUR_OF_DAY); 
		} catch (Exception ex) {
		} finally {
		}
		return 1;
	}
	
	/**得到当前分钟，spanby为true的话会转换_mspan表示第几个分钟 */
	private int getCurrentMinute(boolean spanby)
	{
		try {
			Calendar c = Calendar.getInstance(Locale.getDefault());
			int m = 0;
			if(null != c)
				m = c.get(Calendar.MINUTE); 
			// With spanby set, the minute is mapped to a wheel index as (60 / _mspan) * m / 60,
			// rounded. With _mspan 15 and m 37 this is 4 * 37 / 60 = 2.47, so the index is 2 and
			// the label is "30".
			if(spanby)
				return Math.round((float)(60/_mspan) * (float)m / (float)60);
			return m;
		} catch (Exception ex) {
		} finally {
		}
		return 0;
	}
	
	/**得到当前秒，spanby为true的话会转换_sspan表示第几个秒 */
	private int getCurrentSecond(boolean spanby)
	{
		try {
			Calendar c = Calendar.getInstance(Locale.getDefault());
			int s = 0;
			if(null != c)
				s = c.get(Calendar.SECOND); 
			// Same index mapping as getCurrentMinute(), using _sspan. With a step of 1 the index
			// equals the second itself, since 60 * s / 60 = s.
			if(spanby)
				return Math.round((float)(60/_sspan) * (float)s / (float)60);
			return s;
		} catch (Exception ex) {
		} finally {
		}
		return 0;
	}
	/**返回某月的天数 */
	private int getDayOfMonth(int year,int month)
	{
		try {
			Calendar c = Calendar.getInstance(Locale.getDefault());
			if(null != c)
			{
				//先置为1号，避免当前日期超出目标月份天数时月份被顺延
				c.set(Calendar.DAY_OF_MONTH, 1);
				c.set(Calendar.YEAR, year);
				// MONTH takes a zero-based value, so month 2 is set as 1.
				c.set(Calendar.MONTH, month - 1);
				// getActualMaximum accounts for leap years: year 2016, month 2 gives 29, while
				// year 2015 gives 28.
				return c.getActualMaximum(Calendar.DAY_OF_MONTH);
			}
		} catch (Exception ex) {
		} finally {
		}
		// 0 marks failure. init() then leaves the day adapter without data.
		return 0;
	}
	/**切换月份天数 */
	private void changeDay()
	{
		try {
			String value_year = null;
			String value_month = null;
			if(null != _yearview)
				value_year = _yearview.getValue();
			if(null != _monthview)
				value_month = _monthview.getValue();
			// 31 is used when either wheel has no value, so the list is sized for the longest
			// month.
			int daycount = 31;
			if(null != value_year && null != value_month)
				daycount = getDayOfMonth(Integer.valueOf(value_year), Integer.valueOf(value_month));
			if(null != _dayview)
			{
				// Clamps the selection into the new range. If day 31 (index 30) is selected and
				// the month moves to April, daycount is 30 and the index becomes 29, which shows
				// day 30.
				int index = _dayview.getIndex();
				if(index >= daycount)
					index = daycount - 1;
				// The cast relies on the day wheel holding the adapter built in init(). Any other
				// adapter type throws, and the catch below swallows it.
				LDateTimePickDialogAdapter adapter = (LDateTimePickDialogAdapter)_dayview.getAdapter();
				if(null != adapter)
				{
					// Rebuilds only when the length differs, so moving between two 31-day months
					// keeps the current list and selection.
					if(daycount != adapter.getCount())
					{
						String[] daydata = new String[daycount];
						for(int i = 0; i < daydata.length; i ++)
						{
							// i is zero-based while labels are one-based. So i below 9 covers days
							// 1 to 9, which get a leading zero ("01" to "09").
							if(9 > i)
								daydata[i] = "0" + String.valueOf(i + 1);
							else
								daydata[i] = String.valueOf(i + 1);
						}
						adapter.setData(daydata);
						// The selection moves to the clamped index before notifyDataSetChanged(),
						// so the refreshed list is shown with an index inside its range.
						_dayview.setCurrentItem(index, true);
						adapter.notifyDataSetChanged();
					}
				}
			}
		} catch (Exception ex) {
		} finally {
		}
	}
	
	/**注册事件*/
	private void regEvent(boolean bol)
	{
		// true registers this dialog as the button listener and false clears it; OnDestroy()
		// passes false.
		setOnLAlertButtonClickListener(bol ? this : null);
	}

	/**初始化*/
	private void init()
	{
		try {
			// _yearCount is already positive from the constructors. An odd count is raised by one
			// so the current year sits at index _yearCount / 2: 21 becomes 22, listing the current
			// year minus 11 through plus 10.
			if(0 > _yearCount) _yearCount = 20;
			if(0 != _yearCount % 2) _yearCount ++; 
			// Density converts the dp paddings and margins below into pixels.
			_density = FrameworkManager.getInstance().getDensity();
			
			/**头部*/
			if(0 == _type)
				setTitle("日期");
			else
				setTitle("日期时间");
			// The title text is set but hidden; the header row built below takes its place.
			setTitleVisibility(View.GONE);
			// Id 2 is the id that onLAlertButtonClick() treats as confirm.
			addButton(2, "确定", Color.parseColor("#2296E7"));
			
			setHeight(LinearLayout.LayoutParams.MATCH_PARENT);
			setFilletRadius(2.0f);
			
			/**内容*/
			LinearLayout bodyview = getBodyView();
			// Without a body view no wheels are built, and getValue() then returns an empty
			// string.
			if(null != bodyview)
			{
				bodyview.setPadding((int)(5.0f * _density), 0, (int)(5.0f * _density), (int)(4.0f * _density));
				//时间选择
				LBorderLinearLayout timebody = new LBorderLinearLayout(_context);
				timebody.setOrientation(LinearLayout.VERTICAL);
				timebody.setBorderVisibility(false, false, false, false);
				timebody.setBorderColor(Color.parseColor("#FFFFFF"));
				//时间文本标题
				LBorderLinearLayout timetitle = new LBorderLinearLayout(_context);
				timetitle.setBorderVisibility(false, false, false, true);
				timetitle.setStrokeWidth(0.8f);
				timetitle.setBorderColor(Color.parseColor("#DADADA"));
				timetitle.setOrientation(LinearLayout.HORIZONTAL);
				timetitle.setGravity(Gravity.CENTER);
				timetitle.setPadding(0, (int)(12.0f * _density), 0, (int)(12.0f * _density));
				// Mode 0 adds one fixed label per column. The year label has weight 1.2 and the
				// others 1.0, with one label per wheel that the current _type builds.
				if(0 == _dateTitleType){
					//时间文本标题
					TextView yearview = new TextView(_context);
					LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
					lp.weight = 1.2f;
					yearview.setLayoutParams(lp);
					yearview.setGravity(Gravity.CENTER);
					yearview.setTextColor(Color.parseColor("#333333"));
					yearview.setTextSize(UIManager.getInstance().FontSize18);
					yearview.setText("年");
					timetitle.addView(yearview);
					
					TextView monthview = new TextView(_context);
					lp = new LinearLayout.LayoutParams( 0, LinearLayout.LayoutParams.MATCH_PARENT);
					lp.weight = 1.0f;
					monthview.setLayoutParams(lp);
					monthview.setGravity(Gravity.CENTER);
					monthview.setTextColor(Color.parseColor("#333333"));
					monthview.setTextSize(UIManager.getInstance().FontSize18);
					monthview.setText("月");
					timetitle.addView(monthview);
					
					TextView dayview = new TextView(_context);
					lp = new LinearLayout.LayoutParams( 0, LinearLayout.LayoutParams.MATCH_PARENT);
					lp.weight = 1.0f;
					dayview.setLayoutParams(lp);
					dayview.setGravity(Gravity.CENTER);
					dayview.setTextColor(Color.parseColor("#333333"));
					dayview.setTextSize(UIManager.getInstance().FontSize18);
					dayview.setText("日");
					timetitle.addView(dayview);
					
					if(1 <= _type)
					{
						TextView hourview = new TextView(_context);
						lp = new LinearLayout.LayoutParams( 0, LinearLayout.LayoutParams.MATCH_PARENT);
						lp.weight = 1.0f;
						hourview.setLayoutParams(lp);
						hourview.setGravity(Gravity.CENTER);
						hourview.setTextColor(Color.parseColor("#333333"));
						hourview.setTextSize(UIManager.getInstance().FontSize18);
						hourview.setText("时");
						timetitle.addView(hourview);
						
						TextView minuteview = new TextView(_context);
						lp = new LinearLayout.LayoutParams( 0, LinearLayout.LayoutParams.MATCH_PARENT);
						lp.weight = 1.0f;
						minuteview.setLayoutParams(lp);
						minuteview.setGravity(Gravity.CENTER);
						minuteview.setTextColor(Color.parseColor("#333333"));
						minuteview.setTextSize(UIManager.getInstance().FontSize18);
						minuteview.setText("分");
						timetitle.addView(minuteview);
					}
					
					if(2 <= _type)
					{
						TextView secondview = new TextView(_context);
						lp = new LinearLayout.LayoutParams( 0, LinearLayout.LayoutParams.MATCH_PARENT);
						lp.weight = 1.0f;
						secondview.setLayoutParams(lp);
						secondview.setGravity(Gravity.CENTER);
						secondview.setTextColor(Color.parseColor("#333333"));
						secondview.setTextSize(UIManager.getInstance().FontSize18);
						secondview.setText("秒");
						timetitle.addView(secondview);
					}
					timebody.addView(timetitle,new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
				}
				else if(1 == _dateTitleType){
					//显示日期内容
					_titleDataView = new TextView(_context);
					if(null != _titleDataView)
					{
						_titleDataView.setGravity(Gravity.CENTER);
						_titleDataView.setTextColor(Color.parseColor("#333333"));
						_titleDataView.setTextSize(UIManager.getInstance().FontSize20);
						StringBuilder _builder = new StringBuilder();
						_builder.append(getCurrentYear());
						_builder.append("-");
						// Month and day are zero-padded below 10; for example, month 6 gives "06".
						_builder.append(10 > getCurrentMonth() ? ("0" + getCurrentMonth()) : getCurrentMonth());
						_builder.append("-");
						_builder.append(10 > getCurrentDay() ? ("0" + getCurrentDay()) : getCurrentDay());
						if(1 <= _type)
						{
							_builder.append(" ");
							_builder.append(getCurrentHour());
							_builder.append(":");
							_builder.append(10 > getCurrentMinute(false) ? ("0" + getCurrentMinute(false)) : getCurrentMinute(false));
						}
						if(2 <= _type)
						{
							_builder.append(":");
							_builder.append(10 > getCurrentSecond(false) ? ("0" + getCurrentSecond(false)) : getCurrentSecond(false));
						}
						_titleDataView.setText(_builder.toString());
						timetitle.addView(_titleDataView);
					}
					timebody.addView(timetitle,new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
				}
				
				//时间选择框
				_wheelBody = new LinearLayout(_context);
				if(null != _wheelBody)
				{
					_wheelBody.setGravity(Gravity.CENTER);
					_wheelBody.setOrientation(LinearLayout.HORIZONTAL);
					LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
					lp.setMargins(0, (int)(10.0f * _density), 0, (int)(10.0f * _density));
					_wheelBody.setLayoutParams(lp);
					//年
					_yearview = new LWheelView(_context);
					if(null != _yearview)
					{
						lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
						// The year wheel gets weight 1.0 only in date-only mode; when time wheels
						// follow, it wraps its content.
						if(0 == _type)
							lp.weight = 1.0f;
						_yearview.setLayoutParams(lp);
						LDateTimePickDialogAdapter yadapter = new LDateTimePickDialogAdapter(_context);
						int currentyear = getCurrentYear();
						String[] yeardata = new String[_yearCount];
						// Both branches compute currentyear - _yearCount / 2 + i, so the years run
						// consecutively with the current year at index _yearCount / 2.
						for(int i = 0; i < yeardata.length; i ++)
						{
							//例如当前年为2016，yearcount = 20，则为2006～2025
							if(_yearCount / 2 > i ) {
								yeardata[i] = String.valueOf(currentyear - _yearCount / 2 + i);
							}
							else{
								yeardata[i] = String.valueOf(currentyear + i - _yearCount / 2);
							}
						}
						yadapter.setData(yeardata);
						_yearview.setAdapter(yadapter);
						// Selects index _yearCount / 2, which the loop above filled with the
						// current year.
						_yearview.setCurrentItem(_yearCount / 2,false);
						//注册滚轮变化监听
						_yearview.setOnLWheelChangedListener(this);
						//滚动结束时切换当月天数
						_yearview.setOnLWheelViewScrollListener(this);
						_wheelBody.addView(_yearview);
					}
					//月
					_monthview = new LWheelView(_context);
					if(null != _monthview)
					{
						lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
						lp.weight = 1.0f;
						_monthview.setLayoutParams(lp);
						LDateTimePickDialogAdapter madapter = new LDateTimePickDialogAdapter(_context);
						// Months are fixed at 12, labelled "01" to "12", and the selected index is
						// the month minus one.
						String[] monthdata = new String[12];
						for(int i = 0; i < monthdata.length; i ++)
						{
							if(9 > i)
								monthdata[i] = "0" + String.valueOf(i + 1);
							else
								monthdata[i] = String.valueOf(i + 1);
						}
						madapter.setData(monthdata);
						_monthview.setAdapter(madapter);
						_monthview.setCurrentItem(getCurrentMonth() - 1,false);
						//注册滚轮变化监听
						_monthview.setOnLWheelChangedListener(this);
						//滚动结束时切换当月天数
						_monthview.setOnLWheelViewScrollListener(this);
						_wheelBody.addView(_monthview);
					}
					//日
					_dayview = new LWheelView(_context);
					if(null != _dayview)
					{
						lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
						lp.weight = 1.0f;
						_dayview.setLayoutParams(lp);
						LDateTimePickDialogAdapter dadapter = new LDateTimePickDialogAdapter(_context);
						// The day list starts sized to the current month. changeDay() resizes it
						// later when the year or month changes.
						int dayofmonth = getDayOfMonth(getCurrentYear(), getCurrentMonth());
						if(0 < dayofmonth)
						{
							String[] daydata = new String[dayofmonth];
							for(int i = 0; i < daydata.length; i ++)
							{
								if(9 > i)
									daydata[i] = "0" + String.valueOf(i + 1);
								else
									daydata[i] = String.valueOf(i + 1);
							}
							dadapter.setData(daydata);
						}
						_dayview.setAdapter(dadapter);
						_dayview.setCurrentItem(getCurrentDay() - 1,false);	
						// Year and month wheels always get listeners, so the day count follows
						// them. The day and time wheels get them only in mode 1, where each
						// finished scroll rewrites the header text.
						if(1 == _dateTitleType){
							//注册滚轮变化监听
							_dayview.setOnLWheelChangedListener(this);
							//滚动结束时刷新标题时间
							_dayview.setOnLWheelViewScrollListener(this);
						}
						_wheelBody.addView(_dayview);
					}
					//时分秒
					if(1 <= _type)
					{
						//时
						_hview = new LWheelView(_context);
						if(null != _hview)
						{
							lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
							lp.weight = 1.0f;
							_hview.setLayoutParams(lp);
							LDateTimePickDialogAdapter hadapter = new LDateTimePickDialogAdapter(_context);
							// Hours run from 0 to 23 and the index equals the hour, so the current
							// hour is selected directly.
							String[] hourdata = new String[24];
							for(int i = 0; i < hourdata.length; i ++)
							{
								if(10 > i)
									hourdata[i] = "0" + String.valueOf(i);
								else
									hourdata[i] = String.valueOf(i);
							}
							hadapter.setData(hourdata);
							_hview.setAdapter(hadapter);
							_hview.setCurrentItem(getCurrentHour(),false);
							if(1 == _dateTitleType){
								//注册滚轮变化监听
								_hview.setOnLWheelChangedListener(this);
								//滚动结束时刷新标题时间
								_hview.setOnLWheelViewScrollListener(this);
							}
							_wheelBody.addView(_hview);
						}
						//分
						_mview = new LWheelView(_context);
						if(null != _mview)
						{
							lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
							lp.weight = 1.0f;
							_mview.setLayoutParams(lp);
							LDateTimePickDialogAdapter madapter = new LDateTimePickDialogAdapter(_context);
							// count equals the number of multiples of _mspan below 60, which is
							// exactly how many entries the loop fills. A step of 15 gives 4
							// entries: "00", "15", "30", "45".
							int count = 60 / _mspan;
							if(0 >= count || count > 60) count = 60;
							String[] minutedata = new String[count]; 
							int index = 0;
							for(int i = 0; i < 60; i ++)
							{
								if(0 == i % _mspan)
								{
									if(10 > i)
									{
										minutedata[index] = "0" + String.valueOf(i);
										index ++;
									}
									else
									{
										minutedata[index] = String.valueOf(i);
										index ++;
									}
								}
							}
							madapter.setData(minutedata);
							_mview.setAdapter(madapter);
							// getCurrentMinute(true) turns the current minute into a step index
							// rather than a raw minute.
							_mview.setCurrentItem(getCurrentMinute(true),false);
							if(1 == _dateTitleType){
								//注册滚轮变化监听
								_mview.setOnLWheelChangedListener(this);
								//滚动结束时刷新标题时间
								_mview.setOnLWheelViewScrollListener(this);
							}
							_wheelBody.addView(_mview);
						}
					}

					if(2 <= _type)
					{
						//秒
						_sview = new LWheelView(_context);
						if(null != _sview)
						{
							lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
							lp.weight = 1.0f;
							_sview.setLayoutParams(lp);
							LDateTimePickDialogAdapter sadapter = new LDateTimePickDialogAdapter(_context);
							// Same sizing as the minute list, using _sspan; a step of 10 gives 6
							// entries, "00" to "50".
							int count = 60 / _sspan;
							if(0 >= count || count > 60) count = 60;
							String[] seconddata = new String[count]; 
							int index = 0;
							for(int i = 0; i < 60; i ++)
							{
								if(0 == i % _sspan)
								{
									if(10 > i)
									{
										seconddata[index] = "0" + String.valueOf(i);
										index ++;
									}
									else
									{
										seconddata[index] = String.valueOf(i);
										index ++;
									}
								}
							}
							sadapter.setData(seconddata);
							_sview.setAdapter(sadapter);
							_sview.setCurrentItem(getCurrentSecond(true),false);
							if(1 == _dateTitleType){
								//注册滚轮变化监听
								_sview.setOnLWheelChangedListener(this);
								//滚动结束时刷新标题时间
								_sview.setOnLWheelViewScrollListener(this);
							}
							_wheelBody.addView(_sview);
						}
					}
					
					timebody.addView(_wheelBody);
				}
				bodyview.addView(timebody,new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			}
			
			// Registered last, after the body and button exist. An exception earlier in init()
			// jumps past this call.
			regEvent(true);
		} catch (Exception ex) {
		} finally {
		}
	}
	
	/**显示指定时间
	 * @param value 指定显示，形如2015-06-01,2015-06-01 18:20
	 * */
	public void setValue(String value)
	{
		try {
			// Null or empty input leaves every wheel where it is.
			if(null != value && !"".equals(value))
			{
				Calendar c = Calendar.getInstance(Locale.getDefault());
				if(null != c)
				{
					SimpleDateFormat temformate = null;
					// The pattern follows _type: date only for 0, "yyyy-MM-dd HH:mm" for 1, and
					// seconds added otherwise. Text that fails to parse throws before any wheel
					// moves.
					if(0 == _type)
						temformate = new SimpleDateFormat("yyyy-MM-dd",Locale.getDefault());
					else if(1 == _type)
						temformate = new SimpleDateFormat("yyyy-MM-dd HH:mm",Locale.getDefault());
					else
						temformate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",Locale.getDefault());
					c.setTime(temformate.parse(value));
					if(null != _yearview)
					{
						LWheelViewAdapter adapter = _yearview.getAdapter();
						if(null != adapter)
						{
							// Searches the year list for the parsed year. A year outside the
							// listed range leaves that wheel unchanged.
							for(int i = 0; i < adapter.getCount(); i ++)
							{
								if(c.get(Calendar.YEAR) == Integer.valueOf(adapter.getItem(i)))
								{
									_yearview.setCurrentItem(i, false);
									break;
								}
							}
						}
					}
					if(null != _monthview)
					{
						LWheelViewAdapter adapter = _monthview.getAdapter();
						if(null != adapter)
						{
							for(int i = 0; i < adapter.getCount(); i ++)
							{
								if(c.get(Calendar.MONTH) + 1 == Integer.valueOf(adapter.getItem(i)))
								{
									_monthview.setCurrentItem(i, false);
									break;
								}
							}
						}
					}
					// the day wheel takes the length of the month just set
					changeDay();
					if(null != _dayview)
					{
						LWheelViewAdapter adapter = _dayview.getAdapter();
						if(null != adapter)
						{
							for(int i = 0; i < adapter.getCount(); i ++)
							{
								if(c.get(Calendar.DAY_OF_MONTH) == Integer.valueOf(adapter.getItem(i)))
								{
									_dayview.setCurrentItem(i, false);
									break;
								}
							}
						}
					}
					if(null != _hview)
					{
						LWheelViewAdapter adapter = _hview.getAdapter();
						if(null != adapter)
						{
							for(int i = 0; i < adapter.getCount(); i ++)
							{
								if(c.get(Calendar.HOUR_OF_DAY) == Integer.valueOf(adapter.getItem(i)))
								{
									_hview.setCurrentItem(i, false);
									break;
								}
							}
						}
					}
					// Minutes and seconds use the rounding index, so off-step values snap. With a
					// step of 15, "18:20" gives 4 * 20 / 60 = 1.33, which is index 1 and label
					// "15".
					if(null != _mview)
						_mview.setCurrentItem(Math.round((float)(60/_mspan) * (float)c.get(Calendar.MINUTE) / (float)60),false);
					if(null != _sview)
						_sview.setCurrentItem(Math.round((float)(60/_sspan) * (float)c.get(Calendar.SECOND) / (float)60),false);
					//标题
					if(null != _titleDataView)
					_titleDataView.setText(getValue());
				}
			}
		} catch (Exception ex) {
		} finally {
		}
	}
	
	/**设置日期显示位置
	 * @param titleType 
	 * 0 表示通过标题内容显示，1 表示通过下方滚动框上方显示 */
	public void setTitleType(int titleType)
	{
		// Only stores the value. init() already built the header and registered the listeners from
		// the constructor's value, so those views stay as they are.
		_dateTitleType = titleType ;
	}
	
	/**得到值*/
	public String getValue()
	{
		try {
			if(null != _wheelBody)
			{
				StringBuilder _builder = null;
				int index = 0;
				// Walks the wheel children in the order init() added them and joins them with "-",
				// "-", " ", ":", ":". For type 1 this gives text such as "2015-06-01 18:20".
				for(int i = 0; i < _wheelBody.getChildCount(); i ++)
				{
					View childview = _wheelBody.getChildAt(i);
					// Non-wheel children are skipped and do not advance index.
					if(null != childview && childview instanceof LWheelView)
					{
						if(null == _builder)
							_builder = new StringBuilder();
						if(0 == index)
							_builder.append(((LWheelView)childview).getValue());
						else if(1 == index)
							_builder.append("-").append(((LWheelView)childview).getValue());
						else if(2 == index)
							_builder.append("-").append(((LWheelView)childview).getValue());
						else if(3 == index)
							_builder.append(" ").append(((LWheelView)childview).getValue());
						else if(4 == index)
							_builder.append(":").append(((LWheelView)childview).getValue());
						else if(5 == index)
							_builder.append(":").append(((LWheelView)childview).getValue());
						else if(6 == index)
							_builder.append(":").append(((LWheelView)childview).getValue());
						
						index ++;
					}
				}
				
				if(null != _builder)
				{
					// When _format is set, the joined text is parsed and reformatted by it, so it
					// must accept this layout. Otherwise the text is returned as built.
					if(null != _format)
					{
						return _format.format(_format.parse(_builder.toString()));
					}
					else
						return _builder.toString();
				}
			}
		} catch (Exception ex) {
		} finally {
		}
		// Empty when there is no wheel body or no wheel child, or when any step throws.
		return "";
	}
	
	/**设置完成回调函数
	 * @param listener 监听函数
	 * */
	public void setOnLDateTimeDialogFinishListener(OnLDateTimeDialogFinishListener listener)
	{
		_finishListener = listener;
	}

	/**
	 * Unhooks the button listener and drops the references to the views, listener, context and
	 * format before the base teardown. A later getValue() returns an empty string because
	 * _wheelBody is null.
	 */
	@Override
	public void OnDestroy() 
	{
		regEvent(false);
		_yearview = null;
		_monthview = null;
		_dayview = null;
		_hview = null;
		_mview = null;
		_sview = null;
		_finishListener = null;
		_wheelBody = null;
		_context = null;
		_format = null;
		super.OnDestroy();
	}

	@Override
	public void onLAlertButtonClick(View alert, View which) {
		// A null which does nothing. Id 1 only closes the dialog. Id 2 closes it and then reports
		// getValue() to the finish listener, if one is set.
		if(null != which)
		try {
			if(1 == which.getId())
				cancel();
			else if(2 == which.getId())
			{
				cancel();
				if(null != _finishListener)
					_finishListener.onLDateTimeDialogFinish(getValue());
			}
		} catch (Exception ex) {
		} finally {
		}
	}
	
	/**
	 * No action; values are read only when scrolling finishes.
	 */
	@Override
	public void onLWheelViewChanged(LWheelView wheel, int oldValue,
			int newValue) {

	}

	/**
	 * No action; present to satisfy the scroll listener interface.
	 */
	@Override
	public void onLWheelViewScrollingStarted(LWheelView wheel) {

	}

	@Override
	public void onLWheelViewScrollingFinished(LWheelView wheel) {
		// Runs for the year and month wheels always, and for the other wheels only in mode 1. A
		// year or month change resizes the day list first, so the header text is built from a day
		// that is in range.
		try {
			if(wheel == _yearview || wheel == _monthview)
				changeDay();
			if(null != _titleDataView)
				_titleDataView.setText(getValue());
		} catch (Exception ex) {
		} finally {
		}
	}
	
	/**用时间选择控件完成回调，返回选择的值
	 */
	public interface OnLDateTimeDialogFinishListener
	{
		/**完成回调函数
		 * @param value 形如2015-06-01,2015-06-01 18:20
		 * */
		public void onLDateTimeDialogFinish(String value);
	}
}
