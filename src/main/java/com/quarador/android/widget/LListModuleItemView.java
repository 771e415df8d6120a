/*
 * A list module row with a numbered badge on the left. To its right is a column with a title above
 * a strip that holds an urgency icon, a one-line subtitle and a star icon. init builds the view
 * tree once, and setEntityBean then reads keys from a bean and passes each to a setter, so a
 * recycled row is restyled on every bind. Clicks on the urgency and star icons send the tags
 * "urgent" and "focus", with the bean bound at click time, to the current listener. setIndex must
 * run before setRead, because setRead restyles the badge only while it is visible.
 */
package com.quarador.android.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils.TruncateAt;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quarador.LEAP.Base.Objects.EntityBean;
import com.quarador.android.FrameworkManager;
import com.quarador.android.UIManager;
import com.quarador.android.icon.LPointIcon;
import com.quarador.android.icon.LStarIcon;

public class LListModuleItemView extends LListModuleItemBaseView
{
	private LPointIcon _indexicon = null;
	private TextView _titleview = null;
	private LListModuleUrgencyIcon _urgenticon = null;
	private TextView _subtitleview = null;
	private LStarIcon _staricon = null;

	private float _density = 1;

	/**
	 * Replaced on every bind and read when an icon is clicked, so a recycled row reports the bean
	 * it currently shows.
	 */
	private EntityBean _bean = null;

	/**
	 * While this is null, icon clicks do nothing.
	 */
	private LListModuleItemListener _listener = null;

	public LListModuleItemView(Context context)
	{
		super(context);

		init();
	}

	@Override
	public void setListener(LListModuleItemListener listener)
	{
		_listener = listener;
	}

	@Override
	public void setEntityBean(EntityBean bean)
	{
		try
		{
			_bean = bean;

			if(bean != null)
			{
				// Missing keys fall back to defaults; an index of 0 hides the badge.
				setIndex(bean.getInt("index", 0));
				setTitle(bean.getString("title"));
				setSubTitle(bean.getString("subtitle"));
				setUrgent(bean.getInt("urgent", 0));
				setRead(bean.getInt("read", 0));
				setFocus(bean.getInt("focus", 0));

				// Enable defaults to true; a disabled icon does not react to taps, so no listener
				// call is made.
				setUrgentEnable(bean.getBoolean("urgentEnable", true));
				// Visibility values go straight to View.setVisibility. The default 0 equals
				// View.VISIBLE, so an icon hidden in init shows unless the bean says otherwise.
				setUrgentVisible(bean.getInt("urgentVisible", 0));

				setFocusEnable(bean.getBoolean("focusEnable", true));
				setFocusVisible(bean.getInt("focusVisible", 0));

				setReadEnable(bean.getBoolean("readEnable", true));
				setReadVisible(bean.getInt("readVisible", 0));
			}
		}
		catch(Exception e)
		{
		}
		finally
		{
		}
	}

	private void init()
	{
		try
		{
			_density = FrameworkManager.getInstance().getDensity();

			setOrientation(LinearLayout.HORIZONTAL);

			/**
			 * 序号
			 */
			_indexicon = new LPointIcon(getContext());
			if(_indexicon != null)
			{
				LinearLayout.LayoutParams layoutparams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				layoutparams.setMargins(0, (int)(5 * _density), (int)(5 * _density), 0);
				_indexicon.setLayoutParams(layoutparams);
				_indexicon.setScaleSize(0.18f);
				_indexicon.setType(LPointIcon.Type.FILL);
				addView(_indexicon);
			}

			LinearLayout prwAppend = new LinearLayout(getContext());
			// Zero width with weight 1 lets the column take all the width left after the badge.
			LinearLayout.LayoutParams prwAppendLp = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
			prwAppendLp.weight = 1.0f;
			prwAppend.setLayoutParams(prwAppendLp);
			prwAppend.setOrientation(LinearLayout.VERTICAL);
			addView(prwAppend);

			_titleview = new TextView(getContext());
			if(_titleview != null)
			{
				// Lines are spaced at 1.2 times the font's normal spacing.
				_titleview.setLineSpacing(0.0f, 1.2f);
				_titleview.setTextColor(Color.parseColor("#333333"));
				_titleview.setTextSize(UIManager.getInstance().FontSize16);
				prwAppend.addView(_titleview);
			}

			LinearLayout bottomStage = new LinearLayout(getContext());
			LinearLayout.LayoutParams bottomStageLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			bottomStageLp.setMargins(0, (int)(10 * _density), 0, 0);
			bottomStage.setLayoutParams(bottomStageLp);
			bottomStage.setGravity(Gravity.CENTER_VERTICAL);
			bottomStage.setOrientation(LinearLayout.HORIZONTAL);
			prwAppend.addView(bottomStage);

			_urgenticon = new LListModuleUrgencyIcon(getContext());
			if(_urgenticon != null)
			{
				LinearLayout.LayoutParams layoutparams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				layoutparams.setMargins(0, 0, (int)(10 * _density), 0);
				_urgenticon.setLayoutParams(layoutparams);
				_urgenticon.setType(LListModuleUrgencyIcon.Type.FILL);
				_urgenticon.setUrgentType(LListModuleUrgencyIcon.Urgent.PINGJIAN);
				// Hidden and disabled until a bean's keys turn it on.
				_urgenticon.setVisibility(View.GONE);
				_urgenticon.setEnabled(false);
				bottomStage.addView(_urgenticon);

				_urgenticon.setOnClickListener(new OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						if(_listener != null)
							_listener.onButtonClick(LListModuleItemView.this, "urgent", _bean);
					}
				});
			}

			_subtitleview = new TextView(getContext());
			if(_subtitleview != null)
			{
				// Weight 1 gives the subtitle the space between the two icons; longer text is cut
				// to one line ending in an ellipsis.
				LinearLayout.LayoutParams layoutparams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
				layoutparams.weight = 1.0f;
				_subtitleview.setLayoutParams(layoutparams);
				_subtitleview.setSingleLine();
				_subtitleview.setEllipsize(TruncateAt.END);
				_subtitleview.setTextColor(Color.parseColor("#999999"));
				_subtitleview.setTextSize(UIManager.getInstance().FontSize12);
				bottomStage.addView(_subtitleview);
			}

			_staricon = new LStarIcon(getContext());
			if(_staricon != null)
			{
				// Fixed width of 36dp, for example 108 px at density 3, and as tall as the strip.
				LinearLayout.LayoutParams layoutparams = new LinearLayout.LayoutParams((int)(36 * _density), LinearLayout.LayoutParams.MATCH_PARENT);
				_staricon.setLayoutParams(layoutparams);
				_staricon.setScaleSize(0.2f);
				_staricon.setVisibility(View.GONE);
				_staricon.setEnabled(false);
				bottomStage.addView(_staricon);

				_staricon.setOnClickListener(new OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						if(_listener != null)
							_listener.onButtonClick(LListModuleItemView.this, "focus", _bean);
					}
				});
			}
		}
		catch(Exception e)
		{
		}
		finally
		{
		}
	}

	public void setIndex(int index)
	{
		try
		{
			if(_indexicon != null)
			{
				// An index of 0 or below hides the badge instead of showing a number.
				if(index > 0)
				{
					_indexicon.setVisibility(LinearLayout.VISIBLE);
					_indexicon.setText(String.valueOf(index));
				}
				else
				{
					_indexicon.setVisibility(LinearLayout.GONE);
				}
			}
		}
		catch(Exception e)
		{
		}
		finally
		{
		}
	}

	public void setTitle(String title)
	{
		try
		{
			if(_titleview != null)
			{
				_titleview.setText(title);
			}
		}
		catch(Exception e)
		{
		}
		finally
		{
		}
	}

	public void setSubTitle(String subtitle)
	{
		try
		{
			if(_subtitleview != null)
			{
				_subtitleview.setText(subtitle);
			}
		}
		catch(Exception e)
		{
		}
		finally
		{
		}
	}

	public void setUrgent(int urgent)
	{
		try
		{
			if(_urgenticon != null)
			{
				// Values outside 1 to 6 leave whatever type the icon already had, which on a
				// recycled row is the previous bean's.
				switch(urgent)
				{
					case 1:
						_urgenticon.setUrgentType(LListModuleUrgencyIcon.Urgent.PINGJIAN);
						break;
					case 2:
						_urgenticon.setUrgentType(LListModuleUrgencyIcon.Urgent.JIJIAN);
						break;
					case 3:
						_urgenticon.setUrgentType(LListModuleUrgencyIcon.Urgent.JIAJI);
						break;
					case 4:
						_urgenticon.setUrgentType(LListModuleUrgencyIcon.Urgent.JINJI);
						break;
					case 5:
						_urgenticon.setUrgentType(LListModuleUrgencyIcon.Urgent.TEJI);
						break;
					case 6:
						_urgenticon.setUrgentType(LListModuleUrgencyIcon.Urgent.TETI);
						break;
				}
			}
		}
		catch(Exception e)
		{
		}
		finally
		{
		}
	}

	public void setUrgentEnable(boolean enable)
	{
		try
		{
			if(_urgenticon != null)
			{
				_urgenticon.setEnabled(enable);
			}
		}
		catch(Exception e)
		{
		}
		finally
		{
		}
	}

	public void setUrgentVisible(int visible)
	{
		try
		{
			if(_urgenticon != null)
			{
				_urgenticon.setVisibility(visible);
			}
		}
		catch(Exception e)
		{
		}
		finally
		{
		}
	}

	public void setFocus(int focus)
	{
		try
		{
			// A focus of 1 fills the star; any other value draws only its outline.
			_staricon.setType(1 == focus ? LStarIcon.Type.FILL : LStarIcon.Type.STROKE);
		}
		catch(Exception e)
		{
		}
		finally
		{
		}
	}

	public void setFocusEnable(boolean enable)
	{
		try
		{
			if(_staricon != null)
			{
				_staricon.setEnabled(enable);
			}
		}
		catch(Exception e)
		{
		}
		finally
		{
		}
	}

	public void setFocusVisible(int visible)
	{
		try
		{
			if(_staricon != null)
			{
				_staricon.setVisibility(visible);
			}
		}
		catch(Exception e)
		{
		}
		finally
		{
		}
	}

	public void setRead(int read)
	{
		try
		{
			//设置标题粗细显示
			if(_titleview != null)
			{
				// A read value of 0 gives a bold title and a filled badge with white text; any
				// other value gives a normal title and an outlined badge.
				if(read == 0)
				{
					_titleview.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
				}
				else
				{
					_titleview.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
				}
			}

			//设置index标签是否填充显示
			if(_indexicon != null && _indexicon.getVisibility() == View.VISIBLE)
			{
				_indexicon.setTextColor(read == 0 ? Color.WHITE : Color.parseColor("#333333"));
				_indexicon.setType(read == 0 ? LPointIcon.Type.FILL : LPointIcon.Type.STROKE);
			}
		}
		catch(Exception e)
		{
		}
		finally
		{
		}
	}

	public void setReadEnable(boolean enable)
	{

	}

	public void setReadVisible(int visible)
	{

	}
}
