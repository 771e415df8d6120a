package com.quarador.android.widget.date;

import android.app.Dialog;
import android.content.Context;
import android.widget.LinearLayout;

import com.quarador.android.R;

/**
 * Wraps a DateLayout and acts as its button listener, passing the chosen value on to
 * OnDateSetListener.
 */
public class DateDiolog extends Dialog implements DateLayout.OnSelectListeners
{

	public static final int DATE_TYPE_STATE_TIME = 0;
	public static final int DATE_TYPE_STATE_TIME_NOT = 1;
	private Context context;
	private DateLayout dateDiolog;
	private OnDateSetListener mListener;
	private int mDateType;
	private int _year, _month, _day, _hour, _minute;
	private Integer[] mSeed;

	/**
	 * 
	 * @param context
	 * @param theme
	 * @param listener
	 * @param year
	 *            公元
	 * @param month
	 *            月
	 * @param day
	 *            日
	 */
	public DateDiolog(Context context, int theme, OnDateSetListener listener,
			int year, int month, int day)
	{
		super(context, theme);
		this.context = context;
		mDateType = DATE_TYPE_STATE_TIME_NOT;
		initView();
		if (dateDiolog != null)
		{
			_year = year;
			_month = month;
			_day = day;
			dateDiolog.setOnSelectListeners(this);
			mListener = listener;
		}
	}
	
	/**
	 * 公元日期+时分选择
	 * @param context
	 * @param theme
	 * @param listener
	 * @param year
	 * @param month
	 * @param day
	 * @param hour
	 * @param minute
	 */
	public DateDiolog(Context context, int theme, OnDateSetListener listener,
			int year, int month, int day,int hour,int minute)
	{
		super(context, theme);
		this.context = context;
		// This mode makes show() pass hour and minute as well; the other constructors leave them
		// at 0.
		mDateType = DATE_TYPE_STATE_TIME;
		initView();
		if (dateDiolog != null)
		{
			_year = year;
			_month = month;
			_day = day;
			_hour=hour;
			_minute=minute;
			dateDiolog.setOnSelectListeners(this);
			mListener = listener;
		}
	}

	/**
	 * 日期选择
	 * 
	 * @param context
	 * @param theme
	 * @param listener
	 * @param type
	 *            选择年月#日时分
	 */
	public DateDiolog(Context context, int theme, OnDateSetListener listener,
			int type)
	{
		super(context, theme);
		this.context = context;
		// The type goes to DateLayout unchecked; any value other than DATE_TYPE_STATE_TIME is
		// seeded with year, month and day only.
		mDateType = type;
		initView();
		if (dateDiolog != null)
		{
			// _year, _month and _day stay 0 here, so show() seeds zeros unless setDefaultData is
			// called.
			dateDiolog.setOnSelectListeners(this);
			mListener = listener;
		}
	}

	/**
	 * 日期选择
	 * 
	 * @param context
	 * @param listener
	 * @param type
	 *            选择年月#日时分
	 */
	public DateDiolog(Context context, OnDateSetListener listener, int type)
	{
		super(context, R.style.framework_quarador_alertdialog);
		this.context = context;
		mDateType = type;
		initView();
		if (dateDiolog != null)
		{
			dateDiolog.setOnSelectListeners(this);
			mListener = listener;
		}
	}

	/**
	 * 初始化控件
	 */
	private void initView()
	{
		// mDateType must be set before this call, because DateLayout takes it at construction and
		// the dialog never passes it again.
		dateDiolog = new DateLayout(context, mDateType);
		LinearLayout.LayoutParams lp=new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		// Rounded to the nearest pixel: at density 1.5, 30dp gives (int)(45 + 0.5) = 45 px; at
		// 2.75 it gives (int)(82.5 + 0.5) = 83 px.
		lp.leftMargin=dip2px(context, 30);
		lp.rightMargin=dip2px(context, 30);
		this.setContentView(dateDiolog,lp);
	}

	@Override
	public void show()
	{
		super.show();
		// Seeds are pushed on every show(), not at construction, so reopening the dialog returns
		// the wheels to the stored values rather than the last selection.
		if (dateDiolog != null)
		{
			dateDiolog.refresh();
			// refresh() runs before the seed values are applied, so the seed is what stays on
			// screen; reversing the two calls would let refresh() overwrite it.
			if (mSeed != null)
				dateDiolog.setDefaultData(mSeed);
			else if (mDateType == DATE_TYPE_STATE_TIME)
				dateDiolog.setDefaultData(_year, _month, _day, _hour, _minute);
			else
				dateDiolog.setDefaultData(_year, _month, _day);
		}
	}

	/**
	 * 设置种子值
	 * 
	 * @param array
	 * @see int [0]:年
	 * @see int [1]:月
	 * @see int [2]:日
	 * @see int[3]:时
	 * @see int[4]:分
	 */
	public void setDefaultData(Integer... array)
	{
		mSeed = array;
		if (dateDiolog != null)
			dateDiolog.setDefaultData(array);
	}

	private int dip2px(Context context, float dpValue)
	{
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}

	/**
	 * 设置默认字体大小
	 * 
	 * @param NormalFont
	 */
	public void setNormalFont(int NormalFont)
	{
		if (dateDiolog != null)
			dateDiolog.setNormalFont(NormalFont);
	}

	/**
	 * 设置选择字体大小
	 * 
	 * @param SelectedFont
	 */
	public void setSelectedFont(int SelectedFont)
	{
		if (dateDiolog != null)
			dateDiolog.setSelectedFont(SelectedFont);
	}

	/**
	 * 设置正常字体颜色
	 * 
	 * @param NormalColor
	 */
	public void setNormalColor(int NormalColor)
	{
		if (dateDiolog != null)
			dateDiolog.setNormalColor(NormalColor);
	}

	/**
	 * 设置选择字体颜色
	 * 
	 * @param SelectedColor
	 */
	public void setSelectedColor(int SelectedColor)
	{
		if (dateDiolog != null)
			dateDiolog.setSelectedColor(SelectedColor);
	}

	/**
	 * 设置高度
	 * 
	 * @param UnitHeight
	 */
	public void setUnitHeight(int UnitHeight)
	{
		if (dateDiolog != null)
			dateDiolog.setUnitHeight(UnitHeight);
	}

	/**
	 * 设置item个数
	 * 
	 * @param ids
	 */
	public void setItemNumber(int ids)
	{
		if (dateDiolog != null)
			dateDiolog.setItemNumber(ids);
	}

	/**
	 * 设置中间线宽度
	 * 
	 * @param LineWidth
	 */
	public void setLineWidth(int LineWidth)
	{
		if (dateDiolog != null)
			dateDiolog.setLineWidth(LineWidth);
	}

	/**
	 * 设置中间线颜色
	 * 
	 * @param LineColor
	 */
	public void setLineColor(int LineColor)
	{
		if (dateDiolog != null)
			dateDiolog.setLineColor(LineColor);
	}

	/**
	 * 设置中间线高度
	 * 
	 * @param LineHeight
	 */
	public void setLineHeight(int LineHeight)
	{
		if (dateDiolog != null)
			dateDiolog.setLineHeight(LineHeight);
	}

	@Override
	public void setPositiveButton(String str)
	{
		// Without a listener the positive button does nothing, and the dialog stays open.
		if (dateDiolog != null && mListener != null)
		{
			mListener.onDateSet(dateDiolog, str);
			dismiss();
		}
	}

	@Override
	public void setNegativeButton()
	{
		dismiss();
	}

	public interface OnDateSetListener
	{
		public void onDateSet(DateLayout mLayout, String str);
	}

}
