/*
 * Builds its whole layout in code on first creation: a bar with 取消, the date header and 确定, a
 * divider, then a row of wheels whose count depends on the type. All wheels share one Calendar,
 * selected. Each wheel change runs onChanged, which rereads every wheel into it, resizes the day
 * wheel when needed, refreshes the header and tells the change listener. The setters only store
 * values that onCreate and initView read, so they take effect only before the dialog is first
 * shown.
 */
package com.quarador.android.widget.standardwidget.codbkingdate;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quarador.android.R;
import com.quarador.android.UIManager;
import com.quarador.android.util.Util;
import com.quarador.android.widget.standardwidget.CustomDateHelper;
import com.quarador.android.widget.standardwidget.CustomGenWheelText;
import com.quarador.android.widget.standardwidget.DateUtils;
import com.quarador.android.widget.standardwidget.codbkingdate.bean.DateBean;
import com.quarador.android.widget.standardwidget.codbkingdate.bean.DateType;
import com.quarador.android.widget.standardwidget.codbkingdate.genview.WheelGeneralAdapter;
import com.quarador.android.widget.standardwidget.codbkingdate.listener.WheelPickerListener;
import com.quarador.android.widget.standardwidget.codbkingdate.view.OnWheelChangedListener;
import com.quarador.android.widget.standardwidget.codbkingdate.view.WheelView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * Bottom date picker: year, month and day wheels, plus hour and minute (TYPE_YMDHM) or
 * 上午/下午 (TYPE_YMD_AM_PM, 9 and 13 o'clock). It opens on the current time. The day wheel
 * follows the month's length. The header shows the date in the message format; 确定 hands the
 * date to the OnSureLisener. Years: yearType 0 from limit years before to limit years after this
 * year, any other yearType from limit years before up to this year.
 */
public class DatePickDialog extends Dialog implements OnWheelChangedListener
{
	/**
	 * 0 lets the year wheel reach into future years; any other value stops it at the current year.
	 */
	private final int yearType;
	private DateType type = DateType.TYPE_YMDHM;
	private int yearLimit = 50;
	private String messageFormat = "yyyy-MM-dd HH:mm";
	private WheelPickerListener changeListener = null;
	private OnSureLisener sureListener = null;

	/**
	 * The single date all wheels write into and 确定 hands out. Seconds and milliseconds are zeroed
	 * in the constructor, so the result holds only the picked fields.
	 */
	private final Calendar selected = Calendar.getInstance();
	/**
	 * The year at index 0 of the year wheel; onChanged adds the wheel's index to it to get the
	 * year.
	 */
	private int firstYear;
	private TextView messageView;
	/**
	 * Wheels the type does not use stay null, and onChanged checks each one before reading it.
	 */
	private WheelView yearWheel, monthWheel, dayWheel, hourWheel, minuteWheel, halfDayWheel;
	private final CustomGenWheelText genView = new CustomGenWheelText(Color.parseColor("#999999"));

	public DatePickDialog(Context context, int yearType)
	{
		super(context, R.style.framework_quarador_alertdialog);
		this.yearType = yearType;
		selected.set(Calendar.SECOND, 0);
		selected.set(Calendar.MILLISECOND, 0);
	}

	/**
	 * The type is read in onCreate to choose the wheels, so it must be set before the first show;
	 * null keeps the current type.
	 */
	public void setType(DateType type)
	{
		if (type != null)
			this.type = type;
	}

	/**
	 * Read only in initView, so a later call does not change the year wheel.
	 */
	public void setYearLimt(int limit)
	{
		this.yearLimit = limit;
	}

	/**
	 * A pattern SimpleDateFormat rejects leaves the header empty rather than failing.
	 */
	public void setMessageFormat(String format)
	{
		this.messageFormat = format;
	}

	/**
	 * Told after every wheel change, with the type and the date now shown.
	 */
	public void setOnChangeLisener(WheelPickerListener listener)
	{
		this.changeListener = listener;
	}

	public void setOnSureLisener(OnSureLisener listener)
	{
		this.sureListener = listener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// For 上午/下午 the hour snaps to 9 or 13 depending on whether the current hour is before
		// noon, and the minute goes to 0; opening at 15:40 gives 13:00.
		if (type == DateType.TYPE_YMD_AM_PM)
		{
			selected.set(Calendar.HOUR_OF_DAY, selected.get(Calendar.HOUR_OF_DAY) < 12 ? 9 : 13);
			selected.set(Calendar.MINUTE, 0);
		}
		else if (type == DateType.TYPE_YMD)
		{
			// Only year, month and day are picked, so the time is set to midnight.
			selected.set(Calendar.HOUR_OF_DAY, 0);
			selected.set(Calendar.MINUTE, 0);
		}
		initView();
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.gravity = Gravity.BOTTOM;
		// The window spans the full screen width along the bottom edge.
		lp.width = DateUtils.getScreenWidth(getContext());
		getWindow().setAttributes(lp);
	}

	private void initView()
	{
		Context context = getContext();
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setBackgroundColor(Color.WHITE);

		// 44 dp is both the bar's height and the side of the square 取消 and 确定 areas.
		int itemHeight = Util.dip2px(context, 44);
		LinearLayout bar = new LinearLayout(context);
		bar.setOrientation(LinearLayout.HORIZONTAL);
		bar.setGravity(Gravity.CENTER_VERTICAL);
		layout.addView(bar, ViewGroup.LayoutParams.MATCH_PARENT, itemHeight);
		TextView cancel = newBarText(context, "取消", Color.parseColor("#444444"));
		bar.addView(cancel, new LinearLayout.LayoutParams(itemHeight, itemHeight));
		messageView = newBarText(context, "", Color.parseColor("#333333"));
		LinearLayout.LayoutParams mp = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
		// With width 0 and weight 1, the header takes all space left between the two buttons.
		mp.weight = 1;
		bar.addView(messageView, mp);
		TextView sure = newBarText(context, "确定", Color.parseColor("#2296E7"));
		bar.addView(sure, new LinearLayout.LayoutParams(itemHeight, itemHeight));

		View line = new View(context);
		line.setBackgroundColor(Color.parseColor("#DADADA"));
		layout.addView(line, ViewGroup.LayoutParams.MATCH_PARENT, Util.dip2px(context, 1));

		LinearLayout wheels = new LinearLayout(context);
		wheels.setOrientation(LinearLayout.HORIZONTAL);
		int pad = Util.dip2px(context, 10);
		wheels.setPadding(pad, pad, pad, pad);
		layout.addView(wheels, ViewGroup.LayoutParams.MATCH_PARENT, Util.dip2px(context, 180));

		int thisYear = Calendar.getInstance().get(Calendar.YEAR);
		firstYear = thisYear - yearLimit;
		// With yearLimit 50 and the current year Y, yearType 0 gives Y-50 to Y+50 (101 items) and
		// other types Y-50 to Y (51 items); either way Y sits at index 50.
		int lastYear = (0 == yearType) ? thisYear + yearLimit : thisYear;
		// The index is the selected year minus firstYear, which at opening equals yearLimit.
		// Weight 2 makes the year wheel twice as wide as the others.
		yearWheel = addWheel(wheels, CustomDateHelper.gen(firstYear, lastYear, "%d年"), selected.get(Calendar.YEAR) - firstYear, 2);
		// Calendar.MONTH counts from 0, the same as the wheel index of "01月".
		monthWheel = addWheel(wheels, CustomDateHelper.genMonth(), selected.get(Calendar.MONTH), 1);
		// Day n sits at index n - 1.
		dayWheel = addWheel(wheels, dayItems(), selected.get(Calendar.DAY_OF_MONTH) - 1, 1);
		if (type == DateType.TYPE_YMDHM)
		{
			hourWheel = addWheel(wheels, CustomDateHelper.genHour(), selected.get(Calendar.HOUR_OF_DAY), 1);
			minuteWheel = addWheel(wheels, CustomDateHelper.genMinut(), selected.get(Calendar.MINUTE), 1);
		}
		else if (type == DateType.TYPE_YMD_AM_PM)
		{
			List<String> halves = new ArrayList<String>();
			halves.add("上午");
			halves.add("下午");
			// After the snapping in onCreate, 9 o'clock maps to 上午 (index 0) and 13 to 下午 (index
			// 1).
			halfDayWheel = addWheel(wheels, halves, selected.get(Calendar.HOUR_OF_DAY) < 12 ? 0 : 1, 1);
		}
		setContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		// Fills the header with the opening date before any wheel moves.
		showMessage();

		cancel.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				dismiss();
			}
		});
		sure.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// The dialog closes first, then the listener gets selected.getTime(), a new Date
				// on each call.
				dismiss();
				if (sureListener != null)
					sureListener.onSure(selected.getTime());
			}
		});
	}

	private TextView newBarText(Context context, String text, int color)
	{
		TextView tv = new TextView(context);
		tv.setText(text);
		tv.setTextSize(UIManager.getInstance().FontSize15);
		tv.setTextColor(color);
		tv.setGravity(Gravity.CENTER);
		return tv;
	}

	private WheelView addWheel(LinearLayout parent, List<String> items, int current, int weight)
	{
		WheelView wheel = new WheelView(getContext());
		// The normal colour is set again by setViewAdapter from the adapter's genView, which is
		// the same CustomGenWheelText.
		wheel.setSelectTextColor(genView.getTextColor(), Color.parseColor("#2296E7"));
		wheel.setCyclic(false);
		wheel.setViewAdapter(newAdapter(items));
		// The adapter must come first, because setCurrentItem ignores every index while the wheel
		// has no items.
		wheel.setCurrentItem(current, false);
		// The listener is added after the start index is set, so building the wheels never calls
		// onChanged while later wheels are still null.
		wheel.addChangingListener(this);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT);
		lp.weight = weight;
		parent.addView(wheel, lp);
		return wheel;
	}

	private WheelGeneralAdapter newAdapter(List<String> items)
	{
		WheelGeneralAdapter adapter = new WheelGeneralAdapter(getContext(), genView);
		adapter.setData(items);
		return adapter;
	}

	private List<String> dayItems()
	{
		return CustomDateHelper.genDay(selected.get(Calendar.YEAR), selected.get(Calendar.MONTH) + 1);
	}

	private void showMessage()
	{
		if (messageView != null)
		{
			try
			{
				// A new formatter is made on each call with the current messageFormat; a bad or
				// null pattern throws and is caught below.
				messageView.setText(new SimpleDateFormat(messageFormat, Locale.getDefault()).format(selected.getTime()));
			}
			catch (Exception e)
			{
				messageView.setText("");
			}
		}
	}

	/**
	 * Reads every wheel into the selected date; a year or month change rebuilds the day wheel and
	 * keeps the day where the new month has it (31 becomes the month's last day).
	 */
	@Override
	public void onChanged(WheelView wheel, int oldValue, int newValue)
	{
		int year = firstYear + yearWheel.getCurrentItem();
		int month = monthWheel.getCurrentItem() + 1;
		int days = DateUtils.getMonthDays(year, month);
		// The day is clamped to the new month's length: day 31 with the month wheel moved to April
		// gives 30, so the calendar never rolls into the next month.
		int day = Math.min(dayWheel.getCurrentItem() + 1, days);
		selected.set(Calendar.DAY_OF_MONTH, 1);
		selected.set(Calendar.YEAR, year);
		selected.set(Calendar.MONTH, month - 1);
		selected.set(Calendar.DAY_OF_MONTH, day);
		// Only the wheels that exist write their fields, so TYPE_YMD keeps the midnight set in
		// onCreate.
		if (hourWheel != null)
			selected.set(Calendar.HOUR_OF_DAY, hourWheel.getCurrentItem());
		if (minuteWheel != null)
			selected.set(Calendar.MINUTE, minuteWheel.getCurrentItem());
		// Index 0 (上午) means 9 o'clock, index 1 (下午) means 13.
		if (halfDayWheel != null)
			selected.set(Calendar.HOUR_OF_DAY, halfDayWheel.getCurrentItem() == 0 ? 9 : 13);
		// The day list is rebuilt only when the year or month wheel moved and the length differs.
		// January to March keeps the 31 items, while January to April rebuilds with 30; a year
		// change matters only in February (28 or 29).
		if ((wheel == yearWheel || wheel == monthWheel) && dayWheel.getViewAdapter().getItemsCount() != days)
		{
			dayWheel.setViewAdapter(newAdapter(dayItems()));
			// setViewAdapter has already clamped the index to min(old index, days - 1), which
			// equals day - 1, so this call returns without firing onChanged again.
			dayWheel.setCurrentItem(day - 1, false);
		}
		showMessage();
		// Runs on every item change, including each step during a drag, with a new Date each time.
		if (changeListener != null)
			changeListener.onSelect(type, new DateBean(selected.getTime()));
	}
}
