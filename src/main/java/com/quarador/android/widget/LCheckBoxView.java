/*
 * A titled form row laid out horizontally: a title TextView, a divider image, and a RadioGroup
 * body that holds plain CheckBoxes. Each addCheckBox call stores an eventData entry with the text,
 * value and event value, and boxes are matched back to entries by their displayed text rather than
 * by position. getValue and setValue convert between the checked boxes and a comma-separated
 * string of values, and onClick reports the clicked box's event value to the listener. Show type 0
 * uses a title background and draws one-pixel borders on the chosen sides in onDraw; type 1 hides
 * the divider and the title background.
 */
package com.quarador.android.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quarador.android.FrameworkManager;
import com.quarador.android.R;
import com.quarador.android.UIManager;

import java.util.ArrayList;

public class LCheckBoxView extends LinearLayout implements ILBorderView, ILView, android.view.View.OnClickListener
{
	private Context _context = null;
	private TextView _title_tv = null;
	private ImageView _split_border = null;
	private RadioGroup _body_rg = null;
	private String _borderColor = "#bfbfbf";
	private boolean _isShowBorderLeft = true;
	private boolean _isShowBorderTop = true;
	private boolean _isShowBorderRight = true;
	private boolean _isShowBorderBottom = true;
	private int _titleWidth = 0;
	private int _showType = 0; //0普通 1控件分割类型
	private boolean _enabled = true;
	private OnLCheckBoxClickListener _listener = null;
	/**
	 * Entries are in the order the boxes were added; every lookup takes the first entry whose txt
	 * matches, so two boxes with the same text resolve to the same entry.
	 */
	private ArrayList<eventData> _edlist = null;
	
	/**
	 * The value field feeds getValue and setValue, and eventValue is what onClick reports.
	 */
	class eventData
	{
		public int eventValue;
		public String value;
		public String txt;
	}
	
	public LCheckBoxView(Context context)
	{
		super(context);
		_context = context;
		init();
	}
	
	public LCheckBoxView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		_context = context;
		init();
	}
	
	public LCheckBoxView(Context context,AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		_context = context;
		init();
	}

	/**
	 * Click listeners are removed from each CompoundButton before the references are dropped;
	 * afterwards addCheckBox returns early, getValue returns null and setValue does nothing.
	 */
	@Override
	public void OnDestroy() 
	{
		regEvent(false);
		_paint = null;
		_listener = null;
		_split_border = null;
		_body_rg = null;
		_title_tv = null;
		_borderColor = null;
		_context = null;
	}

	@Override
	public String getMD() 
	{
		return null;
	}

	@Override
	public int getType() 
	{
		return 0;
	}

	/**
	 * Walks the body children in order and, for each checked CompoundButton, appends the first
	 * text-matching entry's value and a comma. Boxes "A" with value "1" and "B" with value "2",
	 * both checked, give "1,2"; null is returned when nothing matches.
	 */
	@Override
	public String getValue() 
	{
		int i = 0;
		int j = 0;
		String value = null;
		StringBuilder builder = null;
		CompoundButton item = null;
		try 
		{
			if(_edlist == null)return value;
			if(_body_rg == null)return value;
			
			for(i = 0; i < _body_rg.getChildCount(); i++)
			{
				if(_body_rg.getChildAt(i) == null)continue;
				if(!(_body_rg.getChildAt(i) instanceof CompoundButton))continue;
				item = (CompoundButton)_body_rg.getChildAt(i);
				if(!item.isChecked())continue;
				for(j = 0; j < _edlist.size(); j++)
				{
					if(item.getText().equals(_edlist.get(j).txt))
					{
						if(builder == null)
						{
							builder = new StringBuilder();
						}
						if(builder == null)break;;
						builder.append(_edlist.get(j).value);
						builder.append(",");
						break;
					}
				}
			}
			if(builder != null)
			{
				// The builder is only created just before a value and comma are appended, so it
				// always ends in a comma that this step removes.
				builder.delete(builder.length() - 1, builder.length());
				value = builder.toString();
			}
		} 
		catch (Exception e) 
		{
		}
		finally
		{
			item = null;
		}
		return value;
	}

	@Override
	public void setMD(String md) 
	{
		
	}

	/**
	 * Null or empty clears every box; otherwise only listed values are checked, and boxes that are
	 * not listed keep their current state. For example, "2" checks B and leaves A as it was.
	 */
	@Override
	public void setValue(String value) 
	{
		int i = 0;
		int j = 0;
		String[] arrary = null;
		try 
		{
			if(_body_rg == null)return;
			
			if(value == null || "".equals(value))
			{
				for(i = 0; i < _body_rg.getChildCount(); i++)
				{
					if(_body_rg.getChildAt(i) == null)continue;
					if(!(_body_rg.getChildAt(i) instanceof CompoundButton))continue;
					((CompoundButton)_body_rg.getChildAt(i)).setChecked(false);
				}
				return;
			}
			if(_edlist == null) return;
			// Tokens are compared exactly with no trimming, so in "1, 2" the token " 2" matches no
			// entry with value "2".
			arrary = value.split(",");
			if(arrary == null || arrary.length <= 0)return;
			for (i = 0; i < arrary.length; i++)
			{
				for(j = 0; j < _edlist.size();j++)
				{
					if(arrary[i].equals(_edlist.get(j).value))
					{
						for(int k = 0; k < _body_rg.getChildCount(); k++)
						{
							if(_body_rg.getChildAt(k) == null)continue;
							if(!(_body_rg.getChildAt(k) instanceof CompoundButton))continue;
							if(((CompoundButton)_body_rg.getChildAt(k)).getText().equals(_edlist.get(j).txt))
							{
								((CompoundButton)_body_rg.getChildAt(k)).setChecked(true);
								break;
							}
						}
						break;
					}
				}
			}
		} 
		catch (Exception e) 
		{
		}
		finally
		{
			arrary = null;
		}
	}

	@Override
	public void setShowBorderLeft(boolean ShowBorderLeft) 
	{
		_isShowBorderLeft = ShowBorderLeft;
	}

	@Override
	public void setShowBorderTop(boolean ShowBorderTop) 
	{
		_isShowBorderTop = ShowBorderTop;
	}

	@Override
	public void setShowBorderRight(boolean ShowBorderRight) 
	{
		_isShowBorderRight = ShowBorderRight;
	}

	@Override
	public void setShowBorderBottom(boolean ShowBorderBottom) 
	{
		_isShowBorderBottom = ShowBorderBottom;
	}

	public void setBorderVisibility(boolean left, boolean top, boolean right, boolean bottom) 
	{
		_isShowBorderLeft = left;
		_isShowBorderTop = top;
		_isShowBorderRight = right;
		_isShowBorderBottom = bottom;
	}
	
	public void setTitle(String title)
	{
		if(_title_tv == null)return;
		_title_tv.setText(title);
	}
	
	public void setTitleGravity(int gravity)
	{
		if(_title_tv == null)return;
		_title_tv.setGravity(gravity);
	}
	
	public void setTitleTextSize(float size)
	{
		if(_title_tv == null)return;
		_title_tv.setTextSize(size);
	}
	
	public void setTitleVisible(int visible)
	{
		if(_title_tv != null)
		{
			_title_tv.setVisibility(visible);
		}
		if(_split_border == null)return;
		_split_border.setVisibility(visible);
	}
	
	/**
	 * The width is in density-independent units and is stored even when there is no title; 100 at
	 * density 1.5 becomes 150 px. The margins here are raw 1 px, unlike the density-scaled margins
	 * in init.
	 */
	public void setTitleWidth(int width)
	{
		LayoutParams lp = null;
    	try
		{
			float titleWidth = width;
			_titleWidth = (int) (titleWidth * _density);
			if(_title_tv == null)return;
			lp = new LayoutParams(_titleWidth, LayoutParams.MATCH_PARENT);
			lp.setMargins(1, 1, 0, 1);
			_title_tv.setLayoutParams(lp);
		}
		catch (Exception e) 
		{
		}
		finally
		{
			lp= null;
		}
	}
	
	public void setTitleBackgroundColor(int color)
	{
		if(_title_tv == null)return;
		_title_tv.setBackgroundColor(color);
	}
	
	public void setBodyGravity(int gravity)
	{
		
	}
	
	public void setBodyTextColor(int color)
	{
		
	}
	
	public void setBodyTextSize(float size)
	{
		
	}
	
	/**
	 * Type 1 removes the title background, aligns the title right and hides the divider. Switching
	 * back to 0 restores only the background, so the gravity and the divider's visibility stay as
	 * type 1 left them. The borders in onDraw are drawn only in type 0.
	 */
	public void setShowType(int showType)
	{
		try 
		{
			_showType = showType;
			if(_showType == 0)
			{
				if(_title_tv != null)
				{
					_title_tv.setBackgroundResource(R.drawable.ltextview_background);
				}
			}
			else if(1 == _showType)
			{
				if(_title_tv != null)
				{
					_title_tv.setBackgroundDrawable(null);
					_title_tv.setGravity(Gravity.RIGHT);
				}
				if(_split_border != null)
				{
					_split_border.setVisibility(View.GONE);
				}
			}
		} 
		catch (Exception e) 
		{
		}
		finally
		{
			
		}
	}
	
	/**
	 * Null or empty text is ignored; the entry is recorded only after the box has been added, so
	 * an exception in between leaves a box with no entry, and it is never reported or matched.
	 */
	public void addCheckBox(String text, String value, int eventValue)
	{
		CheckBox cb = null;
		eventData ed = null;
		try 
		{
			if(_context == null)return;
			if(_body_rg == null)return;
			if(text == null || "".equals(text))return;
			cb = new CheckBox(_context);
			ed = new eventData();
			ed.eventValue = eventValue;
			ed.value = value;
			ed.txt = text;
			cb.setText(text);
			cb.setTextColor(Color.parseColor("#000000"));
			cb.setOnClickListener(this);
			_body_rg.addView(cb, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
			if(_edlist == null)
			{
				_edlist = new ArrayList<eventData>();
			}
			_edlist.add(ed);
		} 
		catch (Exception e) 
		{
		}
		finally
		{
			cb = null;
			ed = null;
		}
	}
	
	public void setOnLCheckBoxClickListener(OnLCheckBoxClickListener listener)
	{
		_listener = listener;
	}
	
	private Paint _paint = null;
    private float _density = 1.0f;
    
    private void init() 
    {
		    
    	try
    	{
    		_paint = new Paint();
    		if(_paint != null)
    		{
    			_paint.setAntiAlias(true);
            	_paint.setColor(Color.parseColor(_borderColor));
    		}
            _density = FrameworkManager.getInstance().getDensity();
            // The default title width is 129 units scaled by density, and setTitleWidth can
            // override it later.
            _titleWidth = (int)(129 * _density);
            if(_context == null)return;
            // A LinearLayout skips onDraw unless this flag is cleared, so without this line the
            // border lines would never be drawn.
            setWillNotDraw(false);
            setOrientation(LinearLayout.HORIZONTAL);//设置为横向
            _title_tv = new TextView(_context);
            if(_title_tv != null)
            {
            	LayoutParams lp = new LayoutParams(_titleWidth, LayoutParams.MATCH_PARENT);
                lp.setMargins((int)(1 * _density), (int)(1 * _density), 0, (int)(1 * _density));
                // _showType is still at its initial 0 during construction, so the type-0 styling
                // always applies here, and type 1 takes effect only through setShowType.
                if(_showType == 0)
                {
                	_title_tv.setBackgroundResource(R.drawable.ltextview_background);
                    _title_tv.setGravity(Gravity.CENTER);
                }
                _title_tv.setText("标题");
                _title_tv.setTextColor(Color.parseColor("#000000"));
                _title_tv.setPadding((int)(8 * _density), (int)(8 * _density),(int)(8 * _density), (int)(8 * _density));
                _title_tv.setTextSize(UIManager.getInstance().FontSize17);
                addView(_title_tv,lp);
            }
            _split_border = new ImageView(_context);
            if(_split_border != null)
            {
            	if(1 == _showType)
            	{
            		_split_border.setVisibility(View.GONE);
            	}
                _split_border.setScaleType(ImageView.ScaleType.FIT_XY);
                _split_border.setImageResource(R.drawable.ltextview_border);
                addView(_split_border, new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.MATCH_PARENT));
            }
            
            _body_rg = new RadioGroup(_context);
            if(_body_rg != null)
            {
            	// Zero width with weight 1 gives the body all the width left after the title and
            	// the divider.
            	LayoutParams bgparams = new LayoutParams(0, LayoutParams.MATCH_PARENT);
            	bgparams.weight = 1;
            	addView(_body_rg, bgparams);
            }
    	}
		catch (Exception e)
		{
		}
		finally{}
    }
    
    /**
     * Clears each CompoundButton child's click listener and re-attaches this view only when reg is
     * true; OnDestroy calls it with false.
     */
    private void regEvent(boolean reg)
    {
    	if(_body_rg == null)return;
    	if(_body_rg.getChildCount() <= 0)return;
    	for(int i = 0; i < _body_rg.getChildCount(); i++)
    	{
    		if(_body_rg.getChildAt(i) == null)continue;
    		if(!(_body_rg.getChildAt(i) instanceof CompoundButton))continue;
    		_body_rg.getChildAt(i).setOnClickListener(null);;
    		if(reg)
    		{
    			_body_rg.getChildAt(i).setOnClickListener(this);
    		}
    	}
    }
    
    /**
     * The right and bottom lines sit at width-1 and height-1 so they stay inside the bounds; with
     * a width of 200, the right edge is drawn at x=199.
     */
    @Override
    protected void onDraw(Canvas canvas) 
    {
    	try
		{
    		super.onDraw(canvas);
            if(_showType == 0)
            {
            	if(_paint != null)
                {
                    int _h = getHeight();
                    int _w = getWidth();
                    if (_isShowBorderLeft) 
                    {
                        canvas.drawLine(0, 0, 0, _h, _paint);
                    }
                    if (_isShowBorderTop) 
                    {
                        canvas.drawLine(0, 0, _w, 0, _paint);
                    }
                    if (_isShowBorderRight) 
                    {
                        canvas.drawLine(_w - 1, 0, _w - 1, _h, _paint);
                    }
                    if (_isShowBorderBottom) 
                    {
                        canvas.drawLine(0, _h - 1, _w - 1, _h - 1, _paint);
                    }
                }
            }
            
		}
		catch (Exception e) 
		{
		}
		finally
		{
			
		}
    }

	/**
	 * Finds the first entry whose txt equals the clicked CheckBox's text and passes its eventValue
	 * to the listener; a click with no matching entry or no listener has no effect.
	 */
	@Override
	public void onClick(View v) 
	{
		int i = 0;
    	CheckBox cb = null;
		try 
		{
			if(v == null)return;
			if(_edlist == null)return;
			if(v instanceof CheckBox)
			{
				cb = (CheckBox)v;
				for(i = 0; i < _edlist.size(); i++)
				{
					if(_edlist.get(i) == null)continue;
					if(cb.getText().equals(_edlist.get(i).txt))
					{
						if(_listener != null)
						{
							_listener.onLCheckBoxClick(v, _edlist.get(i).eventValue);
						}
						break;
					}
				}
			}
		} 
		catch (Exception e) 
		{
		}
		finally
		{
			cb = null;
		}
	}

}
