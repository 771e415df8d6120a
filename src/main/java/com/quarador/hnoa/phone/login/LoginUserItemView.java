/*
 * Builds one horizontal row for a saved login. The row holds a name label that stretches across
 * the free width and a delete text button at the end. setName stores the row's table id next to
 * the shown name, and both click handlers pass that id to the listener from setListener. Call
 * setName and setListener before the row can be tapped, or callbacks get a null id or go nowhere.
 */
package com.quarador.hnoa.phone.login;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quarador.android.FrameworkManager;
import com.quarador.android.UIManager;
import com.quarador.android.widget.LBorderLinearLayout;

public class LoginUserItemView extends LBorderLinearLayout
{
	/**
	 * Screen density from FrameworkManager scales the fixed sizes below. For example, density 2
	 * turns the 10 padding into 20 pixels and the 5 margins into 10.
	 */
	private float _density     = 1.0f;
	private TextView _nameview = null;
	private TextView _btnview  = null;
	/**
	 * This id goes to every listener callback. It stays null until setName runs.
	 */
	private String _tableid    = null;
	
	private ILoginUserItemListener _listener = null;
	
	public LoginUserItemView(Context context)
	{
		super(context);
		
		_density = FrameworkManager.getInstance().getDensity();
		
		init();
	}
	
	private void init()
	{
		try
		{
			setOrientation(LinearLayout.HORIZONTAL);
			// Only the fourth border flag is set, which draws a single separator line in the light
			// grey set on the next line.
			setBorderVisibility(false, false, false, true);
			setBorderColor(Color.rgb(247, 247, 247));
			setPadding(0, (int)(10 * _density), 0, (int)(10 * _density));
			
			_nameview = new TextView(getContext());
			if (null != _nameview)
			{
				// Width 0 with weight 1 gives the label all the width the button leaves free.
				LinearLayout.LayoutParams layoutparam = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
				layoutparam.weight = 1.0f;
				_nameview.setLayoutParams(layoutparam);
				_nameview.setTextSize(UIManager.getInstance().FontSize14);
				_nameview.setTextColor(Color.parseColor("#333333"));
				addView(_nameview);
			}
			
			_btnview = new TextView(getContext());
			if (null != _btnview)
			{
				LinearLayout.LayoutParams layoutparam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
				layoutparam.setMargins((int)(5 * _density), 0, (int)(5 * _density), 0);
				_btnview.setLayoutParams(layoutparam);
				_btnview.setTextSize(UIManager.getInstance().FontSize14);
				_btnview.setGravity(Gravity.CENTER);
				_btnview.setTextColor(Color.rgb(34, 150, 231));
				_btnview.setText("删除");
				addView(_btnview);
				// The button has its own click listener, so it takes its taps itself and a delete
				// tap does not also select the row.
				_btnview.setOnClickListener(new OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						if (null != _listener)
						{
							_listener.onLoginUserDelete(_tableid);
						}
					}
				});
			}
			
			// A tap anywhere else on the row reports that the stored id was selected.
			setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					if (null != _listener)
					{
						_listener.onLoginUserSelected(_tableid);
					}
				}
			});
		}
		catch (Exception e)
		{
		}
		finally
		{
		}
	}
	
	public void setListener(ILoginUserItemListener listener)
	{
		_listener = listener;
	}
	
	public void setName(String tableid, String name)
	{
		_tableid = tableid;
		if (null != _nameview) _nameview.setText(name);
	}
	
	
}
