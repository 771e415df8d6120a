/*
 * Supplies the seven day cells of one calendar row to a grid. init works out the year, month and
 * day of each column for a given month and row, and getView paints each column as a DayView from
 * those arrays, the selection index, the selection style and the per-day event counts. init must
 * run before views are requested, because the arrays start empty. setSeclection, setStyle and
 * setEventData only change state, so the grid must be redrawn before they show.
 */
package com.quarador.android.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.quarador.android.FrameworkManager;
import com.quarador.android.UIManager;

import java.util.Calendar;

/**
 * LCalendar 的一周(一行 7 天,从星期日开始):日期数字、选中标记(FILL 实心圆 / STROKE 圆环)、每天的事件数
 */
public class LCalendarDateAdapter extends BaseAdapter
{
	private Context _context = null;
	private float _density = 1.0f;
	/**
	 * Used only to find the weekday of the month's first day.
	 */
	private LCalendarSpecialCalendar _sc = new LCalendarSpecialCalendar();
	private int[] _years = new int[7];
	private int[] _months = new int[7];
	private int[] _days = new int[7];
	private String[] _dayNumbers = new String[7];
	private Integer[] _eventData = new Integer[7];
	/** 本行所属的月份(1-12),其他月份的日期颜色较淡 */
	private int _month = 0;
	private int _week = 0;
	/**
	 * Column of the selected day, -1 for none; getView compares each position with it.
	 */
	private int _selection = -1;
	private Paint.Style _style = Paint.Style.FILL;

	public LCalendarDateAdapter(Context context)
	{
		_context = context;
		_density = FrameworkManager.getInstance().getDensity();
	}

	/**
	 * 填充 year 年 month 月(1-12)第 week 行的 7 天。第 1 行从 1 号所在周的星期日开始,
	 * 所以首行、末行会含有上月或下月的日期;weeksOfMonth 与 isStart 由这种排法已经确定,无需再用。
	 */
	public void init(int year, int month, int week, int weeksOfMonth, boolean isStart)
	{
		Calendar cal = Calendar.getInstance();
		cal.clear();
		cal.set(year, month - 1, 1);
		// Moves back from the 1st to the Sunday that starts row 1, then forward one week per row.
		// If the 1st is a Wednesday (3), row 1 starts at offset -3, the Sunday before, and row 2
		// starts at +4.
		cal.add(Calendar.DAY_OF_MONTH, (week - 1) * 7 - _sc.getWeekdayOfMonth(year, month));
		for(int i = 0; i < 7; i++)
		{
			_years[i] = cal.get(Calendar.YEAR);
			_months[i] = cal.get(Calendar.MONTH) + 1;
			_days[i] = cal.get(Calendar.DAY_OF_MONTH);
			_dayNumbers[i] = String.valueOf(_days[i]);
			// Counts are reset on every init, so badges from an earlier row never carry over.
			_eventData[i] = null;
			cal.add(Calendar.DAY_OF_MONTH, 1);
		}
		_month = month;
		_week = week;
	}

	/** 今天在本行中的位置,不在本行时为 -1 */
	public int getTodayPosition()
	{
		Calendar today = Calendar.getInstance();
		for(int i = 0; i < 7; i++)
		{
			// Compares with the current date at call time, not at init time.
			if(_years[i] == today.get(Calendar.YEAR) && _months[i] == today.get(Calendar.MONTH) + 1 && _days[i] == today.get(Calendar.DAY_OF_MONTH))
			{
				return i;
			}
		}
		return -1;
	}

	public int getCurrentYear(int position)
	{
		return _years[position];
	}

	/** 月份 1-12 */
	public int getCurrentMonth(int position)
	{
		return _months[position];
	}

	public int getSelectedDay(int position)
	{
		return _days[position];
	}

	public int getWeek()
	{
		return _week;
	}

	public String[] getDayNumbers()
	{
		return _dayNumbers;
	}

	public void setSeclection(int position)
	{
		_selection = position;
	}

	public void setStyle(Paint.Style style)
	{
		_style = style;
	}

	/** 每列的事件数,null 表示当天没有事件 */
	public void setEventData(Integer[] data)
	{
		for(int i = 0; i < 7; i++)
		{
			// A null or short array leaves the remaining columns null, and a null column draws no
			// badge.
			_eventData[i] = (data != null && i < data.length) ? data[i] : null;
		}
	}

	@Override
	public int getCount()
	{
		return 7;
	}

	@Override
	public Object getItem(int position)
	{
		return _dayNumbers[position];
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		// Reuses the recycled cell when it is a DayView; every field is reassigned, so nothing
		// from its earlier position remains.
		DayView view = (convertView instanceof DayView) ? (DayView)convertView : new DayView(_context);
		view.text = _dayNumbers[position];
		view.otherMonth = _months[position] != _month;
		view.selected = position == _selection;
		view.count = _eventData[position];
		view.invalidate();
		return view;
	}

	/** 一天的格子 */
	class DayView extends View
	{
		String text = null;
		boolean otherMonth = false;
		boolean selected = false;
		Integer count = null;
		private Paint _paint = new Paint(Paint.ANTI_ALIAS_FLAG);

		public DayView(Context context)
		{
			super(context);
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
		{
			// Takes whatever width the grid offers, with a fixed height of 44dp.
			setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), (int)(44 * _density));
		}

		@Override
		protected void onDraw(Canvas canvas)
		{
			float cx = getWidth() / 2f;
			float cy = getHeight() / 2f;
			// Leaves a 3dp margin inside the smaller half-size. A 60x132px cell at density 3 gives
			// r = min(30, 66) - 9 = 21px.
			float r = Math.min(cx, cy) - 3 * _density;
			int textColor = otherMonth ? Color.parseColor("#8ce0ff") : Color.WHITE;
			if(selected)
			{
				_paint.setStyle(_style);
				_paint.setStrokeWidth(1.5f * _density);
				_paint.setColor(Color.WHITE);
				canvas.drawCircle(cx, cy, r, _paint);
				// A filled white circle would hide white text, so a filled selection switches the
				// text to blue; a ring keeps the normal color.
				if(Paint.Style.FILL == _style)
				{
					textColor = Color.parseColor("#0ea6dd");
				}
			}
			_paint.setStyle(Paint.Style.FILL);
			_paint.setColor(textColor);
			_paint.setTextAlign(Paint.Align.CENTER);
			_paint.setTextSize(UIManager.getInstance().FontSize16 * getResources().getDisplayMetrics().scaledDensity);
			if(text != null)
			{
				// Shifting the baseline by half of ascent plus descent centers the glyphs on cy.
				canvas.drawText(text, cx, cy - (_paint.ascent() + _paint.descent()) / 2, _paint);
			}
			// The badge is drawn only for positive counts, offset 0.75r right and up from the
			// center, near the circle's upper-right edge.
			if(count != null && count > 0)
			{
				float br = 7 * _density;
				float bx = cx + r * 0.75f;
				float by = cy - r * 0.75f;
				_paint.setColor(Color.parseColor("#ff6666"));
				canvas.drawCircle(bx, by, br, _paint);
				_paint.setColor(Color.WHITE);
				// The badge text size follows the 7dp badge radius.
				_paint.setTextSize(br * 1.3f);
				canvas.drawText(String.valueOf(count), bx, by - (_paint.ascent() + _paint.descent()) / 2, _paint);
			}
		}
	}
}
