/*
 * Builds a month calendar laid out in rows of seven for an Android adapter view. getweek fills a
 * 49-slot array: seven weekday titles, then 42 day numbers covering the end of the previous month,
 * the whole month and the start of the next. getView then styles one cell per slot, reusing
 * LCalendarItemView objects stored in each view's tag. Nothing renders until getweek has run,
 * because getCount stays 0 and getView returns null until the array exists. The setters for
 * height, title background, type, ical and content feed the styling, and OnDestroy drops the held
 * references.
 */
package com.quarador.android.widget.calendar;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.quarador.LEAP.Base.Objects.EntityBean;
import com.quarador.android.R;
import com.quarador.android.UIManager;

import java.util.Calendar;

public class LCalendarGridAdapter extends BaseAdapter{
	
	private Context _context;
	private int monthDays; //获得当前月份的天数  
	/**
	 * Holds DAY_OF_WEEK minus 2, from -1 for a month starting on Sunday up to 5 for Saturday; the
	 * number of leading previous-month cells is week+1.
	 */
	private int week;      //获取当前月份一号是周几  
	/**
	 * Slots 0-6 hold weekday titles and slots 7-48 hold the 42 day cells; getweek allocates the
	 * array once and refills it on later calls.
	 */
	private String[] number = null; //保存日历列表  
	/**
	 * The shown month, set to its first day by getweek; getView compares it with ical and builds
	 * date keys from it.
	 */
	Calendar cal = null;
	/**
	 * Reference date for the today highlight; it must be set before cells render, or the today
	 * check throws and the remaining styling of each cell is skipped.
	 */
	Calendar ical = null;
	String theTime = "";			//有备注内容的日期
	int currentDay;
	/**
	 * Maps day-of-month strings such as "5" to the subscript text shown in that day's cell.
	 */
	private EntityBean calendar_content_rs;
	
	private Integer MinHeight = null;
	private Integer WeekTitleMinHeight = null;
	private Integer WeekTitleBackGroundImg = null;
	private Integer WeekTitleBackGroundColor = null;
	/**
	 * A value of 1 selects the compact cell layout and title style; any other value selects the
	 * larger one.
	 */
	private int _type=0;
	
	public int getType() {
		return _type;
	}
	public void setType(int type) {
		this._type = type;
	}
	/**
	 * Non-positive heights are ignored and the previous value stays in effect.
	 */
	public void setMinHeight(int height) {
		if(height <= 0)
			return;
		this.MinHeight = Integer.valueOf(height);
	}
	public void setWeekTitleMinHeight(int height) {
		if(height <= 0)
			return;
		this.WeekTitleMinHeight = Integer.valueOf(height);
	}
	/**
	 * Image and colour exclude each other: setting one clears the other.
	 */
	public void setWeekTitleBackGroundImg(int id) {
		this.WeekTitleBackGroundImg = Integer.valueOf(id);
		this.WeekTitleBackGroundColor = null;
	}
	public void setWeekTitleBackGroundColor(int color) {
		this.WeekTitleBackGroundColor = Integer.valueOf(color);
		this.WeekTitleBackGroundImg = null;
	}
	
	public LCalendarGridAdapter(Context context){
		this._context = context;
	}
	
	public EntityBean getCalendar_content_rs(){
		return calendar_content_rs;
	}
	public void setCalendar_content_rs(EntityBean calendar_content_rs){
		this.calendar_content_rs = calendar_content_rs;
	}
	
	public int getCurrentDay() {
		return currentDay;
	}
	public void setCurrentDay(int currentDay) {
		this.currentDay = currentDay;
	}
	public Calendar getIcal() {
		return ical;
	}
	public void setIcal(Calendar ical) {
		this.ical = ical;
	}

	public void OnDestroy(){
		this.calendar_content_rs = null;
		this.cal = null;
		this.ical = null;
		
		// number is still null if getweek was never called, so there is nothing to clear then.
		int len = this.number != null ? this.number.length : 0;
		for(int i=0;i<len;i++)
			this.number[i] = null;
	}
	
	@Override
	public int getCount() {
		return number != null ? number.length : 0;
	}
	
	@Override
	public Object getItem(int position) {
		return position;
	}
	
	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@SuppressWarnings("unused")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Returns null until getweek has allocated the day array.
		if(null == _context || null == this.number)
			return null;
		
		LCalendarItemView holder = null;
		try {			
			// A recycled view already carries its holder as its tag; a new one is built and tagged
			// otherwise.
			if (convertView != null) {
				holder = (LCalendarItemView) convertView.getTag();
			}else {
				holder = new LCalendarItemView(this._context, this._type);
				convertView = holder.getView();
				convertView.setTag(holder);
			}
			
			// Factories in LCalendarItemView can return null, and such a cell is returned without
			// styling.
			if(	null == holder.daytext
			||	null == holder.subscript_text
			||  null == holder.top_line
			||  null == holder.right_line
			||  null == holder.bottom_line)
				return convertView;
			
			
			if(null != this.MinHeight){
				convertView.setMinimumHeight(this.MinHeight);
				holder.right_line.setMinimumHeight(this.MinHeight);
			}
			// Recycled cells keep the previous slot's look, so every style is first reset to the
			// greyed, out-of-month appearance.
			holder.right_line.setBackgroundResource(R.drawable.lcalendar_phone_right_line);
			holder.subscript_text.setVisibility(View.GONE);
			holder.daytext.setTextColor(Color.rgb(188, 188, 188));
			convertView.setBackgroundResource(R.drawable.lcalendar_item_greybg_style);
			holder.top_line.setBackgroundResource(R.drawable.lcalendar_date_top_line);
			holder.bottom_line.setBackgroundResource(R.drawable.lcalendar_date_top_line);
			holder.bottom_line.setVisibility(View.GONE);
			holder.daytext.setGravity(Gravity.CENTER_HORIZONTAL);
			
			String  day = "";
			try {
				day = this.number[position];
				if(position > 6)
				{
					//number下标从7开始，所以考虑到标题栏的多添加的7个和多出来的数量
					if(Integer.parseInt(day) < 1)
						day = "";
				}
			} catch (Exception e) {
				day = "";
			}
			finally
			{
				holder.daytext.setText(day);
			}
			
			// Current-month cells are slots week+8 through monthDays+week+7; a 30-day month
			// starting Wednesday (week 2) spans slots 10 to 39.
			if(	(position <= (monthDays+week + 7) && position > (week + 7))
			||	position < 7
			)
			{
				holder.daytext.setTextColor(Color.BLACK);
				convertView.setBackgroundResource(R.drawable.lcalendar_item_bg_style);
			}
			
			// The title image wins over the colour; with neither set, the item background from
			// above stays, and a failing resource falls back to the default week background.
			if(position < 7){
				try {	
					if(null != WeekTitleBackGroundImg)
						convertView.setBackgroundResource(WeekTitleBackGroundImg);
					else if(null != WeekTitleBackGroundColor)
						convertView.setBackgroundColor(WeekTitleBackGroundColor);
				} catch (Exception e) {
					convertView.setBackgroundResource(R.drawable.lcalendar_week_bg);
				}
				if(null != this.WeekTitleMinHeight){
					convertView.setMinimumHeight(this.WeekTitleMinHeight);
					holder.right_line.setMinimumHeight(this.WeekTitleMinHeight);
				}
				if(1 == this._type){
					holder.daytext.setTextSize(UIManager.getInstance().FontSize14);
				}else{
					holder.daytext.setTextSize(UIManager.getInstance().FontSize18);
					holder.top_line.setBackgroundResource(R.drawable.lcalendar_week_line);
					holder.right_line.setBackgroundResource(R.drawable.lcalendar_week_line);
				}
				holder.daytext.setTextColor(Color.WHITE);
				holder.daytext.setGravity(Gravity.CENTER);
			}
			// The bottom border shows on the title row and on the last row, slots 42-48.
			if(position < 7 || position > 41){
				holder.bottom_line.setVisibility(View.VISIBLE);
			}
			
			
			//字体颜色
			if(position > 6
			&&(
				position%7 == 0
			 || position%7 == 6
			))
			{
				// Columns 0 and 6 line up with the Sunday and Saturday titles.
				holder.daytext.setTextColor(Color.RED);
			}
			
			//当前天数
			try{
				//获得当前系统日期 只有当前月份才需要设置当前天的背景色
				if(this.ical.get(Calendar.MONTH) == this.cal.get(Calendar.MONTH)
				&& this.ical.get(Calendar.YEAR) == this.cal.get(Calendar.YEAR)
				&& this.ical.get(Calendar.MONTH) == this.cal.get(Calendar.MONTH)
				&& day.equals(this.ical.get(Calendar.DAY_OF_MONTH)+"")
				&& position > 6
				&& Integer.parseInt(day) < position
				&& Integer.parseInt(day) > (position - 15))
				{
					// The day-versus-slot bounds skip same-numbered days of adjacent months: day d
					// of the month sits at slot d+week+7, so slot minus d is 6 to 12, while
					// leading days (23 or more) sit in slots 7-12 and trailing days sit 34 or more
					// slots past their number.
					convertView.setBackgroundResource(R.drawable.lcalendar_item_todaybg_style);
				}
			}catch(NumberFormatException e){				
			}
			
			if(position > 6 && null != calendar_content_rs){
				try{
					// Slots 7-12 holding a number over 7 are previous-month days, keyed with the
					// unchanged 0-based Calendar.MONTH, one less than the shown month's 1-based
					// number.
					if(day != null && !"".equals(day) && position < 13 && Integer.parseInt(day) > 7)
					{
						theTime = cal.get(Calendar.YEAR)+"-"+cal.get(Calendar.MONTH)+"-"+day;
					}
					else
					{
						// Slots past 34 holding a number under 14 are next-month days, keyed with
						// month plus 2; an empty day throws NumberFormatException here, which is
						// caught below.
						if(position > 34 && Integer.parseInt(day) < 14)
						{
							theTime = cal.get(Calendar.YEAR)+"-"+(cal.get(Calendar.MONTH)+2)+"-"+day;
						}else{
							theTime = cal.get(Calendar.YEAR)+"-"+(cal.get(Calendar.MONTH)+1)+"-"+day;
							//下标设置在那天
							if(calendar_content_rs.getString(day) != null && !"".equals(calendar_content_rs.getString(day,"")))
							{
								// Only current-month cells look up a subscript, using the plain
								// day string as the key.
								String Subscripttext = calendar_content_rs.getString(day);
								holder.subscript_text.setVisibility(View.VISIBLE);
								holder.subscript_text.setText(Subscripttext);
							}
							
						}
					}
					
				}catch(NumberFormatException e){					
				}
			}
		} catch(Exception e) {
			
		}
		
		return convertView;
	}

	//得到某年的某月的天数
	private int getMonthDays(int year, int month) {
		// month is 0-based like Calendar.MONTH, hence the switch on month+1; a value outside 0-11
		// yields 0.
		int month_days = 0;
		switch (month + 1) {
		case 1:
		case 3:
		case 5:
		case 7:
		case 8:
		case 10:
		case 12:
			month_days = 31;
			break;
		case 4:
		case 6:
		case 9:
		case 11:
			month_days = 30;
			break;
		case 2:
			// Gregorian leap rule: 2024 and 2000 give 29 days, 1900 gives 28.
			if (year%4==0&&year%100!=0||year%400==0)//判断是否是平年还是闰年
				month_days = 29;
			else
				month_days = 28;
			break;
		}
		return month_days;
	}
	//将一个月中的每一天的值添加入数组number中,1号对应的是星期几也记录下来 
	public void getweek(int year, int month) {
		try{
		//初始化字符串数组
		if(this.number == null)
			this.number = new String[49];
		cal = Calendar.getInstance();//Calendar获得当前日期  
		cal.set(year, month, 1);//初始化  
		// DAY_OF_WEEK counts Sunday as 1, so a month starting on Sunday gives -1 and one starting
		// on Wednesday gives 2.
		week = cal.get(Calendar.DAY_OF_WEEK) - 2;//cal.get(DAY_OF_WEEK)获得本周已经过了几天 
		
		monthDays = getMonthDays(year, month);//得到当前月的天数  
		//得到上个月的天数，一月的上个月是上一年的十二月
		int month_days_bef = month == 0 ? getMonthDays(year - 1, 11) : getMonthDays(year, month -1);
		
		number[0]="周日"; 
		number[1]="周一"; 
		number[2]="周二"; 
		number[3]="周三"; 
		number[4]="周四";	 
		number[5]="周五";
		number[6]="周六";
		
		// Fills the 42 day slots in three runs: indexes up to week get previous-month days, the
		// next monthDays indexes get 1 to monthDays, and the rest count from 1 again, since the
		// last pass of the inner loop leaves i - monthDays - week; after a 30-day month with week
		// 2, i=0..2 give 28, 29, 30 and i=3 gives 1.
		for(int i=0;i<number.length-7; i++) {  
			if(i <= week)
				number[i+7] = "" + (month_days_bef - week + i);				
			else if(i <= monthDays+week)
				number[i+7] = "" + (i - week);					
			else	
				for (int j=0; j<number.length-i; j++)	
					number[i+7] = "" + ((number.length)-monthDays-week - (j + 1));					
		}
		}catch(Exception e){
			
		}
	}
}
