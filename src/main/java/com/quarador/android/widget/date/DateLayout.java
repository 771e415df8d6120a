/*
 * Builds a white vertical panel of number wheels and two text buttons, entirely in code. Each
 * wheel gets its own adapter filled with zero-padded numbers, so a wheel's item index maps to its
 * value by adding the wheel's first number. The year and month wheels report changes to this
 * class, which then resizes the day wheel to the real length of the month. refresh seeds the
 * wheels from the current clock during construction. The OK button builds a dash- and colon-joined
 * string from the wheels' current texts and hands it to the listener.
 */
package com.quarador.android.widget.date;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quarador.android.widget.LDateTimePickDialogAdapter;
import com.quarador.android.widget.LWheelView;

import java.util.Calendar;
import java.util.Locale;

/**
 * 日期选择面板:年、月、日滚轮(类型 DATE_TYPE_STATE_TIME 时再加时、分),下方"取消""确定"按钮。
 * 确定时把选中值以"yyyy-MM-dd"或"yyyy-MM-dd HH:mm"交给 OnSelectListeners。
 */
public class DateLayout extends LinearLayout implements LWheelView.OnLWheelViewChangedListener, View.OnClickListener
{
	/**
	 * Inclusive year range; setDefaultData subtracts MIN_YEAR to get the year index, so 2000
	 * becomes index 100.
	 */
	private static final int MIN_YEAR = 1900;
	private static final int MAX_YEAR = 2100;

	private Context _context = null;
	private LinearLayout _wheelBody = null;
	private LWheelView _yearview = null;
	private LWheelView _monthview = null;
	private LWheelView _dayview = null;
	/**
	 * The hour and minute wheels exist only in the date-and-time type; otherwise they stay null,
	 * and getValue and setDefaultData skip them.
	 */
	private LWheelView _hourview = null;
	private LWheelView _minuteview = null;
	private TextView _cancelview = null;
	private TextView _okview = null;
	private OnSelectListeners _listener = null;

	/** 按钮事件:确定时给出选中的值 */
	public interface OnSelectListeners
	{
		void setPositiveButton(String str);

		void setNegativeButton();
	}

	/**
	 * type decides whether the hour and minute wheels are added; any value other than
	 * DateDiolog.DATE_TYPE_STATE_TIME gives a date-only panel.
	 */
	public DateLayout(Context context, int type)
	{
		super(context);
		_context = context;
		init(DateDiolog.DATE_TYPE_STATE_TIME == type);
	}

	/**
	 * Returns the inclusive range as strings padded to two digits: numbers(1, 12) gives 01 to 12,
	 * and four-digit years keep all their digits because %02d only sets a minimum width.
	 */
	private String[] numbers(int from, int to)
	{
		String[] data = new String[to - from + 1];
		for(int i = 0; i < data.length; i++)
		{
			data[i] = String.format(Locale.getDefault(), "%02d", from + i);
		}
		return data;
	}

	/**
	 * Each wheel gets its own adapter, so changeDay can replace the day wheel's data without
	 * touching the others; wheels share the width of _wheelBody by weight.
	 */
	private LWheelView addWheel(String[] data, float weight)
	{
		LWheelView wheel = new LWheelView(_context);
		LDateTimePickDialogAdapter adapter = new LDateTimePickDialogAdapter(_context);
		adapter.setData(data);
		wheel.setAdapter(adapter);
		_wheelBody.addView(wheel, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, weight));
		return wheel;
	}

	private TextView addButton(LinearLayout parent, String text, int color)
	{
		TextView button = new TextView(_context);
		button.setText(text);
		button.setTextColor(color);
		button.setTextSize(16);
		button.setGravity(Gravity.CENTER);
		// 12 dip of vertical padding converted to pixels, for example 24 px at density 2.
		int padding = (int)(12 * getResources().getDisplayMetrics().density);
		button.setPadding(0, padding, 0, padding);
		// Both buttons share this view's onClick, which tells them apart by reference.
		button.setOnClickListener(this);
		parent.addView(button, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		return button;
	}

	private void init(boolean withTime)
	{
		setOrientation(VERTICAL);
		setBackgroundColor(Color.WHITE);
		_wheelBody = new LinearLayout(_context);
		_wheelBody.setOrientation(HORIZONTAL);
		// Every child of _wheelBody is an LWheelView, which the style setters below rely on when
		// they cast each child; the year wheel gets weight 1.4 against 1 for the others.
		_yearview = addWheel(numbers(MIN_YEAR, MAX_YEAR), 1.4f);
		_monthview = addWheel(numbers(1, 12), 1);
		_dayview = addWheel(numbers(1, 31), 1);
		if(withTime)
		{
			_hourview = addWheel(numbers(0, 23), 1);
			_minuteview = addWheel(numbers(0, 59), 1);
		}
		// Only the year and the month can change the number of days, so only these two wheels are
		// listened to.
		_yearview.setOnLWheelChangedListener(this);
		_monthview.setOnLWheelChangedListener(this);
		addView(_wheelBody, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

		LinearLayout buttons = new LinearLayout(_context);
		buttons.setOrientation(HORIZONTAL);
		_cancelview = addButton(buttons, "取消", Color.parseColor("#666666"));
		_okview = addButton(buttons, "确定", Color.parseColor("#2296E7"));
		addView(buttons, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		// Runs last because setDefaultData reads wheels that must already exist.
		refresh();
	}

	public void setOnSelectListeners(OnSelectListeners listener)
	{
		_listener = listener;
	}

	/** 滚轮回到当前时间 */
	public void refresh()
	{
		// Calendar.MONTH counts from zero, hence the +1 to match the month wheel's values of 1 to
		// 12.
		Calendar c = Calendar.getInstance();
		setDefaultData(c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH), c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE));
	}

	/** 种子值:年、月(1-12)、日、时、分;为 null 或超出范围的项保持不变 */
	public void setDefaultData(Integer... array)
	{
		// A null array comes only from an explicit null argument; a call with no arguments gives
		// an empty array, and the loop then does nothing.
		if(array == null)
		{
			return;
		}
		// The position of each argument picks its wheel: year, month, day, hour, minute. Extra
		// arguments are ignored.
		LWheelView[] wheels = {_yearview, _monthview, _dayview, _hourview, _minuteview};
		// The first value of each wheel, subtracted to turn a value into an item index; for
		// example, month 3 becomes index 2 and minute 30 stays 30.
		int[] first = {MIN_YEAR, 1, 1, 0, 0};
		for(int i = 0; i < array.length && i < wheels.length; i++)
		{
			if(array[i] == null || wheels[i] == null)
			{
				continue;
			}
			int index = array[i] - first[i];
			// Values outside the wheel's current item count are skipped, so day 31 is ignored
			// while the day wheel holds only 28 items.
			if(index >= 0 && index < wheels[i].getAdapter().getCount())
			{
				wheels[i].setCurrentItem(index, false);
			}
		}
	}

	/** 按选中的年月重排日的条目数 */
	private void changeDay()
	{
		// clear removes the current time fields before set, so only the chosen year, the month and
		// day 1 define the date.
		Calendar c = Calendar.getInstance();
		c.clear();
		c.set(Integer.parseInt(_yearview.getValue()), Integer.parseInt(_monthview.getValue()) - 1, 1);
		// Example: year 2000 and month 02 parse to 2000 and Calendar month 1, whose actual maximum
		// is 29.
		int days = c.getActualMaximum(Calendar.DAY_OF_MONTH);
		LDateTimePickDialogAdapter adapter = (LDateTimePickDialogAdapter)_dayview.getAdapter();
		// The day adapter is replaced only when the length differs, so switching between months of
		// equal length triggers no data change.
		if(adapter.getCount() != days)
		{
			adapter.setData(numbers(1, days));
			adapter.notifyDataSetChanged();
		}
	}

	/** 选中的值 */
	public String getValue()
	{
		// The wheel texts are already zero-padded, so the result has a fixed layout such as
		// 2000-02-29 or 2000-02-29 08:05.
		StringBuilder builder = new StringBuilder();
		builder.append(_yearview.getValue()).append("-").append(_monthview.getValue()).append("-").append(_dayview.getValue());
		if(_hourview != null && _minuteview != null)
		{
			builder.append(" ").append(_hourview.getValue()).append(":").append(_minuteview.getValue());
		}
		return builder.toString();
	}

	public void setNormalFont(int size)
	{
		// The style setters apply the same value to every wheel, including the hour and minute
		// wheels when they exist.
		for(int i = 0; i < _wheelBody.getChildCount(); i++)
			((LWheelView)_wheelBody.getChildAt(i)).setNormalFont(size);
	}

	public void setSelectedFont(int size)
	{
		for(int i = 0; i < _wheelBody.getChildCount(); i++)
			((LWheelView)_wheelBody.getChildAt(i)).setSelectedFont(size);
	}

	public void setNormalColor(int color)
	{
		for(int i = 0; i < _wheelBody.getChildCount(); i++)
			((LWheelView)_wheelBody.getChildAt(i)).setNormalColor(color);
	}

	public void setSelectedColor(int color)
	{
		for(int i = 0; i < _wheelBody.getChildCount(); i++)
			((LWheelView)_wheelBody.getChildAt(i)).setSelectedColor(color);
	}

	public void setUnitHeight(int height)
	{
		for(int i = 0; i < _wheelBody.getChildCount(); i++)
			((LWheelView)_wheelBody.getChildAt(i)).setUnitHeight(height);
	}

	public void setItemNumber(int number)
	{
		for(int i = 0; i < _wheelBody.getChildCount(); i++)
			((LWheelView)_wheelBody.getChildAt(i)).setItemNumber(number);
	}

	public void setLineWidth(int width)
	{
		for(int i = 0; i < _wheelBody.getChildCount(); i++)
			((LWheelView)_wheelBody.getChildAt(i)).setLineWidth(width);
	}

	public void setLineColor(int color)
	{
		for(int i = 0; i < _wheelBody.getChildCount(); i++)
			((LWheelView)_wheelBody.getChildAt(i)).setLineColor(color);
	}

	public void setLineHeight(int height)
	{
		for(int i = 0; i < _wheelBody.getChildCount(); i++)
			((LWheelView)_wheelBody.getChildAt(i)).setLineHeight(height);
	}

	/**
	 * Called for both the year and the month wheel; the old and new indexes are not needed because
	 * changeDay re-reads both wheels.
	 */
	@Override
	public void onLWheelViewChanged(LWheelView wheel, int oldValue, int newValue)
	{
		changeDay();
	}

	@Override
	public void onClick(View v)
	{
		// Without a listener, taps on either button do nothing; this panel dismisses nothing
		// itself.
		if(_listener == null)
		{
			return;
		}
		if(v == _okview)
		{
			_listener.setPositiveButton(getValue());
		}
		else if(v == _cancelview)
		{
			_listener.setNegativeButton();
		}
	}
}
