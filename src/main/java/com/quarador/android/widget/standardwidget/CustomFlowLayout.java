/*
 * Only passes the context to LWarpGroupView; every measuring and placing rule is inherited from
 * it.
 */
package com.quarador.android.widget.standardwidget;

import android.content.Context;

import com.quarador.android.widget.LWarpGroupView;

/**
 * The wrapping row of check boxes in StandardCheckBoxView2: LWarpGroupView under this name.
 */
public class CustomFlowLayout extends LWarpGroupView
{
	public CustomFlowLayout(Context context)
	{
		super(context);
	}
}
