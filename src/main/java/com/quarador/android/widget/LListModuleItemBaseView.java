/*
 * Abstract base for list module rows: a vertical layout with 10dp padding on every side (20 px at
 * density 2), a transparent background, a set border color and only the last of the four border
 * flags turned on. Subclasses decide how a bean and a listener are bound.
 */
package com.quarador.android.widget;

import android.content.Context;
import android.graphics.Color;
import android.widget.LinearLayout;

import com.quarador.LEAP.Base.Objects.EntityBean;
import com.quarador.android.FrameworkManager;

public abstract class LListModuleItemBaseView extends LBorderLinearLayout
{
	private float _density = 1;

	public LListModuleItemBaseView(Context context)
	{
		super(context);
		init();
	}

	private void init()
	{
		try
		{
			_density = FrameworkManager.getInstance().getDensity();

			setOrientation(LinearLayout.VERTICAL);
			setPadding((int)(10 * _density), (int)(10 * _density), (int)(10 * _density), (int)(10 * _density));
			setBorderVisibility(false, false, false, true);
			setBackgroundColor(Color.TRANSPARENT);
			setBorderColor(Color.parseColor("#EBEBEB"));
		}
		catch(Exception e)
		{
		}
		finally
		{
		}
	}

	public abstract void setListener(LListModuleItemListener listener);
	public abstract void setEntityBean(EntityBean bean);
}
