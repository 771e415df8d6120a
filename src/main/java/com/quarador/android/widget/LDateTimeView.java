/*
 * A date and time entry field built on LEditTextView: an editable text value plus a clock image
 * that opens a picker dialog. _dateTimeType picks one of three patterns (0 full date and time, 1
 * date only, 2 time only), and setValue, the dialog and the focus-loss check each map it the same
 * way. Set the type, suffix and picker options before the user opens the dialog, because showForm
 * reads them each time it builds one. Confirming the dialog writes the text through setValue and
 * parses a Date into _date for getDate. A suffix is appended after the formatted text and stripped
 * before validation.
 */
package com.quarador.android.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.InputType;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.DatePicker;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TimePicker;

import com.quarador.android.FrameworkManager;
import com.quarador.android.Global;
import com.quarador.android.R;

import java.text.DateFormat;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class LDateTimeView extends LEditTextView implements View.OnClickListener, OnLEditTextViewFocusChangeListener
{
	private Context _context = null;
	private ImageView _time_iv = null;
	private boolean _calendarViewShown = false;
	private boolean _is24HourView = true;
	/**
	 * 0 maps to yyyy-MM-dd HH:mm:ss, 1 to yyyy-MM-dd and 2 to HH:mm:ss; any other value matches
	 * none of these branches.
	 */
	private int _dateTimeType = 0;	
	private float _density = 1.0f;
	
	/**
	 * Only the dialog's confirm handler sets this, and failed focus-loss validation clears it;
	 * setValue and typed text leave it as it was.
	 */
	private Date _date = null;
	private String _suffix = null;
	/**
	 * Mirrors setEnabled so that setEditType can ignore calls while the view is disabled.
	 */
	private boolean _enabled  = true;
	
	public LDateTimeView(Context context)
	{
		super(context);
		
		_context = context;
		this.init();
	}
	
	public LDateTimeView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		
		_context = context;
		this.init();
	}
	
	public LDateTimeView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		
		_context = context;
		this.init();
	}

	@Override
	public void OnDestroy()
	{
		// References are dropped before the parent's teardown, so no listener call can be served
		// after destruction.
		_time_iv = null;	
		_context = null;
		super.OnDestroy();
	}
	
	public void setSuffix(String suffix)
	{
		_suffix = suffix;
	}
	
	@Override
	public void setValue(String value)
	{
		try
		{
			if(value != null && !"".equals(value))
			{
				SimpleDateFormat sdf3 = null;
				if(_dateTimeType == 0)
					sdf3 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				else if(1 == _dateTimeType)
					sdf3 = new SimpleDateFormat("yyyy-MM-dd");
				else if(2 == _dateTimeType)
					sdf3 = new SimpleDateFormat("HH:mm:ss");
				
				// Parsing then formatting normalises the text, so a time of 9:5:3 becomes
				// 09:05:03. parse(String) stops at the end of the pattern, so a trailing suffix in
				// the value is ignored and then appended once. With an unmapped type sdf3 stays
				// null, the call throws, and the catch clears the value.
				String dtime = sdf3.format(sdf3.parse(value));
				if(dtime != null && !"".equals(dtime))
				{
					if(_suffix != null && !"".equals(_suffix))
						super.setValue(dtime + _suffix);
					else
						super.setValue(dtime);
				}
				else
					super.setValue("");
			}
			else
				super.setValue("");			
		}
		catch(Exception e)
		{
			super.setValue("");
		}
	}
	
	public void setEditType(int editType)
	{
		if(!_enabled)
			return;
		
		// 1 allows typing and hides the picker icon. 2 blocks keyboard input with TYPE_NULL, so
		// the icon is the only way to enter a value. Any other value allows both.
		if(1 == editType)
		{
			super.setInputType(InputType.TYPE_CLASS_TEXT);
			if(_time_iv != null)
				_time_iv.setVisibility(View.INVISIBLE);
		}
		else if(2 == editType)
		{
			super.setInputType(InputType.TYPE_NULL);
			if(_time_iv != null)
				_time_iv.setVisibility(View.VISIBLE);
		}
		else//默认可编辑
		{
			super.setInputType(InputType.TYPE_CLASS_TEXT);
			if(_time_iv != null)
				_time_iv.setVisibility(View.VISIBLE);
		}
	}
	
	@Override
	public void setEnabled(boolean enabled)
	{
		_enabled = enabled;
		
		super.setEnabled(enabled);
		
		// Re-enabling always shows the icon, even if setEditType(1) had hidden it.
		if(_time_iv != null)
		{
			if (enabled)
			{
				_time_iv.setVisibility(View.VISIBLE);
			}
			else
			{
				_time_iv.setVisibility(View.INVISIBLE);
				
			}
		}
	}
	
	public void setIs24HourView(boolean is24HourView)
	{
		// Only the time-only dialog uses this; the full date-time dialog forces it back to true.
		_is24HourView = is24HourView;
	}
	
	public void setShowDateTimeType(int dateTimeType)
	{
		_dateTimeType = dateTimeType;
	}
	
	public void setCalendarViewShown(boolean calendarViewShown)
	{
		// The full date-time dialog resets this to false, so it only takes effect for the
		// date-only type.
		_calendarViewShown = calendarViewShown;
	}
	
	public Date getDate()
	{
		return _date;
	}
	
	private void init()
	{
		try
		{	
			_density = FrameworkManager.getInstance().getDensity();
			this.setOrientation(LinearLayout.HORIZONTAL);			
			_time_iv = new ImageView(_context);
			
			if(_time_iv != null)
			{			
				LinearLayout.LayoutParams lps = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
				// Margins are density-scaled: at density 2.0 the icon gets 4 px on the left and at
				// the bottom.
				lps.setMargins((int)(2 * _density), 0, 0, (int)(2 * _density));
				lps.gravity = Gravity.CENTER;
				_time_iv.setImageResource(R.drawable.ltimeview_button);
				this.addView(_time_iv,lps);
			}
			
			this.setSingleLine(true);
			this.setTitle("日期时间");
			// The parent setter is used so the empty start value skips the date parsing in this
			// class's setValue.
			super.setValue("");
			
			this.regEvent(true);
		}
		catch(Exception e)
		{
			if(Global.getInstance().isDebugger())
				Log.e("quaradorError", this.getClass().getName());
		}
	}
	
	private void regEvent(boolean add)
	{
		if(_time_iv != null)
		{
			// Listeners are cleared before being added, so calling this again never leaves a stale
			// or doubled registration.
			_time_iv.setOnClickListener(null);
			if(add)
				_time_iv.setOnClickListener(this);
		}
		
		this.setOnLEditTextViewFocusChangeListener(null);
		if(add)
			this.setOnLEditTextViewFocusChangeListener(this);
	}
	
	private void showForm() 
	{		
		TimePicker timePicker = new TimePicker(_context);			
		DatePicker datePicker = new DatePicker(_context);			
		// Starts at the current time and stays there if the stored text is empty or fails to
		// parse.
		Calendar dc = Calendar.getInstance();
		
		try
		{
			// The value may end with the suffix; SimpleDateFormat.parse(String) ignores text past
			// the pattern, so this still parses.
			String gdt = this.getValue();
			if(gdt != null && !"".equals(gdt))
			{
				try
				{
					SimpleDateFormat sdf3 = null;
					if(_dateTimeType == 0)
						sdf3 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
					else if(1 == _dateTimeType)
						sdf3 = new SimpleDateFormat("yyyy-MM-dd");
					else if(2 == _dateTimeType)
						sdf3 = new SimpleDateFormat("HH:mm:ss");
	
					if(sdf3 != null && dc != null)
						dc.setTime(sdf3.parse(gdt));
				}
				catch(Exception e)
				{
					if(Global.getInstance().isDebugger())
						Log.e("quaradorError", this.getClass().getName());
				}
			}
			else
			{
				if(dc != null)
					dc.setTime(new Date());
			}
			AlertDialog.Builder builder = new AlertDialog.Builder(_context);
			if(_dateTimeType == 0)
			{
				// The full date-time layout overwrites both fields for good, so later dialogs of
				// any type see these values.
				_calendarViewShown = false;
				_is24HourView = true;
				HorizontalScrollView hs = new HorizontalScrollView(_context);
				builder.setView(hs);
				LinearLayout linear = new LinearLayout(_context);
				linear.setOrientation(LinearLayout.HORIZONTAL);
				linear.setGravity(Gravity.CENTER);
				linear.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
				// Calendar months and DatePicker months are both zero-based, so the month passes
				// straight through.
				if(dc != null)
					datePicker.init(dc.get(Calendar.YEAR), dc.get(Calendar.MONTH), dc.get(Calendar.DAY_OF_MONTH), null);
				datePicker.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
				datePicker.setCalendarViewShown(_calendarViewShown);
				linear.addView(datePicker);
				timePicker.setIs24HourView(_is24HourView);
				if(dc != null)
				{
					timePicker.setCurrentHour(dc.get(Calendar.HOUR_OF_DAY));
					timePicker.setCurrentMinute(dc.get(Calendar.MINUTE));
				}
				timePicker.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
				linear.addView(timePicker);
				hs.addView(linear);
			}
			else if(1 == _dateTimeType)
			{
				if(dc != null)
					datePicker.init(dc.get(Calendar.YEAR), dc.get(Calendar.MONTH), dc.get(Calendar.DAY_OF_MONTH), null);			
				datePicker.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
				datePicker.setCalendarViewShown(_calendarViewShown);
				builder.setView(datePicker);
			}
			else if(2 == _dateTimeType)
			{
				timePicker.setIs24HourView(_is24HourView);
				if(dc != null)
				{
					timePicker.setCurrentHour(dc.get(Calendar.HOUR_OF_DAY));
					timePicker.setCurrentMinute(dc.get(Calendar.MINUTE));
				}
				timePicker.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
				builder.setView(timePicker);
			}
			// The dialog can only close through its buttons, not by back or outside touch.
			builder.setCancelable(false);
	
			if(_dateTimeType == 0)
				builder.setTitle("日期时间");
			else if(1 == _dateTimeType)
				builder.setTitle("日期");
			else if(2 == _dateTimeType)
				builder.setTitle("时间");
	
			// The negative slot carries the confirm label and does all the work; the positive
			// slot, labelled cancel, does nothing.
			builder.setNegativeButton("确定",new DialogInterface.OnClickListener()
			{
				@Override
				public void onClick(DialogInterface dialog, int which)
				{
					//Get current date in the calender
					try
					{
						// This local calendar shadows the outer one and holds the time the user
						// confirms, not the edited value; its seconds and, for partial types, its
						// other fields fill what the pickers lack.
						Calendar dc = Calendar.getInstance();
						StringBuilder sb = new StringBuilder();
						if(_dateTimeType == 0)
						{
							sb.append(datePicker.getYear());
							sb.append("-");
							// getMonth is zero-based, so picker month 0 is written as 1.
							sb.append((datePicker.getMonth()+1));
							sb.append("-");		
							sb.append(datePicker.getDayOfMonth());
							sb.append(" ");
							sb.append(timePicker.getCurrentHour());
							sb.append(":");
							sb.append(timePicker.getCurrentMinute());
							if(dc != null)
							{
								sb.append(":");
								sb.append(dc.get(Calendar.SECOND));
								
								SimpleDateFormat sdf3 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
								_date = sdf3.parse(sb.toString());
								
								if(_suffix != null && !"".equals(_suffix))
									LDateTimeView.this.setValue(sb.toString() + _suffix);
								else
									LDateTimeView.this.setValue(sb.toString());
							}
						}
						else if(1 == _dateTimeType)
						{
							if(datePicker != null)
							{
								sb.append(datePicker.getYear());
								sb.append("-");
								sb.append((datePicker.getMonth()+1));
								sb.append("-");		
								sb.append(datePicker.getDayOfMonth());
								// validDate both checks and pads the assembled date; a null result
								// leaves the text and _date untouched.
								String gdt = validDate(sb.toString(),"yyyy-MM-dd");
								if(gdt != null && !"".equals(gdt))
								{
									if(_suffix != null && !"".equals(_suffix))
										LDateTimeView.this.setValue(gdt + _suffix);
									else
										LDateTimeView.this.setValue(gdt);
									
									if(dc != null)
									{
										// The date-only type still builds a full Date for _date by
										// adding the current time of day.
										sb.append(" ");
										sb.append(dc.get(Calendar.HOUR_OF_DAY));
										sb.append(":");
										sb.append(dc.get(Calendar.MINUTE));
										sb.append(":");
										sb.append(dc.get(Calendar.SECOND));
										
										SimpleDateFormat sdf3 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
										_date = sdf3.parse(sb.toString());
									}
								}
							}
						}
						else if(2 == _dateTimeType)
						{
							if(timePicker != null)
							{
								sb.append(timePicker.getCurrentHour());
								sb.append(":");
								sb.append(timePicker.getCurrentMinute());
								sb.append(":");
								if(dc != null)
									sb.append(dc.get(Calendar.SECOND));
								
								// For a picker at 9:5 and a clock second of 3, the string 9:5:3
								// comes back as 09:05:03.
								String gdt = validDate(sb.toString(),"HH:mm:ss");
								if(gdt != null && !"".equals(gdt))
								{
									if(_suffix != null && !"".equals(_suffix))
										LDateTimeView.this.setValue(gdt + _suffix);
									else
										LDateTimeView.this.setValue(gdt);
									
									if(dc != null)
									{
										// The second colon and seconds pair is appended after the
										// existing seconds; since the pattern ends at ss, parse
										// ignores it.
										sb.append(":");
										sb.append(dc.get(Calendar.SECOND));
										// Prepending in reverse order builds year-month-day in
										// front of the time, using today's date.
										sb.insert(0, " ");
										sb.insert(0, dc.get(Calendar.DAY_OF_MONTH));						
										sb.insert(0, "-");
										sb.insert(0, (dc.get(Calendar.MONTH)+1));
										sb.insert(0, "-");
										sb.insert(0, dc.get(Calendar.YEAR));
										
										SimpleDateFormat sdf3 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
										_date = sdf3.parse(sb.toString());
									}
								}
							}
						}
					}
					catch(Exception e)
					{
						if(Global.getInstance().isDebugger())
							Log.e("quaradorError", this.getClass().getName());
					}
				}
			});		
			
			builder.setPositiveButton("取消",new DialogInterface.OnClickListener()
			{
				@Override
				public void onClick(DialogInterface dialog, int which)
				{
				}
			});		
	
			builder.show();
		}catch(Exception e)
		{
			if(Global.getInstance().isDebugger())
				Log.e("quaradorError", this.getClass().getName() + " showForm");
		}
	}
	
	/**
	 * Returns the text rewritten in the given pattern, or null if it cannot be parsed. Parsing is
	 * lenient and ignores trailing text.
	 */
	private String validDate(String text , String format)
	{
		SimpleDateFormat df = null;
		String date = null;

		try
		{
		    df = new SimpleDateFormat(format);
		    date = df.format(df.parse(text));
		}
		catch (Exception e)
		{
			date = null;
		}
		
		return date;
	}
	
	private boolean isDate(String date, String format)
	{
        if (date == null || date.isEmpty())
        {
            return false;
        }
        if (format == null || format.isEmpty())
        {
            return false;
        }

        // Quoted literals are removed before looking for a year letter, so a y inside quotes does
        // not count.
        String nopat = format.replaceAll("'.+?'", "");
        if (nopat.indexOf("y") < 0)
        {
            // A pattern without a year gets the current year appended to both the pattern and the
            // text, so strict parsing can still resolve dates such as 29 February.
            format += "/yyyy";
            date += new SimpleDateFormat("/yyyy").format(new Date());
        }

        DateFormat dateFormat = new SimpleDateFormat(format);

        // Strict mode rejects out-of-range fields, such as month 13, that the lenient default
        // would roll over.
        dateFormat.setLenient(false);

        ParsePosition pp = new ParsePosition(0);

        if (dateFormat.parse(date, pp) == null || pp.getErrorIndex() > 0)
        {
            return false;
        }

        // The whole string must be consumed; trailing characters fail the check.
        if (pp.getIndex() != date.length())
        {
            return false;
        }

        // Years past four digits are rejected even though the pattern would accept them.
        if (dateFormat.getCalendar().get(Calendar.YEAR) > 9999)
        {
            return false;
        }
        
        return true;
    }
	
	@Override
	public void onClick(View v)
	{
		// Only the icon is registered with this handler, so a click always opens the picker
		// dialog.
		showForm();
	}

	@Override
	public void onLEditTextViewFocusChange(View v,boolean hasFocus)
	{
		if(hasFocus == false)//失去焦点时验证输入格式
		{
			try
			{
				String value = this.getValue();
				if(value != null && !"".equals(value))
				{
					// replace removes every occurrence of the suffix, not only a trailing one.
					if(_suffix != null && !"".equals(_suffix))
						value = value.replace(_suffix, "");
					
					String format = null;
					if(_dateTimeType == 0)
						format = "yyyy-MM-dd HH:mm:ss";
					else if(1 == _dateTimeType)
						format = "yyyy-MM-dd";
					else if(2 == _dateTimeType)
						format = "HH:mm:ss";
					
					// On success the text is rewritten zero-padded, but _date is not updated from
					// typed text.
					String dtime = validDate(value,format);
					if(dtime != null && !"".equals(dtime))
					{
						if(_suffix != null && !"".equals(_suffix))
							super.setValue(dtime + _suffix);
						else
							super.setValue(dtime);
					}
					else
					{
						// Invalid text clears both the shown value and the Date returned by
						// getDate.
						_date = null;
						super.setValue("");
					}
				}
			}
			catch(Exception e)
			{
				if(Global.getInstance().isDebugger())
					Log.e("quaradorError", this.getClass().getName());
			}
		}
	}
}
